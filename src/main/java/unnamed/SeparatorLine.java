package unnamed;

final class SeparatorLine extends Item {

    SeparatorLine(EditorHost owner, String text) {
        super(text);
        setPreferredHeight(6);
    }
    
    public void paint(Graphics2 g) {        
        g.setClip(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        
        g.setColor(0xb0b0b0);
        g.drawLine(this.getX() + 10, this.getY() + this.getHeight() / 2, this.getX() + this.getWidth() - 10, this.getY() + this.getHeight() / 2);
    }
}

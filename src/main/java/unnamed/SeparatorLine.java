package unnamed;

final class SeparatorLine extends TextLabel {

    SeparatorLine(LoginScreen owner, String text) {
        super(text);
    }
    
    public void draw(Graphics2 g) {        
        g.setClip(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        
        g.setColor(0xb0b0b0);
        // The end x is the width minus 10, with no getX() added, so the line is centred only when
        // x is 0.
        g.drawLine(this.getX() + 10, this.getY() + this.getHeight() / 2, this.getWidth() - 10, this.getY() + this.getHeight() / 2);
    }
}

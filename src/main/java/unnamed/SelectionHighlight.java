package unnamed;

final class SelectionHighlight extends ActionButton2 {

    private final TextLabel label;
    private final LoginScreen parent;
    
    SelectionHighlight(LoginScreen parent, Container top, TextLabel label) {
        super(top);
        this.parent = parent;
        this.label = label;
    }

    /**
     * The highlight starts 5 pixels below the label's text height and is 5 pixels taller than this
     * button.
     */
    protected void layout() {
        super.layout();
        int h = label.getTextHeight();
        applyHighlight(this.getLeft(), h + 5, 
                getWidth(), getHeight() + 5, parent);
    }
}

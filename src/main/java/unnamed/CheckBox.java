package unnamed;

/**
 * A check box button with toggle behaviour.
 */
public class CheckBox  extends ActionButton{
	
    /* -----------------------------------------------------------------------
     * private fields
     * ----------------------------------------------------------------------- */

    private boolean checked = false;
    private boolean oppositeSide = false;

    /* -----------------------------------------------------------------------
     * contructor
     * ----------------------------------------------------------------------- */

    /**
     * Create a new check box item.
     * 
     * @param label text label for this item
     */
    public CheckBox(String label)
    {
        this(label, null);
    }
    
    public CheckBox()
    {
        this("");
    }

    /**
     * Create a new check box item.
     * 
     * @param label     text label for this item
     * @param icon      image icon
     */
    private CheckBox(String label, Image2 icon)
    {
        super(label, icon);
        setStyleName("CheckBox");
        loadSettings();
    }
    
    /* -----------------------------------------------------------------------
     * public methods
     * ----------------------------------------------------------------------- */

    /**
     * Indicate whether or not the check box is checked.
     * 
     * @return true if checked, or false otherwise
     */
    public boolean isChecked()
    {
        return checked;
    }

    /**
     * Set the state for this check box.
     * 
     * @param checked true to set the check box, or false to clear the check box
     */
    public final void setChecked(boolean checked)
    {
        this.checked = checked;
        stateChanged();
    }

    /**
     * Perform a user click on the check box.  This toggles the check box
     * state, and then invokes {@code super.click}.
     */
    public final void click(int keyCode,int status)
    {
    	checked = !isChecked();
    	 super.click(keyCode,status);
    }

    
    public void paint(Graphics2 g)
    {
    	CheckBox cithis = this;
    	ThemeManager.getInstance().getRenderer().drawCheckBox(g, this);
    }

    protected final Size createSize()
    {
        return ThemeManager.getInstance().getRenderer().getCheckBoxSize(this);
    }
    
    /* -----------------------------------------------------------------------
     * utility methods
     * ----------------------------------------------------------------------- */

    /**
     * Get a debugging description for this item.
     * 
     * @return a debugging description for this item 
     */
    protected final String describe()
    {
        return super.describe() + ", selected = " + checked;
    }

    /**
     * Reset this check box.
     */
    final void reset()
    {
        super.reset();
    }

    /**
     * Read the theme setting that places the box on the opposite side.
     */
    private void loadSettings()
    {
    	Boolean opposite=ThemeManager.getInstance().getBoolean("checkBoxOppositeSideBool");
    	if(opposite!=null)
    		oppositeSide=opposite;
    }
    
    public final void refresh()
    {
    	super.refresh();
    	loadSettings();
    }
    
    /**
     * Width left for the label once the box icon has been taken off.
     */
    final int computeWidth()
    {	
    	CheckBox cithis = this;
    	Renderer t=ThemeManager.getInstance().getRenderer();
    	if(t instanceof ThemeDisplay){
    	Image2[] icons=((ThemeDisplay) t).getCheckBoxIcons();
    	if(icons!=null)
    	{
    		int off=isChecked()?1:0;
    		return super.computeWidth()-icons[off].getWidth();
    	}
    	}
    	int offset=getHeight()+getSpacing();
    		return super.computeWidth()-offset;
    }
    
    public final boolean isOppositeSide(){
    	return oppositeSide;
    }
    
}

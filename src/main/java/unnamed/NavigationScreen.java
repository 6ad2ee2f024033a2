/*
 * Progress popup in which the open command starts a sub-screen and the close command reinitializes
 * the popup. Each path registers a different listener with the Engine after the base setup.
 */
package unnamed;

public final class NavigationScreen extends ProgressPopup
{
    protected final void openSubScreen() {
        // Calls the base initScreen directly, so the ScreenInitializer added by the override below
        // is not registered here.
        super.initScreen();
        Engine.getInstance().addListener(new SubScreenOpener(this));
    }
    
    @Override
    public final void onCommand(final Event event) {
        if (event.getCommand() != null) {
            if (event.getCommand() == openCommand && this.subScreen != null) {
                this.openSubScreen();
                return;
            }
            if (event.getCommand() == closeCommand) {
                this.initScreen();
            }
        }
    }
    
    @Override
    public final void initScreen() {
        super.initScreen();
        Engine.getInstance().addListener(new ScreenInitializer(this));
    }
    
    public NavigationScreen(final String s, final String s2) {
        super(s, StringResources.getString(549), s2);
        this.setCapacity(30);
        Engine.getInstance().setTitle(s);
    }
    
    /**
     * Like the first constructor, but the caller supplies the middle text instead of string 549;
     * s3 is passed second.
     */
    public NavigationScreen(final String s, final String s2, final String s3) {
        super(s, s3, s2);
        this.setCapacity(30);
        Engine.getInstance().setTitle(s);
    }
}

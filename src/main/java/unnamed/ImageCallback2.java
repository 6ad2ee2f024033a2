/*
 * Callback for the main screen's avatar image: a loaded bitmap is set scaled to 65×65, and a null
 * one sets the screen's icon "114" instead. Neither happens while the screen has no avatar widget,
 * and progress reports are ignored.
 */
package unnamed;

final class ImageCallback2 implements Listener
{
    private final MainScreen screen;
    
    ImageCallback2(final MainScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onImageLoaded(final String url, final Bitmap image, final int id) {
        if (image != null) {
            if (MainScreen.getAvatar(this.screen) != null) {
                MainScreen.getAvatar(this.screen).setImage(image.scale(65, 65));
            }
        }
        else {
            if (MainScreen.getAvatar(this.screen) == null) {
                return;
            }
            MainScreen.getAvatar(this.screen).setImage(this.screen.getIcon("114"));
        }
    }
    
    @Override
    public final void onProgress(final String url, final int progress) {
    }
}

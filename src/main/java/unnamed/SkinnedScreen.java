/*
 * Component drawn from a set of state images: the constructor sizes it to the full display width
 * and 100 high, clears padding, creates two view listeners and loads a 35 by 35 icon, and enter
 * binds it to a content item and a list view.
 */
package unnamed;

public class SkinnedScreen extends Component {

    /**
     * Both listeners get the same view, the selected image becomes current, and subscribed comes
     * from FriendRegistry.isFriend on the third argument.
     */
    public final void enter(final ContentItem item, final unnamed.ListView view, final long time) {
		this.active = item.isActive();
		this.viewListener.view = view;
		this.thumbnailListener.panel = view;
		this.currentImage = this.imageSelected;
		this.subscribed = FriendRegistry.getInstance().isFriend(time);
	}

    private Size size;
    
    protected ContentItem item;
    
    protected Image2 icon;
    
    protected Image2 currentImage;
    
    protected Image2 imageNormal;
    
    protected Image2 imagePressed;
    
    protected Image2 imageDisabled;
    
    protected Image2 imageFocused;
    
    protected Image2 imageSelected;
    
    protected Image2 imageHover;
    
    protected Image2 imageFallback;
    
    protected Channel channel;
    
    protected boolean active;
    
    protected boolean subscribed;
    
    protected AvatarViewListener viewListener;
    
    protected ThumbnailListener thumbnailListener;

    public SkinnedScreen(final Image2 imageNormal, final Image2 imagePressed, final Image2 imageDisabled, final Image2 imageSelected, final Image2 imageFocused) {
    	// setSize applies this after the padding is cleared.
    	this.size = new Size(AppData.displayWidth, 100);
        this.imageNormal = null;
        this.imagePressed = null;
        this.imageSelected = null;
        this.active = false;
        this.subscribed = false;
		// Zero padding in the normal, selected and pressed styles lets the images fill the component.
		this.getStyle().setPadding(0);
		this.getSelectedStyle().setPadding(0);
		this.getPressedStyle().setPadding(0);
		this.setSize(this.size);
		// Both listeners are created around this component and get no view until enter sets one.
		this.viewListener = new AvatarViewListener(this);
		this.thumbnailListener = new ThumbnailListener(this);
		this.icon = Resources.loadImage("8").scale(35, 35);
		this.imageNormal = imageNormal;
		this.imagePressed = imagePressed;
		this.imageDisabled = imageDisabled;
		this.imageSelected = imageSelected;
		this.imageFocused = imageFocused;
	}
}

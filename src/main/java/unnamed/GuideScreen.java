package unnamed;

import java.util.Vector;

public final class GuideScreen extends Screen2
{

    public GuideScreen(String s)
    {
    	emptyLabel = new ActionButton("");
	footerLabel = new ActionButton(StringTable.getString(52), -150);
	setLayout(new BorderLayout());
	getStyle().setColor(15000804);
	getStyle().setBackground(Palette.create(20, 20, 11711154));
	titleBar = new TextButton(this, "H\u01b0\u1edbng d\u1eabn");
	titleBar.getStyle().setPadding(4);
	titleBar.getStyle().setIcon(IconRegistry.chatBubbleSmall);
	titleBar.getStyle().setPadding(0, 0, 0, 0);
	titleBar.getStyle().setTextColor(0xffffff);
	contentView = new StyledComponent();
	contentView.setWrap(false);
	contentView.getStyle().setPadding(1);
	contentView.getFocusedStyle().setPadding(1);
	contentView.getSelectedStyle().setPadding(1);
	contentView.getStyle().setIcon(IconRegistry.chatBubbleLeft);
	contentView.getFocusedStyle().setIcon(IconRegistry.chatBubbleLeft);
	contentView.getSelectedStyle().setIcon(IconRegistry.chatBubbleLeft);
	contentView.getStyle().setBackground((Palette)null);
	contentView.getFocusedStyle().setBackground((Palette)null);
	contentView.getSelectedStyle().setBackground((Palette)null);
	contentView.getStyle().setAlpha(0);
	contentView.getFocusedStyle().setAlpha(0);
	contentView.getSelectedStyle().setAlpha(0);
	contentView.getStyle().setTextColor(3355443);
	contentView.getFocusedStyle().setTextColor(3355443);
	contentView.getSelectedStyle().setTextColor(3355443);
	contentView.setWidth(AppSessionStore.screenWidth - contentView.getStyle().getInset(1) - contentView.getStyle().getInset(3));
	contentView.setHeight(AppSessionStore.screenWidth - contentView.getStyle().getInset(1) - contentView.getStyle().getInset(3));
	contentView.setText(s);
	addChild("North", titleBar);
	addChild("Center", contentView);
	Vector vector = new Vector();
	vector.addElement(footerLabel);
	vector.addElement(emptyLabel);
	getCommandBar().setItems(vector);
	setCommandListener(new GuideCommandListener(this));
    }

    public final void layoutContent()
    {
	if(AppSessionStore.chatLoaded)
	{
	    super.setMargins(10, 10, 10, 10, false);
	    return;
	} else
	{
		super.setMargins(40, 40, 10, 10, false);
	    return;
	}
    }

    private TextLabel titleBar;
    private StyledComponent contentView;
    private ActionButton emptyLabel;
    private ActionButton footerLabel;
}

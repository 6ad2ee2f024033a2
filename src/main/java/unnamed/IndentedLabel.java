/*
 * A label whose text is indented by two leading spaces. It is styled with a grey gradient
 * background from 0xEAEAEA to 0xD9D9D9, grey text and zero padding. The owner screen argument is
 * not stored.
 */
package unnamed;

final class IndentedLabel extends TextLabel {
    public IndentedLabel(FriendScreen owner, String str) {
        super("  " + str);
        getStyle().setFont(IconRegistry.defaultAvatarFrame);
        getStyle().setBgType((byte) 6);
        getStyle().setGradientStartColor(0xEAEAEA);
        getStyle().setGradientEndColor(0xD9D9D9);
        getStyle().setFgColor(0x808080);
        getStyle().setTransparency(100);
        getStyle().setPadding(0, 0, 0, 0);
    }
}

package unnamed;

/**
 * One choice of a group of check boxes of which the form keeps exactly one checked (the profile
 * editor's gender choice).
 */
final class RadioButton extends CheckBox {

    RadioButton(String label) {
        super(label);
    }

    public final boolean isSelected() {
        return isChecked();
    }
}

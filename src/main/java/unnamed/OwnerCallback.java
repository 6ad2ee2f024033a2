/*
 * Relays a dialog confirmation to the owner's dialog submit handler and does nothing on cancel.
 */
package unnamed;

final class OwnerCallback implements ActionCallback {

	private final PostInputListener owner;

	OwnerCallback(PostInputListener owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm(int requestCode) {
		owner.dialog.onSubmit();
	}

	@Override
	public void onCancel(int requestCode) {
	}
}

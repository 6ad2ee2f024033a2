/*
 * Hands a chosen value to an ImageChooser's picker screen. On progress it either posts the pick,
 * when the screen's mode is 177, or stores the value in selectedPath and handles it. On completion
 * it clears the browser's busy flag.
 */
package unnamed;

final class CommitListener  implements StepListener{

	    private final  String value;
	    private final  ImageChooser owner;
	    
	    CommitListener(final ImageChooser owner, final String value) {
		this.owner = owner;
		this.value = value;
	    }

		public final void onProgress(int progress) {
			if (FilePickerScreen.getMode(ImageChooser.getScreen(owner)) == 177) {
			    FilePickerScreen.postPick(ImageChooser.getScreen(owner), value);
			    return;
			}
			ImageChooser.getScreen(owner).selectedPath = value;
			FilePickerScreen.handlePick(ImageChooser.getScreen(owner), value);
		}

		public final void onComplete(int progress) {
			if(FilePickerScreen.getBrowser(ImageChooser.getScreen(owner))!=null)
				FilePickerScreen.getBrowser(ImageChooser.getScreen(owner)).setBusy(false);
		}
	  }

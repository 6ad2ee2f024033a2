/*
 * A StepListener for an ImageChooser that ignores progress. On completion it clears the busy flag
 * of the picker screen's browser, if one exists.
 */
package unnamed;

final class PopupListener  implements StepListener{
	    
	    private final ImageChooser  owner;
		
	    PopupListener(final ImageChooser  owner) {
		this.owner = owner;
	    }
	    
		public final void onProgress(int progress) {
		}

		public final void onComplete(int progress) {
			if(FilePickerScreen.getBrowser(ImageChooser.getScreen(owner))!=null)
				FilePickerScreen.getBrowser(ImageChooser.getScreen(owner)).setBusy(false);
		}
	  }

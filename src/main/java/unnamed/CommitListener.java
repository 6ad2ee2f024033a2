package unnamed;

final class CommitListener  implements Listener{

	    private final  String value;
	    private final  ImageChooser owner;
	    
	    CommitListener(final ImageChooser owner, final String value) {
		this.owner = owner;
		this.value = value;
	    }

		public final void onProgress(int progress) {
			if (FilePickerScreen.getMode(ImageChooser.getHost(owner)) == 177) {
			    FilePickerScreen.openPathDeferred(ImageChooser.getHost(owner), value);
			    return;
			}
			ImageChooser.getHost(owner).selectedPath = value;
			FilePickerScreen.handlePick(ImageChooser.getHost(owner), value);
		}

		public final void onComplete(int progress) {
			if(FilePickerScreen.getBrowser(ImageChooser.getHost(owner))!=null)
				FilePickerScreen.getBrowser(ImageChooser.getHost(owner)).setBusy(false);
		}
	  }

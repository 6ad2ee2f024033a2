package unnamed;

final class PopupListener  implements Listener{
	    
	    private final ImageChooser  owner;
		
	    PopupListener(final ImageChooser  owner) {
		this.owner = owner;
	    }
	    
		public final void onProgress(int progress) {
		}

		public final void onComplete(int progress) {
			if(FilePickerScreen.getBrowser(ImageChooser.getHost(owner))!=null)
				FilePickerScreen.getBrowser(ImageChooser.getHost(owner)).setBusy(false);
		}
	  }

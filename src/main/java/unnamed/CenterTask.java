package unnamed;

final class CenterTask implements Runnable
{
	private final CropScreen	cropScreen;
	
	CenterTask(CropScreen cropScreen)
	{
		this.cropScreen = cropScreen;
	}
	public void run()
	{
		cropScreen.prepareLayout();
		if (CropScreen.getHintImage(cropScreen) != null)
		{
			CropScreen.setCropX(cropScreen, cropScreen.getX() + (cropScreen.getWidth() - CropScreen.getHintImage(cropScreen).getWidth()) / 2);
			CropScreen.setCropY(cropScreen, cropScreen.getY() + (cropScreen.getHeight() - CropScreen.getHintImage(cropScreen).getHeight()) / 2);
			cropScreen.resetCrop();
		}
		CropScreen.getHintField(cropScreen).rotating = false;
	}
}

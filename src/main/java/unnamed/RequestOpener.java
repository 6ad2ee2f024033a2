/*
 * Builds a Channel from restlt at list width using the default font.
 */
package unnamed;

public final class RequestOpener
{
	public RequestOpener(){
		;
	}

	public RequestOpener(String url, String alias, String imageUrl, String restlt){
		// If restlt is null, no Channel is created.
		if(restlt != null){
			new Channel(restlt, UiLayout.listWidth, true, -1, Resources.defaultFont, 0);
		}
	}
}

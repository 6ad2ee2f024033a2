/*
 * Shows seven on/off options under three headers and keeps them in step with seven boolean flags
 * in AppData by queuing PrivacyRequest messages on the RequestQueue. On the first show it fetches
 * the whole list (TYPE_LIST) and caches it, setting AppData.notifyOnCall so later shows read the
 * cache instead. Each send method queues a TYPE_UPDATE for one id from 1 to 7. Every request
 * stores its id in pendingRequestId, and onLoaded and onCancel act only on the response carrying
 * that id, so only the newest request counts. Failures end in an alert whose RetryCallback
 * restores the option from AppData.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class SettingsForm extends EditorHost implements ActionListener2, RequestListener
{
	/**
	 * Back command, created with id -104, which actionPerformed recognises by that id or by its
	 * label.
	 */
	private MenuEntry titleItem;
	private MenuEntry phoneField; 
	private ArrowListItem2 soundOption;
	private ArrowListItem2 vibrateOption;
	private ArrowListItem2 ledOption;
	private ArrowListItem2 lightOption; 
	private ArrowListItem2 autoOption;
	private ArrowListItem2 hiddenOption;
	private ArrowListItem2 backlightOption;
	private ActionButton actionItem; 
	private ActionButton secondaryAction;
	private Image2 helpPanel;
	/**
	 * Id of the request whose response is awaited; -1 when none is.
	 */
	int pendingRequestId;
	/**
	 * Cleared after an update succeeds or after the retry alert; nothing in this class sets it to
	 * true.
	 */
	boolean busy;
	/**
	 * Shared by every item passed to styleItem, so item actions go to SettingsItemListener rather
	 * than to the form.
	 */
	private ActionListener2 listener;

	public SettingsForm()
	{
		super( StringResources.get(330) );
		this.titleItem = new MenuEntry( StringResources.get(26), -104 );
		this.actionItem = null;
		this.secondaryAction = null;
		this.helpPanel = null;
		pendingRequestId = -1;
		this.busy = false;
		// Must exist before the styleItem calls below, which attach it to each item.
		this.listener = new SettingsItemListener( this );
		// With logging enabled the second command gets an empty label; otherwise it gets a
		// resource string.
		if( AppData.loggingEnabled )
		{
			this.phoneField = new MenuEntry( "" );
		}
		else
		{
			this.phoneField = new MenuEntry( StringResources.get(231) );
		}
		Vector vector = new Vector();
		vector.addElement( titleItem );
		vector.addElement( phoneField );
		// The command bar holds just the back command and the second command, in that order.
		this.getCommandBar().setCommands( vector );
		this.setLayout( new BoxLayout(2) );
		this.setScrollable( true );
		this.setFocusable( true );
		this.setBorderVisible( false );
		this.setTitleVisible( false );
		this.helpPanel = Resources.loadImage( "133" );
		CropBase panel = new CropBase( new BoxLayout( 2 ) );
		panel.setScrollable( true );
		panel.setFocusable( true );
		panel.setBorderVisible( false );
		this.actionItem = new SettingsActionItem( this, StringResources.get( 118 ) );
		this.soundOption = new ArrowListItem2( StringResources.get( 155 ) );
		this.vibrateOption = new ArrowListItem2( StringResources.get( 331 ) );
		this.ledOption = new ArrowListItem2( StringResources.get( 332 ) );
		if( AppData.offlineMode )
		{
			this.lightOption = new ArrowListItem2( StringResources.get( 424 ) );
		}
		else
		{
			this.lightOption = new ArrowListItem2( StringResources.get( 425 ) );
		}
		this.autoOption = new ArrowListItem2( StringResources.get( 334 ) );
		this.hiddenOption = new ArrowListItem2( StringResources.get( 335 ) );
		this.backlightOption = new ArrowListItem2( StringResources.get( 336 ) );
		
		// Each header is a text item prefixed with two spaces, followed by its options; autoOption
		// is created before hiddenOption and backlightOption but added last, so panel order
		// differs from request id order.
		String firstHeader = new StringBuffer().append("  ").append(StringResources.get(615)).toString();
		panel.add( UiLayout.createTextItem( firstHeader ) );
		this.styleItem( this.soundOption );
		panel.add( this.soundOption );
		this.styleItem( this.actionItem );
		panel.add( this.actionItem );
		
		String secondHeader = new StringBuffer().append("  ").append(StringResources.get(475)).toString();
		panel.add( UiLayout.createTextItem( secondHeader ) );
		this.styleItem( this.vibrateOption );
		panel.add( this.vibrateOption );
		this.styleItem( this.ledOption );
		panel.add( this.ledOption );
		this.styleItem( this.lightOption );
		panel.add( this.lightOption );
		
		String thirdHeader = new StringBuffer().append("  ").append(StringResources.get(513)).toString();
		panel.add( UiLayout.createTextItem( thirdHeader ) );
		this.styleItem( this.hiddenOption );
		panel.add( this.hiddenOption );
		this.styleItem( this.backlightOption );
		panel.add( this.backlightOption );
		this.styleItem( this.autoOption );
		panel.add( this.autoOption );
		this.add( panel );
		// Receives command bar events such as back; option actions go to the shared listener
		// instead.
		this.setActionListener( (ActionListener2 )this );
		this.getStyle().setBackgroundColor( 0xE4E4E4 );
		
	}

	protected final void onShow()
	{
		super.onShow();
		// notifyOnCall is set only after a list response has been applied, so here it works as a
		// "cache filled" flag.
		if( !AppData.notifyOnCall )
		{
			// The progress alert stays up until onLoaded dismisses it after the list arrives, or
			// onCancel dismisses it on failure.
			AppController.getAlertHandler().showProgress( StringResources.get( 176 ), StringResources.get( 204 ), 0, new LoadingCallback( this ) );
			final PrivacyRequest request = new PrivacyRequest( PrivacyRequest.TYPE_LIST, -1, -1, this );
			// Stored before queuing, because onLoaded and onCancel compare each response's id
			// against this field.
			this.pendingRequestId = AppData.nextId();
			request.setRequestId( this.pendingRequestId );
			RequestQueue.getInstance().enqueue( request );
		}
		else
		{
			// Same option-to-flag pairing as in onLoaded and refreshOption: ids 1 to 7 map to
			// sound, vibrate, led, light, auto, hidden and backlight.
			this.soundOption.setChecked( AppData.notifyOnGroup );
			this.vibrateOption.setChecked( AppData.muteNotifications );
			this.ledOption.setChecked( AppData.vibrateOnMessage );
			this.lightOption.setChecked( AppData.vibrateOnCall );
			this.autoOption.setChecked( AppData.soundOnMessage );
			this.hiddenOption.setChecked( AppData.soundOnCall );
			this.backlightOption.setChecked( AppData.soundOnGroup );
		}
	}

	/**
	 * Gives an item plain styling with the shared font and white text, where only the focus style
	 * gets full alpha and a background colour. Items are fixed at 40 pixels high with zero
	 * padding. A null item is skipped.
	 */
	private void styleItem( final ActionButton button )
	{
		if( button != null )
		{
			button.getStyle().setView( (ViewListener )null );
			button.getPressedStyle().setView( (ViewListener )null );
			button.getFocusStyle().setView( (ViewListener )null );
			button.getStyle().setFont( Resources.font );
			button.getPressedStyle().setFont( Resources.font );
			button.getFocusStyle().setFont( Resources.font );
			button.getStyle().setAlpha( 0 );
			button.getPressedStyle().setAlpha( 0 );
			button.getFocusStyle().setAlpha( 255 );
			button.getStyle().setTextColor( 0xFFFFFF );
			button.getPressedStyle().setTextColor( 0xFFFFFF );
			button.getFocusStyle().setTextColor( 0xFFFFFF );
			button.getFocusStyle().setBackgroundColor( 0xCBD6E8 );
			button.setActionListener( this.listener );
			button.setHeight( 40 );
			button.getPressedStyle().setPadding( 0, 0, 0, 0 );
			button.getFocusStyle().setPadding( 0, 0, 0, 0 );
			button.getStyle().setPadding( 0, 0, 0, 0 );
		}
	}

	/**
	 * Sends the checked state of the option for id 1 as value 1, or 2 when unchecked. AppData is
	 * not touched here; it changes only when the matching response reaches onLoaded. Overwriting
	 * pendingRequestId means an earlier request still in flight is ignored when it returns.
	 */
	final void sendSoundSetting()
	{
		AppController.showDialog( StringResources.get( 203 ), StringResources.get( 201 ) );
		int privacyType = 2;
		if( this.soundOption.isChecked() )
		{
			privacyType = 1;
		}
		final PrivacyRequest request = new PrivacyRequest( PrivacyRequest.TYPE_UPDATE, 1, privacyType, this );
		this.pendingRequestId = AppData.nextId();
		request.setRequestId( this.pendingRequestId );
		RequestQueue.getInstance().enqueue( request );
	}

	/**
	 * Same pattern as sendSoundSetting, for id 2 and vibrateOption.
	 */
	final void sendVibrateSetting()
	{
		AppController.showDialog( StringResources.get( 203 ), StringResources.get( 201 ) );
		int privacyType = 2;
		if( this.vibrateOption.isChecked() )
		{
			privacyType = 1;
		}
		final PrivacyRequest request = new PrivacyRequest( PrivacyRequest.TYPE_UPDATE, 2, privacyType, this );
		this.pendingRequestId = AppData.nextId();
		request.setRequestId( this.pendingRequestId );
		RequestQueue.getInstance().enqueue( request );
	}

	final void sendLedSetting()
	{
		AppController.showDialog( StringResources.get( 203 ), StringResources.get( 201 ) );
		int privacyType = 2;
		if( this.ledOption.isChecked() )
		{
			privacyType = 1;
		}
		final PrivacyRequest request = new PrivacyRequest( PrivacyRequest.TYPE_UPDATE, 3, privacyType, this );
		this.pendingRequestId = AppData.nextId();
		request.setRequestId( this.pendingRequestId );
		RequestQueue.getInstance().enqueue( request );
	}

	/**
	 * Id 4, for lightOption; its label depends on AppData.offlineMode, but the id sent does not.
	 */
	final void sendLightSetting()
	{
		AppController.showDialog( StringResources.get( 203 ), StringResources.get( 201 ) );
		int privacyType = 2;
		if( this.lightOption.isChecked() )
		{
			privacyType = 1;
		}
		final PrivacyRequest request = new PrivacyRequest( PrivacyRequest.TYPE_UPDATE, 4, privacyType, this );
		this.pendingRequestId = AppData.nextId();
		request.setRequestId( this.pendingRequestId );
		RequestQueue.getInstance().enqueue( request );
	}

	final void sendAutoSetting()
	{
		AppController.showDialog( StringResources.get( 203 ), StringResources.get( 201 ) );
		int privacyType = 2;
		if( this.autoOption.isChecked() )
		{
			privacyType = 1;
		}
		final PrivacyRequest request = new PrivacyRequest( PrivacyRequest.TYPE_UPDATE, 5, privacyType, this );
		this.pendingRequestId = AppData.nextId();
		request.setRequestId( this.pendingRequestId );
		RequestQueue.getInstance().enqueue( request );
	}

	final void sendHiddenSetting()
	{
		AppController.showDialog( StringResources.get( 203 ), StringResources.get( 201 ) );
		// Unlike ids 1 to 5, unchecked sends 0 here and for id 7; onLoaded treats any value other
		// than 1 as off, so 0 and 2 end the same way locally.
		int privacyType = 0;
		if( this.hiddenOption.isChecked() )
		{
			privacyType = 1;
		}
		final PrivacyRequest request = new PrivacyRequest( PrivacyRequest.TYPE_UPDATE, 6, privacyType, this );
		this.pendingRequestId = AppData.nextId();
		request.setRequestId( this.pendingRequestId );
		RequestQueue.getInstance().enqueue( request );
	}

	final void sendBacklightSetting()
	{
		AppController.showDialog( StringResources.get( 203 ), StringResources.get( 201 ) );
		int privacyType = 0;
		if( this.backlightOption.isChecked() )
		{
			privacyType = 1;
		}
		final PrivacyRequest request = new PrivacyRequest( PrivacyRequest.TYPE_UPDATE, 7, privacyType, this );
		this.pendingRequestId = AppData.nextId();
		request.setRequestId( this.pendingRequestId );
		RequestQueue.getInstance().enqueue( request );
	}

	@Override
	public final void actionPerformed( final UiEvent event )
	{
		// Back is matched either by the -104 id or by a label equal to the back command's.
		if( event.getItem().getId() == -104 || event.getItem().getLabel().equals( this.titleItem.getLabel() ) )
		{
			// Resetting the id before leaving means any response still in flight no longer matches
			// pendingRequestId.
			this.pendingRequestId = -1;
			AppController.getInstance().dispatchPending();
		}
	}

	@Override
	public final void onLoaded( final ApiRequest refreshable )
	{
		// Responses that are not PrivacyRequests, or that a newer request or a back press has
		// superseded, are dropped.
		if( refreshable instanceof PrivacyRequest && refreshable.getRequestId() == this.pendingRequestId )
		{
			final PrivacyRequest request = (PrivacyRequest)refreshable;
			if( request.type == PrivacyRequest.TYPE_LIST )
			{
				final LongHashtable map = request.getPrivacyStore();
				for( KeyEnumerator keys = map.getEnumerator(); keys.hasMoreElements(); )
				{
					// Keys and values are narrowed from long to int before the switch.
					final int key = (int)keys.nextKey();
					final int value = (int)map.get( key );
					// Keys outside 1 to 7 match no case and are skipped; a flag whose key is
					// absent keeps its previous value. For example, {1→1, 6→0} sets notifyOnGroup
					// true and soundOnCall false and leaves the other five flags untouched.
					switch( key )
					{
						case 1:
						{
							if( value == 1 )
							{
								AppData.notifyOnGroup = true;
								continue;
							}
							AppData.notifyOnGroup = false;
							continue;
						}
						case 2:
						{
							if( value == 1 )
							{
								AppData.muteNotifications = true;
								continue;
							}
							AppData.muteNotifications = false;
							continue;
						}
						case 3:
						{
							if( value == 1 )
							{
								AppData.vibrateOnMessage = true;
								continue;
							}
							AppData.vibrateOnMessage = false;
							continue;
						}
						case 4:
						{
							if( value == 1 )
							{
								AppData.vibrateOnCall = true;
								continue;
							}
							AppData.vibrateOnCall = false;
							continue;
						}
						case 5:
						{
							if( value == 1 )
							{
								AppData.soundOnMessage = true;
								continue;
							}
							AppData.soundOnMessage = false;
							continue;
						}
						case 6:
						{
							if( value == 1 )
							{
								AppData.soundOnCall = true;
								continue;
							}
							AppData.soundOnCall = false;
							continue;
						}
						case 7:
						{
							if( value == 1 )
							{
								AppData.soundOnGroup = true;
								continue;
							}
							AppData.soundOnGroup = false;
							continue;
						}
					}
				}
				// Marks the cache as filled, so the next onShow fills the options from AppData
				// instead of sending another list request.
				AppData.notifyOnCall = true;
				this.soundOption.setChecked( AppData.notifyOnGroup );
				this.vibrateOption.setChecked( AppData.muteNotifications );
				this.ledOption.setChecked( AppData.vibrateOnMessage );
				this.lightOption.setChecked( AppData.vibrateOnCall );
				this.autoOption.setChecked( AppData.soundOnMessage );
				this.hiddenOption.setChecked( AppData.soundOnCall );
				this.backlightOption.setChecked( AppData.soundOnGroup );
				// Closes the progress alert opened in onShow.
				AppController.getAlertHandler().dismiss();
			}
			else
			{
				// The update path closes the dialog opened by the send method, not the progress
				// alert.
				AppController.dismissDialog();
				final int privacyId = request.getPrivacyId();
				final int privacyType = request.getPrivacyValue();
				switch( privacyId )
				{
					case 1:
					{
						// For example, a sound update sent with value 2 returns privacyType 2, so
						// notifyOnGroup becomes false and the option is unchecked.
						AppData.notifyOnGroup = ( privacyType == 1 );
						this.soundOption.setChecked( AppData.notifyOnGroup );
						// autoSave follows the option that has just been set, so it equals
						// notifyOnGroup.
						AppData.autoSave = this.soundOption.isChecked();
						break;
					}
					case 2:
					{
						AppData.muteNotifications = ( privacyType == 1 );
						this.vibrateOption.setChecked( AppData.muteNotifications );
						break;
					}
					case 3:
					{
						AppData.vibrateOnMessage = ( privacyType == 1 );
						this.ledOption.setChecked( AppData.vibrateOnMessage );
						break;
					}
					case 4:
					{
						AppData.vibrateOnCall = ( privacyType == 1 );
						this.lightOption.setChecked( AppData.vibrateOnCall );
						break;
					}
					case 5:
					{
						AppData.soundOnMessage = ( privacyType == 1 );
						this.autoOption.setChecked( AppData.soundOnMessage );
						break;
					}
					case 6:
					{
						AppData.soundOnCall = ( privacyType == 1 );
						this.hiddenOption.setChecked( AppData.soundOnCall );
						break;
					}
					case 7:
					{
						AppData.soundOnGroup = ( privacyType == 1 );
						this.backlightOption.setChecked( AppData.soundOnGroup );
						break;
					}
				}
				// The shared flag is cleared only after AppData and the option both reflect the
				// confirmed value.
				this.busy = false;
				// Reports the change with a fixed informational text and no callback.
				AppController.getAlertHandler().showAlert( StringResources.get( 176 ), "Thay \u0111\u1ed5i c\u00e0i \u0111\u1eb7t th\u00e0nh c\u00f4ng.", AlertType.INFO, null );
			}
		}
	}

	@Override
	public final void onError( final ApiRequest refreshable )
	{
	}

	// Puts the option back to the stored value, e.g. after a failed update.
	final void refreshOption( final int n )
	{
		// Ids outside 1 to 7 match no case, so nothing changes; a failed list request, sent with
		// id -1, leaves every option as it was.
		switch( n )
		{
			case 1:
			{
				this.soundOption.setChecked( AppData.notifyOnGroup );
				break;
			}
			case 2:
			{
				this.vibrateOption.setChecked( AppData.muteNotifications );
				break;
			}
			case 3:
			{
				this.ledOption.setChecked( AppData.vibrateOnMessage );
				break;
			}
			case 4:
			{
				this.lightOption.setChecked( AppData.vibrateOnCall );
				break;
			}
			case 5:
			{
				this.autoOption.setChecked( AppData.soundOnMessage );
				break;
			}
			case 6:
			{
				this.hiddenOption.setChecked( AppData.soundOnCall );
				break;
			}
			case 7:
			{
				this.backlightOption.setChecked( AppData.soundOnGroup );
				break;
			}
		}
	}

	@Override
	public final void onCancel( final ApiRequest refreshable ) {
		// The progress alert is dismissed for any cancelled request, even one this form is no
		// longer waiting for.
		AppController.getAlertHandler().dismiss();
		if( refreshable instanceof PrivacyRequest ) {
			// Only the currently pending request gets an error alert; stale failures are ignored.
			if( refreshable.getRequestId() == this.pendingRequestId ) {
				AppController.dismissDialog();
				final int errorCode = refreshable.getErrorCode();
				// The generic message is built only when showErrorAlert returns false: a resource
				// prefix followed by ByteCodec's description of the error code.
				if( !AppController.showErrorAlert( errorCode ) ) {
					final String s = StringResources.get( 94 );
					final String s2 = new StringBuffer().append( s ).append( ByteCodec.describeError( refreshable.getErrorCode() ) ).toString();
					// RetryCallback casts the request to PrivacyRequest, which the instanceof
					// check above guarantees, and restores the option for its privacy id.
					AppController.getAlertHandler().showAlert( StringResources.get( 84 ), s2, AlertType.INFO, new RetryCallback( this, refreshable ) );
				}
			}
		}
		else if( refreshable instanceof PrivacyRequest && refreshable.getRequestId() == this.pendingRequestId ) {
			final int errorCode = refreshable.getErrorCode();
			String s;
			if( errorCode == -606 || errorCode == -607 ) {
				s = StringResources.get( 36 );
			}
			else if( errorCode == -647 ) {
				s = StringResources.get( 650 );
			}
			else {
				s = StringResources.get( 94 );
			}
			final String s2 = new StringBuffer().append( s ).append( ByteCodec.describeError( refreshable.getErrorCode() ) ).toString();
			AppController.getAlertHandler().dismiss();
			AppController.getAlertHandler().showAlert( StringResources.get( 84 ), s2, AlertType.INFO, new ResetCallback2( this ) );
		}
	}

	/**
	 * Static package-level accessors that give other classes in the package access to the private
	 * items and the help image.
	 */
	static Image2 getHelpPanel( final SettingsForm form )
	{
		return form.helpPanel;
	}

	static ArrowListItem2 getSoundOption( final SettingsForm form )
	{
		return form.soundOption;
	}

	static ArrowListItem2 getVibrateOption( final SettingsForm form )
	{
		return form.vibrateOption;
	}

	static ArrowListItem2 getLedOption( final SettingsForm form )
	{
		return form.ledOption;
	}

	static ArrowListItem2 getLightOption( final SettingsForm form )
	{
		return form.lightOption;
	}

	static ArrowListItem2 getAutoOption( final SettingsForm form )
	{
		return form.autoOption;
	}

	static ArrowListItem2 getHiddenOption( final SettingsForm form )
	{
		return form.hiddenOption;
	}

	static ArrowListItem2 getBacklightOption( final SettingsForm form )
	{
		return form.backlightOption;
	}

	static ActionButton getActionItem( final SettingsForm form )
	{
		return form.actionItem;
	}
}

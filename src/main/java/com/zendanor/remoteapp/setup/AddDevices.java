/*
 * Lets the user add a renderer by typing its IPv4 address. The edit box is prefilled with the
 * network part of the current Wi-Fi address. An input filter keeps its text to a partial dotted
 * address, and the editor action checks the full address before starting a background lookup. The
 * lookup result either registers a manual renderer and returns to the previous view, or raises an
 * alert. mFlagAsync keeps lookups to one at a time, and onPaused cancels any lookup still running.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DumbDialogOnClickListener;

public class AddDevices extends Setup.SetupViewBase {
    private static final String TAG = "Setup_AddDevices";

    private static final int TITLEBAR_TITLE = R.string.wd_add_devices;
    private static final String KEY_SAVE_NAME_EDIT = "Key_Save_AddDevices_name";

    // 0-255.0-255.0-255.0-255
    private static final String MATCHES_STRICT = 
    		  "^(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])"
    		+ "\\.(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])"
    		+ "\\.(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])"
    		+ "\\.(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])$"; 
    
    // 入力途中を含む、ドット区切りで最大4つの1～3桁の数字
    private static final String MATCHES = 
    		  "^\\d{1,3}"
    		+ "(\\.(\\d{1,3}"
    		+ "(\\.(\\d{1,3}"
    		+ "(\\.(\\d{1,3})?"
    		+ ")?)?"
    		+ ")?)?"
    		+ ")?";
    
    private EditText mNameEdit;
    
    /**
     * True while a lookup is in flight. It is set on the UI thread before execute and cleared in
     * onPostExecute or onCancelled, so a second editor action during a lookup starts nothing.
     */
    private volatile boolean mFlagAsync = false;
    /**
     * Set by onPaused and cleared by initialize. While it is set, the title-bar back action does
     * nothing.
     */
    private boolean mIsPaused = false;

    /**
     * Kept so onPaused can cancel an unfinished lookup.
     */
    private AsyncTask<String,Void,RendererInfo> mRendererIpTask =null;

    public AddDevices(Context context) {
        super(context);
    }
    
    public AddDevices(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	public void onPaused() {
		super.onPaused();
		mIsPaused = true;
		if(mRendererIpTask != null){
			if(mRendererIpTask.getStatus() != AsyncTask.Status.FINISHED){
				// cancel(true) interrupts the background work and makes AsyncTask call onCancelled
				// instead of onPostExecute. onCancelled resets mFlagAsync and hides the progress.
				mRendererIpTask.cancel(true);
				mRendererIpTask = null;
			}
		}
	}
	
    @Override
    public void initialize(Object obj) {
    	mIsPaused = false;
        
        mNameEdit = (EditText) findViewById( R.id.setup_item_name_edit );
        InputFilter filters[] = new InputFilter[1];
        filters[0] = new AddDeviceInputFilter();
        // setFilters replaces any filters set in the layout, so this filter is the only one on the
        // field.
        mNameEdit.setFilters( filters );
        mNameEdit.setOnEditorActionListener( new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Only a complete address of four octets, each 0 to 255, starts a lookup. Shorter
				// text, such as one ending in a dot, shows the address alert instead.
				if (mNameEdit.getText().toString().matches( MATCHES_STRICT )) {
					if (!mFlagAsync) {
						mFlagAsync = true;
						mRendererIpTask = new RendererIpTask().execute( mNameEdit.getText().toString() );
					}
				} else {
					DialogManager dialog = new DialogManager(getContext());
					dialog.createAlertDialog( DialogManager.Alert.ALERT_IPADDRESS, DumbDialogOnClickListener.getInstance());
					dialog.show();
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
        setSubnetMask();
	}

    @Override
    public void onTitlebarLeft() {
    	if ( mIsPaused ) {
    		return;
    	}
		// Hides the keyboard before leaving so it does not stay over the previous view.
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);
		showPreviousView();
	}
    
    @Override
    public int getReturnBottonVisibility() {
    	return VISIBLE;
    }
    
    @Override
    public int getCloseBottonVisibility() {
    	return INVISIBLE;
    }
    
    @Override
	public int getRightBottonVisibility() {
		return INVISIBLE;
	}

	@Override
    public int getTitle() {
         return TITLEBAR_TITLE;
    }

    @Override
    public CharSequence getTitleVariable() {
        return null;
    }

	@Override
	public void onTitlebarRight() {
	}

	private static class AddDeviceInputFilter implements InputFilter{
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// An empty source is a deletion. It is always accepted, even when the remaining text
			// would fail the pattern.
			if(end <= start){
				return null;
			}
			String targetString = dest.toString();
			// Builds the text as it would read after the edit: the old text before dstart, then
			// the inserted part, then the old text after dend.
			String matchingString = targetString.substring( 0, dstart) + source.subSequence( start, end) + targetString.substring( dend);
			// MATCHES allows one to four groups of one to three digits, with an optional trailing
			// dot. Partial input such as 192.16 or 10. passes; letters, a leading dot or a fifth
			// group do not.
			if (matchingString.matches( MATCHES )) {
				// split drops trailing empty parts, so 10. yields just 10.
				String [] array = matchingString.split( "\\." );
				for (int i=0; i<array.length; i++) {
					int value = Integer.valueOf( array[i] );
					// Each group is capped at 255. Typing 9 after 25 gives 259, and returning an
					// empty string refuses the edit.
					if (value > 255) {
						return "";
					}
				}
			} else {
				return "";
			}
			// Null keeps the typed text unchanged.
			return null;
		}			
	}
	
    private class RendererIpTask extends AsyncTask<String,Void,RendererInfo>{
    	
    	@Override
    	protected void onPreExecute(){
    		showProgress();
    	}

    	@Override
    	protected RendererInfo doInBackground(String... params) {
    		String ipAddress = params[0];
    		// getRendererByIp runs on the background thread, and its result reaches onPostExecute
    		// on the UI thread.
    		return getRendererByIp(ipAddress);
    	}

    	@Override
    	protected void onPostExecute(RendererInfo renderer) {
    		
    		DialogManager.Alert alert = null;
    		// A null result brings the address alert, and an unsupported renderer gets its own
    		// alert. Only a supported renderer is registered as a manual renderer.
    		if(renderer == null){
    			alert = DialogManager.Alert.ALERT_IPADDRESS;
	    	} else if (!renderer.isSupported()) {
	    		alert = DialogManager.Alert.ALERT_NOTSUPPORT;
	    	}
    		
    		if(alert == null){
    			SettingControl.getInstance().registerMenualRenderer(renderer);
    			showPreviousView();
    		}else{
		    	DialogManager dialog = new DialogManager(getContext());
		    	dialog.createAlertDialog(alert, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing the alert also hides the progress.
						dismissProgress();
					}
				});
		    	dialog.show();
    		}
    		mFlagAsync = false;
    		dismissProgress();
    	}
    	
    	@Override
    	protected void onCancelled() {
    		mFlagAsync = false;
    		dismissProgress();
    	}
    }

    // サブネットマスクに応じたネットワーク部を入力欄の初期値にする
    private void setSubnetMask()
    {
		// Prefixes the field with the masked address. Each octet is the address byte ANDed with
		// the mask byte, with the lowest byte taken as the first octet.
		WifiManager wifiManager =
			(WifiManager)getContext().getSystemService(Context.WIFI_SERVICE);

		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		int subnetMask = dhcpInfo.netmask;
		int ipAddress = dhcpInfo.ipAddress;
		int bitCount = Integer.bitCount(subnetMask);

		int d0 = ipAddress >> 0 & 0xff;
		int s0 = subnetMask >> 0 & 0xff;
		d0 = d0 & s0;

		int d1 = ipAddress >> 8 & 0xff;
		int s1 = subnetMask >> 8 & 0xff;
		d1 = d1 & s1;

		int d2 = ipAddress >> 16 & 0xff;
		int s2 = subnetMask >> 16 & 0xff;
		d2 = d2 & s2;

		String str = "";
		if (bitCount < 8) {
			str = "";
		}
		else if (bitCount < 16) {
			str = d0 + ".";
		}
		else if (bitCount < 24) {
			str = d0 + "." + d1 + ".";
		}
		else {
			str = d0 + "." + d1 + "." + d2 + ".";
		}

		mNameEdit.setText(str);
    }
    
    @Override
    public void onPreViewRearrange(SaveStates state) {
    	super.onPreViewRearrange(state);
    	// Saves the typed text and hides the keyboard before the view is rebuilt.
    	state.save(this, KEY_SAVE_NAME_EDIT, mNameEdit.getText().toString());
    	hideIME();
    }
    
    @Override
    public void onPostViewRearrange(SaveStates state) {
    	super.onPostViewRearrange(state);
    	// Puts the saved text back into the field after the rebuild.
    	mNameEdit.setText(state.getStringValue(this, KEY_SAVE_NAME_EDIT));
    }
}

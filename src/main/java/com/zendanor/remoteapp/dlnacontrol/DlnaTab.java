/*
 * A tab bar of four image buttons (home, top, playlists, servers) looked up by id after inflation.
 * Each click is mapped to a TAB_BUTTON_* id and passed to the DlnaTabListener set through
 * setDlnaTabListener. Other screens use the same ids with setEnabaleTabButton and
 * setVisibleTabButton, as DlnaServerList does when it disables Top. onPaused sets a flag and
 * refresh clears it; while it is set, clicks only play the sound.
 */
package com.zendanor.remoteapp.dlnacontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;

public class DlnaTab extends CommonRelativeLayout implements View.OnClickListener {

	/**
	 * Ids run from 0 to 4. INVALID means no button matched, so it never reaches the listener, and
	 * the setters ignore it.
	 */
	public static final int TAB_BUTTON_INVALID	 	= 0x0000;	/** INVALID */
	public static final int TAB_BUTTON_TOP				= 0x0001;	/** TOP */
	public static final int TAB_BUTTON_PLAYLISTS	= 0x0002;	/** PLAYLIST */
	public static final int TAB_BUTTON_SERVERS	 	= 0x0003;	/** SERVERS */
	public static final int TAB_BUTTON_HOME			 	= 0x0004;	/** HOME */

	private ImageButton mButtonHome  = null;
	private ImageButton mButtonTop  = null;
	private ImageButton mButtonPlaylists = null;
	private ImageButton mButtonServers = null;
	private DlnaTabListener mDlnaTabListener = null;

	/**
	 * While true, onClick returns after the sound and before any mapping.
	 */
	private boolean mIsPaused = false;


	/**
	 * Constructor
	 * @param context Context
	 */
	public DlnaTab(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 * @param context Context
	 * @param attrs attrs
	 */
	public DlnaTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 * @param context Context
	 * @param attrs attrs
	 * @param defStyle style definition file
	 */
	public DlnaTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void refresh(DlnaManagerCommon managerCommon) {
		mIsPaused = false;
	}

	@Override
	public void onPaused() {
		super.onPaused();
		mIsPaused = true;
	}

	/**
	 * Empty: the buttons keep their listeners and states when the configuration changes.
	 */
	public void onConfigurationChanged() {
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// All four ids must exist in the inflated layout, because each result gets a click
		// listener right away.
		mButtonHome = (ImageButton)findViewById(R.id.dlnatab_button_home);
		mButtonTop	= (ImageButton)findViewById(R.id.dlnatab_button_top);
		mButtonPlaylists = (ImageButton)findViewById(R.id.dlnatab_button_playlists);
		mButtonServers = (ImageButton)findViewById(R.id.dlnatab_button_servers);
		mButtonHome.setOnClickListener(this);
		mButtonTop.setOnClickListener(this);
		mButtonPlaylists.setOnClickListener(this);
		mButtonServers.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int tapid = TAB_BUTTON_INVALID;

		// The sound plays before the paused check, so taps while paused still sound.
		SoundEffect.start(1);

		if (mIsPaused) {
			return;
		}

		// Matched by view identity; any other view leaves tapid at INVALID.
		if(v.equals(mButtonTop)) {
			LogUtil.d("Top button tap");
			tapid	= TAB_BUTTON_TOP;
		} else if (v.equals(mButtonPlaylists)) {
			LogUtil.d("Playlists button tap");
			tapid	= TAB_BUTTON_PLAYLISTS;
		} else if (v.equals(mButtonServers)) {
			LogUtil.d("Servers button tap");
			tapid	= TAB_BUTTON_SERVERS;
		} else if (v.equals(mButtonHome)) {
			LogUtil.d("Home button tap");
			tapid	= TAB_BUTTON_HOME;
		}

		// With no listener set, a tap is dropped after the sound.
		if((tapid != TAB_BUTTON_INVALID)&&(mDlnaTabListener != null)) {
			mDlnaTabListener.onTapTabButton(tapid);
		}
	}

	/**
	 * Set Tab Click Listener
	 * @param listener TabListener
	 */
	public void setDlnaTabListener(DlnaTabListener listener) {
		mDlnaTabListener = listener;
	}

	/**
	 * Enable Tab Button
	 * @param tabid TAB ID
	 * @param enable Enable Button
	 */
	public void setEnabaleTabButton(int tabid, boolean enable) {
		// Unknown ids, including INVALID, leave ib null and nothing changes. The same holds before
		// onFinishInflate has found the buttons.
		ImageButton ib = null;

		switch(tabid) {
		case TAB_BUTTON_TOP:
			ib = mButtonTop;
			break;
		case TAB_BUTTON_PLAYLISTS:
			ib = mButtonPlaylists;
			break;
		case TAB_BUTTON_SERVERS:
			ib = mButtonServers;
			break;
		case TAB_BUTTON_HOME:
			ib = mButtonHome;
			break;
		default:
			break;
		}

		if(ib != null) {
			ib.setEnabled(enable);
		}
	}


	/**
	 * Button Visibility
	 * @param tabid TAB ID
	 * @param visibility visibility of the button
	 */
	public void setVisibleTabButton(int tabid, int visibility) {
		// visibility takes the View values VISIBLE, INVISIBLE or GONE, with the same id mapping
		// and null handling as setEnabaleTabButton.
		ImageButton ib = null;
		switch(tabid) {
		case TAB_BUTTON_TOP:
			ib = mButtonTop;
			break;
		case TAB_BUTTON_PLAYLISTS:
			ib = mButtonPlaylists;
			break;
		case TAB_BUTTON_SERVERS:
			ib = mButtonServers;
			break;
		case TAB_BUTTON_HOME:
			ib = mButtonHome;
			break;
		default:
			break;
		}

		if(ib != null) {
			ib.setVisibility(visibility);
		}
	}
}

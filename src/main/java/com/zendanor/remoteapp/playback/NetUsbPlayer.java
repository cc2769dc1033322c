/*
 * Runs the playback screen for network and USB sources on a renderer. onStartPlayback creates the
 * NetUsbControl and HomeControl and asks for status, and the replies come back through
 * onNotifyStatusObtained, onNotifyNetworkStatus and the onNotify overloads. Those callbacks update
 * the shared fields mNetUsbStatus, mNetworkStatus, mHasNetUsbArt, mIsInternetRadio and mIsAirPlay,
 * then set up the controller buttons, title bar, info lines and cover art from them. Button
 * presses inherited from ControlBase are forwarded to mNetUsbControl, so onStartPlayback must run
 * before they fire. Popups sent by the renderer are built in createNetworkDialog and answered by
 * the inner listener classes, and unInit releases the controls, timers and dialogs.
 */
package com.zendanor.remoteapp.playback;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.playback.Titlebar.ButtonType;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.NetUsbControl;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.SystemFavoriteList;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.views.FavoriteListItem;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.NetworkDialog;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;
import com.google.analytics.tracking.android.Tracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The listener callbacks may arrive while the screen is not bound, so most of them return early on
 * mIsBound. Every handler finishes by refreshing the track menus, thumbs and repeat/shuffle
 * widgets from mNetworkStatus.
 */
public class NetUsbPlayer extends ControlBase
	implements NetUsbListener
{
    /**
     * Turns on the verbose status dumps in the callbacks and in the controller setup methods.
     */
    private static final boolean DEBUG = true;

	/**
	 * Time in milliseconds that the play-status progress dialog may stay up before
	 * PlayStatusTimerTask removes it and shows the invalid-station alert.
	 */
	private static final int CHECK_PLAYSTATUS_INTERVAL = 20000;
	/**
	 * Time in milliseconds that TimerGetArtWork waits in the background before it points the cover
	 * image at the renderer's artwork address.
	 */
	private static final int GET_ARTWORK_INTERVAL = 5000;
    /**
     * Pause in milliseconds between two control commands that the popup listeners send back to
     * back.
     */
    private static final int CURSOR_INTERVAL = 250;

    /**
     * Filled from the renderer in onStartPlayback. Every artwork URL is built from it, so a URL
     * built before then would have no host.
     */
    private String mRendererIpAddress = "";

	private HomeControl					mHomeControl = null;
	private NetUsbControl				mNetUsbControl = null;
	private NetUsbStatus				mNetUsbStatus = null;
	private NetworkStatus				mNetworkStatus = null;
	private NetworkDialog				mPopupDialog = null;
	private TimerGetArtWork				mTimerGetArtWork = null;
	private DialogManager				mLidOffDialog = null;

	/**
	 * Title bar text for the normal (not full image) layout. The status handlers set it, and
	 * CoverArtTouchListener restores it when zooming out.
	 */
	private String						mTitleLine;
	/**
	 * Whether the renderer reports cover art for the current item. The info setters use it to
	 * choose the artwork URL over no image.
	 */
	private boolean						mHasNetUsbArt = false;
	/**
	 * Set from the resolved shortcut's function name being "Internet Radio". It selects
	 * setInternetRadioInfo over setNetUsbInfo and stops the mode-status kill in
	 * onNotifyStatusObtained.
	 */
	private boolean						mIsInternetRadio = false;
	/**
	 * Worked out in the status handlers before the controllers are configured. setControllerEnable
	 * and setControllerFavoriteEnable read it to set the play button to GONE.
	 */
	private boolean						mInvisiblePlayButton = false;
    /**
     * Reset to false and then set again on every getNetUsbShortcutInfo call, when the
     * play-contents id maps to the name at map key 13. It switches play/stop to play/pause
     * commands and images and forces direct commands.
     */
    private boolean                     mIsAirPlay = false;

	private DlnaManagerCommon			mDlnaManagerCommon = null;

	private DialogManager	mDialogManager = null;
	private Dialog 			mPlayStatusProgressDialog = null;
	/**
	 * Daemon timer that fires PlayStatusTimerTask. It is cancelled and replaced whenever the
	 * progress dialog is shown again or dismissed.
	 */
	Timer 					mPlayStatusProgressDialogTimer = null;
	/**
	 * Latch for the play-status progress dialog. Once dissmissPlayStatusProgressDialog(true) sets
	 * it, showPlayStatusProgressDialog does nothing, and nothing in this class sets it back to
	 * false.
	 */
	private boolean			mIsCheckedPlayStatus = false;
	/**
	 * Armed by setNetUsbInfo when there is no art or only default art, and by setInternetRadioInfo
	 * when artwork was not applied. An Art notification with art present then starts a delayed
	 * fetch and clears the flag; onGetArtwork also clears it.
	 */
	private boolean			mAvailableRenewalImage = false;
	/**
	 * "undone" from onStartPlayback until the first setControllerEnable or
	 * setControllerFavoriteEnable call sets it to "done".
	 */
	public String trackPlayback = "done";
	public Tracker tracker;

	/**
	 * Maps renderer play-contents ids to function names. The names are used for shortcut lookups,
	 * titles and getCurrentFuncName. Ids 12 and 14 share one name, and any id missing from the
	 * map, such as -1, counts as unknown content further down.
	 */
	private static Map<Integer, String>	sPlayContentsMap = new HashMap<Integer, String>();

	static
	{
		sPlayContentsMap.put(1, "Favorites");
		sPlayContentsMap.put(2, "Internet Radio");	// "VTuner"
		sPlayContentsMap.put(3, "Media Server");
		sPlayContentsMap.put(4, "Rhapsody");
		sPlayContentsMap.put(5, "Napster");
		sPlayContentsMap.put(6, "Flickr");
		sPlayContentsMap.put(7, "iPod");
		sPlayContentsMap.put(8, "Pandora");
		sPlayContentsMap.put(9, "Last.fm");
		sPlayContentsMap.put(10, "SiriusXM");
		sPlayContentsMap.put(11, "Spotify");
		sPlayContentsMap.put(12, "USB");
		sPlayContentsMap.put(14, "USB");	// iPod/USB
		sPlayContentsMap.put(13, "AirPlay");
	}

    /**
     * Hides the content area and the right title-bar button until the first status reply
     * configures them. The control type value is only passed on to the base class.
     */
    public NetUsbPlayer(Playback parent) {
        super(parent);

        mControlType = 9;
        mViewContent.setVisibility(View.INVISIBLE);
        mTitlebar.setRightButtonType(ButtonType.Non);
    }

	/**
	 * Called from onStartPlayback with the current renderer. It makes the artwork area toggle
	 * full-image mode through CoverArtTouchListener and creates the DialogManager used for the
	 * invalid-station alert.
	 */
	@Override
	public void initialize(RendererInfo rendererInfo) {
		super.initialize(rendererInfo);

		mArtworkTapArea.setOnClickListener(new CoverArtTouchListener());
		setArtworkClickable(true);
		mDialogManager = new DialogManager(mParent.get());
	}

	@Override
	protected void unInit() {
		// The base teardown runs first, then each owned resource is released and its field set to
		// null, so later callbacks see null and skip their work.
		super.unInit();

		if (null != mHomeControl) {
			mHomeControl.unInit();
			mHomeControl = null;
		}

		if (null != mNetUsbControl) {
			mNetUsbControl.unInit();
			mNetUsbControl = null;
		}

		if (null != mTimerGetArtWork) {
			// Cancelling with interrupt ends the five-second sleep, and AsyncTask then skips
			// onPostExecute, so no stale artwork URL is applied after teardown.
			mTimerGetArtWork.cancel(true);
			mTimerGetArtWork = null;
		}

		if (null != mPopupDialog) {
			mPopupDialog.dismiss();
			mPopupDialog = null;
		}

		if (null != mLidOffDialog) {
			mLidOffDialog.dismissDialog();
			mLidOffDialog = null;
		}

		if(null != mDialogManager){
			mDialogManager.dismissDialog();
			mDialogManager = null;
		}
		// Passing false removes the progress dialog and its timer without setting the
		// mIsCheckedPlayStatus latch.
		dissmissPlayStatusProgressDialog(false);
		mDialogManager = null;
	}

	@Override
	void onStartPlayback() {
		LogUtil.IN();

		mNetUsbControl = mManagerCommon.createNetUsbControl(this);
		mNetUsbControl.requestNetUsbStatus();

		mHomeControl = mManagerCommon.createHomeControl(this);
		mHomeControl.requestZoneStatus(mZone, false);

		RendererInfo rendererInfo = mManagerCommon.getRenderer();
		mRendererIpAddress = rendererInfo.getIpAddress();

		// Marks that the controller setup for this session has not run yet; setControllerEnable
		// sets it back to "done".
		trackPlayback = "undone";

		// Clears any cover image left from an earlier session before new status arrives.
		setImageUrl(null);

		// mIsFullImage comes from the base class. In full-image mode the seek bar and info lines
		// are hidden and the padding is removed, otherwise both are shown with padding.
		if (mIsFullImage) {
			setVisibleSeekbarAndContentInfoLines(false);
			mContentInfoLines.setVisibility(View.GONE);
		} else {
			setVisibleSeekbarAndContentInfoLines(true);
			mContentInfoLines.setVisibility(View.VISIBLE);
		}

		setPadding(!mIsFullImage);

		initialize(rendererInfo);

		updateSpotifyTrackMenu();
		updatePandoraTrackMenu();
		updatePandoraThumbs();
		updateRepeatShuffle();
	}

	@Override
	void setServerConnectionResult() {
		// nothing to do
	}

	@Override
	protected void play() {
        if (mIsAirPlay) {
            mNetUsbControl.play(isForceDirect());
        } else if (mAvailablePause) {
            mNetUsbControl.playPause(isForceDirect());
		}
	}

	@Override
	protected void stop() {
        if (mIsAirPlay) {
            mNetUsbControl.pause(isForceDirect());
        } else {
            mNetUsbControl.stop(isForceDirect());
        }
	}

	@Override
	protected void fwd() {
		if (isPicPlay()) {
			mNetUsbControl.directCursor(4);
		} else {
			mNetUsbControl.skip(1, isForceDirect());
		}
	}

	@Override
	protected void rwd() {
		if (isPicPlay()) {
			mNetUsbControl.directCursor(3);
		} else {
			mNetUsbControl.skip(0, isForceDirect());
		}
	}

	@Override
	protected void startFwd() {
		mNetUsbControl.startFwd();
	}

	@Override
	protected void startRwd() {
		mNetUsbControl.startRwd();
	}

	@Override
	protected void endFwdRwd() {
		mNetUsbControl.endFwdRwd();
	}

	@Override
	protected int registFavorite() {
		return mNetUsbControl.favorites();
	}

	@Override
	protected void repeat() {
		mNetUsbControl.repeat();
	}

	@Override
	protected void shuffle() {
		mNetUsbControl.shuffle();
	}

	@Override
	protected void spotifyTrackMenu() {
		if (null == mNetUsbControl) return;

		mNetUsbControl.cursor(2);
	}

	@Override
	protected void pandoraTrackMenu() {
		if (null == mNetUsbControl) return;

		mNetUsbControl.cursor(2);
	}

    @Override
    protected void onGetArtwork() {
        LogUtil.IN();
        mAvailableRenewalImage = false;

        try {
            setCoverArtImage();
        } catch (OutOfMemoryError e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
        }
    }

	@Override
	public void onNotify(int type, int arg)
	{
		LogUtil.IN();
            // The type string is only used for logging; the branches below test the raw type
            // values.
            String typestring = "Play Status";
            switch(type) {
             case 0:
                 typestring = "Play Status";
                 break;
             case 1:
                 typestring = "Mode Status";
                 break;
             case 4:
                 typestring = "Play Contents";
                 break;
            }
            LogUtil.d("onNotify [" + typestring + "]");
            LogUtil.d("= " + arg);

		// Logging happens even when unbound, but no state changes until the screen is bound.
		if(false == mIsBound) return;

		// For a mode-status notification, any value other than 3 dismisses the open popup, and any
		// value other than 0 or 3 also closes the screen. For example, 0 keeps the screen and
		// drops the popup, 2 drops the popup and kills, and 3 leaves both alone.
		if (type == 1) {	// Mode Status
			if(null != mNetUsbStatus)
				mNetUsbStatus.setModeStatus(arg);
			if (arg != 3) {
				dismissPopupDialog();

				//Disappear screen when playback stop
				if(0 != arg){
					kill();
				}
			}
		}

		// For a play-status notification, the status object, the play button state and the
		// progress dialog are all brought up to date. Any value other than 2 dismisses the
		// progress dialog and latches it off.
		if(type == 0) {	// Play Status
			if(null != mNetUsbStatus)
				mNetUsbStatus.setPlayStatus(arg);
			setControlPlayStatus(arg);
			checkPlayStatusProgressDialog(arg);
		}

		// A play-contents change is stored only when a network status exists, and the play button
		// is then redrawn from the stored play status.
		if (null != mNetworkStatus && type == 4) {	// Play Contents
			mNetworkStatus.setPlayContents(arg);
			setControlPlayStatus(mNetUsbStatus.getPlayStatus());
		}

		// These refreshes run for every notification type, including ones no branch above handled.
		updateSpotifyTrackMenu();
		updatePandoraTrackMenu();
		updatePandoraThumbs();
		updateRepeatShuffle();
	}

	@Override
	public void onNotify(int type, boolean flag) {
        // info is a local copy of DEBUG that gates the log lines.
        boolean info = DEBUG;
		LogUtil.IN();
        if (info) {
            String typestring = "";
            typestring = (2 == type) ? "Art" : "netp";
            LogUtil.d("onNotify [" + typestring + "]");
            LogUtil.d("= " + flag);
        }

		if(false == mIsBound) return;

		// Ignored once a network status is available
		if (null != mNetworkStatus) return;

		if(2 == type){	// Art
			if (null != mNetUsbStatus)
				mNetUsbStatus.setExistArt(flag);

			mHasNetUsbArt = flag;

			//Renewal JacketArt if you need
			if (mAvailableRenewalImage && mHasNetUsbArt && (null == mNetworkStatus)){
				LogUtil.d("Renewal Image !!!");
				LogUtil.d("Start Sleep ... for getArtWork FY10/FY11 !!!");
				mAvailableRenewalImage = false;
				mViewContent.setVisibility(View.VISIBLE);

				if (null != mTimerGetArtWork) {
					mTimerGetArtWork.cancel(true);
					mTimerGetArtWork = null;
				}

				mTimerGetArtWork = new TimerGetArtWork();
				mTimerGetArtWork.execute();
			}

			// When art disappears, the image is cleared, the renewal flag is cleared and a pending
			// delayed fetch is cancelled, so the old art is not reloaded after the wait.
			if (!mHasNetUsbArt) {
				setImageUrl(null);
				mAvailableRenewalImage = false;
				if (null != mTimerGetArtWork) {
					mTimerGetArtWork.cancel(true);
					mTimerGetArtWork = null;
				}
			}
		}

		if (3 == type && null != mNetUsbStatus) {	// netp
			mNetUsbStatus.setNetP(flag);
		}
	}

	/**
	 * One-shot delayed artwork load. onPreExecute clears the image on the UI thread,
	 * doInBackground sleeps GET_ARTWORK_INTERVAL, and onPostExecute sets the renderer's artwork
	 * URL. An interrupt from cancel(true) is caught, and because the task is cancelled,
	 * onPostExecute does not run.
	 */
	class TimerGetArtWork extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground( Void... params){
			try {
				Thread.sleep(GET_ARTWORK_INTERVAL);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPreExecute(){
			LogUtil.IN();
			setImageUrl(null);
		}

		@Override
		protected void onPostExecute(Void v){
			LogUtil.IN();
			// The address is fixed apart from mRendererIpAddress, so this task only works after
			// onStartPlayback has stored the IP.
			String artUrl = "http://" + mRendererIpAddress + "/NetAudio/art.asp-jpg";
			setImageUrl(artUrl);
		}

		@Override
		protected void onCancelled(){
			LogUtil.IN();
		}
	}

	@Override
	public void onNotify(String[] szLines, String[] szLineSelects)
	{
		LogUtil.IN();

		if (!mIsBound) return;

		if (null == mNetUsbStatus) {
			LogUtil.d("mNetUsbStatus is null Control not initialized yet");
			if (null != szLineSelects) {
				LogUtil.d("szLines:");
				for (String szLine : szLineSelects) {
					if (szLine == null) continue;
					LogUtil.d("        " + szLine);
				}
			}
			return;
		}

		// A null array or a null first line is dropped, since the first line decides the branch
		// below.
		if((szLineSelects == null) || szLineSelects[0] == null) return;

		mNetUsbStatus.setSzLines(szLineSelects);

		// In picture playback, line updates redraw the slideshow view, and the left cursor stays
		// enabled.
		if (isPicPlay()) {
			setJpegPlayViewInfo(mNetworkStatus);

			mTitlebar.setNetUsbLeftCursor(true);
			return;
		}

		// The first line must contain both "Now" and "Playing" (for example "Now Playing") before
		// the info lines are shown. Artwork is not touched here (false). Any other first line just
		// turns off the left cursor.
		if (szLineSelects[0].contains("Now") && szLineSelects[0].contains("Playing")) {
			if (!isInternetRadio()) {
				LogUtil.d("Check 1.");
				setNetUsbInfo(szLineSelects, false);
			} else {
				setInternetRadioInfo(szLineSelects, false);
			}
			mTitlebar.setNetUsbLeftCursor(true);
		} else {
			mTitlebar.setNetUsbLeftCursor(false);
		}
	}

	@Override
	public void onNotifyStatusObtained(NetUsbStatus status) {
		LogUtil.IN();
		String [] screenLines;
		boolean exist_art;

		// The base class's waiting dialog is closed as soon as any status arrives, even when
		// unbound.
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}

		RendererInfo rendererInfo = mManagerCommon.getRenderer();
		// Renderers whose API version is above 100 get the progress dialog check. It runs before
		// the mIsBound test and is limited to once per screen by the mIsCheckedPlayStatus latch.
		if(null != rendererInfo){
			if((rendererInfo.getApiVersion()) > 100){
				showPlayStatusProgressDialog(status);
			}
		} else {
			LogUtil.e("Renderer is null !!!");
		}

		if (!mIsBound) return;

		mNetUsbStatus = status;
		if(null != mNetUsbStatus){
			int mode_status = mNetUsbStatus.getModeStatus();
			exist_art = mNetUsbStatus.isExistArt();
			mHasNetUsbArt = exist_art;
			screenLines = mNetUsbStatus.getSzLines();

			if(DEBUG){
				LogUtil.d("Mode Status   : " + mode_status);
				LogUtil.d("Play Status   : " + mNetUsbStatus.getPlayStatus());
				LogUtil.d("Cover Art     : " + exist_art);

				LogUtil.d("szLines       : ");
				for (String line : screenLines) {
					if (null == line) continue;
					LogUtil.d("                " + line);
				}
                boolean isNetworkSt = ((mNetUsbStatus instanceof NetworkStatus) == true)? true : false;
                LogUtil.d("NetworkStatus? : " + isNetworkSt);
			}

			/**
			 * When stopping playback, the screen is disappeared.
			 */
			if(0!=mode_status &&
					4 != mode_status &&
					!(mNetUsbStatus instanceof NetworkStatus)){
				kill();
			}

			if (mNetUsbStatus instanceof NetworkStatus) {
				mNetworkStatus = (NetworkStatus)mNetUsbStatus;

				// Resolving the shortcut also recomputes mIsAirPlay, and a null result means
				// either that mode or the "Illegal Function" case.
				ShortcutInfo shortcutInfo = getNetUsbShortcutInfo(mNetworkStatus);
				LogUtil.d("playContent   : " + shortcutInfo);

				if (null != shortcutInfo) {
					String playContent = shortcutInfo.getFunctionName();
					mIsInternetRadio = playContent.equalsIgnoreCase("Internet Radio");
				}

				// Same mode-status kill as above, except that internet radio is allowed to stay
				// open in any mode.
				if((0!=mode_status &&
						4 != mode_status) &&
						!isInternetRadio()){
					kill();
				}

				// Nonzero mode outside picture playback and internet radio means there is nothing
				// to show as playing: the art is cleared and the left cursor disabled.
				if (0 != mNetworkStatus.getModeStatus() && !isPicPlay() && !isInternetRadio()) {
					setImageUrl(null);
					mTitlebar.setNetUsbLeftCursor(false);
				}
				else{
					/**
					 * Play button invisible Control
					 * 	Invisible : SiriusXM, internet radio, slideshow or radio favorites
					 */
					if(null != shortcutInfo) {
						// With && binding tighter than ||, this is true for the first matched
						// function name, internet radio, picture playback, or a "Favorites"
						// shortcut whose favorite-contents id is 2 or 10.
						mInvisiblePlayButton =
								(shortcutInfo.getFunctionName().equalsIgnoreCase("SiriusXM") ||
								isInternetRadio()) ||
								isPicPlay() ||
								(shortcutInfo.getFunctionName().equalsIgnoreCase("Favorites") && mNetworkStatus.getPlayFavoriteContents() == 2 ||
								(shortcutInfo.getFunctionName().equalsIgnoreCase("Favorites") && mNetworkStatus.getPlayFavoriteContents() == 10));

						if (shortcutInfo.getFunctionName().equalsIgnoreCase("Favorites")) {
							// A favorite-contents id of -1 gives no specific shortcut to read
							// playback functions from, so the generic favorite controls with pause
							// enabled are used instead.
							if( mNetworkStatus.getPlayFavoriteContents() != -1){
								setControllerFavoriteEnable(mNetworkStatus);
							}else{
								setFavoriteControllerEnable(true, ButtonType.Non, mNetworkStatus);
								LogUtil.d("Check 2.");
							}
							setNetUsbInfo(screenLines, true);
						} else {
							if (shortcutInfo instanceof NetUsbInfo) {
								// A shortcut named "LID_OFF_TARGET" shows a one-time alert whose
								// button closes the screen. The early return skips the play-status
								// and menu updates, and the null test on mLidOffDialog keeps
								// repeated statuses from stacking alerts.
								if ("LID_OFF_TARGET".equalsIgnoreCase(shortcutInfo.getFunctionName())
										&& mLidOffDialog == null) {
									mLidOffDialog = new DialogManager(mParent.get());
									mLidOffDialog.createAlertDialog(DialogManager.Alert.ALERT_LIDOFF_NETWORK_CONTENTS, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											kill();
										}
									});
									mLidOffDialog.show();
									return;
								}
								NetUsbInfo itemNetUsb = (NetUsbInfo) shortcutInfo;
								setControllerEnable(itemNetUsb, mNetworkStatus);

								if (isPicPlay()) {
									setJpegPlayViewInfo(mNetworkStatus);
								} else if (isInternetRadio()) {
									setInternetRadioInfo(screenLines, true);
								} else {
									LogUtil.d("Check 3.");
									setNetUsbInfo(screenLines, true);
								}
							} else {
								// A shortcut that is not a NetUsbInfo has no playback function
								// set, so all four buttons are shown and enabled.
								setAllControllerEnableVisible(true, ButtonType.Non, mNetworkStatus);
							}
						}
					} else {
						// No shortcut (the mIsAirPlay or "Illegal Function" cases) gets every
						// control enabled, with the current visibility kept.
						setAllControllerEnable(true, ButtonType.Non, mNetworkStatus);
						setNetUsbInfo(screenLines, true);
					}
					mTitlebar.setNetUsbLeftCursor(true);
				}
			} else {
				// Plain NetUsbStatus: mode 0 shows everything with artwork; any other mode
				// reaching here (4, because the rest were killed above) clears the art and the
				// left cursor.
				if(0 == mNetUsbStatus.getModeStatus()){
					setAllControllerEnable(true, ButtonType.Non, mNetUsbStatus);
                    LogUtil.d("Check 4.");
					setNetUsbInfo(screenLines, true);
					mTitlebar.setNetUsbLeftCursor(true);
				}
				else{
					setImageUrl(null);
					mTitlebar.setNetUsbLeftCursor(false);
				}
			}
			// The play button state is applied last so that it uses mAvailablePause as set by
			// whichever controller setup ran above.
			int playStatus = mNetUsbStatus.getPlayStatus();
			setControlPlayStatus(playStatus);
		}

		updateSpotifyTrackMenu();
		updatePandoraTrackMenu();
		updatePandoraThumbs();
		updateRepeatShuffle();
	}

	@Override
	public void onNotifyNetworkStatus(NetworkStatus status)
	{
		LogUtil.IN();
		mHasNetUsbArt = status.isExistArt();

		if(DEBUG){
			LogUtil.d("Title        : " + status.getTitle());
			LogUtil.d("ScreenId     : " + status.getScreenId());
			LogUtil.d("Screen       : " + status.getScreen());
			LogUtil.d("PlayContents : " + status.getPlayContents());
			LogUtil.d("PlayStatus   : " + status.getPlayStatus());
			LogUtil.d("Repeat       : " + status.getRepeat());
			LogUtil.d("Shuffle      : " + status.getShuffle());
			LogUtil.d("ModeStatus   : " + status.getModeStatus());
			LogUtil.d("mHasNetUsbArt: " + mHasNetUsbArt);
			LogUtil.d("Thumbs      : " + status.getThumbs());
			LogUtil.d("FavoriteContents      : " + status.getPlayFavoriteContents());
		}

		Playback parent = mParent.get();
		Resources resources = parent.getResources();

		// isPicPlay(status) is used here rather than isPicPlay() because mNetworkStatus still
		// holds the previous status until it is assigned further down.
		if(isPicPlay(status)){
			mTitleLine = resources.getString(R.string.wd_player_view_title);
		}
		else if(sPlayContentsMap.containsKey(status.getPlayContents())){
			if(status.getPlayContents() == 1){
				mTitleLine = resources.getString(R.string.wd_favorites);
			}
			else if(status.getPlayContents() == 2){
				mTitleLine = resources.getString(R.string.wd_internet_radio);	// VTuner
			}
			else if(status.getPlayContents() == 3){
				mTitleLine = resources.getString(R.string.wd_media_server);
			}
			else if (status.getPlayContents() == 8) {	// Pandora
				if(status.getStationtitle().equals(""))
					mTitleLine = sPlayContentsMap.get(status.getPlayContents());
				else
					mTitleLine = status.getStationtitle();
			}
			else{
				mTitleLine = sPlayContentsMap.get(status.getPlayContents());
			}
		}

		// In full-image mode the title bar shows the content lines instead, so the title is only
		// stored.
		if(!mIsFullImage) {
			mTitlebar.setTitleLine(mTitleLine);
		}

		ShortcutInfo shortcutInfo = getNetUsbShortcutInfo(status);
		if(null != shortcutInfo){
			/**
			 * Play button invisible Control
			 * 	Invisible : SiriusXM/Favorites(PlayContents:SiriusXM\VTuner), internet radio or slideshow
			 */
			mIsInternetRadio = shortcutInfo.getFunctionName().equalsIgnoreCase("Internet Radio");
			mInvisiblePlayButton = (shortcutInfo.getFunctionName().equalsIgnoreCase("SiriusXM") ||
					isInternetRadio()) ||
					isPicPlay(status) ||
					(shortcutInfo.getFunctionName().equalsIgnoreCase("Favorites") && status.getPlayFavoriteContents() == 2) ||
					(shortcutInfo.getFunctionName().equalsIgnoreCase("Favorites") && status.getPlayFavoriteContents() == 10);

			if (shortcutInfo.getFunctionName().equalsIgnoreCase("Favorites")) {
				LogUtil.d(" ----------Sorano  Favorite PlaybackContetnts" + status.getPlayFavoriteContents());
				// As in onNotifyStatusObtained, a favorite-contents id of -1 falls back to the
				// generic favorite controls.
				if( status.getPlayFavoriteContents() != -1){
					setControllerFavoriteEnable(status);
				}else{
					setFavoriteControllerEnable(true, ButtonType.Non, status);
				}
				mViewContent.setVisibility(View.VISIBLE);
			} else {
				if(shortcutInfo instanceof NetUsbInfo) {
					// The same one-time lid-off alert as in onNotifyStatusObtained. Returning here
					// also skips storing this status in mNetworkStatus.
					if ("LID_OFF_TARGET".equalsIgnoreCase(shortcutInfo.getFunctionName())
							&& mLidOffDialog == null) {
						mLidOffDialog = new DialogManager(mParent.get());
						mLidOffDialog.createAlertDialog(DialogManager.Alert.ALERT_LIDOFF_NETWORK_CONTENTS, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
                                kill();
                            }
						});
						mLidOffDialog.show();
						return;
					}
					NetUsbInfo itemNetUsb = (NetUsbInfo) shortcutInfo;
					setControllerEnable(itemNetUsb, status);
					mViewContent.setVisibility(View.VISIBLE);
				}
			}
		}else{
			// A null shortcut enables every control. Only the mIsAirPlay case makes the content
			// area visible here, since the constructor left it hidden.
			setAllControllerEnable(true, ButtonType.Non, status);
            if (mIsAirPlay) {
                mViewContent.setVisibility(View.VISIBLE);
            }
		}

		RendererInfo rendererInfo = mManagerCommon.getRenderer();
		if(null != rendererInfo){
			if((rendererInfo.getApiVersion()) > 100){
				showPlayStatusProgressDialog(status);
			}
		} else {
			LogUtil.e("Renderer is null !!!");
		}

		// Stored only now, so everything above that calls no-argument helpers still sees the
		// previous network status.
		mNetworkStatus = status;
		// Mode statuses 2 and 3 mean the renderer is showing a popup, which createNetworkDialog
		// builds or refreshes. Any other mode dismisses the popup and redraws the slideshow, radio
		// or general info with the current art flag.
		if (mNetworkStatus.getModeStatus()!=3 && mNetworkStatus.getModeStatus()!=2) {
			dismissPopupDialog();

			if (isPicPlay(status)) {
				setJpegPlayViewInfo(status);
			} else if (isInternetRadio()) {
				setInternetRadioInfo(mNetworkStatus.getSzLines(), mHasNetUsbArt);
			} else {
				setNetUsbInfo(mNetworkStatus.getSzLines(), mHasNetUsbArt);
			}
		} else {
			createNetworkDialog(mNetworkStatus);
		}

		// Calls checkPlayStatusProgressDialog(int) only when isInternetRadioStopping holds for
		// this status.
		checkPlayStatusProgressDialog(status);

		updateSpotifyTrackMenu();
		updatePandoraTrackMenu();
		updatePandoraThumbs();
		updateRepeatShuffle();
	}

	@Override
	public void onCommandFinished(int cmd) {
		// Command 300 is the favorites registration; the title bar then shows its registered
		// state.
		if(300 == cmd){	// favorites registered
			mTitlebar.onFavoritesRegisterd();
		}
	}

	/**
	 * Public entry points used from outside this class; both do nothing once the control is
	 * released.
	 */
	public void cursorLeft(){
		if(null != mNetUsbControl){
			mNetUsbControl.cursor(1);
		}
	}

	public void top(){
		if(null != mNetUsbControl){
			mNetUsbControl.home();
		}
	}

	private boolean isForceDirect() {
		// Direct commands are forced for play contents 11 or in mIsAirPlay mode. Before any
		// network status exists, only mIsAirPlay can make this true.
		boolean ret;
		ret = mNetworkStatus != null && mNetworkStatus.getPlayContents() == 11;	// Spotify
		return mIsAirPlay == true ? true : ret;
	}

	private ShortcutInfo getNetUsbShortcutInfo(NetworkStatus info)
	{
		int playContents = info.getPlayContents();
		int playFavoriteContents = info.getPlayFavoriteContents();
		String playContent = "";
		// Reset on every call so a previous mIsAirPlay result does not carry over to a new
		// content.
		mIsAirPlay = false;

		if(sPlayContentsMap.containsKey(playContents)){
			playContent = sPlayContentsMap.get(playContents);
		}

		// Receivers other than AV receivers list the media server under "Music Server", and
		// setControllerFavoriteEnable makes the same choice.
		if(mManagerCommon.getRenderer().isTypeAvReceiver() == false &&
				playContent.equalsIgnoreCase("Media Server")) {
			playContent = "Music Server";
		}

		// The name at map key 13 has no shortcut; the null return tells the callers to enable
		// every control.
		if (playContent.equalsIgnoreCase("AirPlay")) {
            mIsAirPlay = true;
            LogUtil.d("Step6.");
            LogUtil.d("    PlayContents : " + playContent);
            return null;
        }

		ShortcutInfo item = mManagerCommon.getRenderer().getShortcutByFunctionName(mZone, 4, playContent);
        LogUtil.d("Step1.");
		LogUtil.d("PlayContents(ID) : " + playContents);
        LogUtil.d("    PlayContents : " + playContent);
        LogUtil.d("    PlayFavoriteContents(ID) : " + playFavoriteContents);
        LogUtil.d("    FunctionName : " + item.getFunctionName());

		// First fallback: the two names sharing a device slot are tried in both combined
		// spellings, "iPod/USB" first and then "USB/iPod".
		if(item.getFunctionName().equalsIgnoreCase("NONE")) {
            if (playContent.equalsIgnoreCase("iPod") || playContent.equalsIgnoreCase("USB") ) {
                playContent = "iPod/USB";

                item = mManagerCommon.getRenderer().getShortcutByFunctionName(mZone, 4, playContent);

                if(item.getFunctionName().equalsIgnoreCase("NONE")) {
                    playContent = "USB/iPod";

                    item = mManagerCommon.getRenderer().getShortcutByFunctionName(mZone, 4, playContent);
                }
            }

            LogUtil.d("Step2.");
            LogUtil.d("PlayContents(ID) : " + playContents);
            LogUtil.d("    PlayContents : " + playContent);
            LogUtil.d("    FunctionName : " + item.getFunctionName());
        }

        // Second fallback: the screen value minus its last extension is used as the name, for
        // example "a.b.c" becomes "a.b" and a value with no dot is used whole. An empty screen
        // value repeats the lookup with the current name.
        if(item.getFunctionName().equalsIgnoreCase("NONE")) {
            final String init_text = "";
            String screen = info.getScreen();
            if (!screen.equalsIgnoreCase(init_text)) {
                if (screen.contains(".")) {
                    playContent = screen.substring(0, screen.lastIndexOf("."));
                } else {
                    playContent = screen;
                }
            }

            item = mManagerCommon.getRenderer().getShortcutByFunctionName(mZone, 4, playContent);

            // If the screen value names the combined slot in one spelling and that misses, the
            // other spelling is tried.
            if (playContent.equalsIgnoreCase("USB/iPod")) {
                if(item.getFunctionName().equalsIgnoreCase("NONE")) {
                    playContent = "iPod/USB";

                    item = mManagerCommon.getRenderer().getShortcutByFunctionName(mZone, 4, playContent);
                }
            }

            LogUtil.d("Step3.");
            LogUtil.d("    Screen Value : " + screen);
            LogUtil.d("    PlayContents : " + playContent);
            LogUtil.d("    FunctionName : " + item.getFunctionName());
        }
        if(item.getFunctionName().equalsIgnoreCase("NONE")) {
            String screen = info.getScreen();
            String screenId = info.getScreenId();
            int		 play_status = info.getPlayStatus();
            int      mode_status = info.getModeStatus();

            // This exact combination (no play contents, screen and screen id "100", play status 2,
            // mode 0) is treated as an illegal function and gets no shortcut.
            if(playContents == -1
                    && screenId.equalsIgnoreCase("100")
                    && screen.equalsIgnoreCase("100")
                    && play_status == 2
                    && mode_status == 0) {
                playContent = "Illegal Function";
                LogUtil.d("Step4.");
                LogUtil.d("    Screen Value : " + screen);
                LogUtil.d("    PlayContents : " + playContent);
                LogUtil.d("    FunctionName : NONE");
                return null;
            }

            LogUtil.d("Step5.");
            LogUtil.d("    Screen Value : " + screen);
            LogUtil.d("    PlayContents : " + playContent);
            LogUtil.d("    FunctionName : " + item.getFunctionName());
        }
		return item;
	}

	public boolean isInternetRadio(){
		return mIsInternetRadio;
	}

	/**
	 * Shows a non-cancelable transparent progress dialog while the player appears stuck stopping,
	 * at most once per screen because of the mIsCheckedPlayStatus latch. For a NetworkStatus it
	 * relies on isInternetRadioStopping; for a plain status, play status 2 triggers it. Any status
	 * that does not need it dismisses it and sets the latch, so later stalls are not shown.
	 */
	private boolean showPlayStatusProgressDialog(NetUsbStatus status) {
		boolean isShown = false;

		LogUtil.IN();
		LogUtil.d("isShown : " + mIsCheckedPlayStatus);
		if (!mIsCheckedPlayStatus) {
			if (status != null) {
				LogUtil.d("play Status : " + status.getPlayStatus());

				boolean isNeedProgress = false;

				if (status instanceof NetworkStatus) {
					NetworkStatus netSt = (NetworkStatus) status;
					LogUtil.d("play Contents : " + netSt.getPlayContents());
					isNeedProgress = isInternetRadioStopping(netSt);
				} else {
					isNeedProgress = (status.getPlayStatus() == 2);
				}

				// isPicPlay() reads the stored mNetworkStatus, not the status passed in, so the
				// previous status decides whether picture playback blocks the dialog.
				if (isNeedProgress && !isPicPlay()) {
					if ((mPlayStatusProgressDialog == null)) {
						mPlayStatusProgressDialog = new TransparentProgressDialog(mParent.get());
						mPlayStatusProgressDialog.setCancelable(false);
					}
					mPlayStatusProgressDialog.show();

					// The timer is replaced on each show so only one PlayStatusTimerTask is
					// pending, and the 20 second window restarts.
					if(mPlayStatusProgressDialogTimer != null) {
						mPlayStatusProgressDialogTimer.cancel();
						mPlayStatusProgressDialogTimer = null;
					}

					mPlayStatusProgressDialogTimer = new Timer(true);
					// The Handler is bound to the main looper so the alert that
					// PlayStatusTimerTask raises from the timer thread is shown on the UI thread.
					PlayStatusTimerTask playStatusTimerTask = new PlayStatusTimerTask(new Handler(mParent.get().getMainLooper()));
					mPlayStatusProgressDialogTimer.schedule(playStatusTimerTask, CHECK_PLAYSTATUS_INTERVAL);

					isShown = true;
				} else {
					dissmissPlayStatusProgressDialog(true);
				}
			}
		}
		LogUtil.d("show : " + isShown);
		return isShown;
	}

	private void checkPlayStatusProgressDialog(int playStatus) {
		// Any play status other than 2 dismisses the dialog and latches it; status 2 leaves it up
		// for the timer.
		if(playStatus != 2) { // Not stopping, so dismiss dialog
			dissmissPlayStatusProgressDialog(true);
		}
	}

	private void checkPlayStatusProgressDialog(NetworkStatus netSt) {
		if (isInternetRadioStopping(netSt)) {
			checkPlayStatusProgressDialog(netSt.getPlayStatus());
		}
	}

	private boolean isInternetRadioStopping(NetworkStatus netSt) {
		// True for a null status, or when the content id is 2 or -1 and the play status is 2. For
		// example, content 2 with status 2 gives true, content 3 with status 2 gives false, and
		// content -1 with status 0 gives false.
		boolean isStopping = true;
		if (netSt != null) {
			int content = netSt.getPlayContents();
			if((content != 2 && content != -1) ||
				netSt.getPlayStatus() != 2) {
				isStopping = false;
			}
		}
		return isStopping;
	}

	private void dissmissPlayStatusProgressDialog(boolean checkShown) {
		LogUtil.d("checkShown : " + checkShown);

		// Only true latches mIsCheckedPlayStatus; unInit passes false and leaves it alone.
		if(checkShown == true) {
			mIsCheckedPlayStatus = true;
		}

		// The timer is cancelled before the dialog is dropped so a pending PlayStatusTimerTask is
		// not run after an explicit dismissal.
		if(mPlayStatusProgressDialogTimer != null) {
			mPlayStatusProgressDialogTimer.cancel();
			mPlayStatusProgressDialogTimer = null;
		}
		if(mPlayStatusProgressDialog != null) {
			mPlayStatusProgressDialog.dismiss();
			mPlayStatusProgressDialog = null;
		}
	}

	/**
	 * Dialog handling class
	 */
	class ClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(mNetUsbControl != null) {
				mNetUsbControl.sendPopupOkCancel(false, null, null);
				try {
					Thread.sleep(CURSOR_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mNetUsbControl.sendPopupOkCancel(false, null, null);
			}
			dissmissInvalidRadioStationDialog();
		}
	}

	/**
	 * Does nothing once unInit has set mDialogManager to null.
	 */
	private void showInvalidRadioStationDialog() {
		LogUtil.IN();
		if(mDialogManager != null) {
			mDialogManager.createAlertDialog(DialogManager.Alert.ALERT_INVALID_RADIO_STATION, new ClickListener());
			mDialogManager.show();
		}
	}

	/**
	 * Closes the alert if there is one, then always sets RESULT_OK with an empty intent and closes
	 * the screen, even without a dialog manager.
	 */
	private void dissmissInvalidRadioStationDialog() {
		LogUtil.IN();
		if(mDialogManager != null) {
			mDialogManager.dismissDialog();
		}
		//Here we need to exit screen
		Intent intent = new Intent();
		Playback parent = mParent.get();
		parent.setResult(Activity.RESULT_OK, intent);
		kill();
	}

	/**
	 * Fires CHECK_PLAYSTATUS_INTERVAL after the progress dialog was shown. On the timer thread it
	 * dismisses the dialog and sets the latch, then posts the invalid-station alert to the
	 * handler; a null handler skips the alert.
	 */
	class PlayStatusTimerTask extends TimerTask {
		Handler mHandler = null;

		PlayStatusTimerTask(Handler handler) {
			mHandler =handler;
		}

		@Override
		public void run() {
			dissmissPlayStatusProgressDialog(true);
			if(mHandler == null)
				return;

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showInvalidRadioStationDialog();
				}
			});
		}
	}

	/**
	 * Handles the OK and Cancel buttons of renderer popups set up by createNetworkDialog. It reads
	 * the popup type at click time and sends either cursor commands or text replies. Whatever the
	 * button, the popup is dismissed and mPopupDialog cleared at the end, so the next mode-status
	 * 2 or 3 builds a new one.
	 */
	class PopupMsgDialogOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String inputText1 = null;
			String inputText2 = null;
			int type = mPopupDialog.getPopupType();

			if (DialogInterface.BUTTON_POSITIVE == which) {	// OK
				switch (type) {
				// Type 2 OK sends two cursor commands CURSOR_INTERVAL apart; Cancel below uses the
				// same pattern with a different first command.
				case 2:
					if (null != mNetUsbControl) {
						mNetUsbControl.cursor(1);
						try {
							Thread.sleep(CURSOR_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mNetUsbControl.cursor(5);
					}
					break;

				case 3:
					if (null != mNetUsbControl) {
						mNetUsbControl.cursor(5);
					}
					break;

				// Type 101 takes one text field. An empty or null entry is sent as a cancel,
				// otherwise as OK with that text.
				case 101:
					inputText1 = mPopupDialog.getEditText(1);
					if (null != mNetUsbControl) {
						if (inputText1 == null || inputText1.equalsIgnoreCase("")) {
							mNetUsbControl.sendPopupOkCancel(false, null, null);
						}
						else {
							mNetUsbControl.sendPopupOkCancel(true, inputText1, null);
						}
					}
					break;

				// Types 103 to 105 have two fields and count as a cancel only when both are empty.
				// For example, "" and "x" sends OK with "" and "x".
				case 103:
				case 104:
				case 105:
					inputText1 = mPopupDialog.getEditText(1);
					inputText2 = mPopupDialog.getEditText(2);
					if (null != mNetUsbControl) {
						if( (inputText1 == null || inputText1.equalsIgnoreCase(""))
							&& (inputText2 == null || inputText2.equalsIgnoreCase("")) ) {
							mNetUsbControl.sendPopupOkCancel(false, null, null);
						}
						else {
							mNetUsbControl.sendPopupOkCancel(true, inputText1, inputText2);
						}
					}
					break;
				default:
					break;
				}
			} else if (DialogInterface.BUTTON_NEGATIVE == which) {	// Cancel
				switch (type) {
				case 2:
					if (null != mNetUsbControl) {
						mNetUsbControl.cursor(2);
						try {
							Thread.sleep(CURSOR_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mNetUsbControl.cursor(5);
					}
					break;

				// Every text-input type, plus 107, answers Cancel with a popup cancel reply; other
				// types only close the dialog.
				case 101:
				case 103:
				case 104:
				case 105:
				case 107:
					if (null != mNetUsbControl) {
						mNetUsbControl.sendPopupOkCancel(false, null, null);
					}
					break;
				default:
					break;
				}
			}

			mPopupDialog.dismiss();
			mPopupDialog = null;
		}
	}

	/**
	 * Handles the first of the two stacked buttons of types 4, 6 and 102. Type 102 sends the
	 * search text tagged "Artist" (an empty text becomes a cancel). Other types check the eighth
	 * channel flag and, if it contains "s", send an up cursor command and wait before the
	 * confirming one.
	 */
	class PopupMsgUpsideButtonOnClickListener implements View.OnClickListener {
		/**
		 * OnClickListener for upside button action.
		 */
		@Override
		public void onClick(View v) {
			if(mPopupDialog != null) {
				int type = mPopupDialog.getPopupType();

				switch (type) {
				// Search input with two buttons
				case 102:
					String inputText1 = mPopupDialog.getEditText(1);
					if (null != mNetUsbControl) {
						if (inputText1 == null || inputText1.equalsIgnoreCase("")) {
							mNetUsbControl.sendPopupOkCancel(false, null, null);
						}
						else {
							mNetUsbControl.sendPopupOkCancel(true, inputText1, "Artist");
						}
					}
					break;

				default:
					if (null != mNetUsbControl && null != mNetworkStatus) {
						String[] currStat = mNetworkStatus.getChFlags();
						// Send cursor up first when the flag contains "s"
						if (null != currStat && null != currStat[7]  && currStat[7].contains("s")) {
							mNetUsbControl.cursor(3);
							try {
								Thread.sleep(CURSOR_INTERVAL);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						mNetUsbControl.cursor(5);
					}
					break;
				}
				mPopupDialog.dismiss();
				mPopupDialog = null;
			}
		}
	}

	/**
	 * Mirror of the upside listener for the second button. Type 102 tags the text "Track", and
	 * other types test the seventh channel flag before sending a down cursor command, followed by
	 * the confirming one.
	 */
	class PopupMsgDownsideButtonOnClickListener implements View.OnClickListener {
		/**
		 * OnClickListener for downside button action.
		 */
		@Override
		public void onClick(View v) {
			if(mPopupDialog != null) {
				int type = mPopupDialog.getPopupType();

				switch (type) {
				// Search input with two buttons
				case 102:
					String inputText1 = mPopupDialog.getEditText(1);
					if (null != mNetUsbControl) {
						if (inputText1 == null || inputText1.equalsIgnoreCase("")) {
							mNetUsbControl.sendPopupOkCancel(false, null, null);
						}
						else {
							mNetUsbControl.sendPopupOkCancel(true, inputText1, "Track");
						}
					}
					break;

				default:
					if (null != mNetUsbControl && null != mNetworkStatus) {
						String[] currStat = mNetworkStatus.getChFlags();
						// Send cursor down first when the flag contains "s"
						if (null != currStat && null != currStat[6]  && currStat[6].contains("s")) {
							mNetUsbControl.cursor(4);
							try {
								Thread.sleep(CURSOR_INTERVAL);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						mNetUsbControl.cursor(5);
					}
					break;
				}
				mPopupDialog.dismiss();
				mPopupDialog = null;
			}
		}
	}

    /**
     * Toggles full-image mode when the artwork area is tapped. It needs a bound screen, a status
     * and a control. Both branches read mIsFullImage before it is flipped at the end.
     */
    private class CoverArtTouchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LogUtil.IN();
            if (!mIsBound) {
                return;
            }

            if (mNetUsbStatus == null || mNetUsbControl == null) {
                return;
            }

            if (v.equals(mArtworkTapArea)) {

                //Change screen status
                if (mIsFullImage) {
                    // Zooming out restores the seek bar, info lines, padding and the stored title.
                    setVisibleSeekbarAndContentInfoLines(true);
                    setPadding(true);

                    setNetUsbInfoLine(mNetUsbStatus.getSzLines());
                    mTitlebar.setTitleLine(mTitleLine);

                    LogUtil.v("zoom out ");
                } else {
                    // Zooming in hides the seek bar and info lines and moves the content lines
                    // into the title bar.
                    setVisibleSeekbarAndContentInfoLines(false);
                    setPadding(false);
                    mTitlebar.setTitleLine(mNetUsbStatus.getSzLines(), mNetUsbControl);
                    LogUtil.v("zoom in ");
                }
                mIsFullImage = !mIsFullImage;

                // The two track menus are hidden in full-image mode, so they are refreshed after
                // the flip.
                updateSpotifyTrackMenu();
				updatePandoraTrackMenu();
            }
        }
    }

	/**
	 * The track menu for play contents 11 is visible only for that content outside full-image
	 * mode; with no network status it is hidden.
	 */
	private void updateSpotifyTrackMenu() {
		boolean visibility = false;

		if (null !=  mNetworkStatus) {
			int content = mNetworkStatus.getPlayContents();
			int playStatus = mNetworkStatus.getPlayStatus();

			LogUtil.d("content : " + content);
			LogUtil.d("playStatus : " + playStatus);

			if (content == 11 && !mIsFullImage) {	// Spotify
				visibility = true;
			}
		}

		if (null != mControlSpotifyTrackMenu) {
			mControlSpotifyTrackMenu.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

	private void updatePandoraTrackMenu() {
		LogUtil.IN();
		// From API version 210 on, the menu also needs the renderer's shortcut for that content to
		// be a NetUsbInfo with its context menu enabled. The lookup passes 1 rather than mZone.
		// When the check fails, the method returns and leaves the current visibility as it is.
		RendererInfo rendererInfo = mManagerCommon.getRenderer();
		if(null != rendererInfo){
			if(rendererInfo.getApiVersion() >= 210){
				boolean pandoraEnableContextMenu = false;
				NetUsbInfo itemNetUsb = null;
				ShortcutInfo shortcutInfo = rendererInfo.getShortcutByFunctionName( 1, 4, "Pandora");
				if(null != shortcutInfo){
					if(shortcutInfo instanceof NetUsbInfo)
						itemNetUsb = (NetUsbInfo) rendererInfo.getShortcutByFunctionName( 1, 4, "Pandora");
				}
				if(null == itemNetUsb) return;

				pandoraEnableContextMenu = itemNetUsb.isEnableContext();
				if(!pandoraEnableContextMenu) return;		// disable pandora context menu
			}
		}
		boolean visibility = false;

		if (null !=  mNetworkStatus) {
			int content = mNetworkStatus.getPlayContents();
			int playStatus = mNetworkStatus.getPlayStatus();

			LogUtil.d("content : " + content);
			LogUtil.d("playStatus : " + playStatus);

			// Otherwise the menu is visible only for play contents 8 outside full-image mode.
			if (content == 8 && !mIsFullImage) {	// Pandora
				visibility = true;
			}
		}

		if (null != mControlPandoraTrackMenu) {
			mControlPandoraTrackMenu.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void updatePandoraThumbs() {
		boolean visible = false;
		int thumbImageId = -1;

		int thumbs = 0;
		if ((null != mNetworkStatus) &&
				(mNetworkStatus.getPlayContents() == 8)) {	// Pandora
			thumbs = mNetworkStatus.getThumbs();
		}
		LogUtil.d("thumbs : " + thumbs + "0:NON  1:UP  2:DOWN");

		switch(thumbs) {
		case 1:	// up
			thumbImageId = R.drawable.pandora_icon_thumbs_up;
			visible = true;
			break;
		case 2:	// down
			thumbImageId = R.drawable.pandora_icon_thumbs_down;
			visible = true;
			break;
		default:	// invalid
			break;
		}

		if (null != mControlPandoraThumbUp) {
			mControlPandoraThumbUp.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			setControlThumbsImage(thumbImageId);
		}
	}

	private void updateRepeatShuffle() {
		// Repeat and shuffle values are read only for play contents 11; everywhere else they stay
		// -1 and both widgets are hidden.
		int content = -1;
		int repeat = -1;
		int shuffle = -1;

		if (null != mNetworkStatus) {
			content = mNetworkStatus.getPlayContents();
			LogUtil.d("playContents : " + content);

			if (content == 11) {	// Spotify
				repeat = mNetworkStatus.getRepeat();
				shuffle = mNetworkStatus.getShuffle();
			}
		}

		LogUtil.d("repeat : " + repeat);
		LogUtil.d("shuffle : " + shuffle);

		int imageResIdRep = R.drawable.controller_repeat_off;
		int visiRepeat = View.INVISIBLE;
		// Repeat 0, 1 and 2 select the off, one and all images; any other value hides the button.
		switch(repeat) {
		case 0:
			visiRepeat = View.VISIBLE;
			imageResIdRep = R.drawable.controller_repeat_off;
			break;
		case 1:
			visiRepeat = View.VISIBLE;
			imageResIdRep = R.drawable.controller_repeat_one;
			break;
		case 2:
			visiRepeat = View.VISIBLE;
			imageResIdRep = R.drawable.controller_repeat_all;
			break;
		default:
			visiRepeat = View.INVISIBLE;
		}
		if ((null != mControlRepeat)) {
			mControlRepeat.setVisibility(visiRepeat);
			setControlRepeatImage(imageResIdRep);
		}

		int imageResIdShuf = R.drawable.controller_shuffle_off;
		int visiShuffle = View.INVISIBLE;
		// Shuffle 0 and 1 select the off and on images; any other value hides the button.
		switch(shuffle) {
		case 0:
			visiShuffle = View.VISIBLE;
			imageResIdShuf = R.drawable.controller_shuffle_off;
			break;
		case 1:
			visiShuffle = View.VISIBLE;
			imageResIdShuf = R.drawable.controller_shuffle_on;
			break;
		default:
			visiShuffle = View.INVISIBLE;
		}

		if ((null != mControlShuffle)) {
			mControlShuffle.setVisibility(visiShuffle);
			setControlShuffleImage(imageResIdShuf);
		}
	}

	/**
	 * Set playback control button enable/visible
	 * @param itemNetUsb ShortcutInfo
	 */
	private void setControllerEnable(NetUsbInfo itemNetUsb, NetworkStatus status){
		// Sets up the buttons from the shortcut's playback function flags: the first flag enables
		// pause, the second forward and the third rewind, each only when it equals 1. A null
		// shortcut or status leaves the controls as they were. Content mapped to id 9 goes to
		// setLastfmControllerEnable instead.
		LogUtil.IN();

		if(null == itemNetUsb) {
			LogUtil.d("setControllerEnable : shortcut is null");
			return;
		}

		if(null == status) {
			LogUtil.d("setControllerEnable : status is null");
			return;
		}

		int visibility = View.VISIBLE;
		ButtonType buttonType = ButtonType.Non;
		RendererInfo mRendererInfo = mManagerCommon.getRenderer();
		String playContent = sPlayContentsMap.get(status.getPlayContents());

		if(null != playContent && playContent.equalsIgnoreCase("Last.fm")){
			setLastfmControllerEnable(itemNetUsb, status);
			return;
		}

		int[] pbfuncSet = itemNetUsb.getPbFuncSet();
		// getPbFuncSet must return at least three entries, since all three indexes are read below.
		LogUtil.i("pbfuncSet: " + pbfuncSet[0]);

		// Play/Stop
		mAvailablePause = (pbfuncSet[0] == 1) ? true : false;
		setControlPlayStatus(status.getPlayStatus());

		visibility = (mInvisiblePlayButton == true) ? View.GONE :View.VISIBLE;
		setControlPlayVisibility(visibility);

		boolean enableFwd = (pbfuncSet[1] == 1) ? true : false;
		// Picture playback forces forward and rewind on, since there they step through the images
		// with cursor commands.
		if(status instanceof NetworkStatus) {
			if(isPicPlay(status)) {
				enableFwd = true;	// enable forcibly
			}
		}
		mControlFwd.setClickable(enableFwd);
		visibility = (enableFwd == true) ? View.VISIBLE : View.GONE;
		setControlFwdVisibility(visibility);

		// Rwd
		boolean enableRwd = (pbfuncSet[2] == 1) ? true : false;
		if(status instanceof NetworkStatus) {
			if(isPicPlay(status)) {
				enableRwd = true;	// enable forcibly
			}
		}
		mControlRwd.setClickable(enableRwd);
		visibility = (enableRwd == true) ? View.VISIBLE : View.GONE;
		setControlRwdVisibility(visibility);

		visibility = View.VISIBLE;
		setControlStopVisibility(visibility);

		// Right Cursor
		// Not displayed for Spotify/Last.fm or mode status 4
		if((null != playContent) && (playContent.equalsIgnoreCase("Spotify") || playContent.equalsIgnoreCase("Last.fm"))){
			buttonType = ButtonType.Non;
		}else if((null != playContent) && status.getModeStatus() == 4){
			buttonType = ButtonType.Non;
		}else{
			buttonType = getNetUsbRightButtunType(itemNetUsb);
		}
		mTitlebar.setRightButtonType(buttonType);

		// An id missing from the map falls back to the shortcut's function name for the renderer's
		// capability lookups.
		if(null == playContent){
			playContent = itemNetUsb.getFunctionName();
		}
		// When the renderer supports continuous seeking for this content, the click listener is
		// removed and the long-press touch listener takes over single steps too.
		boolean enableGoForward = mRendererInfo.isAvailablePbFuncFwd(mZone, playContent);
		if(enableGoForward) {
			mControlFwd.setOnClickListener(null);
			mControlFwd.setOnTouchListener(new ControlLongFwdRwdTouchListener());
		}
		boolean enableBackForward = mRendererInfo.isAvailablePbFuncRwd(mZone, playContent);
		if(enableBackForward) {
			mControlRwd.setOnClickListener(null);
			mControlRwd.setOnTouchListener(new ControlLongFwdRwdTouchListener());
		}

		if(DEBUG){
			LogUtil.d(" Controller Enable");
			LogUtil.d("    Pause : " + mAvailablePause);
			LogUtil.d("    Fwd   : " + mControlFwd.getVisibility());
			LogUtil.d("    Rwd   : " + mControlRwd.getVisibility());
			LogUtil.d("    AddToFavorite : " + buttonType);
			LogUtil.d("    isAvailableFwd : " + enableGoForward);
			LogUtil.d("    isAvailableRwd : " + enableBackForward);
			LogUtil.d("    playContent : " + playContent);
		}

		// Mark controller tracking as done
		if(trackPlayback != "done") {
			Playback parent = mParent.get();
			trackPlayback = "done";
		}
	}

	/**
	 * Favorites variant of setControllerEnable. The favorite-contents id chooses which shortcut's
	 * function flags apply: 2, 3, 8 and 10 are looked up, and every other id leaves all three
	 * flags at 0. With no flags, pause is off and forward and rewind are hidden unless picture
	 * playback forces them. It reads the play status from mNetUsbStatus, not from the argument,
	 * and does not change the right title-bar button.
	 */
	private void setControllerFavoriteEnable(NetworkStatus status) {
		LogUtil.IN();
		RendererInfo mRendererInfo = mManagerCommon.getRenderer();
		boolean avReceiver = mManagerCommon.getRenderer().isTypeAvReceiver();
        NetUsbInfo itemNetUsb = null;
		String playContent = sPlayContentsMap.get(status.getPlayFavoriteContents());
		int playFavoriteContents = status.getPlayFavoriteContents();
		LogUtil.d("-------setControllerFavoriteEnable--- PlayContentsID ["+playFavoriteContents+"]");
		switch (playFavoriteContents) {
			case 2:
				if (mRendererInfo.getShortcutByFunctionName(mZone, 4, "Internet Radio") instanceof NetUsbInfo) {
					itemNetUsb = (NetUsbInfo) mRendererInfo.getShortcutByFunctionName(mZone, 4, "Internet Radio");
				}
				break;

			case 3:
				// AV receivers name the media server "Media Server" and others "Music Server", as
				// in getNetUsbShortcutInfo.
				if(avReceiver){
					if (mRendererInfo.getShortcutByFunctionName(mZone, 4, "Media Server") instanceof NetUsbInfo) {
						itemNetUsb =(NetUsbInfo) mRendererInfo.getShortcutByFunctionName(mZone, 4, "Media Server");
					}
				}else{
					if (mRendererInfo.getShortcutByFunctionName(mZone, 4, "Music Server") instanceof NetUsbInfo) {
						itemNetUsb = (NetUsbInfo) mRendererInfo.getShortcutByFunctionName(mZone, 4, "Music Server");
					}
				}
				break;

			case 8://Pandora
				if (mRendererInfo.getShortcutByFunctionName(mZone, 4, "Pandora") instanceof NetUsbInfo) {
					itemNetUsb = (NetUsbInfo) mRendererInfo.getShortcutByFunctionName(mZone, 4, "Pandora");
				}
				break;

			case 10://SiriusXM
				if (mRendererInfo.getShortcutByFunctionName(mZone, 4, "SiriusXM") instanceof NetUsbInfo) {
					itemNetUsb = (NetUsbInfo) mRendererInfo.getShortcutByFunctionName(mZone, 4, "SiriusXM");
				}
				break;

			case 4://Rhapsody
			case 5://Napster
			case 6://Flickr
			case 7://iPod
			case 9://Last.fm
			case 11://Spotify
			case 12://USB
			case 13://AirPlay
			case 14://iPod/USB
			default:
				break;
		}

		int visibility = View.VISIBLE;
		ButtonType buttonType = ButtonType.Non;

		int[] pbfuncSet = {0, 0, 0};

		if (null != itemNetUsb) {
			LogUtil.d("-----------Sorano PlayContentsInfo NOT null");
			pbfuncSet = itemNetUsb.getPbFuncSet();
		}else{
			LogUtil.d("-----------Sorano PlayContentsInfo null");
		}

		LogUtil.i("pbfuncSet:["+pbfuncSet[0]+pbfuncSet[1]+pbfuncSet[2]+"]");

		// Play/Stop
		mAvailablePause = (pbfuncSet[0] == 1) ? true : false;
		int playStatus = mNetUsbStatus.getPlayStatus();
		setControlPlayStatus(mNetUsbStatus.getPlayStatus());
		visibility = (mInvisiblePlayButton == true) ? View.GONE :View.VISIBLE;
		setControlPlayVisibility(visibility);
		// Fwd
		boolean enableFwd = (pbfuncSet[1] == 1) ? true : false;
		if(status instanceof NetworkStatus) {
			if(isPicPlay(status)) {
				enableFwd = true;	// enable forcibly
			}
		}
		mControlFwd.setClickable(enableFwd);
		visibility = (enableFwd == true) ? View.VISIBLE : View.GONE;
		setControlFwdVisibility(visibility);

		// Rwd
		boolean enableRwd = (pbfuncSet[2] == 1) ? true : false;
		if(status instanceof NetworkStatus) {
			if(isPicPlay(status)) {
				enableRwd = true;	// enable forcibly
			}
		}
		mControlRwd.setClickable(enableRwd);
		visibility = (enableRwd == true) ? View.VISIBLE : View.GONE;
		setControlRwdVisibility(visibility);

		// Stop
		visibility = View.VISIBLE;
		setControlStopVisibility(visibility);

		// Without a mapped name or a shortcut, an empty name is used for the capability lookups.
		if(null == playContent){
			playContent = (null != itemNetUsb) ? itemNetUsb.getFunctionName() : "";
		}
		boolean enableGoForward = mRendererInfo.isAvailablePbFuncFwd(mZone, playContent);
		if(enableGoForward) {
			mControlFwd.setOnClickListener(null);
			mControlFwd.setOnTouchListener(new ControlLongFwdRwdTouchListener());
		}
		boolean enableBackForward = mRendererInfo.isAvailablePbFuncRwd(mZone, playContent);
		if(enableBackForward) {
			mControlRwd.setOnClickListener(null);
			mControlRwd.setOnTouchListener(new ControlLongFwdRwdTouchListener());
		}

		if(DEBUG){
			LogUtil.d(" Controller Enable");
			LogUtil.d("    Pause : " + mAvailablePause);
			LogUtil.d("    Fwd   : " + mControlFwd.getVisibility());
			LogUtil.d("    Rwd   : " + mControlRwd.getVisibility());
			LogUtil.d("    AddToFavorite : " + buttonType);
			LogUtil.d("    isAvailableFwd : " + enableGoForward);
			LogUtil.d("    isAvailableRwd : " + enableBackForward);
			LogUtil.d("    playContent : " + playContent);
		}

		// Mark controller tracking as done
		if(trackPlayback != "done") {
			Playback parent = mParent.get();
			trackPlayback = "done";
		}
	}

	/**
	 * Makes all four buttons visible before applying setAllControllerEnable, which changes
	 * clickability but not visibility.
	 */
	private void setAllControllerEnableVisible(boolean enable, ButtonType type, NetUsbStatus status) {
		setControlPlayVisibility(View.VISIBLE);
		setControlStopVisibility(View.VISIBLE);
		setControlFwdVisibility(View.VISIBLE);
		setControlRwdVisibility(View.VISIBLE);

		setAllControllerEnable(enable, type, status);
	}

	/**
	 * Shows the content and artwork area and picks play/pause images in mIsAirPlay mode, play/stop
	 * otherwise, so the images match what play() and stop() send. The flag passed in sets both
	 * mAvailablePause and the clickability of forward and rewind.
	 */
	private void setAllControllerEnable(boolean avalilablePause, ButtonType type, NetUsbStatus status) {
		mViewContent.setVisibility(View.VISIBLE);
		mArtworkTapArea.setVisibility(View.VISIBLE);

		if (mIsAirPlay) {
			setControlPlayImage(R.drawable.controller_play_only);
			setControlStopImage(R.drawable.controller_pause);
		} else {
			setControlPlayImage(R.drawable.controller_play);
			setControlStopImage(R.drawable.controller_stop);
		}

		// Play/Stop
		mAvailablePause = avalilablePause;
		setControlPlayStatus(status.getPlayStatus());

		// Fwd
		mControlFwd.setClickable(avalilablePause);

		// Rwd
		mControlRwd.setClickable(avalilablePause);

		// Right Cursor
		mTitlebar.setRightButtonType(type);
		if(DEBUG){
			LogUtil.d(" Controller Enable");
			LogUtil.d("    Pause : " + mAvailablePause);
			LogUtil.d("    Fwd   : " + mControlFwd.getVisibility());
			LogUtil.d("    Rwd   : " + mControlRwd.getVisibility());
			LogUtil.d("    AddToFavorite : " + type);
		}
	}

	private void setControlPlayStatus(int playStatus){
		// Play status 0 selects the play button only when pause is available; with pause
		// unavailable, status 0 leaves the button as it was. Any other status enables it and
		// clears the selection. For example, status 0 with pause available gives selected, and
		// status 1 gives enabled but not selected.
		LogUtil.IN();
		LogUtil.d("---------------  playStatus [" + playStatus + " ]");
		LogUtil.d("---------------  mAvailablePause [" + mAvailablePause + " ]");
		// Play/Stop
		if(0 == playStatus){
			if (mAvailablePause) {
				mControlPlay.setEnabled(true);
				mControlPlay.setSelected(true);
			}
		} else {
			mControlPlay.setEnabled(true);
			mControlPlay.setSelected(false);
		}
	}

	/**
	 * Shows content lines and artwork for general content. The title comes from the play contents
	 * for API version 200 and above, and a generic resource title is used below that. It also
	 * decides whether to load art now, wait five seconds via TimerGetArtWork, or clear it.
	 * isArtworkEnable false updates text only, as the line notifications do.
	 */
	private void setNetUsbInfo(String[] szLines, boolean isArtworkEnable){
		LogUtil.IN();
		boolean havingArtImage = mHasNetUsbArt;
		boolean isWaitForArtwork = false;
		boolean isSettingDefaultArtwork = false;
		String url = "";
		Playback parent = mParent.get();
		Resources resources = parent.getResources();
		mViewContent.setVisibility(View.VISIBLE);
		mArtworkTapArea.setVisibility(View.VISIBLE);

		if (mManagerCommon.getRenderer().getApiVersion() >= 200) {
			if(null != mNetworkStatus){
				int playContents = mNetworkStatus.getPlayContents();

				// An id missing from the map, such as -1, means default artwork; the image is
				// cleared instead of loaded.
				if(!sPlayContentsMap.containsKey(playContents)){
					isSettingDefaultArtwork = true;
				}
				else{
					if(playContents == 1){	// Favorites
						mTitleLine = resources.getString(R.string.wd_favorites);
					}
					else{
						if(playContents == 3){	// Media Server
							mTitleLine =  resources.getString(R.string.wd_media_server);
						}
	                    else if (mIsAirPlay) {
	                        // In mIsAirPlay mode the second content line becomes the title, so
	                        // szLines needs at least two entries.
	                        mTitleLine = szLines[1];
	                    }
						else if(playContents == 8){	// Pandora
							if(mNetworkStatus.getStationtitle().equals("")){
								mTitleLine = sPlayContentsMap.get(playContents);
							}else{
								mTitleLine = mNetworkStatus.getStationtitle();
							}
						}else{
							mTitleLine = sPlayContentsMap.get(playContents);

							// Content id 7 waits before loading art, through the delayed
							// TimerGetArtWork.
							if(playContents == 7){	// iPod
								isWaitForArtwork = true;
							}
						}
					}
				}
			}
		} else {
			// Older APIs wait for art whenever the renderer reports that it has some.
			isWaitForArtwork = mHasNetUsbArt;
			mTitleLine = resources.getString(R.string.wd_player_view);
		}

		// An empty line array skips the text, leaves the URL empty and leaves the renewal flag as
		// it was.
		if (0 != szLines.length) {
			// set TextView
			boolean showRight = !mIsFullImage;

			if (showRight) {
				mTitlebar.setTitleLine(mTitleLine);
				setNetUsbInfoLine(szLines);
			}
			else {
				mTitlebar.setTitleLine(szLines, mNetUsbControl);
			}

			if (isArtworkEnable) {
				mContentInfoLines.setVisibility(showRight ? View.VISIBLE : View.GONE);

				setVisibleSeekbarAndContentInfoLines(showRight);
				setPadding(showRight);
			}

			LogUtil.d("Have a Coverart Image? : " + havingArtImage);
			// Arms a later reload when no art exists yet or only default art is used, so an Art
			// notification can fetch it. For example, art false arms the flag, and art true with a
			// mapped id clears it.
			mAvailableRenewalImage = !havingArtImage || isSettingDefaultArtwork;
			if (havingArtImage) {
				url = "http://" + mRendererIpAddress + "/NetAudio/art.asp-jpg";
			}
		}

		if (isArtworkEnable) {
			// update image url
			if (isSettingDefaultArtwork) {
				setImageUrl(null);
			} else {
				// The waiting path clears the renewal flag and restarts the delayed task,
				// cancelling any pending one so only the newest wait is live.
				if (isWaitForArtwork) {
					LogUtil.d("Start Sleep ... for getArtWork iPod");
					mAvailableRenewalImage = false;

					if (null != mTimerGetArtWork) {
						mTimerGetArtWork.cancel(true);
						mTimerGetArtWork = null;
					}

					mTimerGetArtWork = new TimerGetArtWork();
					mTimerGetArtWork.execute();
				} else {
					setImageUrl(url);
				}
			}
		}
	}

	/**
	 * Shows internet radio. It hides the seek bar and sets the title from a resource chosen by API
	 * version. In full-image mode the title bar shows mNetUsbStatus's lines rather than the
	 * szLines passed in.
	 */
	private void setInternetRadioInfo(String[] szLines, boolean isArtworkEnable) {
		LogUtil.IN();
		mSeekbar.setVisibility(View.INVISIBLE);

		mViewContent.setVisibility(View.VISIBLE);
		mArtworkTapArea.setVisibility(View.VISIBLE);

		int resourceId = 0;
		if (mManagerCommon.getRenderer().getApiVersion() >= 200) {
			resourceId = R.string.wd_internet_radio;
		} else {
			resourceId = R.string.wd_player_view;
		}
		mTitleLine = mParent.get().getResources().getString(resourceId);
		mTitlebar.setTitleLine(resourceId);

		if(mIsFullImage) {
			setVisibleSeekbarAndContentInfoLines(false);
			mContentInfoLines.setVisibility(View.GONE);
			mTitlebar.setTitleLine(mNetUsbStatus.getSzLines(), mNetUsbControl);
		} else {
			setVisibleSeekbarAndContentInfoLines(true);
			if(0 != szLines.length){
				mContentInfoLines.setVisibility(View.VISIBLE);
				setNetUsbInfoLine(szLines);
			}
			mTitlebar.setTitleLine(mTitleLine);
		}

		// update image url
		if (isArtworkEnable) {
			// Art present loads the renderer artwork; otherwise an empty URL is passed.
			String url = mHasNetUsbArt ? "http://" + mRendererIpAddress + "/NetAudio/art.asp-jpg" : "";
			setImageUrl(url);
		}

		// Updates that skipped artwork arm the renewal flag so the next Art notification loads it.
		mAvailableRenewalImage = !isArtworkEnable;
	}

	/**
	 * Lays out the slideshow view. Play is hidden, stop, forward and rewind are shown and
	 * clickable, and the artwork tap area is made invisible so the full-image toggle cannot be
	 * used. The info line shows a progress string with the status title over the default cover
	 * art.
	 */
	private void setJpegPlayViewInfo(NetworkStatus status) {
		LogUtil.IN();
		Playback parent = mParent.get();
		Resources resources = parent.getResources();

		//Play
		setControlPlayVisibility(View.GONE);

		//Fwd
		mControlFwd.setClickable(true);
		setControlFwdVisibility(View.VISIBLE);

		//Stop
		mControlStop.setClickable(true);
		setControlStopVisibility(View.VISIBLE);

		// Rwd
		mControlRwd.setClickable(true);
		setControlRwdVisibility(View.VISIBLE);

		mSeekbar.setVisibility(View.INVISIBLE);
		mViewContent.setVisibility(View.VISIBLE);
		mArtworkTapArea.setVisibility(View.INVISIBLE);

		mTitleLine = resources.getString(R.string.wd_player_view_title);
		mTitlebar.setTitleLine(mTitleLine);
		mContentInfoLines.setVisibility(View.VISIBLE);

		setControlPlayVisibility(View.GONE);

		setContentInfoLine(resources.getString(R.string.wd_slideshow_in_progress), status.getTitle());

		setPadding(false);

		setCoverArtImageDefault(true);
	}

	private boolean isPicPlay() {
		// Picture playback means product category 1 with a stored network status of type 4. This
		// variant reads mNetworkStatus; the overload below tests a status that has not been stored
		// yet.
		boolean ret = false;
		if (null != mNetworkStatus && mManagerCommon.getRenderer().getProductCategory() == 1
				&& mNetworkStatus.getType() == 4) {
			ret = true;
		}
		LogUtil.d("ret : " + ret);
		return ret;
	}

	private boolean isPicPlay(NetworkStatus status) {
		boolean ret = false;
		if (null != status && mManagerCommon.getRenderer().getProductCategory() == 1) {
			if (status.getType() == 4) {
				ret = true;
			}
			LogUtil.d("ret : " + ret);
		}
		return ret;
	}

	public void createNetworkDialog(NetworkStatus status) {
		String[] szLines = status.getSzLines();
		Resources resources = mParent.get().getApplicationContext().getResources();
		String okText = resources.getString(R.string.wd_ok);
		String cancelText = resources.getString(R.string.wd_cancel);

		if (null != mPopupDialog) {
			mPopupDialog.refreshMessage(status);
			return;
		}

		mPopupDialog = new NetworkDialog(mParent.get(), status);
		int type = mPopupDialog.getPopupType();
		String positiveText;
		String negativeText;

		// Types 4 and 6 use the two stacked button listeners, and types 2 and 3 and the text-input
		// types use the OK/Cancel listener. Types 5 and 7 show with no buttons, and unknown types
		// are dropped without being shown.
		switch (type) {
		case 2:
			positiveText = (szLines[1] != null && !szLines[1].equalsIgnoreCase("")) ? szLines[1] : okText;
			negativeText = (szLines[2] != null && !szLines[2].equalsIgnoreCase("")) ? szLines[2] : cancelText;
			mPopupDialog.setPositiveListener(positiveText, new PopupMsgDialogOnClickListener());
			mPopupDialog.setNegativeListener(negativeText, new PopupMsgDialogOnClickListener());
			break;
		case 3:
			positiveText = (szLines[1] != null && !szLines[1].equalsIgnoreCase("")) ? szLines[1] : okText;
			mPopupDialog.setPositiveListener(positiveText, new PopupMsgDialogOnClickListener());
			break;
		case 4:
			positiveText = (szLines[1] != null && !szLines[1].equalsIgnoreCase("")) ? szLines[1] : okText;
			negativeText = (szLines[2] != null && !szLines[2].equalsIgnoreCase("")) ? szLines[2] : cancelText;
			mPopupDialog.setButtonListener(1, positiveText, new PopupMsgUpsideButtonOnClickListener());
			mPopupDialog.setButtonListener(2, negativeText, new PopupMsgDownsideButtonOnClickListener());
			break;
		case 5:
		case 7:
			break;
		case 6:
			positiveText = (szLines[6] != null && !szLines[6].equalsIgnoreCase("")) ? szLines[6] : okText;
			negativeText = (szLines[7] != null && !szLines[7].equalsIgnoreCase("")) ? szLines[7] : cancelText;
			mPopupDialog.setButtonListener(1, positiveText, new PopupMsgUpsideButtonOnClickListener());
			mPopupDialog.setButtonListener(2, negativeText, new PopupMsgDownsideButtonOnClickListener());
			break;
		case 102:
			mPopupDialog.setButtonListener(1, "Search by artist", new PopupMsgUpsideButtonOnClickListener());
			mPopupDialog.setButtonListener(2, "Search by track", new PopupMsgDownsideButtonOnClickListener());
			break;
		case 101:
		case 103:
		case 104:
		case 105:
		case 107:
			mPopupDialog.setPositiveListener(okText, new PopupMsgDialogOnClickListener());
			mPopupDialog.setNegativeListener(cancelText, new PopupMsgDialogOnClickListener());
			break;
		default:
			LogUtil.d("Unknown NetAudioStatus");
			mPopupDialog = null;
			return;
		}

		if (null != mPopupDialog) {
			mPopupDialog.showAlertDialog();
		}
	}

	/**
	 * Closes the renderer popup. The type and screen id are read before dismissal because the
	 * field is cleared. A type-7 popup whose screen id is in the fixed list, on a renderer that is
	 * not an AV receiver, sends the caller back to the favorite list with a "goto_favoritelist"
	 * result and closes the screen.
	 */
	private void dismissPopupDialog() {
		if (null == mPopupDialog) return;

		int type = mPopupDialog.getPopupType();
		String scrId = mPopupDialog.getPopupScridId();
		mPopupDialog.dismiss();
		mPopupDialog = null;

		// Go back to the favorite list after these screens
		if (type == 7 && Arrays.asList(new String[]{"320", "321", "322", "323", "324", "325", "326", "327",
				"328", "329", "330", "331", "332", "333", "334", "335", "336", "340", "341", "342", "343", "344",
				"345", "346", "347", "348", "349", "350", "351", "352", "353", "354", "355", "356", "357", "358",
				"359", "360", "361", "362"}).contains(scrId)
				&& !mManagerCommon.getRenderer().isTypeAvReceiver()) {
			Intent intent = new Intent();
			intent.putExtra("goto_favoritelist", true);
			mParent.get().setResult(Activity.RESULT_OK, intent);
			kill();
		}
	}

	@Override
	protected HomeControl getHomeControl() {
		return mHomeControl;
	}

	/**
	 * Reads mHomeControl without a null check, so it needs onStartPlayback to have run.
	 */
	@Override
	protected void getFavoriteNumber() {
		mFavoriteNumber = mHomeControl.getAvailableSystemFavoriteNo();
	}

	@Override
	protected void showFavoritePopup(final Dialog dialog) {
		if ((null == mNetworkStatus)||(null == mFavoriteNumber)) return;
		String songTitle = "";

		String[] szLines = mNetworkStatus.getSzLines();

		if(szLines.length> 2){
			songTitle = szLines[2];
		}

		if(songTitle.equalsIgnoreCase("")) return;

		final TextView song = (TextView) dialog.findViewById(R.id.favorite_song);
		song.setText(songTitle);

		Resources res = mParent.get().getResources();
		String favorite_number = res.getString(R.string.wd_favorite_number, mFavoriteNumber);
		TextView number = (TextView) dialog.findViewById(R.id.favorite_number);
		number.setText(favorite_number);

		Button ok = (Button) dialog.findViewById(R.id.favorite_btn_ok);
		Button select = (Button) dialog.findViewById(R.id.favorite_btn_select);
		Button cancel = (Button) dialog.findViewById(R.id.favorite_btn_cancel);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String songtitle = song.getText().toString();
				String [] szLines = mNetworkStatus.getSzLines();
				String temp = "";

				if(szLines.length>2){
					temp = szLines[2];
				}
				// OK registers only when the third line still equals the title shown, so a track
				// that changed while the dialog was open is not saved.
				if (songtitle.equalsIgnoreCase(temp)) {
					mHomeControl.setAddToSystemFavorite(mFavoriteNumber);
				}
				dialog.dismiss();
			}
		});

		// Select closes this dialog and opens the system favorite list; a tapped item is
		// registered at its own index.
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				SystemFavoriteList systemFavoriteList = mHomeControl.getSystemFavoriteList();
				if (systemFavoriteList != null) {
					List<FavoriteListItem> listItem = systemFavoriteList.getFavoriteItemList(mManagerCommon.getRenderer());
					showFavoriteListPopup(mHomeControl, listItem, new popupFavoriteListDialogClickListener());
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Registers the tapped favorite slot through HomeControl, then releases the favorite list
	 * popup.
	 */
	class popupFavoriteListDialogClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FavoriteListItem item = (FavoriteListItem) parent.getItemAtPosition(position);
			mHomeControl.setAddToSystemFavorite(item.getIndex());
			unInitFavoriteList();
		}
	}

	/**
	 * Like setAllControllerEnable, but it also shows the play button and shows or hides forward,
	 * stop and rewind according to the flag passed in. With false, all three are hidden and not
	 * clickable.
	 */
	private void setFavoriteControllerEnable(boolean avalilablePause, ButtonType type, NetUsbStatus status) {
		mViewContent.setVisibility(View.VISIBLE);
		mArtworkTapArea.setVisibility(View.VISIBLE);

		if (mIsAirPlay) {
			setControlPlayImage(R.drawable.controller_play_only);
			setControlStopImage(R.drawable.controller_pause);
		} else {
			setControlPlayImage(R.drawable.controller_play);
			setControlStopImage(R.drawable.controller_stop);
		}

        // Play/Stop
        mAvailablePause = avalilablePause;
        setControlPlayVisibility(View.VISIBLE);
        setControlPlayStatus(status.getPlayStatus());

		// Fwd
		mControlFwd.setClickable(avalilablePause);
		int visibility = avalilablePause ? View.VISIBLE : View.GONE;
		setControlFwdVisibility(visibility);

		// Stop
		mControlStop.setClickable(avalilablePause);
		visibility = avalilablePause ? View.VISIBLE : View.GONE;
		setControlStopVisibility(visibility);

		// Rwd
		mControlRwd.setClickable(avalilablePause);
		visibility = avalilablePause ? View.VISIBLE : View.GONE;
		setControlRwdVisibility(visibility);

		// Right Cursor
		mTitlebar.setRightButtonType(type);
		if(DEBUG){
			LogUtil.d(" Controller Enable");
			LogUtil.d("    Pause : " + mAvailablePause);
			LogUtil.d("    Fwd   : " + mControlFwd.getVisibility());
			LogUtil.d("    Rwd   : " + mControlRwd.getVisibility());
			LogUtil.d("    AddToFavorite : " + type);
		}
	}

	/**
	 * Set playback control button enable/visible
	 * @param itemNetUsb ShortcutInfo
	 */
	private void setLastfmControllerEnable(NetUsbInfo itemNetUsb, NetUsbStatus status){
		int visibility = View.VISIBLE;

		// Play/Stop
		mAvailablePause = true;
		setControlPlayVisibility(View.GONE);
		setControlPlayStatus(status.getPlayStatus());

		// Fwd
		mControlFwd.setClickable(true);
		visibility = View.VISIBLE;
		setControlFwdVisibility(visibility);

		// Stop
		mControlStop.setClickable(true);
		visibility = View.VISIBLE;
		setControlStopVisibility(visibility);

		// Rwd
		mControlRwd.setClickable(true);
		visibility = View.GONE;
		setControlRwdVisibility(visibility);

		// Right Cursor
		mTitlebar.setRightButtonType(ButtonType.Non);
		if(DEBUG){
			LogUtil.d(" Controller Enable");
			LogUtil.d("    Pause : " + mAvailablePause);
			LogUtil.d("    Fwd   : " + mControlFwd.getVisibility());
			LogUtil.d("    Rwd   : " + mControlRwd.getVisibility());
			LogUtil.d("    AddToFavorite : " + ButtonType.Non);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setControlPlayVisibility(View.INVISIBLE);
		setControlStopVisibility(View.INVISIBLE);
		setControlFwdVisibility(View.INVISIBLE);
		setControlRwdVisibility(View.INVISIBLE);
	}

	@Override
	protected String getCurrentFuncName() {
		if (null != mNetworkStatus) {
			int playContents = mNetworkStatus.getPlayContents();
			if (sPlayContentsMap.containsKey(playContents)) {
				return sPlayContentsMap.get(playContents);
			}
		}
		return null;
	}

	@Override
	protected void onPrepareCallFavorite(FavoriteListItem item) {
		// nothing to do
	}

    @Override
    protected void seek(int position) {
        // nothing to do
    }


    /**
     * Long-press handling for forward and rewind. A press starts a 1.5 second timer: if it fires,
     * continuous seek starts, and the release then ends it. A release before then sends one skip,
     * and a cancel sends nothing. Returning false leaves the event for other handlers, and the
     * shared timer and active flag are guarded by the outer instance's lock.
     */
    private class ControlLongFwdRwdTouchListener implements View.OnTouchListener {
        private final static int DELAY_LONG_PRESS_CHECK = 1500;

        private boolean mIsFf = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!mIsBound) {
                return false;
            }

            // Set on every event from the touched view's id, so the same listener instance serves
            // both buttons.
            mIsFf = (v.getId() == mControlFwd.getId());

            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d("FF/REW Button Pressed!");

                // A leftover timer from an earlier press is cancelled and the active flag reset
                // before the new timer starts.
                if (mFwdRwdLongTouchTimer != null) {
                    mFwdRwdLongTouchTimer.cancel();
                    mFwdRwdLongTouchTimer = null;
                    mIsActiveUsbFwdRwd = false;
                }

                mFwdRwdLongTouchTimer = new Timer();
                mFwdRwdLongTouchTimer.schedule(new FwdRwdLongTouchTask(), DELAY_LONG_PRESS_CHECK);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                LogUtil.d("FF/REW Button Up/Cancel!");

                synchronized (NetUsbPlayer.this) {
                    if (mFwdRwdLongTouchTimer != null) {
                        mFwdRwdLongTouchTimer.cancel();
                        mFwdRwdLongTouchTimer = null;
                    }

                    // When continuous seeking has started, the release ends it instead of sending
                    // a single step.
                    if (mIsActiveUsbFwdRwd) {
                        endFwdRwd();
                        mIsActiveUsbFwdRwd = false;
                    } else {
                        if (event.getAction() != MotionEvent.ACTION_CANCEL){
                            if (mIsFf) {
                                fwd();
                            } else {
                                rwd();
                            }
                        }
                    }
                }
                break;
            default:
                break;
            }

            return false;
        }

        private class FwdRwdLongTouchTask extends TimerTask {
            /**
             * Captures the timer current when the task is created, which is the one just assigned
             * on press. A task whose timer has since been replaced or cleared by a release returns
             * without starting a seek.
             */
            private final Timer mOwnTimer = mFwdRwdLongTouchTimer;

            @Override
            public void run() {
                LogUtil.d("FwdRwdLongTouchTask run!");
                synchronized (NetUsbPlayer.this) {
                    if (mFwdRwdLongTouchTimer != mOwnTimer) {
                        return;
                    }
                    if (mIsFf) {
                        startFwd();
                    } else {
                        startRwd();
                    }
                    mIsActiveUsbFwdRwd = true;
                }
            }
        }
    }
}

/*
 * Drives a playback control screen for a networked renderer on behalf of a Playback activity,
 * leaving transport actions, artwork display and favorites handling to subclasses. The constructor
 * measures the display, creates a DlnaManagerCommon with this object as its listener and wires the
 * buttons. onResume binds the service, and onBindService either runs a renderer-detail reload
 * check or posts mOnBindRunnuble; that runnable and onWindowFocusChanged together call
 * onStartPlayback once both the bind and window focus have happened. Service callbacks about zone
 * power, input function, timeouts and disconnects finish the activity with a result intent when
 * this screen no longer applies. Artwork is fetched by GetArtworkTask into mOriginalImage and
 * scaled onto mViewContent, and onPreViewRearrange/onPostViewRearrange carry button images, states
 * and the content view across a view rebuild through SaveStates.
 */
package com.zendanor.remoteapp.playback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.FavoriteListNormalAdapter;
import com.zendanor.remoteapp.service.CommonListener;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.HomeListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.SystemFavoriteList;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetworkShortcutInfo;
import com.zendanor.remoteapp.service.status.VolumeStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.views.CommonTitlebar;
import com.zendanor.remoteapp.views.FavoriteListItem;
import com.zendanor.remoteapp.views.HomeStatusHolder;
import com.zendanor.remoteapp.views.HttpClient;
import com.zendanor.remoteapp.views.PowerOnOffView;
import com.zendanor.remoteapp.views.VolumeControl;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.FavoriteListDialog;
import com.zendanor.remoteapp.widget.FavoriteRegisterCallDialog;
import com.zendanor.remoteapp.widget.MarqueeLinearLayout;
import com.zendanor.remoteapp.widget.OrientationChangeInterface;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Implements HomeListener and CommonListener so the DlnaManagerCommon built in the constructor can
 * deliver zone status, power, input function and connection events here;
 * OrientationChangeInterface supplies the pre/post view-rearrange hooks used to carry state across
 * a layout rebuild.
 */
public abstract class ControlBase implements HomeListener, CommonListener, OrientationChangeInterface {

    protected static final String TAG = "Playback";
    private static final boolean DEBUG = true;

    /**
     * Shuffle mode values; mCurrentShuffleMode starts at 0, which equals SHUFFLE_OFF.
     */
    protected static final int SHUFFLE_OFF = 0;
    protected static final int SHUFFLE_ON = 1;


    /**
     * Repeat mode values; mCurrentRepeatMode starts at 0, which equals REPEAT_OFF.
     */
    protected static final int REPEAT_OFF = 0;
    protected static final int REPEAT_ONE = 1;
    protected static final int REPEAT_ALL = 2;

    protected int mCurrentRepeatMode = 0;
    protected int mCurrentShuffleMode = 0;

    /**
     * Keys for SaveStates entries written in onPreViewRearrange and read in onPostViewRearrange;
     * getViewId() always returns 0, so every key shares one view id and the key strings must stay
     * distinct from each other.
     */
    private static final String KEY_SAVE_CONTROLPLAY_IMAGE_ID
    = "Key_Save_ControlBase_ControlPlayImageId";
    private static final String KEY_SAVE_CONTROLSTOP_IMAGE_ID
    = "Key_Save_ControlBase_ControlStopImageId";
    private static final String KEY_SAVE_CONTROLREPEAT_IMAGE_ID
    = "Key_Save_ControlBase_ControlRepeatImageId";
    private static final String KEY_SAVE_CONTROLSHUFFLE_IMAGE_ID
    = "Key_Save_ControlBase_ControlShuffleImageId";
    private static final String KEY_SAVE_CONTROLPLAY
    = "Key_Save_ControlBase_ControlPlay";
    private static final String KEY_SAVE_CONTROLSTOP
    = "Key_Save_ControlBase_ControlStop";
    private static final String KEY_SAVE_CONTROLRWD
    = "Key_Save_ControlBase_ControlRwd";
    private static final String KEY_SAVE_CONTROLFWD
    = "Key_Save_ControlBase_ControlFwd";
    private static final String KEY_SAVE_CONTROLREPEAT
    = "Key_Save_ControlBase_ControlRepeat";
    private static final String KEY_SAVE_CONTROLSHUFFLE
    = "Key_Save_ControlBase_ControlShuffle";
    private static final String KEY_SAVE_CONTROLSPOTIFY
    = "Key_Save_ControlBase_ControlSpotifyTrackMenu";
    private static final String KEY_SAVE_CONTROLPANDORA
    = "Key_Save_ControlBase_ControlPandoraTrackMenu";
    private static final String KEY_SAVE_CONTROLPANDORA_THUMBUP
    = "Key_Save_ControlBase_ControlPandoraThumbUp";
    private static final String KEY_SAVE_ARTWORK_TAPAREA
    = "Key_Save_ControlBase_ArtworkTapArea";
    private static final String KEY_SAVE_VOLUMEBAR
    = "Key_Save_ControlBase_Volumebar";
    private static final String KEY_SAVE_VIEWCONTENT
    = "Key_Save_ControlBase_ViewContent";


    /**
     * Weak reference so this controller does not hold the activity in memory; many methods call
     * mParent.get() directly, and onDestroy sets the reference itself to null.
     */
    protected WeakReference<Playback> mParent;

    /**
     * Filled once in the constructor from the default display; mDisplayWidth is passed as both the
     * width and height bound when thumbnails are fetched.
     */
    protected float mScaledDensity;
    protected float mDisplayWidth;
    protected float mDisplayHeight;
    protected TimeSeekBar mSeekbar;
    protected PowerOnOffView mPowerOnOff;
    protected VolumeControl mVolumebar;
    protected SeekBar mVoluemeSeekBar;
    protected View mArtworkTapArea;
    protected Timer mFwdRwdLongTouchTimer;
    protected MarqueeLinearLayout mContentInfoLines;

    protected int mZone = 0;
    protected DlnaManagerCommon mManagerCommon = null;
    /**
     * Written by GetArtworkTask on a background thread and read or recycled on the UI thread,
     * hence volatile; null means no downloaded artwork is held.
     */
    protected volatile Bitmap mOriginalImage;

    protected CommonTitlebar mCommonTitlebar;
    protected Titlebar mTitlebar;
    protected int mControlType = 0;

    protected Dialog mDialog = null;
    /**
     * Set true by GetArtworkTask.onPostExecute even when the download produced no bitmap, and
     * cleared by setContentInfo and by a cancelled current task.
     */
    protected boolean mAvailableArtwork = false;
    protected boolean mAvailableSeekbar = false;
    protected boolean mAvailablePause = false;
    protected boolean mAvailableVolumebar = false;
    /**
     * True once a bind has completed (or once the screen is being closed from a bind path), false
     * after onUnbindService; gates button clicks, title refresh and the unbind in onPause, and is
     * volatile because it is read from service callbacks.
     */
    protected volatile boolean mIsBound = false;
    protected boolean mIsTypePhoto = false;
    private Bitmap mCoverImage;
    protected boolean mHasSeekbar = false;
    /**
     * Whether cover art is shown at full size; restored from preferences in onResume, saved in
     * onPause, and forced false whenever the setting disabling image resizing is off.
     */
    protected boolean mIsFullImage = true;
    protected boolean mHasPbMode = false;
    protected LinearLayout mViewContent;
    private ImageView mCoverArt;
    private GetArtworkTask mArtworkTask;
    /**
     * These two flags form a handshake: onStartPlayback runs only once both window focus and the
     * service bind have happened, and whichever of the two arrives second triggers it and clears
     * both.
     */
    private boolean mIsWindowFocusChanged = false;
    private boolean mIsBindService = false;

    /**
     * 0 means no connection timeout has occurred; otherwise holds the kind passed to
     * showTimeoutDialog so onResume can reshow the dialog instead of binding again.
     */
    private int mIsConnectionTimeout = 0;
    /**
     * Set by showServerDisconnected so onResume reshows the disconnect dialog rather than
     * rebinding.
     */
    private boolean mIsDisconnect = false;
    private DialogManager mTimeoutDialog;
    private DialogManager mDisconnectDialog;
    private Context mContext = null;

    private LinearLayout mControlLayout;
    /**
     * Buttons by position in the controller row; initViews also points the play, stop, rewind and
     * forward fields below at these same views.
     */
    protected ImageView mControlFirst;
    protected ImageView mControlSecond;
    protected ImageView mControlThird;
    protected ImageView mControlFourth;

    protected ImageView mControlPlay;
    protected ImageView mControlStop;
    protected ImageView mControlRwd;
    protected ImageView mControlFwd;
    protected View mControlPlayLayout;
    protected View mControlStopLayout;
    protected View mControlRwdLayout;
    protected View mControlFwdLayout;
    protected ImageView mControlRepeat;
    protected ImageView mControlShuffle;

    protected ImageView mControlSpotifyTrackMenu;
    protected ImageView mControlPandoraTrackMenu;
    protected ImageView mControlPandoraThumbUp;


    /**
     * Sentinel for "no image chosen"; the setControl*Image setters skip applying it, and the
     * remembered ids are what onPostViewRearrange reapplies to freshly inflated buttons.
     */
    protected static final int INVALID_IMAGE_ID = -1;
    private int mControlPlayImageId = INVALID_IMAGE_ID;
    private int mControlStopImageId = INVALID_IMAGE_ID;
    private int mControlRepeatImageId = INVALID_IMAGE_ID;
    private int mControlShuffleImageId = INVALID_IMAGE_ID;
    private int mControlThumbsImageId = INVALID_IMAGE_ID;

    /**
     * Set in onPause so the next onBindService runs the activity's renderer-detail reload check
     * instead of the plain bind runnable.
     */
    private boolean mNeedReloadCheck = false;
    private boolean mIsKilling = false;
    /**
     * Created on the thread that constructs this object and used to post mOnBindRunnuble, so that
     * runnable runs on a later turn of that thread's message loop.
     */
    private Handler mHandler = new Handler();

    /**
     * Defaults are replaced in the constructor by pixel sizes from dimension resources; used for
     * the marquee lines built in setContentInfoLineView.
     */
    private int mContentInfoArtistTextPxSize = 25;
    private int mContentInfoTitleTextPxSize = 29;
    private int mContentInfoAlbumTextPxSize = 25;

    /**
     * SharedPreferences key (in the preferences file named after the package) that keeps
     * mIsFullImage between pauses.
     */
    private static final String COVER_ART_LAST_MEMORY_KEY = "key_cover_art_is_full";
    protected FavoriteRegisterCallDialog mFavoriteRegisterCallDialog = null;
    private Dialog mFavoriteDialog;
    protected String mFavoriteNumber;

    protected FavoriteListDialog mFavoriteListDialog;

    /**
     * The application context and weak parent reference must be set before initViews, which reads
     * the parent's views; the service is not bound here but from onResume.
     */
    public ControlBase(Playback parent) {

        // init application context
        mContext = parent.getApplicationContext();

        mParent = new WeakReference<Playback>(parent);

        WindowManager wm = (WindowManager) parent
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mScaledDensity = metrics.scaledDensity;
        mDisplayWidth = display.getWidth();
        mDisplayHeight = display.getHeight();

        Resources res = mContext.getResources();

        mContentInfoArtistTextPxSize =
                res.getDimensionPixelSize(R.dimen.playback_contentinfo_artist_textsize);
        mContentInfoTitleTextPxSize =
                res.getDimensionPixelSize(R.dimen.playback_contentinfo_title_textsize);
        mContentInfoAlbumTextPxSize =
                res.getDimensionPixelSize(R.dimen.playback_contentinfo_album_textsize);

        mManagerCommon = new DlnaManagerCommon(parent, this);

        initViews();

        // Only the initial value; onResume evaluates the setting again and may read the stored
        // preference.
        if(!SettingControl.isEnableChangeSizeOfPlaybackImage(mContext)) {
            mIsFullImage = false;
        }
        mNeedReloadCheck = false;
    }

    /**
     * Looks up every control from the parent's current layout and attaches fresh click listeners;
     * called from the constructor and again from onPostViewRearrange after the layout has been
     * rebuilt. If the activity is gone it returns without touching any field. Only the power view
     * is null-checked; the other views are assumed present in the layout.
     */
    private void initViews() {
        Playback parent = mParent.get();

        if (parent == null) {
            return;
        }

        // common titlebar
        mCommonTitlebar = (CommonTitlebar)parent.findViewById(R.id.common_titlebar);

        // common power
        mPowerOnOff = (PowerOnOffView)parent.findViewById(R.id.common_power);
        if (mPowerOnOff != null) {
            // Gives the power view an initial state before any zone status arrives.
            mPowerOnOff.setPowerStatus(true, 0);

            mPowerOnOff.setListener(new PowerOnOffListener());
        }

        mTitlebar = (Titlebar) parent.findViewById(R.id.playback_titlebar);
        mTitlebar.initialize();
        mTitlebar.setPlayback(this);

        mSeekbar = (TimeSeekBar) parent.findViewById(
                R.id.playback_timeseekbar);
        mSeekbar.initialize();
        mSeekbar.setPlaybackView(this);
        // Hidden until a subclass decides the current content has a seek bar.
        mSeekbar.setVisibility(View.GONE);


        mArtworkTapArea = (View) parent.findViewById(
                R.id.playback_content_taparea);

        mViewContent = (LinearLayout) parent
                .findViewById(R.id.playback_content_image);


        mContentInfoLines = (MarqueeLinearLayout) parent.findViewById(
                R.id.playback_content_info);

        mControlLayout = (LinearLayout) parent
                .findViewById(R.id.playback_controller);
        mControlFirst = (ImageView) parent
                .findViewById(R.id.playback_controller_first);
        mControlFirst.setOnClickListener(new ControlTouchListener());
        mControlSecond = (ImageView) parent
                .findViewById(R.id.playback_controller_second);
        mControlSecond.setOnClickListener(new ControlTouchListener());
        mControlThird = (ImageView) parent
                .findViewById(R.id.playback_controller_third);
        mControlThird.setOnClickListener(new ControlTouchListener());
        mControlFourth = (ImageView) parent
                .findViewById(R.id.playback_controller_fourth);
        mControlFourth.setOnClickListener(new ControlTouchListener());

        // Aliases, not new lookups: rewind, play, stop and forward are the first to fourth
        // positional buttons, so state set through either name affects the same view, while
        // ControlTouchListener dispatches by the positional ids.
        mControlPlay = mControlSecond;
        mControlStop = mControlThird;
        mControlRwd = mControlFirst;
        mControlFwd = mControlFourth;
        mControlRwdLayout = parent
                .findViewById(R.id.playback_controller_first_layout);
        mControlPlayLayout = parent
                .findViewById(R.id.playback_controller_second_layout);
        mControlStopLayout = parent
                .findViewById(R.id.playback_controller_third_layout);
        mControlFwdLayout = parent
                .findViewById(R.id.playback_controller_fourth_layout);

        mControlShuffle = (ImageView) parent
                .findViewById(R.id.playback_controller_shuffle);
        mControlShuffle.setOnClickListener(new ControlTouchListener());

        mControlRepeat = (ImageView) parent
                .findViewById(R.id.playback_controller_repeat);
        mControlRepeat.setOnClickListener(new ControlTouchListener());

        mControlSpotifyTrackMenu = (ImageView) parent
                .findViewById(R.id.playback_controller_spotify_trackmenu);
        mControlSpotifyTrackMenu.setOnClickListener(new ControlTouchListener());

        mControlPandoraTrackMenu = (ImageView) parent
                .findViewById(R.id.playback_controller_pandora_trackmenu);
        mControlPandoraTrackMenu.setOnClickListener(new ControlTouchListener());

        mControlPandoraThumbUp = (ImageView) parent
                .findViewById(R.id.playback_controller_pandora_thumbup);
        mControlPandoraThumbUp.setOnClickListener(new ControlTouchListener());

        mVolumebar = (VolumeControl)parent.findViewById(R.id.volumecontrol);
        // The slider inside VolumeControl, kept so onWindowFocusChanged can nudge its layout.
        mVoluemeSeekBar = (SeekBar)mVolumebar.findViewById(R.id.volumecontrol_slider);
    }
    /**
     * On gaining focus, calls layout() on the volume slider with its left edge moved one pixel and
     * then back, leaving its bounds as they were; then starts playback if the bind already
     * completed. Losing focus clears the focus flag, so a bind that completes while unfocused
     * waits for focus to return.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus) {
            mIsWindowFocusChanged = true;
            Rect rect = new Rect();
            Window window = mParent.get().getWindow();
            View view = window.getDecorView();
            view.getWindowVisibleDisplayFrame(rect);
            mVoluemeSeekBar.layout(mVoluemeSeekBar.getLeft()-1, mVoluemeSeekBar.getTop(),
                    mVoluemeSeekBar.getRight(), mVoluemeSeekBar.getBottom());
            mVoluemeSeekBar.layout(mVoluemeSeekBar.getLeft()+1, mVoluemeSeekBar.getTop(),
                    mVoluemeSeekBar.getRight(), mVoluemeSeekBar.getBottom());

            // mIsWindowFocusChanged was just set true, so this reduces to whether mOnBindRunnuble
            // has already run and left mIsBindService set.
            if(mIsWindowFocusChanged&&mIsBindService) {
                onStartPlayback();
                mIsWindowFocusChanged = false;
                mIsBindService = false;
            }

        } else {
            mIsWindowFocusChanged = false;
        }
    }

    /**
     * Keeps the power view targeting the same zone as this controller, since onPowerChanged and
     * onZoneStatusObtained compare incoming zones with mZone.
     */
    private void setZone(int zone) {
        mZone = zone;
        if (mPowerOnOff != null) {
            mPowerOnOff.setZone(mZone);
        }
    }

    /**
     * With a known renderer, takes its control zone; after a pause the activity runs its reload
     * check with the detail-change runnable for one outcome and the bind runnable for both others,
     * otherwise the bind runnable is posted. With no renderer the screen finishes, returning
     * renderer_connection false.
     */
    @Override
    public void onBindService() {
        RendererInfo info = mManagerCommon.getRenderer();

        if (info != null) {
            setZone(info.getControlZone());

            if (mNeedReloadCheck) {
                mParent.get().executeCheckDMRDetailReloadTask(mManagerCommon,
                        mManagerCommon.getRenderer(),
                        mOnDMRDetailChangeRunnuble,
                        mOnBindRunnuble,
                        mOnBindRunnuble
                        );
                mNeedReloadCheck = false;
            } else {
                mHandler.post(mOnBindRunnuble);
            }
        } else {
            // Marks bound so the unbind step in onPause still runs while the activity finishes.
            mIsBound = true;
            Intent intent = new Intent();
            intent.putExtra("renderer_connection", false);
            mParent.get().setResult(Activity.RESULT_OK, intent);
            kill();
        }
    }
    /**
     * First decides the cover art size from the setting and stored preference, then picks exactly
     * one of: bind the service when not bound and no error is pending, reshow the timeout dialog,
     * or reshow the disconnect dialog. The error dialogs are dismissed and nulled by unInit in
     * onPause, so showing them here builds new ones.
     */
    public void onResume() {

        if(!SettingControl.isEnableChangeSizeOfPlaybackImage(mContext)){
            mIsFullImage = false;
        } else {
            Playback parent = mParent.get();
            if (parent != null) {
                SharedPreferences pre = parent.getSharedPreferences(parent.getPackageName(),
                        Context.MODE_PRIVATE);
                mIsFullImage = pre.getBoolean(COVER_ART_LAST_MEMORY_KEY, true);
            } else {
                mIsFullImage = true;
            }
        }

        // The timeout check is ordered before the disconnect check, so when both flags are set
        // only the timeout dialog is shown.
        if (!mIsBound && mIsConnectionTimeout == 0 && !mIsDisconnect) {
            mManagerCommon.bindService();
        } else if (mIsConnectionTimeout != 0) {
            showTimeoutDialog(mIsConnectionTimeout);
        } else if (mIsDisconnect) {
            showServerDisconnected();
        }
    }

    /**
     * Plain flag for subclasses and the titlebar; onPause resets it to false.
     */
    public void setIsKilling(boolean val) {
        mIsKilling = val;
    }

    public boolean isKilling() {
        return mIsKilling;
    }
    /**
     * Saves the cover art size, stops any running fast-forward or rewind, releases images and
     * dialogs, and unbinds when bound. mNeedReloadCheck is set so the next bind runs the
     * renderer-detail reload check.
     */
    public void onPause() {
        Playback parent = mParent.get();
        if (parent != null) {
            SharedPreferences pre = parent.getSharedPreferences(parent.getPackageName(),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.putBoolean(COVER_ART_LAST_MEMORY_KEY, mIsFullImage);
            // commit() writes synchronously, so the value is stored before the activity can be
            // stopped.
            editor.commit();
        }

        // Held on this object's monitor while the active flag is tested and cleared and the
        // long-touch timer is cancelled and nulled.
        synchronized (this) {
            if (mIsActiveUsbFwdRwd) {
                endFwdRwd();
                mIsActiveUsbFwdRwd = false;
            }
            if (mFwdRwdLongTouchTimer != null) {
                mFwdRwdLongTouchTimer.cancel();
                mFwdRwdLongTouchTimer = null;
            }
        }
        unInit();
        mNeedReloadCheck = true;
        mIsKilling = false;
        mTitlebar.cancelKillingResetTimer();
        // If the activity cancelled a pending reload-check task, the service is treated as bound
        // so the unbindService call below runs.
        if (mParent.get().cancelCheckDMRDetailReloadTask()) {
            mIsBound = true;
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (mFavoriteDialog != null && mFavoriteDialog.isShowing()) {
            mFavoriteDialog.dismiss();
            mFavoriteDialog = null;
        }
        if (mIsBound) {
            mIsBindService = false;
            mManagerCommon.unbindService();
        }
    }

    /**
     * Clears the parent reference and asks for a garbage collection pass; no further calls are
     * expected on this object afterwards.
     */
    public void onDestroy() {
        mParent = null;
        System.gc();
    }

    /**
     * Binds again after a configuration change if the service is not currently bound.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (!mIsBound) {
            mManagerCommon.bindService();
        }
    }

    /**
     * Recycles the previous artwork and clears mAvailableArtwork, then for non-null content sets
     * the photo flag from type code 4 and sets mHasSeekbar only for control type 10 with non-photo
     * content; for example type 4 under control type 10 gives no seek bar. Any running artwork
     * task is cancelled and a new one fetches the content's artwork URI or, when that is empty and
     * isRenderer is set, a URL built from the renderer's IP address and a fixed path. The default
     * cover art is always shown first and is replaced later through onGetArtwork.
     */
    public void setContentInfo(ContentInfo content, boolean isRenderer) {
        LogUtil.IN();

        if (mOriginalImage != null) {
            mOriginalImage.recycle();
            mOriginalImage = null;
        }

        mAvailableArtwork = false;
        if (content != null) {
            String infoTxt = content.getArtworkUri();
            LogUtil.d("ContentType=" + content.getType());
            mIsTypePhoto = (content.getType() == 4);

            volumeVisibility();
            mHasSeekbar = (mControlType == 10
                    && !mIsTypePhoto);
            LogUtil.d("setContentInfo:Title=" +
                    content.getTitle() + ", mHasSeekbar=" + mHasSeekbar);
            if (mArtworkTask != null && mArtworkTask.getStatus() != AsyncTask.Status.FINISHED) {
                mArtworkTask.cancel(true);
                mArtworkTask = null;
            }
            mArtworkTask = new GetArtworkTask();

            // If the URI is empty and no renderer URL can be built, the new task is created but
            // never executed, so onGetArtwork is not called for this content.
            if (infoTxt != null && !TextUtils.isEmpty(infoTxt)) {
                mArtworkTask.execute(infoTxt);
            } else {
                LogUtil.w("Artwork URI is null !!!");

                if (isRenderer && (mManagerCommon.getRenderer() != null)) {
                    String ipaddress = mManagerCommon.getRenderer().getIpAddress();
                    StringBuilder path = new StringBuilder();
                    path.append("http://");
                    path.append(ipaddress);
                    path.append("/NetAudio/art.asp-jpg");

                    mArtworkTask.execute(path.toString());
                }
            }
        }

        setCoverArtImageDefault(false);

        if (DEBUG) {
            LogUtil.d("mAvailablePause="+mAvailablePause
                    +": mIsTypePhoto=" + mIsTypePhoto);
        }
    }

    /**
     * The setting that disables image resizing overrides the requested value, so the tap area
     * becomes clickable only when both allow it.
     */
    protected void setArtworkClickable(boolean bVisible) {

        if (mArtworkTapArea == null) {
            return ;
        }

        boolean enabled = bVisible;

        if(!SettingControl.isEnableChangeSizeOfPlaybackImage(mContext)) {
            enabled = false;
        }
        mArtworkTapArea.setClickable(enabled);
    }

    /**
     * Shows or hides the seek bar and content lines together, except that for NetUsbPlayer a
     * visible seek bar becomes INVISIBLE, which keeps its space in the layout without drawing it.
     */
    protected void setVisibleSeekbarAndContentInfoLines(boolean visible) {
        int seekbarVisibility =
                (visible) ? View.VISIBLE : View.GONE;

        int contentLineVisibility =
                (visible) ? View.VISIBLE : View.GONE;

        if ((this instanceof NetUsbPlayer)
                && (seekbarVisibility == View.VISIBLE)) {

            seekbarVisibility = View.INVISIBLE;
        }


        mSeekbar.setVisibility(seekbarVisibility);
        mContentInfoLines.setVisibility(contentLineVisibility);
    }

    /**
     * Cancels any unfinished artwork task and fetches the given URL with a new one; a null or
     * empty URL shows the default cover art instead.
     */
    public void setImageUrl(String url) {
        if (url != null && !url.equalsIgnoreCase("")) {
            if (mArtworkTask != null
                    && mArtworkTask.getStatus() != AsyncTask.Status.FINISHED) {
                mArtworkTask.cancel(true);
            }
            mArtworkTask = new GetArtworkTask();
            mArtworkTask.execute(url);
        } else {
            setCoverArtImageDefault(false);
        }
    }

    /**
     * Reads volume availability for this zone and seek availability from the renderer, with
     * control type 8 never getting a seek bar, then shows a cancelable progress dialog held in
     * mDialog; the timeout and disconnect handlers, onPause and unInit dismiss it.
     */
    public void initialize(RendererInfo info) {
        LogUtil.IN();
        mAvailableVolumebar = info.isAvailableVolume(mZone);
        mAvailableSeekbar = (mControlType != 8) ? info.isAvailableSeek() : false;
        mDialog = new TransparentProgressDialog(mParent.get());
        mDialog.setCancelable(true);
        mDialog.show();
    }

    /**
     * Finishes the activity; callers set the activity result first so the caller learns why the
     * screen closed.
     */
    protected void kill() {
        mParent.get().finish();
    }

    /**
     * Pauses the volume and power views, detaches and recycles the cover bitmaps and dismisses
     * every dialog this class tracks. The ImageView's drawable is cleared before the bitmaps are
     * recycled so it no longer refers to them.
     */
    protected void unInit() {
        mVolumebar.onPaused();
        if (mPowerOnOff != null) mPowerOnOff.onPaused();

        if(mCoverArt!=null) {
            mCoverArt.setImageDrawable(null);
        }

        if(mCoverImage!=null) {
            mCoverImage.recycle();
            mCoverImage = null;
        }

        if (mOriginalImage != null) {
            mOriginalImage.recycle();
            mOriginalImage = null;
        }
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismissDialog();
            mTimeoutDialog = null;
        }
        if (mDisconnectDialog != null) {
            mDisconnectDialog.dismissDialog();
            mDisconnectDialog = null;
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mFavoriteDialog != null && mFavoriteDialog.isShowing()) {
            mFavoriteDialog.dismiss();
            mFavoriteDialog = null;
        }
        System.gc();
    }

    /**
     * Subclass transport actions: ControlTouchListener calls rwd, play, stop, fwd, repeat and
     * shuffle, and onPause calls endFwdRwd when a fast-forward or rewind is active.
     */
    protected abstract void startRwd();
    protected abstract void endFwdRwd();
    protected abstract void rwd();
    protected abstract void play();
    protected abstract void stop();
    protected abstract void fwd();
    protected abstract void startFwd();
    protected abstract void getFavoriteNumber();
    protected abstract void repeat();
    protected abstract void shuffle();
    /**
     * Optional button actions; the base versions do nothing, so a subclass overrides only the ones
     * its source supports.
     */
    protected void spotifyTrackMenu() {
        return ;
    }
    protected void pandoraTrackMenu() {
        return ;
    }
    protected void updatePandoraThumbs() {
        return ;
    }

    /**
     * Called from GetArtworkTask.onPostExecute after mOriginalImage has been set or left null.
     */
    protected abstract void onGetArtwork();
    protected abstract void seek(int sec);

    /**
     * Called once both window focus and the service bind have happened, whichever arrives second.
     */
    abstract void onStartPlayback();

    abstract void setServerConnectionResult();

    /* CommonListener */
    @Override
    public void onConnectionTimeout(int kind) {
        LogUtil.d("kind=" + kind);

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        showTimeoutDialog(kind);
    }

    @Override
    public void onRendererConnectionChanged(boolean connection) {
        LogUtil.d("connection=" + connection);

        if (!connection) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            if (mDisconnectDialog != null) {
                mDisconnectDialog.dismissDialog();
                mDisconnectDialog = null;
            }

            showTimeoutDialog(1);
        }
    }

    @Override
    public void onMdaxChanged(int onMdax) {
        return ;
    }

    @Override
    public void onPowerChanged(int zone, int outPower) {

        if (zone == mZone) {
            if ((outPower == 2)
                    || (outPower == 1)) {

                Intent intent = new Intent();
                intent.putExtra("renderer_connection",
                        false);
                mParent.get().setResult(0x0bb8, intent);
                kill();
            }
        }
    }

    @Override
    public void onMuteChanged(int zone, boolean onMute) {
    }

    @Override
    public void onVolumeChanged(int zone, float volume) {
        return ;
    }

    @Override
    public void onVolumeDispChanged(int zone, int disp) {
        return ;
    }

    @Override
    public void onRestorerModeChanged(int state) {
        return ;
    }

    @Override
    public void onSurroundChanged(String surround) {
        return ;
    }

    @Override
    public void onSleepTimerChanged(int min) {
        return ;
    }

    @Override
    public void onDigitalOutChanged(boolean digital) {
        return ;
    }

    @Override
    public void onZoneNameChanged(int zone, String zoneName) {
        return ;
    }


    /**
     * Looks up the shortcut registered for the selected function in this zone and decides whether
     * this screen still fits it: ContentPlayer stays for a NetworkShortcutInfo or control type 10,
     * NetUsbPlayer for type 9, DockPlayer for type 8, and any other subclass always stays. For
     * example a NetUsbPlayer whose new shortcut has control type 8 finishes with fucntion_changed
     * set to true.
     */
    @Override
    public void onInputFunctionSelected(int zone, String func) {
        if (zone == mZone) {
            ShortcutInfo shortcutInfo = mManagerCommon.getRenderer().getShortcutByFunctionName(
                    mZone,
                    4,
                    func);
            LogUtil.d("Zone     : " + zone);
            LogUtil.d("Function : " + func);
            LogUtil.d("Shortcut : " + shortcutInfo);
            boolean isFunctionChanged = false;

            if (this instanceof ContentPlayer) {
                if ((shortcutInfo instanceof NetworkShortcutInfo)
                        || (shortcutInfo.getControlType() == 10)) {

                    isFunctionChanged = false;
                } else {
                    isFunctionChanged = true;
                }
            } else if (this instanceof NetUsbPlayer) {

                if (shortcutInfo.getControlType() == 9) {
                    isFunctionChanged = false;
                } else {
                    isFunctionChanged = true;
                }

            } else if (this instanceof DockPlayer) {
                if (shortcutInfo.getControlType() == 8) {
                    isFunctionChanged = false;
                } else {
                    isFunctionChanged = true;
                }
            }

            if (isFunctionChanged) {
                LogUtil.d("Funcsion is changed from Network Contents to Others !!!");
                Intent intent = new Intent();
                intent.putExtra("fucntion_changed", true);
                mParent.get().setResult(Activity.RESULT_OK, intent);
                kill();
            }
        }
    }

    /**
     * Compares the new status with the one cached in HomeStatusHolder: a change between two
     * non-null functions goes to onInputFunctionSelected, and only when the function did not
     * change is a power change passed to onPowerChanged. For example previous function "A" and new
     * "" enters the function branch, does nothing there, and skips the power check. For this zone
     * the volume bar then takes the new volume status.
     */
    @Override
    public void onZoneStatusObtained(int zone, ZoneStatus zoneStatus) {
        ZoneStatus previous = HomeStatusHolder.getZoneStatus(zone);

        if (previous != null) {
            String preFunction = previous.getSelectedFunction();
            String nowFunction = zoneStatus.getSelectedFunction();

            if (preFunction != null && nowFunction != null
                    && !preFunction.equals(nowFunction)) {

                if (nowFunction.length() != 0) {
                    onInputFunctionSelected(zone, nowFunction);
                }
            } else {
                int nowPower = zoneStatus.getPower();
                if (previous.getPower() != nowPower) {
                    onPowerChanged(zone, zoneStatus.getPower());
                }
            }
        }

        if (zone == mZone && zoneStatus != null) {
            mVolumebar.setZoneNo(mZone);
            mVolumebar.setVolumeStatus(zoneStatus.getVolumeStatus());
            mVolumebar.refresh(mManagerCommon);
        }
    }

    /**
     * Routes the back key to the titlebar's left button and always reports the key as consumed.
     */
    public boolean getKeyDown() {
        if (mTitlebar != null) {
            mTitlebar.doLeftButton();
        }
        return true;
    }

    @Override
    public void onCommandFinished(int commandCode) {
        return ;
    }

    /**
     * Records the kind even when a dialog already exists, but builds only one dialog at a time.
     * Kind 1 gives the connection alert, kind 2 the not-ready alert, and any other value falls
     * back to the connection alert. Pressing the button returns renderer_connection false and
     * finishes.
     */
    private void showTimeoutDialog(int kind) {
        mIsConnectionTimeout = kind;
        if (mTimeoutDialog == null) {
            mTimeoutDialog = new DialogManager(mParent.get());
            DialogManager.Alert target =
                    DialogManager.Alert.ALERT_CONNECTION;

            if (kind == 1) {
                target = DialogManager.Alert.ALERT_CONNECTION;
            } else if (kind == 2) {
                target = DialogManager.Alert.ALERT_NOT_REDAY;
            }


            mTimeoutDialog.createAlertDialog(target,
                    new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mTimeoutDialog.dismissDialog();
                    mTimeoutDialog = null;
                    Intent intent = new Intent();
                    intent.putExtra(
                            "renderer_connection",
                            false);
                    mParent.get().setResult(Activity.RESULT_OK, intent);
                    kill();
                }
            });
            mTimeoutDialog.show();
        }
    }

    /**
     * Dismisses the progress dialog and then yields to an existing timeout dialog without setting
     * mIsDisconnect; otherwise marks the disconnect so onResume can reshow it and builds at most
     * one alert, whose button returns server_connection false and finishes.
     */
    protected void showServerDisconnected() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mTimeoutDialog != null) {
            return ;
        }
        mIsDisconnect = true;
        if (mDisconnectDialog == null) {
            mDisconnectDialog = new DialogManager(mParent.get());
            DialogManager.Alert target =
                    DialogManager.Alert.ALERT_SERVER_DISCONNECTED;
            mDisconnectDialog.createAlertDialog(target,
                    new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDisconnectDialog.dismissDialog();
                    mDisconnectDialog = null;
                    Intent intent = new Intent();
                    intent.putExtra(
                            "server_connection",
                            false);
                    mParent.get().setResult(Activity.RESULT_OK, intent);
                    kill();
                }
            });
            mDisconnectDialog.show();
        }
    }

    /**
     * Clears the bound flag so onResume and onConfigurationChanged bind again.
     */
    @Override
    public void onUnbindService() {
        mIsBound = false;
    }

    /* Get Artwork thread */
    private class GetArtworkTask extends
    AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            if (DEBUG) {
                LogUtil.IN();
            }
            if (mOriginalImage != null) {
                mOriginalImage.recycle();
                mOriginalImage = null;
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            if ((params != null) && (params.length > 0)) {
                String infoTxt = params[0];
                if (infoTxt != null && !TextUtils.isEmpty(infoTxt)) {
                    mOriginalImage = HttpClient.getThumbnailImage(infoTxt,
                            mDisplayWidth, mDisplayWidth);
                }
            }
            System.gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LogUtil.d("GetArtworkTask#onPostExecute():Bitmap="
                    + mOriginalImage);
            // Set even when the fetch failed; setCoverArtImage returns early on a null image, so
            // the default art stays.
            mAvailableArtwork = true;
            onGetArtwork();
        }

        @Override
        protected void onCancelled() {
            LogUtil.IN();

            // Only the task still stored in mArtworkTask (or none) clears shared state;
            // setContentInfo and setImageUrl store the replacement before this callback runs, so a
            // superseded task leaves the new task's state alone.
            if (mArtworkTask == null || mArtworkTask.equals(this)) {
                mAvailableArtwork = false;
                if (mOriginalImage != null) {
                    mOriginalImage.recycle();
                    mOriginalImage = null;
                }

            }
        }
    }

    /* View listener */
    private class ControlTouchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final int playbackControlerFirst = R.id.playback_controller_first;
            final int playbackControlerSecond = R.id.playback_controller_second;
            final int playbackControlerThird = R.id.playback_controller_third;
            final int playbackControlerFourth = R.id.playback_controller_fourth;
            final int playbackControlerRepeat = R.id.playback_controller_repeat;
            final int playbackControlerShaffule = R.id.playback_controller_shuffle;
            final int playbackControlerSpotifyTrackMenu = R.id.playback_controller_spotify_trackmenu;
            final int playbackControlerPandoraTrackMenu = R.id.playback_controller_pandora_trackmenu;

            SoundEffect.start(1);

            if (!mIsBound) {
                return;
            }

            int id = v.getId();

            if (id == playbackControlerFirst) {
                rwd();
            } else if (id == playbackControlerSecond) {
                play();
            } else if (id == playbackControlerThird) {
                stop();
            } else if (id == playbackControlerFourth) {
                fwd();
            } else if (id == playbackControlerRepeat) {
                repeat();
            } else if (id == playbackControlerShaffule) {
                shuffle();
            } else if (id == playbackControlerSpotifyTrackMenu) {
                spotifyTrackMenu();
            } else if (id == playbackControlerPandoraTrackMenu) {
                pandoraTrackMenu();
            }
        }
    }

    /**
     * Fetches a thumbnail for a non-empty path and falls back to the bundled default cover art
     * when the path is empty or the fetch returns null.
     */
    protected Bitmap getResourceImage(String absolutePath) {

        Bitmap bitmap = null;
        if (absolutePath.length() != 0) {
            bitmap = HttpClient.getThumbnailImage(absolutePath,
                    mDisplayWidth, mDisplayWidth);
        }
        if (bitmap == null) {
            LogUtil.d("Image is default.");
            bitmap = BitmapFactory.decodeResource(mParent.get().getResources(),
                    R.drawable.coverart_play);
        } else {
            LogUtil.d("Image is Artwork.");
        }
        return bitmap;
    }

    /**
     * Scales mOriginalImage so its longer side matches the visible size of the artwork tap area
     * and shows it in a reused ImageView. A square image follows the height branch. If memory runs
     * out the ImageView is still added back, without the new image.
     */
    void setCoverArtImage() {
        LogUtil.IN();

        volumeVisibility();
        if (mOriginalImage == null) {
            return;
        }

        mViewContent.removeAllViews();

        if (mCoverArt != null) {
            mCoverArt.setImageDrawable(null);
        } else {
            mCoverArt = new ImageView(mParent.get().getApplicationContext());
            mCoverArt.setLayoutParams(new TableLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mCoverArt.setBackgroundColor(Color.TRANSPARENT);
        }

        // mCoverImage then refers to the same bitmap as mOriginalImage; unInit recycles both
        // fields.
        mCoverImage = mOriginalImage;

        try {

            final int offsetY = 20;
            Rect cotentArea = new Rect();
            mArtworkTapArea.getGlobalVisibleRect(cotentArea);
            int canvasWidth = cotentArea.width();
            int canvasHeight = cotentArea.height();

            LogUtil.d("canvasWidth  : " + canvasWidth);
            LogUtil.d("canvasHeight : " + canvasHeight);

            int height = mCoverImage.getHeight();
            int width = mCoverImage.getWidth();

            float srcSize;
            float standardSize;
            // Example: a 500x250 image in a 1000x800 tap area uses width, ratio 2.0, giving a
            // 1000x500 bitmap; a 300x600 image in the same area uses height, ratio about 1.33,
            // giving 400x800.
            if(width > height) {
                standardSize = (float)canvasWidth;
                srcSize = (float)width;
            } else {
                standardSize = (float)canvasHeight;
                srcSize = (float)height;
            }
            float radio = standardSize/srcSize;

            int resizeWidth = Math.round((float)width * radio);
            int resizeHeight = Math.round((float)height * radio);


            final Rect srcRect = new Rect(0, 0, width, height);
            // The destination starts 20 pixels down but ends at the full height, so the image is
            // squeezed by 20 pixels vertically and the top 20 rows stay transparent.
            final Rect dstRect = new Rect(0, 0+offsetY, resizeWidth, resizeHeight);

            Bitmap resizeImage =
                    Bitmap.createBitmap(resizeWidth, resizeHeight, Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(resizeImage);

            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(mCoverImage, srcRect, dstRect, null);


            mCoverArt.setImageBitmap(resizeImage);

        } catch (OutOfMemoryError e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
        }
        mViewContent.addView(mCoverArt);
    }
    /**
     * Adds the dimension-resource side padding only when a seek bar is shown; otherwise the
     * content view has no side padding.
     */
    protected void setPadding(boolean hasSeekBar) {
        int padding = (hasSeekBar) ? mContext.getResources().getDimensionPixelSize(
                R.dimen.playback_cotentview_sidepadding) : 0;
        mViewContent.setPadding(padding, 0, padding, 0);
    }

    /**
     * Always replaces the cover ImageView with a new one filling the content area; isOderBar
     * selects the flicker drawable, otherwise the standard default art is shown with 15 pixels of
     * top padding.
     */
    void setCoverArtImageDefault(boolean isOderBar) {
        LogUtil.IN();

        volumeVisibility();
        mViewContent.removeAllViews();
        if (mCoverArt != null) {
            mCoverArt.setImageDrawable(null);
        }
        if (mParent != null) {
            mCoverArt = new ImageView(mParent.get().getApplicationContext());
        }
        try {
            mCoverArt.setLayoutParams(new TableLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            mCoverArt.setBackgroundColor(Color.TRANSPARENT);

            if (isOderBar) {
                mCoverArt
                .setImageResource(R.drawable.playback_default_coverart_flicker);
            } else {
                mCoverArt.setImageResource(R.drawable.coverart_play);
                mCoverArt.setPadding(0, 15, 0, 0);
            }
        } catch (OutOfMemoryError e) {
            LogUtil.w(e.toString() + ":" + e.getMessage());
            LogUtil.w("low memory !. Default coverart can't load resource");
        }
        mViewContent.addView(mCoverArt);
    }

    /**
     * Shows the title and bitrate line, adding artist and album only for content type code 3; null
     * content leaves the current lines untouched.
     */
    protected void setContentInfoLine(ContentInfo content, String bitrateinfo) {
        if (content != null) {
            String title = content.getTitle();
            String album = "";
            String artist = "";
            String bitrate = bitrateinfo;

            if (mContentInfoLines.getChildCount() != 0) {
                mContentInfoLines.removeAllViews();
            }
            int nType = content.getType();
            if (nType == 3) {
                artist = content.getArtistName();
                album = content.getAlbumName();
            }

            setContentInfoLineView(title, artist, album, bitrate);
        }
    }

    /**
     * Builds up to two plain TextViews directly instead of the marquee list; empty strings are
     * skipped, so an empty title leaves only the album line at the second size. The first line may
     * wrap while the second is single-line, and both ellipsize at the end.
     */
    void setContentInfoLine(String title, String album) {
        if (mContentInfoLines.getChildCount() != 0) {
            mContentInfoLines.removeAllViews();
        }

        LogUtil.d("line1=" + title + ", title=" + album);
        // Display data
        String[] lines = new String[] { title, album };
        // text size of each line
        final int imageView[] = {
                R.dimen.playback_contentinfo_flickertext1_textsize,
                R.dimen.playback_contentinfo_flickertext2_textsize
        };

        Resources res = mContext.getResources();
        for (int i = 0; i < imageView.length; i++) {
            // Is tagged text data ?
            if (!TextUtils.isEmpty(lines[i])) {
                TextView txtView = new TextView(mContext);
                txtView.setText(lines[i]);
                txtView.setGravity(Gravity.CENTER);
                txtView.setTextColor(res.getColor(R.color.text_color));
                txtView.setIncludeFontPadding(false);
                txtView.setEllipsize(TruncateAt.END);
                if(i != 0) {
                    txtView.setSingleLine();
                }
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        res.getDimensionPixelSize(imageView[i]));
                mContentInfoLines.addView(txtView);

                if (DEBUG) {
                    LogUtil.d("add TextView !!!");
                }
            }
        }
    }

    /**
     * Logs every line, then needs at least six entries and a first line containing both "Now" and
     * "Playing". Entry 1 is the title, entry 2 the artist with one leading slash removed, entry 4
     * the album, and entries 5 and 3 are joined by a space into the fourth line; for example an
     * empty entry 5 and "X" in entry 3 give " X".
     */
    protected void setNetUsbInfoLine(String[] netUsbInfo) {

        LogUtil.IN();
        for (String line : netUsbInfo) {
            if (line != null && !line.equalsIgnoreCase("")) {
                LogUtil.d("lines : " + line);
            } else {
                LogUtil.d("lines : illegul");
            }
        }
        if (netUsbInfo.length < 6) {
            return ;
        }
        if (netUsbInfo[0].contains("Now") && netUsbInfo[0].contains("Playing")) {

            if (mContentInfoLines != null) {
                mContentInfoLines.removeAllViews();
            }

            String title = netUsbInfo[1];
            String artist = netUsbInfo[2].startsWith("/")
                    ? netUsbInfo[2].substring(1, netUsbInfo[2].length()) : netUsbInfo[2];
            String album = "";
            if (!netUsbInfo[4].isEmpty()) {
                album = netUsbInfo[4];
            }
            StringBuilder builder = new StringBuilder();
            if (!netUsbInfo[5].isEmpty()) {
                builder.append(netUsbInfo[5]);
            }
            if (!netUsbInfo[3].isEmpty()) {
                builder.append(" ");
                builder.append(netUsbInfo[3]);
            }

            setContentInfoLineView(title, artist, album, builder.toString());
        }
    }

    /**
     * Shows the text as a single title line with no artist, album or bitrate.
     */
    protected void setContentInfoLine(CharSequence text) {
        if (mContentInfoLines != null) {
            mContentInfoLines.removeAllViews();
        }

        setContentInfoLineView((String)text, "", "", "");
    }

    /**
     * Builds the marquee entries in display order artist, title, album, bitrate, skipping empty
     * ones; only the title entry gets true as the third argument, and the bitrate reuses the album
     * text size. The marquee is restarted on every call.
     */
    private void setContentInfoLineView(String title, String artist,
            String album, String bitrate) {

        if (DEBUG) {
            LogUtil.d("title=" + title +
                    ", artist=" + artist +
                    ", album=" + album +
                    ", bitformat=" + bitrate);
        }

        ArrayList<MarqueeContentInfo> infolist = new ArrayList<MarqueeContentInfo>();

        if (!TextUtils.isEmpty(artist)) {
            MarqueeContentInfo artistInfo =
                    new MarqueeContentInfo(artist, mContentInfoArtistTextPxSize,
                            false);
            infolist.add(artistInfo);
        }
        if (!TextUtils.isEmpty(title)) {
            MarqueeContentInfo titleInfo =
                    new MarqueeContentInfo(title, mContentInfoTitleTextPxSize,
                            true);
            infolist.add(titleInfo);
        }
        if (!TextUtils.isEmpty(album)) {
            MarqueeContentInfo albumInfo =
                    new MarqueeContentInfo(album, mContentInfoAlbumTextPxSize,
                            false);
            infolist.add(albumInfo);
        }

        if (!TextUtils.isEmpty(bitrate)) {
            MarqueeContentInfo bitrateInfo =
                    new MarqueeContentInfo(bitrate, mContentInfoAlbumTextPxSize,
                            false);
            infolist.add(bitrateInfo);
        }


        mContentInfoLines.setContentInfo(infolist);
        mContentInfoLines.startMarquee();
    }
    /**
     * Acts only when the renderer reports volume control for this zone; for content flagged as
     * photo the volume content becomes INVISIBLE, which keeps its layout space.
     */
    protected void volumeVisibility() {
        if (mAvailableVolumebar) {
            int visibility = (mIsTypePhoto) ? View.INVISIBLE : View.VISIBLE;
            mVolumebar.setContentVisibility(visibility);
        }
    }

    /**
     * Keeps at most one favorites dialog: a showing one is dismissed first, and the new untitled
     * dialog is stored so onPause and unInit can dismiss it.
     */
    protected Dialog createFavoritePopup() {
        if (mFavoriteDialog != null && mFavoriteDialog.isShowing()) {
            mFavoriteDialog.dismiss();
            mFavoriteDialog = null;
        }
        mFavoriteDialog = new Dialog(mParent.get());
        mFavoriteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFavoriteDialog.setContentView(R.layout.favorite_add_dialog);
        return mFavoriteDialog;
    }

    protected abstract void showFavoritePopup(Dialog dialogFavorite);
    protected abstract void onPrepareCallFavorite(FavoriteListItem item);

    /**
     * Dismisses any previous list dialog, then builds a new one over the given favorite list; it
     * is shown only when the home control returns a system favorite list, though the adapter is
     * fed favoriteList rather than that list.
     */
    protected void showFavoriteListPopup(HomeControl hc,
            List<FavoriteListItem> favoriteList,
            AdapterView.OnItemClickListener listener) {

        unInitFavoriteList();
        mFavoriteListDialog = new FavoriteListDialog(mParent.get(), R.style.AnimDialog,
                R.layout.list_popup_one_button);
        SystemFavoriteList systemList = hc.getSystemFavoriteList();
        if (systemList != null) {
            FavoriteListNormalAdapter adapter = new
                    FavoriteListNormalAdapter(mParent.get(), favoriteList);
            mFavoriteListDialog.setArrayAdapter(adapter);
            mFavoriteListDialog.setListItemClickListener(listener);
            mFavoriteListDialog.show(CommonDialog.ShowSide.RIGHT_END);
        }
    }

    protected void unInitFavoriteList() {
        if (mFavoriteListDialog != null) {
            mFavoriteListDialog.dismiss();
            mFavoriteListDialog = null;
        }
    }
    /**
     * Chooses the titlebar's right button: for a renderer that is not an AV receiver, calling a
     * favorite from playback wins over adding a favorite, while for an AV receiver only adding is
     * offered; with no renderer or info the result is ButtonType.Non.
     */
    protected Titlebar.ButtonType getNetUsbRightButtunType(NetUsbInfo netusbInfo) {
        Titlebar.ButtonType type = Titlebar.ButtonType.Non;

        RendererInfo renderInfo = mManagerCommon.getRenderer();
        if (renderInfo != null && netusbInfo != null) {

            if (!renderInfo.isTypeAvReceiver()) {
                LogUtil.d("FavoriteCallFromPb : "
                        + netusbInfo.isFavoriteCallFromPb());
                LogUtil.d("AddToFavorite : " + netusbInfo.isAddToFavorite());

                if (netusbInfo.isFavoriteCallFromPb()) {
                    type = Titlebar.ButtonType.FavoritePb;
                } else if (netusbInfo.isAddToFavorite()) {
                    type = Titlebar.ButtonType.Favorite;
                }
            } else {
                LogUtil.d("AddToFavorite : " + netusbInfo.isAddToFavorite());
                if (netusbInfo.isAddToFavorite()) {
                    type = Titlebar.ButtonType.Favorite;
                }
            }
        }

        return type;
    }

    protected abstract HomeControl getHomeControl();
    /**
     * Reuses an existing dialog; a new one is built only after mFavPopupListener.onDissmiss has
     * cleared the field, and nothing is shown when there is no current function name.
     */
    public void showFavoriteRegisterCallListDialog() {

        if (mFavoriteRegisterCallDialog == null) {
            String zoneFunction = getCurrentFuncName();
            if (zoneFunction == null) {
                return ;
            }
            // Show Favorite List
            mFavoriteRegisterCallDialog = new FavoriteRegisterCallDialog(mParent.get(),
                    R.style.AnimDialog,
                    zoneFunction,
                    mManagerCommon.getRenderer(),
                    getHomeControl());
            mFavoriteRegisterCallDialog.setStateListener(mFavPopupListener);
        }

        mFavoriteRegisterCallDialog.show(CommonDialog.ShowSide.RIGHT_END);
    }

    protected abstract int registFavorite();
    protected abstract String getCurrentFuncName();

    /**
     * Refreshes the common titlebar and power view from the manager only while bound.
     */
    protected void refreshCommonTitleLayout() {
        if (!mIsBound) {
            return ;
        }

        if (mCommonTitlebar != null) {
            mCommonTitlebar.refresh(mManagerCommon);
        }
        if (mPowerOnOff != null) {
            mPowerOnOff.refresh(mManagerCommon);
        }
    }


    /**
     * Checked and cleared in onPause under this object's monitor, which calls endFwdRwd first so a
     * running fast-forward or rewind is stopped.
     */
    protected boolean mIsActiveUsbFwdRwd;

    /**
     * Changes both the button and its surrounding layout so the whole cell shows or hides; the
     * play, stop and forward setters below follow the same rule.
     */
    protected void setControlRwdVisibility(int visibility) {
        LogUtil.d("setControlRwdVisibility:" + visibility);
        if (mControlRwd != null) {
            mControlRwd.setVisibility(visibility);
        }
        if (mControlRwdLayout != null) {
            mControlRwdLayout.setVisibility(visibility);
        }
    }

    protected void setControlFwdVisibility(int visibility) {
        LogUtil.d("setControlFwdVisibility:" + visibility);
        if (mControlFwd != null) {
            mControlFwd.setVisibility(visibility);
        }
        if (mControlFwdLayout != null) {
            mControlFwdLayout.setVisibility(visibility);
        }
    }

    /**
     * Remembers the id even when it is INVALID_IMAGE_ID or the view is missing, so
     * onPreViewRearrange saves the last requested image.
     */
    protected void setControlPlayImage(int resId) {
        mControlPlayImageId = resId;

        if ((mControlPlayImageId != INVALID_IMAGE_ID)
                && (mControlPlay != null)) {

            mControlPlay.setImageResource(mControlPlayImageId);
        }
    }
    protected void setControlPlayVisibility(int visibility) {
        LogUtil.d("setControlPlayVisibility:" + visibility);
        if (mControlPlay != null) {
            mControlPlay.setVisibility(visibility);
        }
        if (mControlPlayLayout != null) {
            mControlPlayLayout.setVisibility(visibility);
        }
    }
    protected void setControlStopImage(int resId) {
        mControlStopImageId = resId;

        if ((mControlStopImageId != INVALID_IMAGE_ID)
                && (mControlStop != null)) {

            mControlStop.setImageResource(mControlStopImageId);
        }
    }
    protected void setControlStopVisibility(int visibility) {
        LogUtil.d("setControlStopVisibility:" + visibility);
        if (mControlStop != null) {
            mControlStop.setVisibility(visibility);
        }
        if (mControlStopLayout != null) {
            mControlStopLayout.setVisibility(visibility);
        }
    }

    /**
     * Same pattern for the thumb button image; the id is kept even when it is not applied.
     */
    protected void setControlThumbsImage(int resId) {

        LogUtil.d("setControlThumbsImage :" + resId);
        mControlThumbsImageId = resId;

        if ((mControlThumbsImageId != INVALID_IMAGE_ID)
                && (mControlPandoraThumbUp != null)) {

            mControlPandoraThumbUp.setImageResource(mControlThumbsImageId);
        }
    }


    protected void setControlRepeatImage(int resId) {

        LogUtil.d("setControlRepeatImage :" + resId);
        mControlRepeatImageId = resId;

        if ((mControlRepeatImageId != INVALID_IMAGE_ID)
                && (mControlRepeat != null)) {

            mControlRepeat.setImageResource(mControlRepeatImageId);
        }
    }

    protected void setControlShuffleImage(int resId) {

        LogUtil.d("setControlShuffleImage :" + resId);
        mControlShuffleImageId = resId;

        if ((mControlShuffleImageId != INVALID_IMAGE_ID)
                && (mControlShuffle != null)) {

            mControlShuffle.setImageResource(mControlShuffleImageId);
        }
    }

    /**
     * Runs when the reload check reports changed renderer details: marks bound so onPause unbinds,
     * returns reload_renderer with 0 and finishes so the caller can reload the renderer.
     */
    private Runnable mOnDMRDetailChangeRunnuble = new Runnable() {
        @Override
        public void run() {
            LogUtil.d("mOnDMRDetailChangeRunnuble");
            mIsBound = true;
            Intent intent = new Intent();
            intent.putExtra(
                    "reload_renderer",
                    0);
            mParent.get().setResult(Activity.RESULT_OK, intent);
            kill();
        }
    };

    /**
     * Completes a bind: sets the bind half of the focus/bind handshake, starts playback if focus
     * has already arrived, then marks the service bound and refreshes the title area.
     */
    private Runnable mOnBindRunnuble = new Runnable() {
        @Override
        public void run() {
            LogUtil.d("mOnBindRunnuble");
            mIsBindService = true;
            if(mIsWindowFocusChanged&&mIsBindService) {
                onStartPlayback();
                mIsWindowFocusChanged = false;
                mIsBindService = false;
            }

            mIsBound = true;
            refreshCommonTitleLayout();
        }
    };

    /**
     * Listens to the favorite register/call dialog; the refresh, pause and show callbacks only
     * log.
     */
    FavoriteRegisterCallDialog.StateListener mFavPopupListener =
            new FavoriteRegisterCallDialog.StateListener() {

        @Override
        public void refresh(DlnaManagerCommon commonManager) {
            LogUtil.d("refresh :");
        }

        @Override
        public void onPaused() {
            LogUtil.d("onPaused :");
        }

        @Override
        public void onShow(DialogInterface dialog) {
            LogUtil.d("onShow :" + dialog);
        }

        @Override
        public void onDissmiss(DialogInterface dialog) {
            LogUtil.d("onDissmiss :" + dialog);

            // Clearing the field lets the next showFavoriteRegisterCallListDialog build a fresh
            // dialog.
            mFavoriteRegisterCallDialog = null;
        }

        @Override
        public void onRequestCallFavorite(FavoriteListItem item) {
            LogUtil.d("onCallFavorite :" + item);

            if (item == null) {
                return ;
            }

            onPrepareCallFavorite(item);

            mFavoriteRegisterCallDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("fav_call",  item.getIndex());
            mParent.get().setResult(Activity.RESULT_OK, intent);
            kill();
        }
    };

    /**
     * Child views save their own state, then the image ids, button views, tap area, volume control
     * and content view are stored under view id 0. Click listeners are detached afterwards so the
     * old views no longer call into this controller once the layout is rebuilt.
     */
    @Override
    public void onPreViewRearrange(SaveStates state) {

        if (mTitlebar != null) mTitlebar.onPreViewRearrange(state);
        if (mVolumebar != null) mVolumebar.onPreViewRearrange(state);

        if (mContentInfoLines != null) mContentInfoLines.onPreViewRearrange(state);
        if (mSeekbar != null) mSeekbar.onPreViewRearrange(state);

        state.save(getViewId(), KEY_SAVE_CONTROLPLAY_IMAGE_ID, Integer.valueOf(mControlPlayImageId));
        state.save(getViewId(), KEY_SAVE_CONTROLSTOP_IMAGE_ID, Integer.valueOf(mControlStopImageId));
        state.save(getViewId(), KEY_SAVE_CONTROLREPEAT_IMAGE_ID, Integer.valueOf(mControlRepeatImageId));
        state.save(getViewId(), KEY_SAVE_CONTROLSHUFFLE_IMAGE_ID, Integer.valueOf(mControlShuffleImageId));

        state.save(getViewId(), KEY_SAVE_CONTROLPLAY, (View)mControlPlay);
        state.save(getViewId(), KEY_SAVE_CONTROLSTOP, (View)mControlStop);
        state.save(getViewId(), KEY_SAVE_CONTROLRWD, (View)mControlRwd);
        state.save(getViewId(), KEY_SAVE_CONTROLFWD, (View)mControlFwd);
        state.save(getViewId(), KEY_SAVE_CONTROLREPEAT, (View)mControlRepeat);
        state.save(getViewId(), KEY_SAVE_CONTROLSHUFFLE, (View)mControlShuffle);
        state.save(getViewId(), KEY_SAVE_CONTROLSPOTIFY, (View)mControlSpotifyTrackMenu);
        state.save(getViewId(), KEY_SAVE_CONTROLPANDORA, (View)mControlPandoraTrackMenu);
        state.save(getViewId(), KEY_SAVE_CONTROLPANDORA_THUMBUP, (View)mControlPandoraThumbUp);


        state.save(getViewId(), KEY_SAVE_ARTWORK_TAPAREA, (View)mArtworkTapArea);
        state.save(getViewId(), KEY_SAVE_VOLUMEBAR, mVolumebar);
        state.save(getViewId(), KEY_SAVE_VIEWCONTENT, mViewContent);

        mControlFirst.setOnClickListener(null);
        mControlSecond.setOnClickListener(null);
        mControlThird.setOnClickListener(null);
        mControlFourth.setOnClickListener(null);

        mControlShuffle.setOnClickListener(null);
        mControlRepeat.setOnClickListener(null);

        mControlSpotifyTrackMenu.setOnClickListener(null);
        mControlPandoraTrackMenu.setOnClickListener(null);
        mControlPandoraThumbUp.setOnClickListener(null);

        mArtworkTapArea.setOnClickListener(null);
    }



    /**
     * initViews first rebinds every field to the newly inflated views; saved image ids are
     * reapplied through the setters, enabled, selected and visibility states are copied from the
     * saved old views, the old content view's children move into the new one, and volume status is
     * restored only while bound.
     */
    @Override
    public void onPostViewRearrange(SaveStates state) {

        initViews();

        if (mTitlebar != null) mTitlebar.onPostViewRearrange(state);
        if (mVolumebar != null) {
            mVolumebar.onPostViewRearrange(state);
            volumeVisibility();
        }

        if (mContentInfoLines != null) mContentInfoLines.onPostViewRearrange(state);
        if (mSeekbar != null) mSeekbar.onPostViewRearrange(state);

        mControlPlayImageId = state.getIntValue(getViewId(),
                KEY_SAVE_CONTROLPLAY_IMAGE_ID, mControlPlayImageId);
        setControlPlayImage(mControlPlayImageId);
        mControlStopImageId = state.getIntValue(getViewId(),
                KEY_SAVE_CONTROLSTOP_IMAGE_ID, mControlStopImageId);
        setControlStopImage(mControlStopImageId);

        mControlRepeatImageId = state.getIntValue(getViewId(),
                KEY_SAVE_CONTROLREPEAT_IMAGE_ID, mControlRepeatImageId);
        setControlRepeatImage(mControlRepeatImageId);

        mControlShuffleImageId = state.getIntValue(getViewId(),
                KEY_SAVE_CONTROLSHUFFLE_IMAGE_ID, mControlShuffleImageId);
        setControlShuffleImage(mControlShuffleImageId);


        ImageView controlPlayTemp =
                (ImageView)state.getClassValue(getViewId(), KEY_SAVE_CONTROLPLAY,
                ImageView.class);
        restoreControlButtonStatus(mControlPlay, controlPlayTemp);

        ImageView controlStopTemp =
                (ImageView)state.getClassValue(getViewId(), KEY_SAVE_CONTROLSTOP,
                ImageView.class);
        restoreControlButtonStatus(mControlStop, controlStopTemp);
        ImageView controlRwdTemp =
                (ImageView)state.getClassValue(getViewId(), KEY_SAVE_CONTROLRWD,
                ImageView.class);
        restoreControlButtonStatus(mControlRwd, controlRwdTemp);
        ImageView controlFwdTemp =
                (ImageView)state.getClassValue(getViewId(), KEY_SAVE_CONTROLFWD,
                ImageView.class);
        restoreControlButtonStatus(mControlFwd, controlFwdTemp);

        ImageView controlRepeatTemp =
                (ImageView)state.getClassValue(getViewId(), KEY_SAVE_CONTROLREPEAT,
                ImageView.class);
        restoreControlButtonStatus(mControlRepeat, controlRepeatTemp);
        ImageView controlShuffleTemp =
                (ImageView)state.getClassValue(getViewId(), KEY_SAVE_CONTROLSHUFFLE,
                ImageView.class);
        restoreControlButtonStatus(mControlShuffle, controlShuffleTemp);


        ImageView controlSpotifyTemp =
                (ImageView)state.getClassValue(getViewId(), KEY_SAVE_CONTROLSPOTIFY,
                ImageView.class);
        restoreControlButtonStatus(mControlSpotifyTrackMenu, controlSpotifyTemp);
        ImageView controlPandoraTemp =
                (ImageView)state.getClassValue(getViewId(), KEY_SAVE_CONTROLPANDORA,
                ImageView.class);

        restoreControlButtonStatus(mControlPandoraTrackMenu, controlPandoraTemp);
        ImageView controlPandoraThumbUp =
                (ImageView)state.getClassValue(getViewId(), KEY_SAVE_CONTROLPANDORA_THUMBUP,
                ImageView.class);
        restoreControlButtonStatus(mControlPandoraThumbUp, controlPandoraThumbUp);
        // Lets the subclass reapply its thumb image, since the thumb image id is not among the
        // saved ints.
        updatePandoraThumbs();

        View artworkTapareaTemp =
                (View)state.getClassValue(getViewId(), KEY_SAVE_ARTWORK_TAPAREA,
                View.class);
        restoreControlButtonStatus(mArtworkTapArea, artworkTapareaTemp);


        VolumeControl volmeControlTemp =
                (VolumeControl)state.getClassValue(getViewId(), KEY_SAVE_VOLUMEBAR, VolumeControl.class);
        VolumeStatus volumeStatus = null;

        if(volmeControlTemp!=null) {
            volumeStatus = volmeControlTemp.getVolumeStatus();
        }

        LinearLayout viewConentTemp =
                (LinearLayout)state.getClassValue(getViewId(), KEY_SAVE_VIEWCONTENT, LinearLayout.class);


        if(mViewContent!=null&&viewConentTemp!=null) {
            // Always takes index 0 because each removal shifts the rest down; a child must be
            // removed from its old parent before it can be added to another.
            while(viewConentTemp.getChildCount()>0) {
                View view = viewConentTemp.getChildAt(0);
                viewConentTemp.removeView(view);
                if(view!=null) {
                    mViewContent.addView(view);
                }

            }

            mViewContent.setVisibility(viewConentTemp.getVisibility());
            mViewContent.setPadding(viewConentTemp.getPaddingLeft(),
                    viewConentTemp.getPaddingTop(),
                    viewConentTemp.getPaddingRight(),
                    viewConentTemp.getPaddingBottom()

                    );
        }
        if(mIsBound) {
            refreshCommonTitleLayout();

            mVolumebar.setZoneNo(mZone);
            if(volumeStatus!=null) {
                mVolumebar.setVolumeStatus(volumeStatus);
                mVolumebar.refresh(mManagerCommon);

                volumeVisibility();
            }
        }
    }

    /**
     * Copies enabled, selected and visibility from the saved view onto the new one; the four
     * transport buttons go through their visibility setters so their layout cells follow. Does
     * nothing if either view is null.
     */
    private void restoreControlButtonStatus(View target, View source) {
        if ((source != null)
                && (target != null)) {

            target.setEnabled(source.isEnabled());
            target.setSelected(source.isSelected());

            if (target == mControlPlay) {
                setControlPlayVisibility(source.getVisibility());
            } else if (target == mControlStop) {
                setControlStopVisibility(source.getVisibility());
            } else if (target == mControlRwd) {
                setControlRwdVisibility(source.getVisibility());
            } else if (target == mControlFwd) {
                setControlFwdVisibility(source.getVisibility());
            } else {
                target.setVisibility(source.getVisibility());
            }
        }
    }

    /**
     * Fixed namespace for every SaveStates entry this class writes and reads.
     */
    private int getViewId() {
        return 0;
    }

    /**
     * A plain power-off (not net standby) finishes the activity with result code 0x0bb8 and
     * poweroff_netstandby false; a net-standby power-off is ignored.
     */
    private class PowerOnOffListener implements PowerOnOffView.OnListener {

        @Override
        public void onPowerOff(boolean net_standby ) {
            if (net_standby) {
                // ignore net-standby event
            } else {
                Intent intent = new Intent();
                intent.putExtra("poweroff_netstandby", false);
                mParent.get().setResult(0x0bb8, intent);
                kill();
            }
        }
    }

    /**
     * No action in this class; state across a layout change is carried by onPreViewRearrange and
     * onPostViewRearrange.
     */
    @Override
    public void doChangeOrientataion() {
    }
}

/*
 * A volume panel view that mirrors a renderer's volume and mute state and sends changes made with
 * a seekbar, plus/minus buttons, a mute button and a separate set of amplifier buttons. refresh
 * decides how the panel talks to the device: a content-player control when the renderer's model
 * type is 0, otherwise a home control, except for four network model types. It also picks a
 * VolumeKind whose range maps device volume to seekbar progress and back through
 * calcSeekbarSetProgress and calcVolumeSetValue. Device reports arrive through the overridden
 * callbacks or LocalContentPlayerListener and pass through VolumeControlSet.setSeekbarVolume,
 * which holds them back while the user is dragging. VolumeControlSet throttles outgoing volume
 * through a Handler and ends a drag 3 seconds after touch-up. onPaused and onPreViewRearrange
 * release both controls.
 */
package com.zendanor.remoteapp.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendanor.remoteapp.DMUtil;
import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.GAnalytics;
import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.dlnacontrol.DlnaStatusHolder;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ContentPlayerControl;
import com.zendanor.remoteapp.service.ContentPlayerListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.deviceinfo.OperationAmplifier;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.service.status.VolumeStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;
import com.google.analytics.tracking.android.Tracker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VolumeControl extends CommonRelativeLayout {
	
	/* ************************************************
	 * enum
	 * ************************************************/
	enum ControlType{
		/**
		 * NONE leaves controlMute and the plus/minus buttons without a target, since each only
		 * acts for HOME or CONTENTPLAYER.
		 */
		NONE,
		HOME,
		CONTENTPLAYER
	}
	/**
	 * Chosen in refresh. NETWORK has no case in the conversion switches, so it maps every volume
	 * to progress 0 and every progress to volume 0.
	 */
	enum VolumeKind{
		AVR_MAIN,
		AVR_ZONE,
		SYSTEM,
		NETWORK,
		HIFI_VARIABLE,
		OTHER
	}

	/* ************************************************
	 * final
	 * ************************************************/
	static final float[] VOLUME_RANGE_AVR_MAIN    = { -81f, 18f };
	/**
	 * Each range is {min, max} in device volume units. refresh turns max minus min into the
	 * seekbar maximum, doubled for AVR_MAIN and OTHER because they move in half steps, e.g.
	 * AVR_MAIN gives (18 - -81) * 2 = 198 steps.
	 */
	static final float[] VOLUME_RANGE_AVR_ZONE    = { -81f, 18f }; 
	static final float[] VOLUME_RANGE_SYSTEM      = { -80f, -20f };
	static final float[] VOLUME_RANGE_OTHER        = { 0, 100 };
	static final float[] VOLUME_RANGE_HIFI_VARIABLE = { -100, -1 };
	
	/**
	 * Shifts an AVR volume so the bottom of the range, -81, reads as 0 in percentage mode: -40.5
	 * shows as 40.5, or 39.5 when the offset of 1 applies.
	 */
	static final int ABSOLUTE_ADD_VALUE = 81;
	/**
	 * A touch only counts as a slider move once it strays from its start by more than the seekbar
	 * range divided by this, e.g. more than 9.9 steps on a 198-step bar.
	 */
	static final float INVALID_OPERATING_RANGE_RATIO = 20f;
	
	/**
	 * Milliseconds a finger must stay down on the seekbar before the drag is accepted even without
	 * that much movement.
	 */
	static final int INVALID_OPERATING_INTERVAL = 200;
	
	static final String KEY_SAVE_VOLUMESTATUS = "Key_Save_VolumeControl_VolumeStatus";

	
	/* ************************************************
	 * static
	 * ************************************************/
	private static Tracker tracker = GAnalytics.getTracker();
	/**
	 * Static, so every VolumeControl shares it and the latest refresh sets it: 1 for renderers
	 * with API version 200 or above, else 0. It raises the AVR lower bound by one unit in every
	 * conversion, -81 becoming -80.
	 */
	private static float mVolumeOffset;
	
	/* ************************************************
	 * instance
	 * ************************************************/
	private HomeControl mHomeControl = null;
	private ContentPlayerControl mContentPlayerControl = null;
	private DlnaManagerCommon mDlnaManagerCommon = null;
	/**
	 * Decides which control receives mute and volume commands; set only by refresh.
	 */
	private ControlType mControlType = ControlType.NONE;
	/**
	 * Whichever of the two layouts refresh last showed, so setContentVisibility acts on the one in
	 * use.
	 */
	private View mCurentContent;

	private View mVolumeDisplay;
	private SeekBar mVolumeSeekbar;
	private TextView mVolumeValue;
	private TextView mVolumeDb;
	private TextView mVolumeMute;
	private ImageButton mVolumeMinus;
	private ImageButton mVolumePlus;
	private ImageButton mVolumeMinusAmp;
	private ImageButton mVolumePlusAmp;
	private ImageButton mMuteToggleButton;
	private ImageButton mMuteButton;
	private TextView mVolumeAmpText;
	
	/**
	 * Zone this panel follows. Callbacks for other zones are ignored, and zone 1 selects the
	 * AVR_MAIN scale.
	 */
	private int mZoneNo = 1;
	private VolumeControlSet mVolumeControlSet = new VolumeControlSet();
	private RendererInfo mRendererInfo;
	
	/**
	 * Local copy of the device's volume and mute. Many handlers do nothing while it is null.
	 */
	private VolumeStatus mVolumeStatus;
	private VolumeKind mRendererKind;
	/**
	 * Upper limit in progress steps, from the settings value divided by the volume step; applied
	 * only when the renderer allows a set maximum.
	 */
	private int mMaxVolume;
	/**
	 * Seekbar maximum; also the basis for the thumb touch tolerance and the movement threshold in
	 * VolumeControlSet.
	 */
	private int mProgressRange;
	private long mMuteValue;
	private long mVolumeUpDownValue;

	/**
	 * Set for 5 seconds after each plus/minus or amplifier step by volumeUpDownTrackingGuardTimer.
	 */
	private boolean volumeUpDownTrackingGuard;
	private Timer mTimer;
	
	private int mDisplayAbsolute;	// 0:Db; 1;%
	/**
	 * True from a plus/minus send until command 1001 is reported finished; further plus/minus
	 * clicks are dropped meanwhile.
	 */
	private boolean mIsExcuteVolume = false;
	/**
	 * True once the amplifier long-press repeat has sent a step. Release, pause or rearrange then
	 * sends value 4 instead of a single step and clears it.
	 */
	private boolean mIsSetLongTouch = false;
	/**
	 * Timer that runs the amplifier long-press task; cancelled on release, pause and rearrange.
	 */
	private Timer mAmplifierTimer;
	/**
	 * Taken from the amplifier's long-tap setting. Only when it is set do the amplifier buttons
	 * get the repeating touch listener.
	 */
	private boolean mIsAvailableLongTouch;
	private int mAmpVolumeControlDisp;
	
	/* ************************************************
	 * constructor
	 * ************************************************/
	public VolumeControl(Context context) {
		super(context);
	}
	
	public VolumeControl(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public VolumeControl(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	/* ************************************************
	 * override
	 * ************************************************/
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		volumeUpDownTrackingGuard = false;

		mVolumeDisplay = findViewById(R.id.volumecontrol_volumedisplay);

		// The seekbar stays disabled until refresh has a renderer and enables it.
		mVolumeSeekbar = (SeekBar)findViewById(R.id.volumecontrol_slider);
		if(mVolumeSeekbar != null){
			mVolumeSeekbar.setEnabled(false);
		}

		mVolumeMinus = (ImageButton)findViewById(R.id.volumecontrol_minus);
		mVolumePlus = (ImageButton)findViewById(R.id.volumecontrol_plus);
		// One listener serves both buttons and tells them apart by comparing the clicked view with
		// mVolumePlus.
		OnClickListener pmListener = new PlusMinusListener();
		mVolumeMinus.setOnClickListener(pmListener);
		mVolumePlus.setOnClickListener(pmListener);

		mVolumeMinusAmp = (ImageButton)findViewById(R.id.volumecontrol_minus_amp);
		mVolumePlusAmp = (ImageButton)findViewById(R.id.volumecontrol_plus_amp);
		mVolumeAmpText = (TextView)findViewById(R.id.amp_volume_text_id);
		
		mVolumeValue = (TextView)findViewById(R.id.volumecontrol_volume_text);
		mVolumeDb = (TextView)findViewById(R.id.volumecontrol_volume_db);
		mVolumeMute = (TextView)findViewById(R.id.volumecontrol_volume_mute);
		mMuteButton = (ImageButton)findViewById(R.id.volumecontrol_mute);
		mMuteToggleButton = (ImageButton)findViewById(R.id.volumecontrol_mute_toggle);
		
		// Amplifier Mute toggle
		mMuteToggleButton.setOnClickListener(
			new OnClickListener(){
				@Override
				public void onClick(View v){
					SoundEffect.start(1);
					// Passes true on every click; no local mute state is read or flipped here.
					setAmplifierMute(true);
					tracker.trackEvent("MuteControl(AMP)", "MuteUnmute", DMUtil.getZoneName(mZoneNo), 2L);
				}
			}
		);

		// mute toggle
		OnClickListener muteButtonListener = new OnClickListener(){
			@Override
			public void onClick(View v){	
				// Mute clicks before any status exists do nothing. Otherwise the current state is
				// recorded in mMuteValue (1 muted, 0 not) and the opposite state is requested.
				if(mVolumeStatus != null) {
					if(mVolumeStatus.getMute() == true)
						mMuteValue = 1;
					else
						mMuteValue = 0;
					SoundEffect.start(1);
					controlMute(!mVolumeStatus.getMute());	
				}
			}
		};
		mMuteButton.setOnClickListener(muteButtonListener);

		// The same VolumeControlSet both filters raw touches and receives progress changes, so the
		// two paths share its drag state.
		mVolumeSeekbar.setOnSeekBarChangeListener(mVolumeControlSet);
		mVolumeSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.volumecontrolbar));
		mVolumeSeekbar.setOnTouchListener(mVolumeControlSet);
	}
	
	
	/**
	 * Stops any amplifier repeat and sends the same value 4 that a release sends after a repeat.
	 * It then releases both controls; refresh or an amplifier touch creates the home control
	 * again.
	 */
	@Override
	public void onPaused(){
		if(mAmplifierTimer != null){
			mAmplifierTimer.cancel();
			mAmplifierTimer = null;
		}
		if(mIsSetLongTouch == true){
			mHomeControl.setAmplifierVolume(4);
			mIsSetLongTouch = false;
		}
		if(mContentPlayerControl != null){
			mContentPlayerControl.unInit();
			mContentPlayerControl = null;
		}
		if(mHomeControl != null){
			mHomeControl.unInit();
			mHomeControl = null;
		}
		super.onPaused();
	}

	@Override
	public void onMuteChanged(int zoneNo, boolean newMuteStatus){
		super.onMuteChanged(zoneNo, newMuteStatus);
		// Only reports for this panel's zone, and only after a status exists, update the mute
		// view.
		if(zoneNo == mZoneNo){
			if(mVolumeStatus != null){
				refreshMuteStatus(newMuteStatus);
			}
		}
	}
	
	@Override
	public void onVolumeChanged(int zoneNo, float newVolume){
		super.onVolumeChanged(zoneNo, newVolume);
		if(zoneNo == this.mZoneNo) {
			if(mVolumeStatus != null){
				// The seekbar and text follow the report only when no drag is active; the status
				// value is updated regardless.
				mVolumeControlSet.setSeekbarVolume(newVolume);
				if(mVolumeStatus != null){
					mVolumeStatus.setVolume(newVolume);
				}
			}
		}
	}

	@Override
	public void onVolumeDispChanged(int zoneNo, int displayAbsolute) {
		super.onVolumeChanged(zoneNo, displayAbsolute);
		if(zoneNo == this.mZoneNo) {
			// Switches between dB and percentage text and redraws both the value and the mute
			// labels from the stored status.
			mDisplayAbsolute = displayAbsolute;
			if(mVolumeStatus != null){
				refreshVolumeStatus(mVolumeStatus.getVolume());
				refreshMuteStatus(mVolumeStatus.getMute());
			}
		}
	}
	
	
	/* ************************************************
	 * public
	 * ************************************************/
	public void setVolumeStatus(VolumeStatus volumeStatus){
		// Replaces the status through the VolumeStatus constructor. Under the Playback activity
		// refresh keeps this status rather than loading a zone status.
		mVolumeStatus = new VolumeStatus(volumeStatus);
	}
	
	public VolumeStatus getVolumeStatus(){
		return mVolumeStatus;
	}
	
	public void setContentVisibility(int visibility) {
		if (mCurentContent != null) {
			mCurentContent.setVisibility(visibility);
		}
	}

	public void setZoneNo(int zoneNo){
		mZoneNo = zoneNo;
	}
	
	private void refreshMuteStatus(boolean muteVal){
		mMuteButton.setSelected(muteVal);
		if(mVolumeStatus != null){
			mVolumeStatus.setMute(muteVal);
		}
		refreshVolumeMuteStatus(muteVal);
	}
	
	private void refreshVolumeMuteStatus(boolean muteVal){
		// When muted the number is hidden and the mute label shown. In dB mode the unit label
		// becomes INVISIBLE and keeps its space, while percentage mode removes it with GONE.
		if(muteVal){
			mVolumeValue.setVisibility(View.INVISIBLE);
			if(mDisplayAbsolute == 0) {		// volume treated as dB value
				mVolumeDb.setVisibility(View.INVISIBLE);
			} else {						// volume treated as percentage
				mVolumeDb.setVisibility(View.GONE);
			}
			mVolumeMute.setVisibility(View.VISIBLE);
		} else {
			if(mDisplayAbsolute == 0) {		// volume treated as dB value
				mVolumeDb.setVisibility(View.VISIBLE);
			} else {						// volume treated as percentage
				mVolumeDb.setVisibility(View.GONE);
			}
			mVolumeValue.setVisibility(View.VISIBLE);
			mVolumeMute.setVisibility(View.INVISIBLE);
		}
	}

	
	private void controlMute(boolean muteVal){
		// Skips the command when the status already has the requested state, so plus/minus and
		// dragging, which call controlMute(false), send nothing while unmuted.
		if (mVolumeStatus != null) {
			if (mVolumeStatus.getMute() == muteVal) {
				return;
			}
		}
		// NONE, or a missing control, falls through without sending.
		if(mControlType == ControlType.HOME){
			if(mHomeControl != null){
				mHomeControl.setMute(mZoneNo, muteVal);
			}
		}else if(mControlType == ControlType.CONTENTPLAYER){
			if(mContentPlayerControl != null){
				mContentPlayerControl.setMute(muteVal);
			}
		}
	}
	
	private void setAmplifierMute(boolean muteVal){
		// Created on demand because onPaused and onPreViewRearrange null the home control.
		if (mHomeControl == null) {
			mHomeControl = this.mDlnaManagerCommon.createHomeControl(this);
		}
		mHomeControl.setAmplifierMute(muteVal);
	}

	private void refreshVolumeSeek(float newVolume){
		int volume = 0;
		
		// Left alone during a drag so device reports do not pull the thumb from under the finger.
		// -999 is treated as no value and parks the thumb at 0.
		if(!mVolumeControlSet.isSeekbarActive()) {
			if(newVolume == -999f) {
				volume = 0;
			} else {
				volume = calcSeekbarSetProgress(newVolume);
			}
			mVolumeControlSet.setProgress(volume);
			mVolumeSeekbar.setProgress(volume);
		}

	}

	private void refreshVolumeStatus(float newVolume){
		int disp;
		String dispString = "";
		
		// dB mode: -999, or -100 on the HIFI_VARIABLE scale, shows "--". With a volume step of 1
		// the value is cut to an integer, so -40.7 shows -40; otherwise the float is shown, e.g.
		// -40.5.
		if(mDisplayAbsolute == 0) {		// volume treated as dB value
			if(newVolume == -999f || ((newVolume == -100f) && (mRendererKind == VolumeKind.HIFI_VARIABLE))) {
				dispString = "--";
			} else {
				if(mRendererInfo.getVolumeStep() == 1.0f) {		// Direct Number Integer
					disp = (int)newVolume;
					dispString = String.valueOf(disp);
				} else {										// Direct Number Float
					dispString = String.valueOf(newVolume);
				}
			}
			mVolumeValue.setText(dispString);
		} else {						// volume treated as percentage (%)
			float dispValue;
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance();
			df.applyPattern("0");
			// Percentage mode: AVR volumes add 81 and subtract the offset, so -40.5 gives 40.5 or
			// 39.5. SYSTEM adds 80, so -50 shows 30, and OTHER shows the value itself.
			// HIFI_VARIABLE and NETWORK reach default and show an empty string.
			switch (mRendererKind) {
			case AVR_MAIN:
			case AVR_ZONE:
				df.setMaximumFractionDigits(1);
				df.setMinimumFractionDigits(1);
				if(newVolume == -999f) {
					dispValue = 0;
					dispString = String.valueOf(dispValue);
				} else {
					dispValue = newVolume + ABSOLUTE_ADD_VALUE;
					dispString = String.valueOf(dispValue - mVolumeOffset);
				}
				break;
			case SYSTEM:
				df.setMaximumFractionDigits(0);
				df.setMinimumFractionDigits(0);
				if(newVolume == -999f) {
					dispValue = 0;
					dispString = df.format(dispValue);
				} else {
					dispValue = newVolume + Math.abs(VOLUME_RANGE_SYSTEM[0]);
					dispString = df.format(dispValue);
				}
				break;
			case OTHER:
				df.setMaximumFractionDigits(0);
				df.setMinimumFractionDigits(0);
				dispValue = newVolume;
				dispString = df.format(dispValue);
				break;
			default:
				break;
			}
			mVolumeValue.setText(dispString);
		}
	}
	
	/**
	 * Converts seekbar progress to device volume, the inverse of calcSeekbarSetProgress. AVR_MAIN
	 * halves: with offset 0, progress 81 gives (81 - 162) / 2 = -40.5, and progress 0 returns
	 * -999. AVR_ZONE and SYSTEM subtract the lower bound's magnitude (zone 51 gives -30, system 30
	 * gives -50). OTHER halves (74 gives 37) and HIFI_VARIABLE subtracts 100 (50 gives -50).
	 */
	private float calcVolumeSetValue(int seekVolume){
		float calcValue = 0;
		switch (mRendererKind) {
		case AVR_MAIN:
			if(seekVolume == 0) {
				calcValue = -999f;
			} else {
				calcValue = (float)(seekVolume - Math.abs(VOLUME_RANGE_AVR_MAIN[0] + mVolumeOffset ) * 2) / (float)(2);
			}
			break;
		case AVR_ZONE:
			calcValue = seekVolume - Math.abs(VOLUME_RANGE_AVR_ZONE[0] + mVolumeOffset );
			break;
		case SYSTEM:
			calcValue = seekVolume - Math.abs(VOLUME_RANGE_SYSTEM[0]);
			break;
		case OTHER:
			calcValue = (float)(seekVolume) / (float)(2);
			break;
		case HIFI_VARIABLE:
			calcValue = seekVolume - Math.abs(VOLUME_RANGE_HIFI_VARIABLE[0]);
			break;
		default:
			break;
		}
		return calcValue;
	}
	
	/**
	 * Converts a device volume to seekbar progress, truncating toward zero. AVR_MAIN with offset 1
	 * gives (-40 + 80) * 2 = 80. OTHER casts before doubling, so 37.5 gives 74, not 75.
	 */
	private int calcSeekbarSetProgress(float volumeVal) {
		int calcValue = 0;
		switch (mRendererKind) {
		case AVR_MAIN:
			calcValue = (int)((volumeVal + Math.abs(VOLUME_RANGE_AVR_MAIN[0] + mVolumeOffset )) * 2); 
			break;
		case AVR_ZONE:
			calcValue = (int)(volumeVal + Math.abs(VOLUME_RANGE_AVR_ZONE[0] + mVolumeOffset )); 
			break;	
		case OTHER:
			calcValue = (int)(volumeVal) * 2; 
			break;	
		case SYSTEM:
			calcValue = (int)(volumeVal + Math.abs(VOLUME_RANGE_SYSTEM[0])); 
			break;
		case HIFI_VARIABLE:
			calcValue = (int)(volumeVal + Math.abs(VOLUME_RANGE_HIFI_VARIABLE[0])); 
			break;
		default:
			break;
		}
		return calcValue;
	}
	
	/**
	 * Like calcSeekbarSetProgress, but maps the -999 no-value marker to 0; used as the drag's
	 * starting point.
	 */
	private int calcSeekbarSetProgressWithHyphen(float volumeVal) {
		int calcValue = 0;
		
		if(volumeVal != -999f) {
			calcValue = calcSeekbarSetProgress(volumeVal);
		} else {
			calcValue = 0;
		}

		return calcValue;
	}
	

	/**
	 * Command 1001 finishing releases the plus/minus lock; the content player listener does the
	 * same.
	 */
	@Override
	public void onCommandFinished(int commandId) {
		super.onCommandFinished(commandId);
		
		if(commandId == 1001) {
			mIsExcuteVolume = false;
		}
	}

	/**
	 * Rebinds the panel to the current renderer: chooses the control path, scale, seekbar maximum
	 * and display mode, then syncs the mute and volume views and picks which layout is visible. No
	 * volume command goes out before this runs, since mControlType starts as NONE and the seekbar
	 * as disabled.
	 */
	@Override
	public void refresh(DlnaManagerCommon dlnaManagerCommon){
		LogUtil.IN();
		mDlnaManagerCommon = dlnaManagerCommon;
        mRendererInfo = mDlnaManagerCommon.getRenderer();
        
        if(mVolumeSeekbar != null){
        	mVolumeSeekbar.setEnabled(true);
        }

        // Model type 0 uses the content-player path with the OTHER scale (200 steps) and
        // percentage display, and returns before the layout choice below. Its status is only
        // requested outside the Playback activity.
        if (mRendererInfo.getModelType() == 0) {
			mDisplayAbsolute = 1;
        	mControlType = ControlType.CONTENTPLAYER;
        	mContentPlayerControl = mDlnaManagerCommon.createContentPlayerControl(new LocalContentPlayerListener());
			boolean isPlaybackAvtiviy = ((Activity)getContext()) instanceof Playback;
			if(!isPlaybackAvtiviy) {
				mContentPlayerControl.requestContentPlayerStatus();
			}
        	mRendererKind = VolumeKind.OTHER;
        	mProgressRange = (int)(Math.abs(VOLUME_RANGE_OTHER[1] - VOLUME_RANGE_OTHER[0])*2);
			mVolumeSeekbar.setMax(mProgressRange);

        	mVolumeStatus = new VolumeStatus(1, "--", false);

			setVisibility(View.VISIBLE);

            return;
		}

		float volume = 0;
		boolean mute = false;

		// These four model types get the NETWORK kind and a fresh status but no control type,
		// range or control, so the seekbar sync below resolves to progress 0.
		if(mRendererInfo.getModelType() == 1 ||
	           mRendererInfo.getModelType()  == 4 ||
	           mRendererInfo.getModelType() == -3 || 
	           mRendererInfo.getModelType() == -4) {
			
			mRendererKind = VolumeKind.NETWORK;
			mVolumeStatus = new VolumeStatus(1, "--", false);
		} else {
			mControlType = ControlType.HOME;
			
			Activity activity = ((Activity)getContext());

			// The status source depends on the hosting activity: the zone status for Home (refresh
			// stops early if it is missing), the DLNA status holder for DlnaControl, and for
			// Playback and others whatever setVolumeStatus left.
			if(activity instanceof Home) {
				if (mHomeControl == null) {
					mHomeControl = this.mDlnaManagerCommon.createHomeControl(this);
				}
				ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(mZoneNo);
				if (zoneStatus == null) {
					LogUtil.w("ZoneStatus[" + mZoneNo + "] is null");
					return;
				}
				mVolumeStatus = new VolumeStatus(zoneStatus.getVolumeStatus());
				LogUtil.d("Activity is Home.");
			} else if(activity instanceof Playback) {
				if(mHomeControl == null) {
					mHomeControl = this.mDlnaManagerCommon.createHomeControl(this);
				}
				LogUtil.d("Activity is Playback.");
				
			} else if(activity instanceof DlnaControl) {
				if(mHomeControl == null) {
					mHomeControl = this.mDlnaManagerCommon.createHomeControl(this);
				}
				mVolumeStatus = new VolumeStatus(DlnaStatusHolder.getZoneStatus().getVolumeStatus());
				LogUtil.d("Activity is DlnaControl.");
			} else {
				LogUtil.d("Activity is Other.");
			}
			
			volume = mVolumeStatus.getVolume();
			mute = mVolumeStatus.getMute();
			
			if (mHomeControl == null) {
				mHomeControl = this.mDlnaManagerCommon.createHomeControl(this);
			}
			// volume units per seekbar step
			float volumeStep;
			// Audio-out 2 selects the HIFI_VARIABLE scale in dB. AV receivers use their own
			// display setting, with half steps in zone 1 only; anything else uses the SYSTEM scale
			// in percent.
			if(mHomeControl.getAudioOut() == 2) {
				mDisplayAbsolute = 0;
				mRendererKind = VolumeKind.HIFI_VARIABLE;
				mProgressRange = (int)Math.abs(VOLUME_RANGE_HIFI_VARIABLE[1] - VOLUME_RANGE_HIFI_VARIABLE[0]);
				volumeStep = 1.0f;
			} else {
				if (mRendererInfo.isTypeAvReceiver()) {
					mDisplayAbsolute = mVolumeStatus.getDisplay();
					if (mZoneNo == 1) {
						mRendererKind = VolumeKind.AVR_MAIN;
						mProgressRange = (int) (Math.abs(VOLUME_RANGE_AVR_MAIN[1] - VOLUME_RANGE_AVR_MAIN[0]) * 2);
						volumeStep = 0.5f;
					} else {
						mRendererKind = VolumeKind.AVR_ZONE;
						mProgressRange = (int)Math.abs(VOLUME_RANGE_AVR_ZONE[1] - VOLUME_RANGE_AVR_ZONE[0]);
						volumeStep = 1.0f;
					}
				} else {
					// Set Default Values
					mDisplayAbsolute = 1;
					mRendererKind = VolumeKind.SYSTEM;
					mProgressRange = (int) Math.abs(VOLUME_RANGE_SYSTEM[1] - VOLUME_RANGE_SYSTEM[0]);
					volumeStep = 1.0f;
				}
			}
			mVolumeOffset = 0f;
			// From API version 200 the renderer's own maximum sets the range, divided by the step
			// for AVR_MAIN: a maximum of 100 with step 0.5 gives 200 steps. The offset then
			// becomes 1.
			if(mRendererInfo.getApiVersion() >= 200) {
				mProgressRange = mRendererInfo.getMaxVolume();
				if (mRendererKind == VolumeKind.AVR_MAIN) {
					volumeStep = mRendererInfo.getVolumeStep();
					mProgressRange /= volumeStep;
				}
				mVolumeOffset = 1f;
			}
			// The settings maximum is turned into steps with the same step, and the int compound
			// division truncates: 120 / 0.5 gives 240.
			mMaxVolume = getMaxVolume();
			mMaxVolume /= volumeStep;
			mVolumeSeekbar.setMax(mProgressRange);
		}

		// Both the HOME and NETWORK paths reach here; on the NETWORK path volume and mute stay 0
		// and false.
		refreshMuteStatus(mute);
		mVolumeControlSet.setSeekbarVolume(volume);
		int viewVisibility = (mRendererInfo.isAvailableVolume(mZoneNo) == false) ? View.INVISIBLE : View.VISIBLE;
		// The amplifier layout is used when the renderer shows amplifier volume for this zone or
		// audio-out is 1. Otherwise the slider layout is shown or hidden by volume availability.
		if (mRendererInfo.isAmplifierVolumeVisible(mZoneNo)){
			setAmplifierVolumeDisplay();
		} else {
			if (mHomeControl == null) {
				mHomeControl = this.mDlnaManagerCommon.createHomeControl(this);
			}
			if (mHomeControl.getAudioOut() == 1) {
				setAmplifierVolumeDisplay();
			} else {
				RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.volumecontrol_relativelayout);
				relativeLayout.setVisibility(viewVisibility);
				mCurentContent = relativeLayout;

				LinearLayout amplifierLayout = (LinearLayout)findViewById(R.id.volumecontrol_amplifer_layout);
				amplifierLayout.setVisibility(View.GONE);
				
				mVolumeDisplay.setVisibility(viewVisibility);
				
				// HIFI_VARIABLE hides the mute button whatever the renderer's mute availability.
				if (mRendererKind == VolumeKind.HIFI_VARIABLE) {
					mMuteButton.setVisibility(View.INVISIBLE);
				} else if(mRendererInfo.isAvailableMute(mZoneNo) == true) {
					mMuteButton.setVisibility(View.VISIBLE);
				} else {
					mMuteButton.setVisibility(View.INVISIBLE);
				}
			}
		}
		
	}
	
	/**
	 * Shows the amplifier variant: hides the slider layout, then uses the amplifier volume design
	 * to show the button row (0) or hide it (1, 2), and the volume value flag to show the number.
	 */
	private void setAmplifierVolumeDisplay(){
		// Without amplifier volume info, design, long tap and value fall back to 0.
		OperationAmplifier.Volume amp = mRendererInfo.getAmplifierVolume();
		int volumeDesign = (amp != null) ? amp.getVolumeDesign() : 0;
		int volumeLongTap = (amp != null) ? amp.getVolumeLongTap() : 0;
		int volumeVal = (amp != null) ? amp.getVolumeValue() : 0;
		
		if (volumeLongTap == 1) {
			mIsAvailableLongTouch = true;
		} else {
			mIsAvailableLongTouch = false;
		}
		
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.volumecontrol_relativelayout);
		relativeLayout.setVisibility(View.GONE);
		
		LinearLayout amplifierLayout = (LinearLayout)findViewById(R.id.volumecontrol_amplifer_layout);
		mCurentContent = amplifierLayout;

		switch (volumeDesign) {
		case 0:
			amplifierLayout.setVisibility(View.VISIBLE);
			
			// The repeating touch listener is attached only for design 0 with long tap enabled.
			if (mIsAvailableLongTouch) {
				OnTouchListener pmTouchListener = new AmplifierVolumeTouchListener();
				mVolumeMinusAmp.setOnTouchListener(pmTouchListener);
				mVolumePlusAmp.setOnTouchListener(pmTouchListener);
			}
			break;
		case 1:
			amplifierLayout.setVisibility(View.GONE);
			break;
		case 2:
			amplifierLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		if (volumeVal == 1) {
			mVolumeDisplay.setVisibility(View.VISIBLE);
		} else {
			mVolumeDisplay.setVisibility(View.INVISIBLE);
		}
		
		int mute_toggle_visibility;
		// The amplifier mute toggle, plus, minus and text share one visibility: shown only when
		// amplifier mute control exists and the value from getAmpVolumeControlDisp is not 0.
		if (mRendererInfo.getAmplifierMute().getControl()) {
			mAmpVolumeControlDisp = getAmpVolumeControlDisp();
			mute_toggle_visibility = (mAmpVolumeControlDisp == 0) ? View.INVISIBLE : View.VISIBLE;
		} else {
			mute_toggle_visibility = View.INVISIBLE;
		}
		if (this.mMuteToggleButton != null){
			this.mMuteToggleButton.setVisibility(mute_toggle_visibility);
		}
		if (this.mVolumePlusAmp != null) {
			this.mVolumePlusAmp.setVisibility(mute_toggle_visibility);
		}
		if (this.mVolumeMinusAmp != null){
			this.mVolumeMinusAmp.setVisibility(mute_toggle_visibility);
		}
		if (this.mVolumeAmpText != null){
			this.mVolumeAmpText.setVisibility(mute_toggle_visibility);
		}
	}

    /* ************************************************
     * inner class
     * ************************************************/
	private class LocalContentPlayerListener implements ContentPlayerListener{
		
		@Override
		public void onMuteChanged(boolean muteValue){
			if(mVolumeStatus != null){
				refreshMuteStatus(muteValue);
			}
		}
		
		@Override
		public void onVolumeChanged(float volumeVal){
			if(mVolumeStatus != null){
				mVolumeControlSet.setSeekbarVolume(volumeVal);
				if(mVolumeStatus != null){
					mVolumeStatus.setVolume(volumeVal);
				}
			}
		}

		@Override
		public void onNotifyStatusObtained(ContentPlayerStatus status) {
			// A status object, such as the one requested in refresh, syncs mute and volume at
			// once; a null status is ignored.
			if(status != null) {
				float volume = status.getVolume();
				boolean mute = status.getMute();
				
				refreshMuteStatus(mute);
				mVolumeControlSet.setSeekbarVolume(volume);
				if(mVolumeStatus != null){
					mVolumeStatus.setVolume(volume);
				}
				
			}
		}

		/**
		 * The remaining callbacks are not used by this panel.
		 */
		@Override
		public void onPlaymodeChanged(int playmode) {}
		@Override
		public void onPlayActionsChanged(List<String> playActionlist) {}
		@Override
		public void onServerConnectionChanged(boolean connectionStatus) {}
		@Override
		public void onSsdpNotify(String usn, boolean alive) {}
		@Override
		public void onPlayingServerConnectionChanged(boolean status) {	}
		@Override
		public void onStatusChanged(int status) {}
		@Override
		public void onChangeSeekAndPauseInfo(ContentInfo contentInfo) {	}
		@Override
		public void onPositionChanged(int position, int cPosition) {}
		@Override
		public void onListChanged(boolean isListExisting) {	}
		@Override
		public void onPlayerCommandFinished(int commandId) {
			LogUtil.IN();
			
			// Releases the plus/minus lock in the same way as onCommandFinished.
			if(commandId == 1001) {
				mIsExcuteVolume = false;
			}
		}
		@Override
		public void notifyContentsListNull() {};
	}
	
	
	private class PlusMinusListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
			SoundEffect.start(1);
			// While an earlier step is unfinished further clicks are dropped, though the click
			// sound still plays.
			if(mIsExcuteVolume) {
				return;
			}
			// Any step unmutes first; controlMute sends nothing if already unmuted.
			controlMute(false);
			int value;
			int direction;	// 0: up, 1: down
            if(v == mVolumePlus) {
            	value = 1;
            	direction = 0;
            	mVolumeUpDownValue = 1;
            } else {
            	value = -1;
            	direction = 1;
            	mVolumeUpDownValue = 0;
            }
			
            boolean tmp = volumeUpDownTrackingGuard;
            volumeUpDownTrackingGuardTimer();         
            
            // HOME sends only a direction; CONTENTPLAYER sends the status volume plus or minus 1.
            // The lock is set only when a control exists, so a click without one never blocks
            // later clicks.
            if(mControlType == ControlType.HOME) {
            	if(mHomeControl != null){
            		mIsExcuteVolume = true;
					mHomeControl.setFineTuneVolume(mZoneNo, direction);
            	}
            }else if(mControlType == ControlType.CONTENTPLAYER){
            	if(mContentPlayerControl != null){
            		mIsExcuteVolume = true;
					mContentPlayerControl.setVolume(mVolumeStatus.getVolume() + value);
            	}
            }
        }
	}
	
	/**
	 * Drives the amplifier plus/minus buttons. A tap sends one step on release. A 1-second hold
	 * starts LongUpDownTask, which repeats every 250 ms until release, and the release then sends
	 * 4 instead of a step. Returning false lets the button run its own touch handling too.
	 */
	private class AmplifierVolumeTouchListener implements View.OnTouchListener {
		private boolean mIsPress = false;

		private static final int DELAY_LONG_PRESS_CHECK = 1000;
		private static final int DELAY_LONG_CONTINUE    = 250;
		private boolean mIsPlus = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;

			SoundEffect.start(1);
			// The plus button is recognised by id; any other view counts as minus.
			mIsPlus = (v.getId() == R.id.volumecontrol_plus_amp) ? true : false;

			if (mHomeControl == null) {
				mHomeControl = VolumeControl.this.mDlnaManagerCommon.createHomeControl(VolumeControl.this);
			}

			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogUtil.d("Amplifier VolumeButton Pressed!");
				// A leftover timer from an earlier press is cancelled so only one repeat chain
				// runs.
				if (mAmplifierTimer != null) {
					mAmplifierTimer.cancel();
					mAmplifierTimer = null;
				}
				if (mIsAvailableLongTouch) {
					mAmplifierTimer = new Timer();
					mAmplifierTimer.schedule(new LongUpDownTask(), DELAY_LONG_PRESS_CHECK );
				}
				mIsPress = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				LogUtil.d("Amplifier VolumeButton Up!");
				if(mAmplifierTimer != null){
					mAmplifierTimer.cancel();
					mAmplifierTimer = null;
				}
				// A tap sends 0 for plus and 1 for minus, unlike the repeat values 2 and 3.
				if (mIsSetLongTouch == false) {
					int value;
					if(mIsPlus) {
						value = 0;
						mVolumeUpDownValue = 1;
					} else {
						value = 1;
						mVolumeUpDownValue = 0;
					}
					boolean tmp = volumeUpDownTrackingGuard;
					volumeUpDownTrackingGuardTimer();
					mHomeControl.setAmplifierVolume(value);

				} else {
					mHomeControl.setAmplifierVolume(4);
					mIsSetLongTouch = false;
				}
				mIsPress = false;
				break;
			default:
				break;
			}

			return result;
		}
		
		/**
		 * Runs on the Timer thread. Each run schedules the next on the same Timer before sending,
		 * so the chain lasts until the press ends or the timer is cancelled. Scheduling on a
		 * cancelled timer throws IllegalStateException, which ends the chain.
		 */
		private class LongUpDownTask extends TimerTask {			
			@Override
			public void run() {	
				if(mIsPress){
					int value;
					LogUtil.d("Amplifier LongUpDownTask run!");
					Timer timer = mAmplifierTimer;
					// The field is read once because the UI thread may null it between the check
					// and the schedule.
					if (timer == null) {
						return;
					}
					try {
						timer.schedule(new LongUpDownTask(), DELAY_LONG_CONTINUE );
					} catch (IllegalStateException e) {
						return;
					}
					if(mIsPlus) {
						value = 2;
					} else {
						value = 3;
					}
					
					// Marks that a repeat was sent, so release sends 4 instead of a single step.
					mIsSetLongTouch = true;
					if (mHomeControl == null) {
						mHomeControl = VolumeControl.this.mDlnaManagerCommon.createHomeControl(VolumeControl.this);
					}
					mHomeControl.setAmplifierVolume(value);
				}
			}
		}
	}
	
	private boolean isMaxVolumeEnable() {
		return mRendererInfo.isAvailableSetMaxVolume();
	}
	
	/**
	 * Returns settings entry 2 for the current renderer, or 255 when there is no renderer.
	 */
	private int getMaxVolume() {
		int maximum = 255;
		RendererInfo renderer = mDlnaManagerCommon.getRenderer();
		if(renderer != null) {
			maximum = SettingControl.getInstance().getOtherSettings(renderer, 2);
		}
		return maximum;
	}
	
	/**
	 * Returns settings entry 3 for the current renderer, or 1 without one; 0 hides the amplifier
	 * mute and step controls.
	 */
	private int getAmpVolumeControlDisp() {
		int disp = 1 ;
		RendererInfo renderer = mDlnaManagerCommon.getRenderer();
		if(renderer != null) {
			disp = SettingControl.getInstance().getOtherSettings(renderer, 3);
		}
		return disp;
	}
	
	/** 
	 * Handles seekbar touches and volume changes made with the seekbar
	 * */
	private class VolumeControlSet implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
		
		/* ************************************************
		 * static
		 * ************************************************/		
		private static final int VOLUME_CHANGE_DELAY_TIME = 500;
		/**
		 * Drag timing: while moving, volume is sent at most once per 500 ms. During a drag the
		 * text refreshes every 250 ms, and 3 s after release the drag ends and the last device
		 * report is shown.
		 */
		private static final int VOLUME_CHANGE_SET_DELAY_TIME = 3000;
		private static final int VOLUME_STATUS_CHANGE_DELAY_TIME = 250;
		
		/**
		 * Handler message codes; excuteTimer keeps at most one of each pending.
		 */
		private static final int ON_VOLUME_CHANGED = 1000;
		private static final int ON_VOLUME_CHANGED_SET = 1001;
		private static final int ON_VOLUME_STATUS_CHANGED = 1002;
		private static final int ON_OPERATION_START = 1003;
		/**
		 * Thumb tolerance is TOUCH_RANGE steps per 60 steps of range, integer-divided: 198 steps
		 * give 5 * 3 = 15, while a range under 60 gives 0.
		 */
		private static final int TOUCH_RANGE = 5;
		/**
		 * Touches further than this many pixels above or below the seekbar's hit rect are consumed
		 * without moving it.
		 */
		private static final int CONTROL_HEIGHT_RANGE = 50;
		/* ************************************************
		 * instance
		 * ************************************************/		
        private float mSeekbarVolume;
        /**
         * Last volume reported by the device, shown once the drag ends; mSeekbarVolume above holds
         * the last volume the user chose.
         */
        private float mEventVolume;
        private int mCurrentProgress = 0;
        /**
         * Progress at touch-down, restored on release if the drag never became active.
         */
        private int mInitialProgress = 0;
        private boolean mIsTouchThumb = false;
        
        private Handler mHnadler = new EventHandler();
        
        /**
         * Set when a drag move arrives while a send is throttled; the next ON_VOLUME_CHANGED sends
         * the newest value.
         */
        private volatile boolean mIsRequestVolume = false;
        /**
         * True while the user's drag controls the seekbar; device reports are then stored but not
         * shown.
         */
        private boolean mSeekbarActive = false;
        
        /* ************************************************
         * package access method
         * ************************************************/
        private boolean isSeekbarActive(){
        	return mSeekbarActive;
        }
        
        /**
         * Device-driven progress updates are ignored during a drag so they do not overwrite the
         * user's position.
         */
        private void setProgress(int val) {
        	if(!mSeekbarActive) {
        		mCurrentProgress = val;
        	}
        }
		
		/**
		 * Filters seekbar touches: returning false lets the SeekBar handle the event, true
		 * swallows it. A touch-down near the thumb is passed on, and later moves near it only once
		 * the drag is active. A touch away from the thumb passes only while a thumb drag is
		 * active.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent m){
			
			// Based on thumb rect
			int seekbarWidth = mVolumeSeekbar.getWidth();
			boolean ret = true;
			Rect rect = new Rect();

			mVolumeSeekbar.getHitRect(rect);
			int top = mVolumeSeekbar.getTop();
			
			int paddingleft = mVolumeSeekbar.getPaddingLeft();
            int paddingRight = mVolumeSeekbar.getPaddingRight();
			
            int thumb_progress = mVolumeSeekbar.getProgress();     
            // Maps touch x to progress: width 400, padding 20 each side and x 200 give (180 / 360)
            // * 198 = 99 on a 198-step bar.
            int range_progress = (int)(((float)(m.getX() - paddingleft) / (float)(seekbarWidth - paddingleft - paddingRight)) * mProgressRange);
            int touch_range = TOUCH_RANGE * (mProgressRange / 60);

			if(mVolumeStatus != null){
			
				if(((rect.top - CONTROL_HEIGHT_RANGE) > (m.getY() + top)) || ((rect.bottom + CONTROL_HEIGHT_RANGE) < (m.getY() + top))) {
					ret = true;
					
				} else {
					if (range_progress <= thumb_progress + touch_range
							&& range_progress >= thumb_progress - touch_range) {
						if (m.getAction() == MotionEvent.ACTION_DOWN) {
							ret = false;
							mIsTouchThumb = true;
						} else {
							if(mSeekbarActive == false) {
								ret = true;
							} else {
								ret = false;
							}
						}
					} else if (mIsTouchThumb == true && mSeekbarActive == true) {
						ret = false;
					} else {
						ret = true;
					}
				}

				// Down starts a new drag in the inactive state and arms ON_OPERATION_START, which
				// activates it after 200 ms of holding.
				if(m.getAction() == MotionEvent.ACTION_DOWN) {
					LogUtil.d("MotionEvent.ACTION_DOWN progress=" + thumb_progress);
					mSeekbarActive = false;
					mInitialProgress = calcSeekbarSetProgressWithHyphen(getVolume());
					excuteTimer(ON_OPERATION_START, INVALID_OPERATING_INTERVAL);
				} else if(m.getAction() == MotionEvent.ACTION_UP) {
					LogUtil.d("MotionEvent.ACTION_UP progress=" + thumb_progress);
					mIsTouchThumb = false;
					cancelTimer(ON_OPERATION_START);
					
					// A touch that neither held 200 ms nor moved past the threshold is undone by
					// restoring the starting progress.
					if(mSeekbarActive == false && !checkEnableTouchOperation(mInitialProgress, mCurrentProgress)) {
						LogUtil.d("Operation canceled");
						mCurrentProgress = mInitialProgress;
					}

					// The release value is clamped to the allowed maximum, then sent at once,
					// which also arms the 3-second end of the drag.
					if(isMaxVolumeEnable()){
		        		if(mCurrentProgress > mMaxVolume){
		    				mCurrentProgress = mMaxVolume;
		    			}
		        	}

					mVolumeSeekbar.setProgress(mCurrentProgress);
					changeSeekbarVolume(calcVolumeSetValue(mCurrentProgress), true, ON_VOLUME_CHANGED_SET, VOLUME_CHANGE_SET_DELAY_TIME);
				}
			}

			return ret;
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {
			LogUtil.IN();
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int value, boolean fromTouch) {

			LogUtil.IN();
			LogUtil.d("progress : " + value);
			LogUtil.d("fromUser : " + fromTouch);
			
        	// Only user moves count; progress set from code arrives with fromTouch false.
        	if(fromTouch){
                
        		mCurrentProgress = value;
        		
        		// Moving past the threshold activates the drag early and cancels the 200 ms
        		// activation timer.
        		if(mSeekbarActive == false && checkEnableTouchOperation(mInitialProgress, mCurrentProgress)) {
        			mSeekbarActive = true;
        			cancelTimer(ON_OPERATION_START);
        			LogUtil.d("enable operation");
        		}
        		
        		if(mSeekbarActive == true){
                	controlMute(false);

        			// Past the allowed maximum the thumb is pushed back and nothing is sent for
        			// this move.
        			if(isMaxVolumeEnable()){
                		if(value > mMaxVolume){
                			value = mMaxVolume;
                			mCurrentProgress = value;
                			mVolumeSeekbar.setProgress(value);
                			mSeekbarVolume = calcVolumeSetValue(value);
                			return;
                		}
                	}
                	
                    changeSeekbarVolume(calcVolumeSetValue(value), false, ON_VOLUME_CHANGED, VOLUME_CHANGE_DELAY_TIME);

                }                
        	}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {
			LogUtil.IN();
		}
		
        /* ************************************************
         *  Method
         * ************************************************/
        private void setSeekbarVolume(float value){
        	// Every device report is remembered but shown only when no drag is active;
        	// ON_VOLUME_CHANGED_SET shows the stored one afterwards.
        	mEventVolume = value;
        	
        	if(!mSeekbarActive){
        		refreshVolumeSeek(mEventVolume);
        		refreshVolumeStatus(mEventVolume);
        	}
        }
        
        /**
         * Sends a chosen volume with throttling. A non-immediate change while ON_VOLUME_CHANGED is
         * pending only marks a request, which the handler later sends with the newest
         * mSeekbarVolume. Otherwise all three pending messages are dropped, the volume is sent,
         * the text is redrawn through the handler, and the given timer plus the 250 ms status
         * refresh are armed.
         */
        private void changeSeekbarVolume(final float changeValue, boolean isImmediate, int what, int delay){
            mSeekbarVolume = changeValue;
            
            if(!isImmediate && mHnadler.hasMessages(ON_VOLUME_CHANGED)){
                mIsRequestVolume = true;
            }else{
                if(mHnadler.hasMessages(ON_VOLUME_CHANGED)){
                    mHnadler.removeMessages(ON_VOLUME_CHANGED);
                }
                if(mHnadler.hasMessages(ON_VOLUME_CHANGED_SET)){
                    mHnadler.removeMessages(ON_VOLUME_CHANGED_SET);
                }
                if(mHnadler.hasMessages(ON_VOLUME_STATUS_CHANGED)){
                	mHnadler.removeMessages(ON_VOLUME_STATUS_CHANGED);
                }
                setVolume(changeValue);
                mHnadler.post(
            		new Runnable(){
            			@Override
            			public void run(){
            				refreshVolumeStatus(changeValue);
            			}
            		}
                );
                // Because the pending messages were removed first, both timers restart their full
                // delays.
                excuteTimer(what, delay);
                excuteTimer(ON_VOLUME_STATUS_CHANGED, VOLUME_STATUS_CHANGE_DELAY_TIME);
            }
        }
        
        /**
         * Sends on a new thread, with the type and controls captured first so a later onPaused
         * nulling the fields does not affect a send already started. Any type other than HOME uses
         * the content player control, and nothing is sent when the needed control is missing.
         */
        private void setVolume(final float changeValue){
            final ControlType controlType = mControlType;
            final HomeControl homeControl = mHomeControl;
            final ContentPlayerControl contentPlayerControl = mContentPlayerControl;
            // The pending flag clears on the UI thread before the send starts.
            mIsRequestVolume = false;
            if((controlType == ControlType.HOME && homeControl == null)
            		|| (controlType != ControlType.HOME && contentPlayerControl == null)){
                return;
            }
            new Thread(
        		new Runnable(){
        			@Override
        			public void run(){
        				if(controlType == ControlType.HOME) {
        					homeControl.setVolume(mZoneNo, changeValue);
        				} else {
        					contentPlayerControl.setVolume(changeValue);
        				}
        			}
        		}
            ).start();
        }

		/**
		 * Reads the status volume; called at touch-down only after mVolumeStatus was checked
		 * non-null.
		 */
		private float getVolume() {
			float val = 0;
			val = mVolumeStatus.getVolume();
			return val;
		}
		
		/**
		 * Schedules a message only if none with that code is pending, so repeated calls do not
		 * push its delay back.
		 */
		private void excuteTimer(int what, int delay){
			if(!mHnadler.hasMessages(what)){
				Message message = mHnadler.obtainMessage();
				message.what = what;
				mHnadler.sendMessageDelayed(message, delay);
			}
		}
		
		private void cancelTimer(int what){
			if(mHnadler.hasMessages(what)){
				mHnadler.removeMessages(what);
			}
		}
		
		/**
		 * True when progress moved by more than mProgressRange / 20: on 198 steps that is 9.9, so
		 * a move of 10 counts and 9 does not.
		 */
		boolean checkEnableTouchOperation(int initProgress, int currentProgress) {
			boolean ret = false;
			
			LogUtil.IN();
			LogUtil.d("initProgress :" + initProgress);
			LogUtil.d("currentProgress :" + currentProgress);
			
			float diff = Math.abs(initProgress - currentProgress);
			float tmp = (mProgressRange / INVALID_OPERATING_RANGE_RATIO);
			LogUtil.d("invalidRange :" + tmp);
			
			if(diff > tmp) {
				ret = true;
			}
			
			LogUtil.d("enable :" + ret);
			return ret; 
		}
		
		/* ************************************************
        * inner class
        * ************************************************/	
		private class EventHandler extends Handler{		    
			
			@Override
	        public void handleMessage(Message msg) {
				switch (msg.what) {
				
				// Throttle tick: sends the newest pending value and rearms. With nothing pending
				// the chain stops until the next immediate send.
				case ON_VOLUME_CHANGED:
					if(mIsRequestVolume){
						setVolume(mSeekbarVolume);
						excuteTimer(ON_VOLUME_CHANGED, VOLUME_CHANGE_DELAY_TIME);
					}
					break;
				
				// End of drag: device reports are shown again, starting with the latest one.
				case ON_VOLUME_CHANGED_SET:
					LogUtil.d("finish operation");
					mSeekbarActive = false;
					refreshVolumeSeek(mEventVolume);
					refreshVolumeStatus(mEventVolume);
					break;
					
				// During a drag the text follows the user's value every 250 ms, and it stops
				// rearming once the drag ends.
				case ON_VOLUME_STATUS_CHANGED:
					if(mSeekbarActive == true){
						refreshVolumeStatus(mSeekbarVolume);
						excuteTimer(ON_VOLUME_STATUS_CHANGED, VOLUME_STATUS_CHANGE_DELAY_TIME);
					} 
					break;
				// Holding 200 ms without release activates the drag.
				case ON_OPERATION_START:
					LogUtil.d("enable operation");
					mSeekbarActive = true;
					break;
					
				default:
					break;
				}
			}
		}
	}

	/**
	 * Sets the guard and replaces any running 5-second timer, so the guard clears 5 seconds after
	 * the latest step; the clear runs on the timer thread.
	 */
	private void volumeUpDownTrackingGuardTimer() {
		volumeUpDownTrackingGuard = true;
		
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		
		mTimer = new Timer();
		mTimer.schedule(
			new TimerTask(){
				@Override
				public void run() {
					volumeUpDownTrackingGuard = false;
				}
			},
			5000
		);
	}

	/**
	 * Same cleanup as onPaused before the view is rearranged: stop the amplifier repeat, send 4 if
	 * one was running, and release both controls.
	 */
	@Override
	public void onPreViewRearrange(SaveStates state) {
		super.onPreViewRearrange(state);
		if(mAmplifierTimer != null){
			mAmplifierTimer.cancel();
			mAmplifierTimer = null;
		}
		if(mIsSetLongTouch == true){
			mHomeControl.setAmplifierVolume(4);
			mIsSetLongTouch = false;
		}
		
		if(mContentPlayerControl != null){
			mContentPlayerControl.unInit();
			mContentPlayerControl = null;
		}
		if(mHomeControl != null){
			mHomeControl.unInit();
			mHomeControl = null;
		}
	}

	@Override
	public void onPostViewRearrange(SaveStates state) {
		super.onPostViewRearrange(state);
	}
	
	
}

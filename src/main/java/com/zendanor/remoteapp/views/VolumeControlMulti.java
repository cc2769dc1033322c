/*
 * Drives one zone's volume from a seek bar and plus/minus buttons, keeping the bar in step with
 * volume and mute callbacks from the device. refresh must run before any touch, because it picks
 * the VolumeKind and progress scale that every conversion between progress and volume reads. A
 * drag passes through VolumeControlSet, which filters touches, ignores small moves, throttles drag
 * requests to about one per 500 ms on background threads and settles the bar 3 s after release.
 * Button presses send fine-tune steps and block further presses until command 1001 finishes.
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
import android.widget.SeekBar;

import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.status.VolumeStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;
import com.google.analytics.tracking.android.Tracker;

import java.util.Timer;
import java.util.TimerTask;

public class VolumeControlMulti extends CommonRelativeLayout {
	private static final float[] VOLUME_RANGE_AVR_MAIN = VolumeControl.VOLUME_RANGE_AVR_MAIN;
	private static final float[] VOLUME_RANGE_AVR_ZONE = VolumeControl.VOLUME_RANGE_AVR_ZONE;
	private static final float[] VOLUME_RANGE_SYSTEM = VolumeControl.VOLUME_RANGE_SYSTEM;

	private SeekBar mVolumeSeekbar;
	private ImageButton mVolumeMinus;
	private ImageButton mVolumePlus;
	private int mZoneNo;
	private int mProgressRange;
	private int mMaxVolume;
	private RendererInfo mRendererInfo;
	private VolumeStatus mVolumeStatus;
	private HomeControl mHomeControl = null;
	private DlnaManagerCommon mDlnaManagerCommon = null;
	/**
	 * One instance serves as both the seek bar's change listener and its touch listener, so both
	 * share the drag state it holds.
	 */
	private VolumeControlSet mVolumeControlSet = new VolumeControlSet();
	private VolumeKind mRendererKind;
	/**
	 * Static, so the offset set by the most recent refresh of any instance is what every
	 * instance's conversions use.
	 */
	private static float mVolumeOffset;

	/**
	 * Set when a button sends a fine-tune request and cleared by onCommandFinished(1001); while
	 * set, further button presses are dropped.
	 */
	private boolean mIsExcuteVolume = false;
	private SetVolumeListenerMulti mSetVolumeListener = null;
	private long mVolumeUpDownValue;
	private static Tracker tracker;

	/**
	 * True for 5 s after the latest button press; volumeUpDownTrackingGuardTimer sets and clears
	 * it.
	 */
	private boolean volumeUpDownTrackingGuard = false;
	private Timer mTimer;

	enum VolumeKind {
		/** Main room */
		AVR_MAIN,
		/** Other rooms (Sub) */
		AVR_ZONE,
		/** System volume */
		SYSTEM,
		/** Network device volume */
		NETWORK;
	}

	public interface SetVolumeListenerMulti {
		abstract public void onSetVolume(float volume);

	}

	public VolumeControlMulti(final Context context) {
		super(context);
	}

	public VolumeControlMulti(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public VolumeControlMulti(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mVolumeSeekbar = (SeekBar) findViewById(R.id.volumecontrol_slider);
		mVolumeMinus = (ImageButton) findViewById(R.id.volumecontrol_minus);
		mVolumePlus = (ImageButton) findViewById(R.id.volumecontrol_plus);

		final PlusMinusListener mPlusMinusListener = new PlusMinusListener();
		mVolumeMinus.setOnClickListener(mPlusMinusListener);
		mVolumePlus.setOnClickListener(mPlusMinusListener);

		mVolumeSeekbar.setOnSeekBarChangeListener(mVolumeControlSet);
		mVolumeSeekbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.volumecontrolbar));
		mVolumeSeekbar.setOnTouchListener(mVolumeControlSet);
	}

	@Override
	public void onPaused() {
		// The Playback path of refresh creates a new control because the field is null again.
		if (mHomeControl != null) {
			mHomeControl.unInit();
			mHomeControl = null;
		}
		super.onPaused();
	}

	@Override
	public void onMuteChanged(int zone, boolean mute) {
		super.onMuteChanged(zone, mute);
		// Callbacks for other zones are ignored, as are all callbacks before a VolumeStatus
		// exists.
		if ((zone == mZoneNo) && (mVolumeStatus != null)) {

			refreshMuteStatus(mute);
		}
	}

	@Override
	public void onVolumeChanged(int zone, float volume) {
		super.onVolumeChanged(zone, volume);
		if ((zone == mZoneNo) && (mVolumeStatus != null)) {
			mVolumeStatus.setVolume(volume);
			// During a drag this only records the value; ON_VOLUME_CHANGED_SET applies it when the
			// drag settles.
			mVolumeControlSet.setSeekbarVolume(volume);
		}
	}

	public void setVolumeStatus(VolumeStatus mVolumeStatus) {
		// Keeps a VolumeStatus constructed from the argument rather than the argument itself.
		this.mVolumeStatus = new VolumeStatus(mVolumeStatus);
	}

	public void setZoneNo(int mZoneNo) {
		this.mZoneNo = mZoneNo;
	}

	private void refreshMuteStatus(boolean mute) {
		if (mVolumeStatus != null) {
			mVolumeStatus.setMute(mute);
		}
	}

	private void controlMute(boolean changeMute) {
		// With no known status the request is always sent; otherwise it is sent only when the mute
		// state would change.
		if ((mVolumeStatus == null) || (mVolumeStatus.getMute() != changeMute)) {
			if (mHomeControl != null) {
				mHomeControl.setMute(mZoneNo, changeMute);
			}
		}
	}

	private void refreshVolumeSeek(float volume) {
		int pos;
		// While a drag is active, device reports do not move the bar; the -999 marker maps to
		// position 0.
		if (!mVolumeControlSet.isSeekbarActive()) {
			if (volume == -999.0f) {
				pos = 0;
			} else {
				pos = calcSeekbarSetProgress(volume);
			}
			mVolumeControlSet.setProgress(pos);
			mVolumeSeekbar.setProgress(pos);
		}
	}

	/**
	 * Inverse of calcSeekbarSetProgress. AVR_MAIN uses half-unit steps: if the lower bound were
	 * -80 with offset 0, range is 80 and progress 100 gives (100 - 160) / 2 = -30. Progress 0 on
	 * either AVR kind yields the -999 marker; SYSTEM has no marker and NETWORK yields 0.
	 */
	private float calcVolumeSetValue(int progress) {
		float result = -999.0f;

		switch (mRendererKind) {
		case AVR_MAIN:
			if (progress != 0) {
				float range = Math.abs(VOLUME_RANGE_AVR_MAIN[0] + mVolumeOffset);
				result = (progress - (range * 2.0f)) / 2.0f;
			}
			break;
		case AVR_ZONE:
			if (progress != 0) {
				float range = Math.abs(VOLUME_RANGE_AVR_ZONE[0] + mVolumeOffset);
				result = progress - range;
			}
			break;
		case SYSTEM:
			result = progress - Math.abs(VOLUME_RANGE_SYSTEM[0]);
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}

	private int calcSeekbarSetProgress(float volume) {
		int result = 0;

		switch (mRendererKind) {
		case AVR_MAIN:
			// Continuing the example, -30 becomes (-30 + 80) * 2 = 100. With offset 1 the range
			// becomes |-80 + 1| = 79. The int cast truncates toward zero, so fractions of a step
			// are dropped.
			result = ((int) ((volume + Math.abs(VOLUME_RANGE_AVR_MAIN[0] + mVolumeOffset)) * 2.0f));
			break;
		case AVR_ZONE:
			result = ((int) ((volume + Math.abs(VOLUME_RANGE_AVR_ZONE[0] + mVolumeOffset))));
			break;
		case SYSTEM:
			result = ((int) ((volume + Math.abs(VOLUME_RANGE_SYSTEM[0]))));
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}

	/**
	 * Maps the -999 marker to progress 0 instead of converting it.
	 */
	private int calcSeekbarSetProgressWithHyphen(float volume) {
		int result = 0;
		if (volume != -999.0f) {
			result = calcSeekbarSetProgress(volume);
		}
		return result;
	}

	@Override
	public void onCommandFinished(int commandId) {
		super.onCommandFinished(commandId);
		switch (commandId) {
		case 1001:
			// 1001 re-enables the plus and minus buttons locked by mIsExcuteVolume.
			mIsExcuteVolume = false;
			break;
		}
	}

	@Override
	public void refresh(DlnaManagerCommon dlnaManagerCommon) {
		LogUtil.IN();

		mDlnaManagerCommon = dlnaManagerCommon;
		mRendererInfo = mDlnaManagerCommon.getRenderer();

		// Assumes the view lives in an Activity context.
		final Activity activity = (Activity) getContext();
		if (activity instanceof Home) {
			// On Home, the control and zone status come from HomeStatusHolder; a missing zone
			// status returns before the kind and scale are set.
			mHomeControl = HomeStatusHolder.getHomeControl();
			final ZoneStatus mZoneStatus = HomeStatusHolder.getZoneStatus(mZoneNo);
			if (mZoneStatus == null) {
				LogUtil.w("ZoneStatus[" + mZoneNo + "] is null");
				return;
			}

			mVolumeStatus = new VolumeStatus(mZoneStatus.getVolumeStatus());
			LogUtil.d("Activity is Home.");

		} else if (activity instanceof Playback) {

			// Playback builds its own control once and reuses it until onPaused clears it; here
			// and on other activities mVolumeStatus must already have been supplied through
			// setVolumeStatus.
			if (mHomeControl == null) {
				mHomeControl = mDlnaManagerCommon.createHomeControl(VolumeControlMulti.this);
			}
			LogUtil.d("Activity is Playback.");

		} else {
			// On this activity, do nothing.
			LogUtil.d("Activity is Other.");
		}

		final float volume = mVolumeStatus.getVolume();
		final boolean mute = mVolumeStatus.getMute();

		float stepVolume = 1.0f;
		if (mRendererInfo.isTypeAvReceiver()) {
			// Zone 1 on an AV receiver moves in half steps, so its progress range is twice the
			// span of its volume range.
			if (mZoneNo == 1) {
				mRendererKind = VolumeKind.AVR_MAIN;
				mProgressRange = (int) (Math.abs(VOLUME_RANGE_AVR_MAIN[1] - VOLUME_RANGE_AVR_MAIN[0]) * 2.0f);

				stepVolume = 0.5f;
			} else {
				mRendererKind = VolumeKind.AVR_ZONE;

				mProgressRange = (int) Math.abs(VOLUME_RANGE_AVR_ZONE[1] - VOLUME_RANGE_AVR_ZONE[0]);
			}
		} else {
			mRendererKind = VolumeKind.SYSTEM;
			mProgressRange = (int) Math.abs(VOLUME_RANGE_SYSTEM[1] - VOLUME_RANGE_SYSTEM[0]);
		}

		mVolumeOffset = 0.0f;
		// From API 200 the renderer reports its own maximum; for zone 1 it is divided by the step,
		// so a maximum of 98 with step 0.5 gives 196 progress units, and conversions shift their
		// lower bound by 1.
		if (mRendererInfo.getApiVersion() >= 200) {
			// Api 2.0.0 ~
			mProgressRange = mRendererInfo.getMaxVolume();
			if (mZoneNo == 1) {
				stepVolume = mRendererInfo.getVolumeStep();
				mProgressRange = (int) (mProgressRange / stepVolume);
			}
			mVolumeOffset = 1.0f;
		}

		// The configured maximum is converted into progress units the same way, e.g. 160 with step
		// 0.5 becomes 320, so it compares directly with progress in the touch and drag clamps.
		// Other zones keep step 1.0, so their value is used as is.
		mMaxVolume = getMaxVolume();
		mMaxVolume = (int) (mMaxVolume / stepVolume);
		mVolumeSeekbar.setMax(mProgressRange);

		refreshMuteStatus(mute);
		// Must come after the range and kind are set, since it converts the volume to a bar
		// position with them.
		mVolumeControlSet.setSeekbarVolume(volume);

		int visibility = VISIBLE;
		// INVISIBLE rather than GONE keeps the controls' space in the layout.
		if (!mRendererInfo.isAvailableVolume(mZoneNo)) {
			visibility = INVISIBLE;
		}

		mVolumeSeekbar.setVisibility(visibility);
		mVolumeMinus.setVisibility(visibility);
		mVolumePlus.setVisibility(visibility);

	}

	private boolean isMaxVolumeEnable() {
		return mRendererInfo.isAvailableSetMaxVolume();
	}

	private int getMaxVolume() {
		// Used when no renderer is available.
		int maxVol = 255;
		final RendererInfo renderer = mDlnaManagerCommon.getRenderer();
		if (renderer != null) {
			maxVol = SettingControl.getInstance().getOtherSettings(renderer, 2);
		}

		return maxVol;
	}

	private class PlusMinusListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			SoundEffect.start(1);

			// The click sound plays even when the press is then dropped.
			if (mIsExcuteVolume) {
				return;
			}
			// Clears mute before stepping the volume.
			controlMute(false);

			int volumeDown = 0;
			// The plus button sends 0 and any other view sends 1 as the fine-tune direction.
			if (view == mVolumePlus) {
				mVolumeUpDownValue = 1L;
				volumeDown = 0;
			} else {
				mVolumeUpDownValue = 0L;
				volumeDown = 1;
			}

			final boolean trackingGuard = volumeUpDownTrackingGuard;
			volumeUpDownTrackingGuardTimer();

			if (mHomeControl != null) {
				// The lock is set only when a request is actually sent, so with no control the
				// buttons stay usable.
				mIsExcuteVolume = true;
				mHomeControl.setFineTuneVolume(mZoneNo, volumeDown);
			}
		}
	}

	/**
	 * Seek bar event 0.5 volume settings Common
	 *
	 */
	private class VolumeControlSet implements SeekBar.OnSeekBarChangeListener, OnTouchListener {
		private static final int TOUCH_RANGE = 5;

		/**
		 * Delays in ms: settle after release, drag send interval, and listener repeat interval
		 * while dragging.
		 */
		private static final int VOLUME_CHANGE_SET_DELAY_TIME = 3000;
		private static final int VOLUME_CHANGE_DELAY_TIME = 500;
		private static final int VOLUME_STATUS_CHANGE_DELAY_TIME = 250;
		/**
		 * Pixels beyond the bar's hit rect, above and below, in which touches still get thumb
		 * handling.
		 */
		private static final int CONTROL_HEIGHT_RANGE = 50;

		private static final int ON_VOLUME_CHANGED = 1000;
		private static final int ON_VOLUME_CHANGED_SET = 1001;
		private static final int ON_VOLUME_STATUS_CHANGED = 1002;
		private static final int ON_OPERATION_START = 1003;

		/**
		 * Last volume reported by the device or refresh; applied when a drag settles.
		 */
		private float mEventVolume;
		/**
		 * Last volume derived from the bar position, resent by the throttling ticks.
		 */
		private float mSeekbarVolume;
		private int mCurrentProgress = 0;
		private int mInitialProgress = 0;
		private boolean mIsTouchThumb = false;
		private Handler mHnadler = new EventHandler();
		/**
		 * Marks that a newer drag value is waiting for the next ON_VOLUME_CHANGED tick.
		 */
		private volatile boolean mIsRequestVolume = false;
		/**
		 * True once the touch counts as a drag, either held for 200 ms or moved past the dead
		 * zone; device reports leave the bar alone while set.
		 */
		private boolean mSeekbarActive = false;

		private class EventHandler extends Handler {
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case ON_VOLUME_CHANGED:
					// The tick re-arms only when a new value arrived, so the chain stops once the
					// drag goes quiet and the next change sends at once.
					if (mIsRequestVolume == true) {
						setVolume(mSeekbarVolume);
						excuteTimer(ON_VOLUME_CHANGED, VOLUME_CHANGE_DELAY_TIME);
					}
					break;
				case ON_VOLUME_CHANGED_SET:

					LogUtil.d("finish operation");
					// Ends the drag 3 s after release and snaps the bar to the device-reported
					// volume.
					mSeekbarActive = false;

					if (mSetVolumeListener != null) {
						mSetVolumeListener.onSetVolume(mEventVolume);
					}

					refreshVolumeSeek(mEventVolume);
					break;
				case ON_VOLUME_STATUS_CHANGED:
					if (mSeekbarActive) {
						if (mSetVolumeListener != null) {
							mSetVolumeListener.onSetVolume(mSeekbarVolume);
						}
						// Repeats every 250 ms for as long as the drag is active, reporting the
						// bar's value to the listener.
						excuteTimer(ON_VOLUME_STATUS_CHANGED, VOLUME_STATUS_CHANGE_DELAY_TIME);
					}
					break;

				case ON_OPERATION_START:
					LogUtil.d("enable operation");
					// Falls through to default, which does nothing.
					mSeekbarActive = true;

				default:
					break;
				}
			}
		}

		private boolean isSeekbarActive() {
			return mSeekbarActive;
		}

		private void setProgress(int progress) {
			if (!mSeekbarActive) {
				mCurrentProgress = progress;
			}
		}

		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			boolean enable = true;

			final int width = mVolumeSeekbar.getWidth();
			final Rect rect = new Rect();
			mVolumeSeekbar.getHitRect(rect);
			final int top = mVolumeSeekbar.getTop();
			final int paddingLeft = mVolumeSeekbar.getPaddingLeft();
			final int paddingRight = mVolumeSeekbar.getPaddingRight();
			final int progress = mVolumeSeekbar.getProgress();
			// Maps the touch x inside the padded track onto 0 to mProgressRange.
			final int touchedProgress = (int) (((event.getX() - paddingLeft) / (width - paddingLeft - paddingRight)) * mProgressRange);

			// Integer division: with range 196, 196 / 60 = 3, so touches within 15 units of the
			// thumb count as on it; ranges below 60 give 0.
			final int touchRange = TOUCH_RANGE * (mProgressRange / (CONTROL_HEIGHT_RANGE + 10));

			// Returning true consumes the event so the SeekBar never sees it; only the false cases
			// below pass it on, and both need an active drag. With no status every event is
			// consumed.
			if (mVolumeStatus != null) {
				if (((rect.top - CONTROL_HEIGHT_RANGE) > (event.getY() + top))
						|| ((rect.bottom + CONTROL_HEIGHT_RANGE) < (event.getY() + top))) {
					// coordinates of the Y-axis is out of the range
					enable = true;
				} else {
					// coordinates of the Y-axis is inside the range
					if ((touchedProgress > (progress + touchRange)) || (touchedProgress < (progress - touchRange))) {
						// Touched outside the thumb
						if (!mIsTouchThumb || !mSeekbarActive) {
							// Valid unless a thumb drag is in progress
							enable = true;
						} else {
							// Keeps a thumb drag going when the finger strays away from the thumb.
							enable = false;
						}
					} else {
						// When you touch the position of the thumb
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// Touch the thumb, will validate itself
							mIsTouchThumb = true;
						} else {
							// Except to touch the thumb is valid if the
							// operation is not yet
							if (!mSeekbarActive) {
								enable = true;
							} else {
								enable = false;
							}

						}
					}
				}

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					LogUtil.d("MotionEvent.ACTION_DOWN progress=" + progress);
					mSeekbarActive = false;
					// The baseline for the dead-zone check comes from the stored volume, not the
					// bar.
					mInitialProgress = calcSeekbarSetProgressWithHyphen(getVolume());
					// Holding for 200 ms makes the drag active even without enough movement.
					excuteTimer(ON_OPERATION_START, 200);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					LogUtil.d("MotionEvent.ACTION_UP progress=" + progress);
					mIsTouchThumb = false;
					cancelTimer(ON_OPERATION_START);
					// A touch that never became active and moved no more than the dead zone is
					// reverted to where it started.
					if (!mSeekbarActive) {
						if (!checkEnableTouchOperation(mInitialProgress, mCurrentProgress)) {
							LogUtil.d("Operation canceled");
							mCurrentProgress = mInitialProgress;
						}
					}

					// Check the maximum volume in the maximum volume valid
					// upper limit
					if (isMaxVolumeEnable()) {
						// mMaxVolume is in progress units, so the clamp is a direct comparison.
						if (mCurrentProgress > mMaxVolume) {
							mCurrentProgress = mMaxVolume;
						}
					}

					mVolumeSeekbar.setProgress(mCurrentProgress);
					// Forced send: clears pending ticks, sends now and schedules the 3 s settle.
					changeSeekbarVolume(calcVolumeSetValue(mCurrentProgress), true, ON_VOLUME_CHANGED_SET,
							VOLUME_CHANGE_SET_DELAY_TIME);
				}
			}
			return enable;
		}

		public void onStartTrackingTouch(final SeekBar seekBar) {
			LogUtil.IN();
		}

		public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
			LogUtil.IN();
			LogUtil.d("progress : " + progress);
			LogUtil.d("fromUser : " + fromUser);
			if (fromUser) {
				// Records the position even before the drag is active, so ACTION_UP can judge the
				// move.
				mCurrentProgress = progress;
				if (!mSeekbarActive) {
					if (checkEnableTouchOperation(mInitialProgress, mCurrentProgress)) {
						mSeekbarActive = true;
						cancelTimer(ON_OPERATION_START);
						LogUtil.d("enable operation");
					}
				}
				if (mSeekbarActive) {
					controlMute(false);

					// Check the maximum volume in the maximum volume valid
					// upper limit
					if (isMaxVolumeEnable()) {
						// At the cap the bar is held at mMaxVolume and only the value is updated;
						// nothing is sent here.
						if (progress > mMaxVolume) {
							mCurrentProgress = mMaxVolume;
							mVolumeSeekbar.setProgress(mCurrentProgress);
							mSeekbarVolume = calcVolumeSetValue(mCurrentProgress);

						} else {
							changeSeekbarVolume(calcVolumeSetValue(mCurrentProgress), false, ON_VOLUME_CHANGED,
									VOLUME_CHANGE_DELAY_TIME);
						}
					} else {
						changeSeekbarVolume(calcVolumeSetValue(mCurrentProgress), false, ON_VOLUME_CHANGED,
								VOLUME_CHANGE_DELAY_TIME);
					}
				}
			}
		}

		public void onStopTrackingTouch(final SeekBar seekBar) {
			LogUtil.IN();
		}

		/** Set volume */
		private void setSeekbarVolume(float volume) {
			// Always recorded, so the latest device volume is ready when a drag settles.
			mEventVolume = volume;
			if (!mSeekbarActive) {
				refreshVolumeSeek(mEventVolume);
			}
		}

		/** Reflect in a seek bar volume control and device */
		private void changeSeekbarVolume(final float volume, boolean forceSetVolume, final int message, int delayTime) {

			mSeekbarVolume = volume;
			// If the force flag is down and the transition to the change set
			// volume delay time, the transition
			// until it expires
			if (!forceSetVolume && mHnadler.hasMessages(ON_VOLUME_CHANGED)) {
				mIsRequestVolume = true;
				return;
			} else {
				// Otherwise every pending tick is dropped, so a new drag cancels an earlier
				// release's 3 s settle and the timers restart from now.
				if (mHnadler.hasMessages(ON_VOLUME_CHANGED)) {
					mHnadler.removeMessages(ON_VOLUME_CHANGED);
				}

				if (mHnadler.hasMessages(ON_VOLUME_CHANGED_SET)) {
					mHnadler.removeMessages(ON_VOLUME_CHANGED_SET);
				}

				if (mHnadler.hasMessages(ON_VOLUME_STATUS_CHANGED)) {
					mHnadler.removeMessages(ON_VOLUME_STATUS_CHANGED);
				}
			}

			setVolume(volume);

			// Posted rather than called, so the listener runs on the handler's thread after the
			// current event finishes.
			mHnadler.post(new Runnable() {
				public void run() {
					if (mSetVolumeListener != null) {
						mSetVolumeListener.onSetVolume(volume);
					}
				}
			});

			// Transition to a change set volume recursive
			excuteTimer(message, delayTime);
			// Starts the 250 ms listener repeat; it re-arms only while the drag is active.
			excuteTimer(ON_VOLUME_STATUS_CHANGED, VOLUME_STATUS_CHANGE_DELAY_TIME);
		}

		private void setVolume(float volume) {
			final float setVolume = volume;
			// Copying the field keeps this send bound to the control current now, even if onPaused
			// clears the field first.
			final HomeControl homeControl = mHomeControl;
			// Sent off the handler's thread. The pending flag clears before the send starts.
			mIsRequestVolume = false;
			if (homeControl == null) {
				return;
			}
			// Each request gets its own thread, so several can be in flight and finish in any
			// order.
			new Thread(new Runnable() {
				public void run() {
					homeControl.setVolume(mZoneNo, setVolume);
				}
			}).start();
		}

		/**
		 * Get the volume value
		 *
		 * @return : Volume value
		 */
		private float getVolume() {
			float volume = 0;
			if (mVolumeStatus != null) {
				volume = mVolumeStatus.getVolume();
			}
			return volume;
		}

		/**
		 * Run the timer for a single target
		 */
		private void excuteTimer(int id, int delayTime) {
			// Skips scheduling when the same id is pending, so repeated calls never stack and the
			// first deadline stands.
			if (!mHnadler.hasMessages(id)) {
				Message msg = mHnadler.obtainMessage();
				msg.what = id;
				mHnadler.sendMessageDelayed(msg, delayTime);
			}
		}

		private void cancelTimer(int id) {
			if (mHnadler.hasMessages(id)) {
				mHnadler.removeMessages(id);
			}
		}

		boolean checkEnableTouchOperation(final int initProgress, final int currentProgress) {
			LogUtil.IN();
			boolean enable = false;
			LogUtil.d("initProgress :" + initProgress);
			LogUtil.d("currentProgress :" + currentProgress);
			final float difference = Math.abs(initProgress - currentProgress);
			// The dead zone is 1/20 of the range: with 196 units a move must exceed 9.8, so 10
			// units.
			final float invalidRange = mProgressRange / 20.0f;
			LogUtil.d("invalidRange :" + invalidRange);
			if (difference > invalidRange) {
				enable = true;
			}
			LogUtil.d("enable :" + enable);
			return enable;
		}
	}

	public void setSetVolumeListener(SetVolumeListenerMulti listener) {

		mSetVolumeListener = listener;
	}

	// GA __ common Volume +/-
	private void volumeUpDownTrackingGuardTimer() {
		// Each press restarts the 5 s window: the previous timer is cancelled and a new one clears
		// the flag on its own thread.
		volumeUpDownTrackingGuard = true;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		LogUtil.d("GA:timer start 5s" + mTimer);
		mTimer.schedule(new TimerTask() {
			public void run() {

				LogUtil.d("GA:timer end 5s" + mTimer);
				volumeUpDownTrackingGuard = false;
			};
		}, 5000);
	}

	@Override
	public void onPreViewRearrange(SaveStates saveStates) {

		super.onPreViewRearrange(saveStates);

	}

	@Override
	public void onPostViewRearrange(SaveStates saveStates) {
		super.onPostViewRearrange(saveStates);
	}
}

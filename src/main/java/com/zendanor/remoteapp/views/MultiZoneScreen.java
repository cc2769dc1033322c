/*
 * Shows one ZoneInfo panel for each zone that the settings enable on the current renderer, plus
 * buttons that mute, unmute or switch power for all zones at once. refresh rebuilds the panels
 * only when a different renderer object arrives and then sizes them; status, power and source
 * updates go to the panel whose zone number matches. The panel size is cached in static fields
 * shared by all instances and zeroed on pause and before a view rearrange, so the next layout
 * resizes the panels. Across a rearrange the standby task and the renderer are saved, then
 * restored, and the panels are rebuilt from them.
 */
package com.zendanor.remoteapp.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;
import com.zendanor.remoteapp.widget.LinearLayoutEx;
import com.zendanor.remoteapp.widget.NetworkStandbyAsyncTask;
import com.zendanor.remoteapp.widget.ZonePowerOff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultiZoneScreen extends CommonRelativeLayout implements View.OnClickListener {

	/**
	 * Keys under which the standby task and the renderer are kept in SaveStates across a view
	 * rearrange.
	 */
	private static final String KEY_SAVE_NETWORKSTANDBY_TASK = "Key_Save_MultiZoneScreen_NetworkStandbyAsyncTask";
	private static final String KEY_SAVE_RENDERER = "Key_Save_MultiZoneScreen_Renderer";

	private LinearLayoutEx mMultiZoneContainer;
	private ImageButton mAllMuteOn;
	private ImageButton mAllMuteOff;
	private ImageButton mAllPowerOn;
	private ImageButton mAllPowerOff;
	private View mAllMute;
	private DlnaManagerCommon mDlnaManagerCommon = null;
	private final ArrayList<ZoneInfo> mZoneInfoList = new ArrayList<ZoneInfo>();
	/**
	 * Running standby power-off task, kept so that pause can cancel it and a rearrange can hand it
	 * on.
	 */
	private NetworkStandbyAsyncTask mNetworkStandbyAsyncTask;
	private Handler mHdl = new Handler();
	/**
	 * Renderer the panels were built for; refresh compares against it by reference.
	 */
	private RendererInfo mRenderer = null;

	/**
	 * Last size applied to the panels, taken from the dummy container; static, so every instance
	 * shares it.
	 */
	private static int mWidth;
	private static int mHight;

	/**
	 * Fixed view ids for zones 1 to 4; getZoneInfoId gives 0 for any other zone.
	 */
	private static HashMap<Integer, Integer> sZoneInfoIdMap = new HashMap<Integer, Integer>();

	static {
		sZoneInfoIdMap.put(1, R.id.zoneinfo_multi_1);
		sZoneInfoIdMap.put(2, R.id.zoneinfo_multi_2);
		sZoneInfoIdMap.put(3, R.id.zoneinfo_multi_3);
		sZoneInfoIdMap.put(4, R.id.zoneinfo_multi_4);
	}

	public MultiZoneScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MultiZoneScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiZoneScreen(Context context) {
		super(context);
	}

	public void onPaused() {
		if (mNetworkStandbyAsyncTask != null) {
			mNetworkStandbyAsyncTask.cansel();
			mNetworkStandbyAsyncTask = null;
		}
		mWidth = 0;
		mHight = 0;
		super.onPaused();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mMultiZoneContainer = (LinearLayoutEx) findViewById(R.id.multizone_container);
		mAllMuteOn = (ImageButton) findViewById(R.id.all_zone_mute_on);
		mAllMuteOn.setOnClickListener(this);
		mAllMuteOff = (ImageButton) findViewById(R.id.all_zone_mute_off);
		mAllMuteOff.setOnClickListener(this);
		mAllPowerOn = (ImageButton) findViewById(R.id.all_zone_power_on);
		mAllPowerOn.setOnClickListener(this);
		mAllPowerOff = (ImageButton) findViewById(R.id.all_zone_power_off);
		mAllPowerOff.setOnClickListener(this);
		mAllMute = (LinearLayoutEx) findViewById(R.id.all_zone_mute);
	}

	public void onClick(View view) {
		// Power values follow the status convention where 0 means on, so power on sends 0 and the
		// plain power off sends 1.
		if (view.equals(mAllMuteOn)) {
			SoundEffect.start(1);
			HomeStatusHolder.getHomeControl().setAllZoneMute(true);
		} else if (view.equals(mAllMuteOff)) {
			SoundEffect.start(1);
			HomeStatusHolder.getHomeControl().setAllZoneMute(false);
		} else if (view.equals(mAllPowerOn)) {
			SoundEffect.start(1);
			HomeStatusHolder.getHomeControl().setAllZonePower(0);
		} else if (view.equals(mAllPowerOff)) {
			SoundEffect.start(1);
			RendererInfo renderer = mDlnaManagerCommon.getRenderer();
			// Renderers with API version 200 or higher power off through NetworkStandbyAsyncTask,
			// whose listener shows progress and may return to the device list; older renderers, or
			// none, get the plain all-zone power command.
			if(renderer != null && renderer.getApiVersion() >= 200) {
				mNetworkStandbyAsyncTask = new NetworkStandbyAsyncTask((Activity)getContext(), mDlnaManagerCommon, 0);
				mNetworkStandbyAsyncTask.setListener(new NetworkStandbyAsyncTaskListener());
				mNetworkStandbyAsyncTask.execute(1);
			} else {
				HomeStatusHolder.getHomeControl().setAllZonePower(1);
			}
		}
	}

	public void onZoneStatusObtained(int zone, ZoneStatus status) {
		// Zone numbers are 1-based. A zone without a panel is ignored.
		ZoneInfo zoneinfo = null;
		for (ZoneInfo info : mZoneInfoList) {
			if (info.getCurrentZone() == zone) {
				zoneinfo = info;
				break;
			}
		}
		if (zoneinfo == null || status == null) {
			return;
		}
		// Status is stored in HomeStatusHolder only for zones that have a panel, and before the
		// panel updates itself.
		HomeStatusHolder.setZoneStatus(zone, status);
		zoneinfo.onZoneStatusObtained(zone, status);
	}

	@Override
	public void refresh(DlnaManagerCommon dlnaManager) {
		mDlnaManagerCommon = dlnaManager;

		// Compared by reference, so a new but equal RendererInfo still rebuilds every panel.
		final RendererInfo renderer = mDlnaManagerCommon.getRenderer();
		if (mRenderer != renderer) {
			mRenderer = renderer;
			createZoneInfos(mRenderer);
		}
		// Passing true skips the unchanged-size check, so the panels are sized even when the
		// cached size already matches.
		setZoneLayout(true);

		mMultiZoneContainer.updateStatus(mDlnaManagerCommon);
		setAllMuteVisibility();
	}

	public void setSourceControl(int zone, ShortcutInfo shortcuts) {
		// Only the first panel with that zone number gets the shortcuts; nothing happens if the
		// zone has no panel.
		for (ZoneInfo zoneInfo : mZoneInfoList) {
			if (zoneInfo.getCurrentZone() == zone) {
				zoneInfo.setSourceSelect(shortcuts);
				break;
			}
		}
	}

	@Override
	public void onPowerChanged(int zone, int power) {
		for (ZoneInfo zoneInfo : mZoneInfoList) {
			if (zoneInfo.getCurrentZone() == zone) {
				View view = zoneInfo.findViewById(R.id.poweroff_screen);
				// The power-off overlay is hidden when power is 0 (on) and shown otherwise;
				// all-mute visibility is then recomputed.
				if (power == 0) {
					view.setVisibility(View.INVISIBLE);
				} else {
					view.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		setAllMuteVisibility();
		super.onPowerChanged(zone, power);
	}

	/**
	 * The all-mute buttons show if any panel with a known status reports power 0; with no panels,
	 * or no known status, they are hidden.
	 */
	private void setAllMuteVisibility() {
		boolean isAllPowerOff = true;
		for (ZoneInfo zoneInfo : mZoneInfoList) {
			if (HomeStatusHolder.getZoneStatus(zoneInfo.getCurrentZone()) == null) {
				// A panel built before its zone's status arrived has no power yet.
				continue;
			}
			int power = zoneInfo.getPower();
			if (power == 0) {
				isAllPowerOff = false;
				break;
			}
		}
		if (isAllPowerOff) {
			mAllMute.setVisibility(View.INVISIBLE);
		} else {
			mAllMute.setVisibility(View.VISIBLE);
		}
	}

	private static int getZoneInfoId(int zone) {
		if (sZoneInfoIdMap.containsKey(zone)) {
			return sZoneInfoIdMap.get(zone);
		}
		return 0;
	}

	private void createZoneInfos(RendererInfo renderer) {
		mMultiZoneContainer.removeAllViews();
		mZoneInfoList.clear();

		// Zone numbers run from 1 to the renderer's zone count; a zone whose setting value is 0
		// gets no panel.
		Map<Integer, Integer> zoneMap = SettingControl.getInstance(getContext()).getZoneSettings(renderer);
		int zoneCount = renderer.getZoneCount();

		for (int zone = 1; zone <= zoneCount; zone++) {
			if (zoneMap.get(zone) == 0) {
				// when zone is off.
				continue;
			}
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ZoneInfo zoneinfo = (ZoneInfo) inflater.inflate(R.layout.zoneinfo_multi, null, false);
			// Zones above 4 receive id 0.
			zoneinfo.setId(getZoneInfoId(zone));
			mMultiZoneContainer.addView(zoneinfo);
			zoneinfo.setCurrentZone(zone);
			ZonePowerOff zonePowerOff = (ZonePowerOff) zoneinfo.findViewById(R.id.poweroff_screen);
			zonePowerOff.setCurrentZone(zone);

			// The overlay starts from the stored status; without one the panel keeps its inflated
			// default and the missing status is logged.
			ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(zone);
			if (zoneStatus == null) {
				LogUtil.w("ZoneStatus[" + zone + "] is null");
				mZoneInfoList.add(zoneinfo);
				continue;
			}
			if (zoneStatus.getPower() == 0) {
				zonePowerOff.setVisibility(View.INVISIBLE);
			} else {
				zonePowerOff.setVisibility(View.VISIBLE);
			}
			mZoneInfoList.add(zoneinfo);
		}
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Every layout pass checks for a size change, but work is done only when the dummy
		// container differs from the cache.
		setZoneLayout(false);
	}

	private void setZoneLayout(boolean isRefresh) {
		LogUtil.d("setZoneLayout force:" + isRefresh);
		View layoutView = findViewById(R.id.multizone_dummy_container1);
		int height = layoutView.getMeasuredHeight();
		int width = layoutView.getMeasuredWidth();

		// On layout passes an unchanged size stops here; setting panel layout params requests
		// another layout, and this check ends that cycle once the sizes match.
		if(!isRefresh) {
			if(mWidth == width && mHight == height) {
				LogUtil.e("setZoneLayout cancel");
				return;
			}
			mWidth = width;
			mHight = height;
		}

		// Resize the zone views after the current layout pass
		mHdl.post(new Runnable() {
			public void run() {
				LogUtil.d("setZoneLayout run:");
				View layoutView = findViewById(R.id.multizone_dummy_container1);
				int height = layoutView.getMeasuredHeight();
				int width = layoutView.getMeasuredWidth();
				// Size is read again after the post; a zero reading keeps the cached size, and a
				// panel is resized only when the positive cached size differs from its measured
				// size.
				if (height > 0 && width > 0) {
					mWidth = width;
					mHight = height;
				}
				if (mHight > 0 && mWidth > 0 && mZoneInfoList != null) {
					for (int i = 0; i < mZoneInfoList.size(); i++) {
						ZoneInfo zoneInfo = mZoneInfoList.get(i);
						if (zoneInfo != null) {
							if (mHight != zoneInfo.getMeasuredHeight()
							|| mWidth != zoneInfo.getMeasuredWidth()) {
								zoneInfo.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mHight));
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onPreViewRearrange(SaveStates states) {
		super.onPreViewRearrange(states);
		// Cache zeroed so that the first layout after the rearrange resizes the panels.
		mWidth = 0;
		mHight = 0;
		states.save(this, KEY_SAVE_NETWORKSTANDBY_TASK, mNetworkStandbyAsyncTask);
		states.save(this, KEY_SAVE_RENDERER, mRenderer);
	}

	@Override
	public void onPostViewRearrange(SaveStates states) {
		super.onPostViewRearrange(states);
		// A new listener is attached because the saved one belongs to the previous view instance.
		mNetworkStandbyAsyncTask = (NetworkStandbyAsyncTask)states.getClassValue(this, KEY_SAVE_NETWORKSTANDBY_TASK, NetworkStandbyAsyncTask.class);
		if(mNetworkStandbyAsyncTask != null) {
			mNetworkStandbyAsyncTask.setListener(new NetworkStandbyAsyncTaskListener());
		}

		// Panels are rebuilt from the saved renderer and each restores its own state; since
		// mRenderer is set again, a later refresh with the same renderer does not rebuild.
		mRenderer = (RendererInfo)states.getClassValue(this, KEY_SAVE_RENDERER, RendererInfo.class);
		if (mRenderer != null) {
			createZoneInfos(mRenderer);
			for (ZoneInfo zoneInfo : mZoneInfoList) {
				if (zoneInfo != null) {
					zoneInfo.onPostViewRearrange(states);
				}
			}
		}
	}

	/**
	 * Shows progress while the standby task runs and dismisses it when the task finishes.
	 */
	private class NetworkStandbyAsyncTaskListener implements NetworkStandbyAsyncTask.onListener {

		public NetworkStandbyAsyncTaskListener() {
		}

		public void onStart() {
			showProgress();
		}

		public void onFinish() {
			dismissProgress(true);
		}

		public void onPowerOff(boolean success) {
			if (!success) {
				// Go back to the device list when the power off did not succeed
				EventRelayListener.getHomeViewFlipper().goToDeviceListView();
			}
		}
	}
}

/*
 * Shows the device setup screen, which lists network renderers in three groups: brand-detected,
 * manually added by IP, and other. It lets the user pick one and then moves to the next setup
 * view. Rows are rebuilt by RendererListTask, which gets and sorts renderers off the UI thread and
 * then refills the three ViewGroups and mRendererMap. initialize, the reload button and SSDP
 * notifications all start that task. A tap goes through selectRendererInfo: a renderer that is not
 * alive is first looked up by IP, and a live one goes straight to a detail task. onPaused cancels
 * all three tasks and detaches the SSDP listener.
 */
package com.zendanor.remoteapp.setup;

import static com.zendanor.remoteapp.Setup.SetupViews.VIEW_S04_DEVICE_SETUP_DELETEONLY;
import static com.zendanor.remoteapp.Setup.SetupViews.VIEW_S09_ADD_DEVICES;
import static com.zendanor.remoteapp.setup.SettingsUtil.createCheckboxTextArrowView;
import static com.zendanor.remoteapp.setup.SettingsUtil.setTextArrowView;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zendanor.remoteapp.GAnalytics;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.Setup.SetupViewBase;
import com.zendanor.remoteapp.Setup.SetupViews;
import com.zendanor.remoteapp.service.CommonSsdpListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.AppPreferences;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.setup.SettingsUtil.CheckboxTextArrowViewHolder;
import com.zendanor.remoteapp.views.HomeStatusHolder;
import com.zendanor.remoteapp.widget.LeftCheckedTextView;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeviceList extends SetupViewBase
		implements OnClickListener, CommonSsdpListener {
	
	private final static int TITLEBAR_TITLE = R.string.wd_devices;
	
	/**
	 * Delay that DeviceListeRunnable passes to executeRunnableDelayed between search passes.
	 */
	private final static int SEARCH_DELEY_TIMER = 20000;

	/**
	 * Maps each visible row to the renderer it stands for; it is cleared and refilled on every
	 * list rebuild, so a renderer both discovered and manually added is mapped from two rows.
	 */
	private final Map<LeftCheckedTextView, RendererInfo> mRendererMap = new HashMap<LeftCheckedTextView, RendererInfo>();
	
	private AsyncTask<Void, Void, RendererInfo[]> mRendererListTask = null;
	
	private RendererByIpTask mRendererByIpTask;
	
	private RendererDetailTask mRendererDetailTask;
	
	private ViewGroup mDandMDeviceList;
	
	private ViewGroup mManualAddDeviceList;
	
	private ViewGroup mOtherDeviceList;

	/**
	 * Shared stop flag read by DeviceListeRunnable; initialize and a reload pass clear it, and
	 * cancelRunnableDelayed sets it.
	 */
	private boolean mIsRunnableStoped = true;

	public DeviceList(Context context) {
		super(context);
	}
	
	public DeviceList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onPaused() {
		super.onPaused();
		// Cancels every pending task so none of their onPostExecute handlers touch the rows or
		// navigate after the screen pauses.
		if(mRendererListTask != null){
			mRendererListTask.cancel(true);
			mRendererListTask = null;
		}
		if(mRendererDetailTask !=null){
			mRendererDetailTask.cancel(true);
			mRendererDetailTask = null;
		}
		if(mRendererByIpTask !=null){
			mRendererByIpTask.cancel(true);
			mRendererByIpTask = null;
		}
		setSsdpListener(null);
	}
	
	@Override
	public void onClick(View v) {
		LogUtil.d("pressed onClick");
		GAnalytics.GAsetTime();
		
		// Clicks while paused are ignored so no task is started or view shown after onPaused has
		// cancelled everything.
		if (isPaused()){
			return;
		}
		
		// Handles clicks in order: a bare row selects with no follow-up view, a row holder selects
		// and then opens its own next view, and a SetupViews tag (the add-devices entry) just
		// navigates.
		if (v instanceof LeftCheckedTextView) {
			selectRendererInfo((LeftCheckedTextView)v, SetupViews.VIEW_NONE);
			return;
		}
		
		Object tag = v.getTag();
		if (tag == null) {
			return;
		}

		if (tag instanceof CheckboxTextArrowViewHolder) {
			CheckboxTextArrowViewHolder holder = (CheckboxTextArrowViewHolder) tag;
			selectRendererInfo(holder.mLeftCheckedTextView, holder.mSetupView);
			return;
		}

		if (tag instanceof SetupViews) {
			showNextView((SetupViews)tag);
			return;
		}
	}

	@Override
	public void initialize(Object obj) {
		mDandMDeviceList = (ViewGroup)findViewById(R.id.setup_control_device_dandm_list);
		
		mManualAddDeviceList = (ViewGroup)findViewById(R.id.setup_control_device_manual_list);
		
		mOtherDeviceList = (ViewGroup)findViewById(R.id.setup_control_device_other_list);
		
		setTextArrowView(this, this, R.id.setup_add_device, R.string.wd_add_devices, VIEW_S09_ADD_DEVICES);
		
		setSsdpListener(this);
		
		// On a new Wi-Fi network the cached renderer list is stale, so a full reload runs;
		// otherwise the known list is shown at once while a search runs in the background.
		if (isSSIDChanged()) {
			setRendererList(true);
		} else {
			setRendererList(false);
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					searchDevice();
					return null;
				}
			}.execute();
		}
		
		mIsRunnableStoped = false;
		Log.d("DeviceList","pressed on init");
	}

	private class DeviceListeRunnable implements Runnable {

		@Override
		public void run() {
			LogUtil.IN();
			// Once stopped, the runnable returns before searching and does not hand itself back to
			// executeRunnableDelayed, which ends the cycle.
			if (mIsRunnableStoped) {
				return;
			}
			
			showStatusBarIndicator();
			searchDevice();
			
			executeRunnableDelayed(this, SEARCH_DELEY_TIMER);
		}
		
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
	public int getReturnBottonVisibility() {
		// On a two-pane screen the return button is hidden.
		return isScreen2Pain() ? View.INVISIBLE : View.VISIBLE;
	}

	@Override
	public int getCloseBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public int getRightBottonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getRightButtonImage() {
		return R.drawable.reload_button;
	}
	
	@Override
	public void onTitlebarRight(){
		if (isPaused()){
			return;
		}
		setRendererList(true);
		Log.d("DeviceList","pressed on right");
	}

	@Override
	public void onTitlebarLeft() {
		showPreviousView();
	}

	@Override
	public void onSsdpNotify(String udn, boolean added) {
		setRendererList(false);
	}
	
	/**
	 * Orders by brand code, with friendly names compared case-insensitively within the same code.
	 * Code -1 (no brand match) always sorts last: with -1 against 2, -(-1 - 2) = 3 puts the -1
	 * entry after. Other codes sort ascending for one specific package name and descending for any
	 * other.
	 */
	private class RendererInfoComparator implements Comparator<RendererInfo> {
		
		@Override
		public int compare(RendererInfo info1, RendererInfo info2) {
			int dandm1 = info1.getBrandCodeByMacAddress();
			int dandm2 = info2.getBrandCodeByMacAddress();
			if (dandm1 == dandm2) {
				String name1 = info1.getFriendlyName();
				String name2 = info2.getFriendlyName();
				return name1.compareToIgnoreCase(name2);
			}
			if (dandm1 == -1 || dandm2 == -1) {
				return -(dandm1 - dandm2);
			}

			if(getContext().getPackageName().equals("com.zendanor.denonremoteapp")){
				return dandm1 - dandm2;
			}else{
				return dandm2 - dandm1;
			}
		}
		
	}
	
	private static class IpRendererInfoComparator implements Comparator<RendererInfo> {
		
		@Override
		public int compare(RendererInfo info1, RendererInfo info2) {
			int ip1 = toInt(info1.getIpAddress());
			int ip2 = toInt(info2.getIpAddress());
			return (ip1 ^ Integer.MIN_VALUE) < (ip2 ^ Integer.MIN_VALUE) ? -1 : (ip1 == ip2 ? 0 : 1);
		}
		
		/**
		 * Expects a dotted address with four numeric parts and packs them high to low into one
		 * int.
		 */
		private int toInt(String ip) {
			String[] decimals = ip.split("\\.");
			int ipValue = Integer.valueOf(decimals[0]) << 24;
			ipValue += Integer.valueOf(decimals[1]) << 16;
			ipValue += Integer.valueOf(decimals[2]) << 8;
			ipValue += Integer.valueOf(decimals[3]);
			return ipValue;
		}
		
	}
	
	private class RendererListTask extends AsyncTask<Void, Void, RendererInfo[]> {

		private boolean mReload;
		
		RendererListTask(boolean reload) {
			mReload = reload;
		}
		
		@Override
		protected void onPreExecute() {
			showStatusBarIndicator();
			if (mReload) {
				mIsRunnableStoped = false;
			}
		}
		
		@Override
		protected RendererInfo[] doInBackground(Void... arg0) {
			// A reload returns no discovered renderers, so that rebuild shows only manual entries
			// until a later non-reload pass, for example from onSsdpNotify.
			if (mReload) {
				reloadRendererInfos();
				return new RendererInfo[0];
			}
			RendererInfo[] infos = getRendererInfos();
			Arrays.sort(infos, new RendererInfoComparator());
			return infos;
		}
		
		@Override
		protected void onPostExecute(RendererInfo[] infos) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			SettingControl controller = SettingControl.getInstance(getContext());
			RendererInfo currentInfo = getRendererInfo();
			String currentUdnKey = "";
			if (currentInfo != null) {
				currentUdnKey = currentInfo.getUdn();
			}
			
			mRendererMap.clear();
			mDandMDeviceList.removeAllViews();
			mManualAddDeviceList.removeAllViews();
			mOtherDeviceList.removeAllViews();
			
			if(infos.length != 0){
				for (RendererInfo info : infos) {
					ViewGroup parent = null;
					String name = info.getFriendlyName();
					SetupViews next = null;
					// Brand-matched renderers go to the first list and open the detected-device
					// setup view. Unbranded renderers of model type 0 go to the other list with no
					// next view. All other unbranded renderers, and any unsupported one, get no
					// row.
					if(info.getBrandCodeByMacAddress() != -1){
						parent = mDandMDeviceList;
						next = SetupViews.VIEW_S04_DEVICE_SETUP_DETECTED;
					}else if(info.getModelType() == 0){
						parent = mOtherDeviceList;
					}
					if (info.isSupported() && parent != null) {
						LeftCheckedTextView item = createCheckboxTextArrowView(inflater, 
								parent, DeviceList.this, name, next);
						if (currentUdnKey.equalsIgnoreCase(info.getUdn())) {
							item.setChecked(true);
						}
						mRendererMap.put(item, info);
					}
				}
			}
			
			// Manual entries are listed by IP address. checkIpRenderer swaps in the discovered
			// object when their UDNs match, so the row then uses the live address and details.
			RendererInfo[] ipRendererInfo = controller.getMenualRendererList();
			Arrays.sort(ipRendererInfo, new IpRendererInfoComparator());
			
			if(ipRendererInfo.length != 0){
				RendererInfo ipInfo;
				RendererInfo orgInfo;
				for(int i = 0;i < ipRendererInfo.length; i++){
					ipInfo = ipRendererInfo[i];
					orgInfo = checkIpRenderer(infos, ipInfo, controller);
					
					LeftCheckedTextView item = createCheckboxTextArrowView(inflater, 
							 mManualAddDeviceList, DeviceList.this, orgInfo.getIpAddress(),
							 SetupViews.VIEW_S04_DEVICE_SETUP_MANUALADDED);
					if (currentUdnKey.equalsIgnoreCase(orgInfo.getUdn())) {
						item.setChecked(true);
					}
					mRendererMap.put(item, orgInfo);
				}
			}
		}
		
		@Override
		protected void onCancelled() {
		}
	}
	
	// Returns the discovered renderer with the same UDN as the manually added one, if any.
	private RendererInfo checkIpRenderer(RendererInfo[] orgInfo, RendererInfo ipInfo, SettingControl controller){
		for(RendererInfo ri : orgInfo){
			if(ri.getUdn().equalsIgnoreCase(ipInfo.getUdn())){
				if (!ri.getFriendlyName().equalsIgnoreCase(ipInfo.getFriendlyName()) ||
						!ri.getIpAddress().equalsIgnoreCase(ipInfo.getIpAddress())) {
					controller.registerMenualRenderer(ri);
				}
				return ri;
			}
		}
		return ipInfo;
	}

	private class RendererByIpTask extends 
		AsyncTask<RendererInfo, Void, RendererInfo> {
		
		LeftCheckedTextView mView;
		
		Setup.SetupViews mNext;
		
		RendererInfo mOrgRendererInfo;
		
		RendererByIpTask(LeftCheckedTextView view, SetupViews next) {
			mView = view;
			mNext = next;
		}
		
		@Override
		protected void onPreExecute() {
			showStatusBarIndicator();
		}
		
		@Override
		protected RendererInfo doInBackground(RendererInfo... arg0) {
			mOrgRendererInfo = arg0[0];
			// Runs off the UI thread; the lookup uses only the stored IP address of the renderer
			// passed to execute.
			return getRendererByIp(mOrgRendererInfo.getIpAddress());
		}
		
		@Override
		protected void onPostExecute(RendererInfo result) {
			dismissProgress();
			// No renderer answered at that address. A manually added entry then opens the
			// delete-only view for the stored renderer, and any other row does nothing.
			if (null == result) {
				if(mNext == SetupViews.VIEW_S04_DEVICE_SETUP_MANUALADDED){
					showNextView(VIEW_S04_DEVICE_SETUP_DELETEONLY, mOrgRendererInfo);
				}
				return;
			}

			// An AV receiver found this way is not selected and no view is opened.
			if(result.isTypeAvReceiver()){ 
				return;
			}
			
			// Only one row stays checked. The renderer found at the address becomes the current
			// renderer, is added to the settings, and the home status is reset before navigating.
			for (LeftCheckedTextView key : mRendererMap.keySet()) {
				key.setChecked(false);
			}
			mView.setChecked(true);
			setRendererInfo(result);
			SettingControl.getInstance().addRenderer(result);
			HomeStatusHolder.init();
			showNextView(mNext);
		}
		
		@Override
		protected void onCancelled() {
			dismissProgress();
		}
		
	}
	
	private void selectRendererInfo(LeftCheckedTextView view, SetupViews next) {

		RendererInfo info = mRendererMap.get(view);
		// A renderer that is not alive is resolved by IP before it is selected. A live one is
		// checked at once and its details are fetched. Each branch cancels its own previous task
		// so only the latest tap's task completes.
		if(!info.isAlive()){
			
			if(mRendererByIpTask != null){
				mRendererByIpTask.cancel(true);
				mRendererByIpTask = null;
			}
			
			mRendererByIpTask = new RendererByIpTask(view, next);
			mRendererByIpTask.execute(new RendererInfo[]{info});
		}else{
		
			Set<LeftCheckedTextView> keys = mRendererMap.keySet();
			for (LeftCheckedTextView key : keys) {
				key.setChecked(false);
			}
			view.setChecked(true);
			if(mRendererDetailTask != null){
				mRendererDetailTask.cancel(true);
				mRendererDetailTask = null;
			}
			// If the detail fetch fails, FailCallback rebuilds the list from the known renderers
			// without a reload.
			mRendererDetailTask = new RendererDetailTask(next, new FailCallback());
			mRendererDetailTask.execute(new RendererInfo[]{info});
		}
	}

	private class FailCallback implements Runnable {
		
		@Override
		public void run() {
			setRendererList(false);
		}
	}
	
	private void setRendererList(boolean reload) {
		// Keeps the handle to the newest list task so onPaused can cancel it; an earlier task is
		// not cancelled here.
		mRendererListTask = new RendererListTask(reload).execute((Void) null);
	}
	
	private void executeRunnableDelayed(Runnable run, long timer) {
	}
	
	private void cancelRunnableDelayed(Runnable run) {
		mIsRunnableStoped = true;
	}
	
	/**
	 * Treats a change in either direction as changed: no saved SSID with a current one, a saved
	 * SSID with no current one, or two different strings.
	 */
	private boolean isSSIDChanged() {
		String lastSSID = AppPreferences.getLastSSID(getContext());
		String newSSID = ((WifiManager)getContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getSSID();
		if (lastSSID == null) {
			return newSSID != null;
		}
		return newSSID == null || !lastSSID.contentEquals(newSSID);
	}
	
}

/*
 * Setup screen that lists the renderer's zones, with a name row for each and a "controls" checkbox
 * for every zone except the main one. The main zone is always shown, and zones 2–4 appear only
 * when the stored settings map holds their id. Checkbox changes write 1 or 0 into that map, which
 * is saved when the user leaves through the left title-bar button. Zone names arrive
 * asynchronously through HomeControl callbacks, and a progress indicator stays up until every
 * requested zone has answered. Row names and the demo-alert state are saved before a view
 * rearrangement and restored after it.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.views.HomeStatusHolder;
import com.zendanor.remoteapp.widget.DialogManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ZoneSettings extends Setup.SetupViewBase implements View.OnClickListener {
	private static final String KEY_SAVE_ZONENAME_PREFIX = "Key_Save_ZoneSettings_ZoneName_";
	private static final String KEY_SAVE_ALERT_DEMO = "Key_Save_ZoneSettings_Alert_Demo";

	private static final int TITLEBAR_TITLE = R.string.wd_home__slash__zone;

	private ViewGroup mContents;
	private RendererInfo mRendererInfo;
	private HomeControl mHomeControl;
	private boolean mEditable;
	/**
	 * Number of zone-status requests that have not been answered yet; onZoneStatusObtained counts
	 * it down.
	 */
	private int mRequestCount;
	private HashMap<Integer, Integer> mZoneSettings;
	/**
	 * Rows currently counted as checked, with the main zone always counted as one even though its
	 * checkbox is hidden.
	 */
	private int mCheckedCount;
	private DialogManager mDialog;
	private LayoutInflater mInflater;
	/**
	 * Set after a rearrangement has restored every row name, so that late zone-status replies do
	 * not overwrite the restored text.
	 */
	private boolean mDisableUpdate = false;

	/**
	 * Keyed by zone number, in insertion order, so saving and restoring walk the rows in the order
	 * they were built.
	 */
	private final Map<Integer, ItemZoneSetting> mZoneSettingViews = new LinkedHashMap<Integer, ItemZoneSetting>();

	public ZoneSettings(Context context) {
		super(context);
	}

	public ZoneSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPaused() {
		super.onPaused();
		dismissProgress();
		if (mDialog != null) {
			mDialog.dismissDialog();
			mDialog = null;
		}
		if (mHomeControl != null) {
			mHomeControl.unInit();
			mHomeControl = null;
		}
	}

	@Override
	public void initialize(Object param) {
		mInflater = LayoutInflater.from(getContext());
		mRendererInfo = getRendererInfo();

		// Progress is shown before any request is sent and is dismissed by onZoneStatusObtained
		// once the last reply arrives.
		showProgress();
		mHomeControl = getHomeControl(this);
		mEditable = mRendererInfo.getModelType() > 0;
		mContents = (ViewGroup) findViewById(R.id.contents_veiw);

		// setZoneStatus reads this map, so it has to be loaded before the rows are built.
		mZoneSettings = SettingControl.getInstance().getZoneSettings(
				mRendererInfo);

		setZoneStatus();
	}

	private void setZoneStatus() {
		// Rebuilds the list from scratch: any old rows are removed and the outstanding-request
		// count starts again at zero.
		mContents.removeAllViews();
		mRequestCount = 0;

		// The main zone is added and requested without checking the map, because its row never
		// reads a value from it.
		createItemZoneSetting(1, 1, R.string.wd_main_zone);
		mHomeControl.requestZoneStatus(1, false);
		mRequestCount++;

		if (mZoneSettings.containsKey(2)) {
			createItemZoneSetting(2, 2, R.string.wd_zone2);
			mHomeControl.requestZoneStatus(2, false);
			mRequestCount++;
		}

		if (mZoneSettings.containsKey(3)) {
			createItemZoneSetting(3, 3, R.string.wd_zone3);
			mHomeControl.requestZoneStatus(3, false);
			mRequestCount++;
		}

		if (mZoneSettings.containsKey(4)) {
			createItemZoneSetting(4, 4, R.string.wd_zone4);
			mHomeControl.requestZoneStatus(4, false);
			mRequestCount++;
		}
	}

	public void onClick(View view) {
		if (isPaused()) {
			return;
		}

		SoundEffect.start(1);

		if (view instanceof CheckedTextView) {
			CheckedTextView checkedTextView = (CheckedTextView) view;

			// チェック済みが1つだけの場合、そのチェックは外さない
			if( (mCheckedCount > 1) || !checkedTextView.isChecked() ) {
				// Example: with the main zone and zone 2 checked, the count is 2, so zone 2
				// toggles off and the count drops to 1.
				checkedTextView.toggle();

				int zoneId = (Integer)checkedTextView.getTag();
				int display = 0;

				if (checkedTextView.isChecked()) {
					mCheckedCount++;
					display = 1;
				} else {
					mCheckedCount--;
					display = 0;
				}

				// The tag holds the zone id set in createItemZoneSetting, and the map stores 1 for
				// shown and 0 for hidden.
				mZoneSettings.put(zoneId, display);
			}
		}
	}

	/**
	 * Remembers which zone its row belongs to, so the text it receives can be sent as that zone's
	 * new name; the progress it shows is dismissed in onZoneNameChanged.
	 */
	private class OnEditListener implements ItemZoneSetting.OnActionListener {
		private int mZone;

		OnEditListener(int zone) {
			mZone = zone;
		}

		public void onAction(TextView textView) {
			showProgress();
			String zoneName = textView.getText().toString();
			mHomeControl.editZoneName(mZone, zoneName);
		}
	}

	private ItemZoneSetting createItemZoneSetting(int zone, int zoneId, int nameRes) {
		// The row takes its layout parameters from this view without being attached to it, and is
		// added to mContents further down.
		ItemZoneSetting item = (ItemZoneSetting) mInflater.inflate(
				R.layout.setup_item_zone_setting, this, false);
		item.init();
		item.setTitle(nameRes);
		if (mEditable) {
			item.setActionListener(new OnEditListener(zone));
		} else {
			// On models that cannot edit names, tapping the name field opens the demo alert
			// instead.
			EditText edittext = (EditText) item.findViewById(R.id.setup_item_name_edit);
			edittext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAlertDemo();
				}
			});
		}

		item.setEditable(mEditable);

		CheckedTextView checkedTextView = item.getCheckedTextView();
		if (zone == 1) {
			checkedTextView.setVisibility(View.GONE);
			mCheckedCount++;
		} else {
			checkedTextView.setText(R.string.wd_controls);
			// Unboxing requires the key to be present; callers pass only ids 2–4 after a
			// containsKey check.
			if ((int) mZoneSettings.get(zoneId) == 0) {
				checkedTextView.setChecked(false);
			} else {
				checkedTextView.setChecked(true);
				mCheckedCount++;
			}
			checkedTextView.setOnClickListener(this);
			checkedTextView.setTag(Integer.valueOf(zoneId));
		}

		mZoneSettingViews.put(zone, item);
		mContents.addView(item);
		return item;
	}

	private void showAlertDemo() {
		// Any earlier alert is closed first, so at most one demo dialog is open at a time.
		if (mDialog != null) {
			mDialog.dismissDialog();
			mDialog = null;
		}
		mDialog = new DialogManager(getContext());
		mDialog.createAlertDialog(DialogManager.Alert.ALERT_DEMO,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The reference is cleared so that a later save does not record a
						// dismissed dialog as showing.
						mDialog = null;
						SoundEffect.start(1);
						LogUtil.d(getContext().getString(R.string.wd_sentence_28));
						HomeStatusHolder.setFunctionExecuting(false);
					}
				});
		mDialog.show();
	}

	@Override
	public void onTitlebarLeft() {
		// The zone display settings are saved only on this path; leaving the screen any other way
		// drops checkbox changes.
		SettingControl.getInstance().setZoneSettings(mRendererInfo,
				mZoneSettings);
		mHomeControl.unInit();
		hideIME();
		showPreviousView();
	}

	@Override
	public void onTitlebarRight() {
	}

	@Override
	public int getReturnBottonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getRightBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public int getCloseBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public int getTitle() {
		return TITLEBAR_TITLE;
	}

	@Override
	public CharSequence getTitleVariable() {
		// Never read, since getTitle returns a non-zero resource id and Titlebar then uses that
		// id.
		return null;
	}

	@Override
	public void onZoneStatusObtained(int zone, ZoneStatus zoneStatus) {
		// Replies that arrive once the count has reached zero are ignored. Example: with zones 1
		// and 3 requested, the count starts at 2 and progress is dismissed on the second reply.
		if (mRequestCount > 0) {
			mRequestCount--;
			String name = ZoneStatus.getNonEmptyZoneName(zone,
					zoneStatus.getName());
			if (!mDisableUpdate) {
				setZoneName(zone, name);
			}
			if (mRequestCount == 0) {
				dismissProgress();
			}
		}
	}

	@Override
	public void onZoneNameChanged(int zone, String zoneName) {
		setZoneName(zone, zoneName);
		dismissProgress();
	}

	private void setZoneName(int zone, String zoneName) {
		// Names for zones without a row are dropped.
		if (mZoneSettingViews.containsKey(zone)) {
			mZoneSettingViews.get(zone).setZoneName(zoneName);
		}
	}

	public void onPreViewRearrange(SaveStates saveStates) {
		super.onPreViewRearrange(saveStates);
		for (Integer zone : mZoneSettingViews.keySet()) {
			ItemZoneSetting item = mZoneSettingViews.get(zone);
			// Each name is stored under the prefix plus the zone number, for example the prefix
			// followed by 2 for zone 2.
			saveStates.save(this, KEY_SAVE_ZONENAME_PREFIX + zone, item
					.getZoneName().toString());
		}
		saveStates.save(this, KEY_SAVE_ALERT_DEMO,
				mDialog == null ? false : mDialog.isShowing());

		hideIME();
	}

	public void onPostViewRearrange(SaveStates saveStates) {
		super.onPostViewRearrange(saveStates);

		// Restoring stops at the first row with no saved name. Rows before it keep their restored
		// text, and live updates stay enabled. With an empty map, updates stay disabled.
		boolean disableUpdate = true;
		for (int zone : mZoneSettingViews.keySet()) {
			ItemZoneSetting item = mZoneSettingViews.get(zone);
			String zoneName = saveStates.getStringValue(this,
					KEY_SAVE_ZONENAME_PREFIX + zone);
			if (TextUtils.isEmpty(zoneName)) {
				disableUpdate = false;
				break;
			}
			item.setZoneName(zoneName);
		}
		mDisableUpdate = disableUpdate;

		if (saveStates.getBoolValue(this, KEY_SAVE_ALERT_DEMO, false)) {
			showAlertDemo();
		}
	}
}

/*
 * Shows the current renderer's maximum-volume steps as a single list, with a disabled seek bar
 * that mirrors the chosen step. initialize shows a progress indicator and asks HomeControl for
 * zone 1 status. onZoneStatusObtained takes the volume display mode from that reply, builds the
 * list through updateViews, and then releases the HomeControl. updateViews picks which label
 * column to show, restores the stored choice and wires row clicks to setMaxVolume. setMaxVolume
 * writes the value through SettingControl under the same key 2 that updateViews reads back.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup.SetupViewBase;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.deviceinfo.DeviceZoneCapability.VolumeParam;
import com.zendanor.remoteapp.service.deviceinfo.ElementTag;
import com.zendanor.remoteapp.service.status.VolumeStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SettingControl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaxVolumeSettings extends SetupViewBase {

    private static final int TITLEBAR_TITLE = R.string.wd_max_volume;

    private Button mButtonSet;
    private ImageView mButtonFocus;
    private SeekBar mVolumeSeekbar;
    private HomeControl mHomeControl;
    /**
     * Entries from the renderer, in list-row order; row i of the cursor and the click handler's
     * position both index this list directly.
     */
    private List<VolumeParam> mMaxVolumeList = null;
    private RendererInfo mRendererInfo = null;
    private ListView mListView;
    private SimpleCursorAdapter mAdapter;
    private MatrixCursor mCursor;
    /**
     * Value last pushed to the seek bar, whether it was restored in updateViews or picked by a
     * click.
     */
    private int mSettingValue;
    /**
     * Display mode taken from zone status. It stays 0 when the status or its volume part is
     * missing, and 0 selects Relative labels in updateViews.
     */
    private int mVolumeDisplay = 0;

    public MaxVolumeSettings(final Context context) {
        super(context);
    }

    public MaxVolumeSettings(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mVolumeSeekbar = (SeekBar)findViewById(R.id.settings_maxvolume_volumecontrol);
        // Set once after inflation, so the seek bar exists before initialize or updateViews touch
        // it.
        mVolumeSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.volumecontrolbar_max_volume));
    }

    @Override
    public void initialize(Object argument) {

        mRendererInfo = getRendererInfo();
        showProgress();

        mHomeControl = getHomeControl(this);
        // The list is not built here; it is built when the zone 1 reply arrives in
        // onZoneStatusObtained.
        mHomeControl.requestZoneStatus(1, true);

    }

    @Override
    public void onZoneStatusObtained(int zone, ZoneStatus status) {
        // Replies for other zones are ignored, and the progress indicator stays up until zone 1
        // answers.
        if (zone == 1) {
            dismissProgress();
            if (status != null) {
                VolumeStatus vStatus = status.getVolumeStatus();
                if (vStatus != null) {
                    mVolumeDisplay = vStatus.getDisplay();
                    LogUtil.d("Display = " + mVolumeDisplay);
                }
            }
            // Runs even when status is null, so the list is still built using the current
            // mVolumeDisplay.
            updateViews();
            // Released after the first zone 1 reply; any later status request would need a new
            // getHomeControl.
            if (mHomeControl != null) {
                mHomeControl.unInit();
                mHomeControl = null;
            }
        }
    }

    private void updateViews() {

        int maxVolume = mRendererInfo.getMaxVolume();

        // The bar only displays the value (range 0..maxVolume); changes come from list clicks.
        mVolumeSeekbar.setEnabled(false);
        mVolumeSeekbar.setMax(maxVolume);

        mMaxVolumeList = mRendererInfo.getMaxVolumeSettingMap();

        // リストの作成
        if(mMaxVolumeList == null) {
            LogUtil.w(">>>> MaxVolumeList is NULL .");
            mVolumeSeekbar.setVisibility(INVISIBLE);
            if (mButtonSet != null) {
                mButtonSet.setVisibility(INVISIBLE);
            }
            if (mButtonFocus != null) {
                mButtonFocus.setVisibility(INVISIBLE);
            }
            return;
        }
        int listMaxSize = mMaxVolumeList.size();
        final String[] from = {BaseColumns._ID, "_display_name"};
        // Absolute labels are used only when the display mode is nonzero and no amplifier is
        // available. For example, display 1 without an amplifier gives Absolute, while display 0
        // or any amplifier gives Relative.
        ElementTag tag = ElementTag.Absolute;
        if (mVolumeDisplay == 0) {
            tag = ElementTag.Relative;
        } else if (mRendererInfo.isAvailableAmplifier()){
            tag = ElementTag.Relative;
        }
        // Each row's _ID is its list index i, and its text is the label for the chosen tag.
        MatrixCursor mc = new MatrixCursor(from, listMaxSize);
        for (int i = 0; i < listMaxSize; i++) {
            VolumeParam volParamMap = mMaxVolumeList.get(i);
            mc.addRow(new Object[] {i, volParamMap.getValue(tag)});
        }

        mCursor = mc;

        mAdapter = new SimpleCursorAdapter(getContext(), R.layout.home_sleeptimer_item, mCursor,
                new String[] {"_display_name" },
                new int[] { android.R.id.text1 });
        mListView = (ListView) findViewById(R.id.settings_maxvolume_chooser_list);
        mListView.setAdapter(mAdapter);
        mListView.setScrollingCacheEnabled(false);

        // 設定参照
        int setTimeValue = SettingControl.getInstance().getOtherSettings(mRendererInfo, 2);
        String setMaxVolumeDefault = mRendererInfo.getMaxVolumeDefault();
        int selectedPosition = 0;
        // Used only when neither a stored match nor a default match exists; the position then
        // stays at 0.
        int defaultVolume = 255; // 最大値設定
        boolean found = false;
        for (int i = 0; i < mMaxVolumeList.size(); i++) {
            VolumeParam volParamMap = mMaxVolumeList.get(i);
            if (setTimeValue == volParamMap.getIntValue(ElementTag.Value, -1)) {
                selectedPosition = i;
                found = true;
                break;
            }
            if (setMaxVolumeDefault.equalsIgnoreCase(volParamMap.getValue(ElementTag.Relative))) {
                // If this entry has no Value, the stored value is used instead.
                defaultVolume = volParamMap.getIntValue(ElementTag.Value, setTimeValue);
                selectedPosition = i;
            }
        }
        mListView.setItemChecked(selectedPosition, true);
        mListView.setSelection(selectedPosition);

        // 設定を値をスクロールバーに反映する
        if (!found) {
            mVolumeSeekbar.setProgress(defaultVolume);
            mSettingValue = defaultVolume;
        } else {
            mVolumeSeekbar.setProgress(setTimeValue);
            mSettingValue = setTimeValue;
        }

        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                SoundEffect.start(1);

                // Rows were added in list order, so position maps straight to the entry. A missing
                // Value gives 0, which is then written as the setting.
                VolumeParam volParamMap = mMaxVolumeList.get(position);

                int setValue = volParamMap.getIntValue(ElementTag.Value, 0);
                mVolumeSeekbar.setProgress(setValue);
                mSettingValue = setValue;
                setMaxVolume(mSettingValue);
            }
        });

    }

    @Override
    public void onPaused() {
        super.onPaused();
        // 進行中の処理をキャンセル
        dismissProgress();
        // Releases HomeControl here as well, in case the zone reply never arrived before pausing.
        if (mHomeControl != null) {
            mHomeControl.unInit();
            mHomeControl = null;
        }
    }

    @Override
    public void onTitlebarLeft() {
        // Return ボタンを押す
        showPreviousView();
    }

    @Override
    public void onTitlebarRight() {
        // Close ボタンは表示しない
    }

    /**
     * Skipped while paused, so a click during teardown writes nothing. Otherwise a one-entry map
     * is passed to setOtherSettings.
     */
    private void setMaxVolume(final int maxVolume) {

        // PAUSED中は処理をキャンセル
        if (isPaused()) {
            return;
        }

        SettingControl settingControl = SettingControl.getInstance();
        Map<Integer, Integer> settings = new HashMap<Integer, Integer>();
        settings.put(2, maxVolume);
        settingControl.setOtherSettings(mRendererInfo, settings);
    }

    @Override
    public int getCloseBottonVisibility() {
        // Only the return button is shown, which is why onTitlebarRight does nothing.
        return INVISIBLE;
    }

    @Override
    public int getReturnBottonVisibility() {
        return VISIBLE;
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
}

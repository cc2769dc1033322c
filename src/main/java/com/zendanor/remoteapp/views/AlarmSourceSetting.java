/*
 * Lists choices for an alarm's source under a title taken from the alarm screen. Each refresh
 * builds a fresh AlarmAdapter for the current mode, fills it from the list that the alarm screen's
 * source list type selects, and uses it as both adapter and click listener.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.adapter.AlarmAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.widget.CommonAlarmLayout;

public class AlarmSourceSetting extends CommonAlarmLayout {
    
    private TextView mTitle;
    private ListView mListView;

    public AlarmSourceSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.source_setting_title);
        mListView = (ListView) findViewById(R.id.source_setting_list);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    @Override
    public void refreshAlarmScreen(DlnaManagerCommon dlnaManagerCommon) {
        mTitle.setText(mAlarmScreen.getSourceListTitle());
        AlarmAdapter adapter = new AlarmAdapter(getContext(), 
                mAlarmInfo, mAlarmScreen.getCurrentMode());
        
        // Type 0 uses the alarm's source list, type 1 the tuner presets, and types 2 and 3 both
        // use the favorites. Any other value leaves the adapter unprepared.
        switch (mAlarmScreen.getSourceListType()) {
            case 0:
                adapter.prepare(mAlarmScreen, mAlarmInfo.getAlarmSourceList());
                break;
            case 1:
                adapter.prepare(mAlarmScreen, mAlarmScreen.getTunerPresetItems());
                break;
            case 2:
                adapter.prepare(mAlarmScreen, mAlarmScreen.getFavoriteListItems());
                break;
            case 3:
                adapter.prepare(mAlarmScreen, mAlarmScreen.getFavoriteListItems());
                break;
        }
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(adapter);
    }

    @Override
    public void uninit() {
        // Only an AlarmAdapter is released, and with no adapter set the instanceof check is simply
        // false.
        ListAdapter adapter = mListView.getAdapter();
        if (adapter instanceof AlarmAdapter) {
            ((AlarmAdapter)adapter).uninit();
        }
    }
}

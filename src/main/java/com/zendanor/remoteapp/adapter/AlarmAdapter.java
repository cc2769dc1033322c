/*
 * Lists alarm sources or source options for one alarm mode, checks the entry that matches the
 * stored alarm status, and turns a tap into an alarm update. The constructor takes the once and
 * everyday statuses from the alarm info. prepare must run before the list is shown, because
 * getView and onItemClick use the screen and the item list it stores, and it also registers this
 * adapter for set-alarm results. A tap records the chosen name and view, writes the choice into
 * the status for the current mode and calls setAlarm. setAlarmResultObtained then moves the check
 * when the result code is zero, and uninit removes the registration.
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.deviceinfo.DeviceCapability;
import com.zendanor.remoteapp.service.status.AlarmStatus;
import com.zendanor.remoteapp.views.AlarmScreen;
import com.zendanor.remoteapp.views.SingleZoneScreen;
import com.zendanor.remoteapp.widget.LeftCheckedTextView;

import java.util.List;

public class AlarmAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, SingleZoneScreen.SetAlarmListener {
    /**
     * Selection kind of a row. SourceInfo rows carry their own value, while plain strings and
     * other items are treated as SELECT_NONE option rows.
     */
    private static final int SELECT_NONE        = -1;
    private static final int SELECT_SOURCE      = 0;
    private static final int SELECT_SOURCE_ITEM = 1;

    private List<?>               mItems;
    private LayoutInflater        mLayoutInflater;
    /**
     * Zero selects the once alarm status and any other value selects the everyday status, in each
     * place this class reads it.
     */
    private int                   mCurrentMode;
    private AlarmScreen           mAlarmScreen;
    private AlarmScreen.AlarmInfo mAlarmInfo;
    private AlarmStatus           mOnceStatus;
    private AlarmStatus           mEveryStatus;
    /**
     * Name of the row last drawn or confirmed as checked. setAlarmResultObtained compares the
     * tapped name against it to decide whether a redraw is needed.
     */
    private String                mCurrentSource;
    private String                mSelectedSource;
    /**
     * Row view of the last tap, so a successful result can check its text view directly before the
     * full redraw.
     */
    private View                  mView;

    public AlarmAdapter(Context context, AlarmScreen.AlarmInfo alarmInfo, int mode) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAlarmInfo      = alarmInfo;
        mOnceStatus     = alarmInfo.getOnceAlarmStatus();
        mEveryStatus    = alarmInfo.getEverydayAlarmStatus();
        mCurrentMode    = mode;
    }

    public void prepare(AlarmScreen screen, List<?> items) {
        mAlarmScreen = screen;
        mItems       = items;

        mAlarmScreen.addSetAlarmListener(this);
    }

    public void uninit() {
        mAlarmScreen.removeSetAlarmListener(this);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        String dispName;
        int select;

        // A SourceInfo item supplies both the name and the select kind; a String is shown as it
        // is, and any other item gets an empty name.
        if (item instanceof DeviceCapability.SourceInfo) {
            DeviceCapability.SourceInfo info = (DeviceCapability.SourceInfo) item;

            dispName = info.getDispName();
            select   = info.getSelect();

        } else {
            if (item instanceof String) {
                dispName = (String) item;

            } else {
                dispName = "";
            }

            select = SELECT_NONE;
        }

        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();

        } else {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.alarm_item_checkbox_text_arrow, parent, false);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.source_list_btn_next);
            holder.mTextView  = (LeftCheckedTextView) convertView.findViewById(R.id.list_item);

            convertView.setTag(holder);
        }

        // Option rows never show the arrow and use a font size that depends on the screen's list
        // type: 19 for type 1, 17 otherwise. Source rows use 23 and show the arrow only for
        // SELECT_SOURCE_ITEM, the kind that onItemClick hands to the screen instead of saving.
        if (select == SELECT_NONE) {
            if (mAlarmScreen.getSourceListType() == 1) {
                holder.mTextView.setTextSize(19.f);

            } else {
                holder.mTextView.setTextSize(17.f);
            }

            holder.mImageView.setVisibility(View.GONE);

        } else {
            holder.mTextView.setTextSize(23.f);

            if (select == SELECT_SOURCE_ITEM) {
                holder.mImageView.setVisibility(View.VISIBLE);

            } else {
                holder.mImageView.setVisibility(View.GONE);
            }
        }

        holder.mTextView.setText(dispName);

        String onSource = (mCurrentMode == 0) ? mOnceStatus.getSource()       : mEveryStatus.getSource();
        String onOption = (mCurrentMode == 0) ? mOnceStatus.getSourceOption() : mEveryStatus.getSourceOption();

        // Option rows match on the first two characters of their name, so a row named "P1 Station"
        // is checked when the stored option is "p1" in any case. Source rows match the whole name,
        // also ignoring case. Drawing a matching row also records its name as mCurrentSource.
        if (select == SELECT_NONE) {
            if (onOption.equalsIgnoreCase(dispName.substring(0,2))) {
                setCheck(holder.mTextView, true);

                mCurrentSource = dispName;

            } else {
                setCheck(holder.mTextView, false);
            }
        } else {

            if (onSource.equalsIgnoreCase(dispName)) {
                setCheck(holder.mTextView, true);

                mCurrentSource = dispName;

            } else {
                setCheck(holder.mTextView, false);
            }
        }

        return convertView;
    }

    /**
     * Checked rows get the checkbox drawable. Unchecked rows have the drawable removed instead of
     * calling setChecked(false), so their checked flag keeps whatever value it had.
     */
    private void setCheck(LeftCheckedTextView textView, boolean check) {
        if (check) {
            textView.setCheckMarkDrawable(R.drawable.button_checkbox);
            textView.setChecked(check);

        } else {
            // workaround to hide checkbox
            textView.setCheckMarkDrawable(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }

        String dispName;
        int select = SELECT_NONE;

        if (item instanceof DeviceCapability.SourceInfo) {
            DeviceCapability.SourceInfo info = (DeviceCapability.SourceInfo) item;

            dispName = info.getDispName();
            select   = info.getSelect();

        } else if (item instanceof String) {
            dispName = (String) item;

        } else {
            dispName = "";
        }

        // Stored before the request so that setAlarmResultObtained can update this row when the
        // result arrives.
        mView = view;
        mSelectedSource = dispName;

        switch (select) {
        // A plain source is saved straight into the mode's status and sent with setAlarm.
        case SELECT_SOURCE:
            if (mCurrentMode == 0) {

                // an unset on time ("FF:FF") is replaced before setting the source
                if (mOnceStatus.getOnTime().equals("FF:FF")) {
                    mOnceStatus.setOnTime("00:00");
                }

                mOnceStatus.setSource(mSelectedSource);

            } else {

                // an unset on time ("FF:FF") is replaced before setting the source
                if (mEveryStatus.getOnTime().equals("FF:FF")) {
                    mEveryStatus.setOnTime("00:00");
                }

                mEveryStatus.setSource(mSelectedSource);
            }

            mAlarmInfo.setAlarm(mCurrentMode);

            break;

        // Rows of this kind are passed to the screen and nothing is sent to the device.
        case SELECT_SOURCE_ITEM:
            mAlarmScreen.setSelectedSource(dispName);

            break;

        // Option rows take their source from the screen's list type and store the first two
        // characters of the tapped name as the option; for example, "P1 Station" stores "P1".
        case SELECT_NONE:

            int sourceListType = mAlarmScreen.getSourceListType();
            if (mCurrentMode == 0) {
                setAlarmSource(mOnceStatus, sourceListType);

                mOnceStatus.setSourceOption(mSelectedSource.substring(0,2));

            } else {
                setAlarmSource(mEveryStatus, sourceListType);

                mEveryStatus.setSourceOption(mSelectedSource.substring(0,2));
            }

            mAlarmInfo.setAlarm(mCurrentMode);

            break;
        }
    }

    @Override
    public void setAlarmResultObtained(int errorCode) {
        // Code 2 also shows the error dialog. Any nonzero code stops here, so only a zero code
        // moves the check.
        if (errorCode == 2) {
            mAlarmScreen.showNGDialog(errorCode);
        }

        if(errorCode != 0) {
            return;
        }

        // When the tapped name differs (ignoring case) from the checked one, it becomes current
        // and its row is checked at once. notifyDataSetChanged then redraws the other rows so the
        // old check is cleared.
        if (mSelectedSource != null && !mSelectedSource.equalsIgnoreCase(mCurrentSource)) {
            mCurrentSource = mSelectedSource;

            if (mView != null) {
                ViewHolder holder = (ViewHolder) mView.getTag();
                holder.mTextView.setChecked(true);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Maps list types 1, 2 and 3 to the source names "Tuner", "Favorite" and "Favorites"; any
     * other type leaves the status source unchanged. Both mode branches write the same name.
     */
    private void setAlarmSource(AlarmStatus status, int type) {
        if (type == 1) {
            if (mCurrentMode == 0) {
                status.setSource("Tuner");

            } else {
                status.setSource("Tuner");
            }

        } else if (type == 2) {
            if (mCurrentMode == 0) {
                status.setSource("Favorite");

            } else {
                status.setSource("Favorite");
            }

        } else if (type == 3) {
            if (mCurrentMode == 0) {
                status.setSource("Favorites");

            } else {
                status.setSource("Favorites");
            }
        }
    }

    /**
     * Caches a row's two child views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private LeftCheckedTextView  mTextView;
        private ImageView            mImageView;
    }
}

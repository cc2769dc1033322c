/*
 * Lists the renderer's restorer or MDAX modes, checks the row whose mode value equals the current
 * mode, and sends the chosen mode to HomeControl when a row is clicked. prepare has to run before
 * any click, because it both fills the rows and stores the HomeControl and the MDAX flag that
 * onItemClick uses. Each row holds two numbers: a mode value compared with the current mode for
 * the check mark, and a set value sent on click. setCurrentMode moves the check mark when the
 * current mode changes.
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.deviceinfo.DeviceZoneSetupInfo;
import com.zendanor.remoteapp.service.shortcutinfo.RestorerModeShortcutInfo;

import java.util.ArrayList;
import java.util.List;

public class RestorerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
    private List<RestorerInfo> mRestorerInfos = new ArrayList<RestorerInfo>();
    private LayoutInflater mLayoutInflater;
    private HomeControl mControl;
    /**
     * Compared with each row's mode value, not its set value, to choose the checked row.
     */
    private int mCurrentMode;
    boolean mHasMdax;

    public RestorerAdapter(Context context, int current) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCurrentMode = current;
    }

    /**
     * Appends one entry per non-null mode to whatever entries the list already holds. Both numbers
     * come from the same mode number string, each derived with the same hasMdax flag that later
     * decides which control call onItemClick makes.
     */
    public void prepare(RendererInfo renderer, HomeControl control, boolean hasMdax) {
        mControl = control;
        mHasMdax = hasMdax;

        for (DeviceZoneSetupInfo.ModeInfo info : renderer.getRestorerModeList()) {
            if (null == info) {
                continue;
            }
            String modeName = info.getRestorerModeName();
            String modeNo   = info.getRestorerNo();
            int mode = RestorerModeShortcutInfo.getModeNoIntValue(modeNo, hasMdax);
            int set  = RestorerModeShortcutInfo.getModeNoIntSetValue(modeNo, hasMdax);
            mRestorerInfos.add(new RestorerInfo(mode, modeName, set));
        }
    }

    @Override
    public int getCount() {
        return mRestorerInfos.size();
    }

    @Override
    public RestorerInfo getItem(int position) {
        return mRestorerInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.h05_restorer_listrow,
                    parent, false);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView
                    .findViewById(R.id.mode_name);
            holder.mImageView = (CheckedTextView) convertView.findViewById(R.id.check_mark);
            holder.mImageView.setCheckMarkDrawable(R.drawable.button_checkbox);
            convertView.setTag(holder);
        }

        RestorerInfo info = getItem(position);
        // Set in both branches because a recycled row may still be checked from another position.
        if (info.isCurrentMode(mCurrentMode)) {
            holder.mImageView.setChecked(true);
        } else {
            holder.mImageView.setChecked(false);
        }
        holder.mTextView.setText(info.getModeName());
        return convertView;
    }

    public void setCurrentMode(int current) {
        // Skips the redraw when nothing changed; otherwise notifyDataSetChanged rebinds the rows
        // so the check mark follows the new mode.
        if (current == mCurrentMode)
            return;
        mCurrentMode = current;
        notifyDataSetChanged();
    }
    private static class ViewHolder {
        TextView mTextView;
        CheckedTextView mImageView;
    }

    private static class RestorerInfo {
        private String modeName;
        private int modeValue;
        private int mSetValue;

        RestorerInfo(int value, String name, int setValue) {
            LogUtil.d("value : " + value + " , name : " + name + " , setValue : " + setValue);
            this.modeValue = value;
            this.modeName  = name;
            this.mSetValue  = setValue;
        }

        String getModeName() {
            return modeName;
        }

        int getValue() {
            return modeValue;
        }

        int getSetValue() {
            return mSetValue;
        }

        boolean isCurrentMode(int current) {
            return (current == modeValue);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The cast needs this adapter to be the one behind parent, since getItemAtPosition returns
        // that adapter's item.
        RestorerInfo info = (RestorerInfo)parent.getItemAtPosition(position);
        int value = info.getSetValue();
        LogUtil.d("name : " + info.getModeName() + " , setValue :" + value);
        // The flag stored by prepare decides which command carries the set value; mControl stays
        // null until prepare has run.
        if (mHasMdax) {
            mControl.setMdax(value);
        }
        else {
            mControl.setRestorer(value);
        }
    }

}

/*
 * Shows the device's audio filters as checkable rows and checks the row whose filter number equals
 * the one in the current status. setAudioFilterStatus swaps in a new status and redraws the list.
 * setOnClickListener supplies the click handler that is attached to each row when the row is
 * created.
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.deviceinfo.AudioFilter;
import com.zendanor.remoteapp.service.status.AudioFilterStatus;
import com.zendanor.remoteapp.widget.AudioFilterDialog;

import java.util.ArrayList;
import java.util.List;

public class AudioFilterAdapter extends BaseAdapter {

    /**
     * Public so that the click listener can reach the row's checked text view through the view's
     * tag.
     */
    public static class AudioFilterViewHolder {
        private CheckedTextView mCheckedText;

        public CheckedTextView getCheckedTextView() {
            return mCheckedText;
        }
    }

    private Context                                     mContext;
    private LayoutInflater                              mLayoutInflater;
    /**
     * This empty list is replaced by the constructor argument.
     */
    private List<AudioFilter.Filter>                    mAudioFilterList = new ArrayList<AudioFilter.Filter>();
    private AudioFilterStatus                           mStatus;
    private AudioFilterDialog.FilterListClickListener   mFilterListClickListener;

    public AudioFilterAdapter(Context context, List<AudioFilter.Filter> objects, AudioFilterStatus status) {
        mContext       = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAudioFilterList = objects;
        mStatus          = status;
    }

    @Override
    public int getCount() {
        return mAudioFilterList.size();
    }

    @Override
    public AudioFilter.Filter getItem(int position) {
        return mAudioFilterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioFilterViewHolder audioFilterViewHolder;

        if (convertView != null) {
            audioFilterViewHolder = (AudioFilterViewHolder) convertView.getTag();

        } else {
            // The inflated layout's root is itself the CheckedTextView. The click listener is
            // attached only here, so setOnClickListener has to be called before rows are first
            // created; recycled rows keep the listener they were inflated with.
            convertView = mLayoutInflater.inflate(R.layout.setup_item_text_checkbox, parent, false);
            audioFilterViewHolder = new AudioFilterViewHolder();
            audioFilterViewHolder.mCheckedText = (CheckedTextView) convertView;
            audioFilterViewHolder.mCheckedText.setCheckMarkDrawable(R.drawable.button_checkbox);
            audioFilterViewHolder.mCheckedText.setOnClickListener(mFilterListClickListener);

            convertView.setTag(audioFilterViewHolder);
        }

        AudioFilter.Filter data = getItem(position);
        String dispName = data.getDispName();
        // Only the names "Filter1" and "Filter2" are mapped to localized strings. Rows with any
        // other name keep whatever text the view already had.
        if (dispName.equals("Filter1")) {
            audioFilterViewHolder.mCheckedText.setText(mContext.getString(R.string.wd_filter_1));

        } else if (dispName.equals("Filter2")) {
            audioFilterViewHolder.mCheckedText.setText(mContext.getString(R.string.wd_filter_2));
        }

        // With a null status no row is checked. Otherwise a row is checked when its number equals
        // the status filter; for example, status filter 2 checks the row whose getNo() is 2.
        if (mStatus != null && mStatus.getFilter() == data.getNo()) {
            audioFilterViewHolder.mCheckedText.setChecked(true);

        } else {
            audioFilterViewHolder.mCheckedText.setChecked(false);
        }

        return convertView;
    }

    public void setAudioFilterStatus(AudioFilterStatus status) {
        mStatus = status;

        notifyDataSetChanged();
    }

    public void setOnClickListener(AudioFilterDialog.FilterListClickListener listener) {
        mFilterListClickListener = listener;
    }
}

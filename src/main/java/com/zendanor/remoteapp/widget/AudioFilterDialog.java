/*
 * Presents a dialog for a renderer's audio filters: a list of filter modes plus noise-shaper and
 * DC-filter check items, each hidden when the renderer info marks it unavailable. Displayed state
 * comes only from the device. onCreate starts a loop in which a Handler posts a runnable that
 * launches a background task to read the filter status. When the task completes it updates the
 * views, stores the status and schedules the next read 500 ms later. Clicks send commands through
 * HomeControl without touching the check marks, and the next poll shows the result. Closing,
 * dismissing or pausing stops the loop by removing the pending runnable and cancelling any running
 * task.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.AudioFilterAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.status.AudioFilterStatus;
import com.zendanor.remoteapp.views.HomeStatusHolder;

public class AudioFilterDialog extends CommonDialog implements View.OnClickListener {

    private RendererInfo mRendererInfo;
    private HomeControl mHomeControl = null;
    private int mLayoutId;
    /**
     * Last status received from the device, null until the first poll finishes. refreshDisplay
     * compares against it to update only changed parts, and filter-list clicks send nothing while
     * it is null.
     */
    private AudioFilterStatus mCurrentStatus;
    private ListView mFilterList;
    private CheckedTextView mNoiseShaper;
    private CheckedTextView mDCFilter;
    /**
     * Non-null while a status read is in flight; getAudioFilterStatus checks it so at most one
     * task runs at a time.
     */
    private GetAudioFilterStatusTask mGetAudioFilterStatusTask = null;
    /**
     * Delay in milliseconds between the end of one status read and the start of the next.
     */
    private static final int GET_AUDIOFILTER_POLLING_INTERVAL = 500;
    private Handler mHandler;

    private Runnable mGetAudioFilterStatusRunnable = new Runnable() {
        @Override
        public void run() {
            getAudioFilterStatus();
        }
    };

    public AudioFilterDialog(Context context, int theme, int LayoutId, DlnaManagerCommon mgr) {
        super(context, theme);

        mLayoutId = LayoutId;
        mRendererInfo = mgr.getRenderer();
        mHomeControl = HomeStatusHolder.getHomeControl();
        // Bound to the main looper, so the polling runnable and the task launches it makes run on
        // the UI thread.
        mHandler = new Handler(context.getMainLooper());
    }

    private void getAudioFilterStatus() {
        // If a read is still running, the call does nothing; the running task reschedules polling
        // itself when it finishes.
        if (null == mGetAudioFilterStatusTask) {
            mGetAudioFilterStatusTask = new GetAudioFilterStatusTask();
            mGetAudioFilterStatusTask.execute();
        }
    }

    private void cancelGetAudioFilterStatus() {
        if(null != mGetAudioFilterStatusTask){
            LogUtil.d("GetAudioFilterStatusTask cancel");
            // A cancelled task skips onPostExecute, so no next poll is scheduled. The field is
            // cleared here so a later start can launch a fresh task.
            mGetAudioFilterStatusTask.cancel(true);
            mGetAudioFilterStatusTask = null;
        }
    }

    private void close() {
        stopPolling();
        dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && KeyEvent.ACTION_UP == event.getAction()) {
            SoundEffect.start(1);
            close();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(mLayoutId);
        initialize();
        // A zero delay fetches the status at once, so the check marks reflect the device as soon
        // as the dialog shows.
        startPolling(0);
    }

    private void startPolling(int interval) {
        LogUtil.IN();

        // Clearing any existing task and pending runnable first keeps two polling chains from
        // running side by side.
        stopPolling();

        executeGetAudioFilterRunnable(interval);
    }

    private void stopPolling() {
        LogUtil.IN();

        cancelGetAudioFilterStatus();

        cancelGetAudioFilterRunnable();
    }

    private void executeGetAudioFilterRunnable(int interval) {
        // Removing before posting leaves at most one pending runnable in the queue.
        cancelGetAudioFilterRunnable();
        if (mHandler != null) {
            mHandler.postDelayed(mGetAudioFilterStatusRunnable, interval);
        }
    }

    private void cancelGetAudioFilterRunnable() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mGetAudioFilterStatusRunnable);
        }
    }

    @Override
    public void onPaused() {
        LogUtil.IN();
        stopPolling();
        super.onPaused();
    }

    @Override
    public void dismiss() {
        LogUtil.IN();
        // Overriding dismiss, as well as stopping in close and onPaused, ends polling however the
        // dialog goes away.
        stopPolling();
        super.dismiss();
    }

    private void initialize() {

        final Button done_button = (Button) findViewById(R.id.audiofilter_done);
        VariableSizeTextView title = (VariableSizeTextView) findViewById(R.id.audiofilter_title);
        title.setText(getContext().getString(R.string.wd_filter));

        done_button.setOnClickListener(this);

        // filter list
        boolean filter = mRendererInfo.isAvailableFilter();
        TextView filterlabel = (TextView) findViewById(R.id.audiofilter_filter_title);
        mFilterList = (ListView) findViewById(R.id.audiofilter_filter_list);
        if (filter) {
            filterlabel.setText(getContext().getString(R.string.wd_filter));
            // mCurrentStatus is normally still null here because the first poll has not finished,
            // so the adapter gets its status later through refreshDisplay.
            AudioFilterAdapter AudioFilterAdapter = new AudioFilterAdapter(getContext(), mRendererInfo.getFilterList(), mCurrentStatus);
            AudioFilterAdapter.setOnClickListener(new FilterListClickListener());
            mFilterList.setAdapter(AudioFilterAdapter);
            TypedValue typedValue = new TypedValue();
            DisplayMetrics metrics = new DisplayMetrics();
            getContext().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Row height is the theme's preferred list item height converted to pixels. It is
            // multiplied by the filter count so the list shows every row inside the scroll view;
            // for instance 96 px rows and 2 filters give 192 px.
            int listheight = Math.round(typedValue.getDimension(metrics));
            listheight = listheight * mRendererInfo.getFilterList().size();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listheight);
            mFilterList.setLayoutParams(params);
        } else {
            filterlabel.setVisibility(View.GONE);
            mFilterList.setVisibility(View.GONE);
        }

        // NoiseShaper
        mNoiseShaper = (CheckedTextView) findViewById(R.id.audiofilter_noise_shaper);
        boolean noiseFilter = mRendererInfo.isAvailableNoiseShaper();
        if (noiseFilter) {
            mNoiseShaper.setText(getContext().getString(R.string.wd_noise_shaper));
            // The single-argument setTextSize takes scaled pixels.
            mNoiseShaper.setTextSize(16);
            mNoiseShaper.setOnClickListener(this);
            mNoiseShaper.setCheckMarkDrawable(R.drawable.button_checkbox);
        } else {
            mNoiseShaper.setVisibility(View.GONE);
        }

        // DC Filter
        mDCFilter  = (CheckedTextView) findViewById(R.id.audiofilter_dcfilter);
        boolean dcFilter = mRendererInfo.isAvailableDCFilter();
        if (dcFilter) {
            mDCFilter.setText(getContext().getString(R.string.wd_dc_filter));
            mDCFilter.setOnClickListener(this);
            mDCFilter.setCheckMarkDrawable(R.drawable.button_checkbox);
        } else {
            mDCFilter.setVisibility(View.GONE);
        }

        ScrollView rootLayout = (ScrollView) findViewById(R.id.audiofilter_scrollview);
        rootLayout.smoothScrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        SoundEffect.start(1);

        // The requested value is the opposite of the current check mark: 1 when unchecked, 0 when
        // checked. The view is not toggled here; the next poll sets the mark from the device
        // status.
        if(_id == R.id.audiofilter_noise_shaper){
            int noiseType = 0;
            if (!mNoiseShaper.isChecked()) {
                noiseType = 1;
            }
            // The first argument selects the setting, as used across this dialog: 0 for the filter
            // mode, 1 for the noise shaper, 2 for the DC filter.
            mHomeControl.setAudioFilter(1, noiseType);
        }else if(_id == R.id.audiofilter_dcfilter){
            int dcFilterType = 0;
            if (!mDCFilter.isChecked()) {
                dcFilterType = 1;
            }
            mHomeControl.setAudioFilter(2, dcFilterType);
        }else if(_id == R.id.audiofilter_done){
            close();
        }
    }

    public void refreshDisplay(AudioFilterStatus status) {
        // Each part is refreshed only when its value differs from the previous status, or on the
        // first status when there is nothing to compare against.
        if (null == mCurrentStatus || mCurrentStatus.getFilter() != status.getFilter()) {

            // The list holds an AudioFilterAdapter only when initialize set up the filter list;
            // otherwise it has no adapter and this step is skipped.
            if (mFilterList.getAdapter() instanceof AudioFilterAdapter) {
                AudioFilterAdapter adapter = (AudioFilterAdapter) mFilterList.getAdapter();
                adapter.setAudioFilterStatus(status);
            }
        }

        if (null == mCurrentStatus || mCurrentStatus.getNoiseShaper() != status.getNoiseShaper()) {
            // Any value other than 1 shows as unchecked.
            if (status.getNoiseShaper() == 1) {
                mNoiseShaper.setChecked(true);
            } else {
                mNoiseShaper.setChecked(false);
            }
        }

        if (null == mCurrentStatus || mCurrentStatus.getDCFilter() != status.getDCFilter()) {

            if (status.getDCFilter() == 1) {
                mDCFilter.setChecked(true);
            } else {
                mDCFilter.setChecked(false);
            }
        }
    }

    class GetAudioFilterStatusTask extends AsyncTask<Void, Void, AudioFilterStatus> {
        @Override
        protected AudioFilterStatus doInBackground(Void... unused) {
            LogUtil.IN();

            // Runs off the main thread so the device request does not block the UI; a null
            // controller or a null status skips the display update.
            if (mHomeControl != null) {
                AudioFilterStatus status = mHomeControl.getAudioFilterStatus();
                return status;
            }
            return null;
        }

        @Override
        protected void onPostExecute(AudioFilterStatus status) {

            LogUtil.IN();

            if (status != null) {
                LogUtil.d("onPostExecute Filter : " + status.getFilter());
                LogUtil.d("onPostExecute Noise Filter : " + status.getNoiseShaper());
                LogUtil.d("onPostExecute DC Filter : " + status.getDCFilter());
                // refreshDisplay must run before the new status is stored, because it compares
                // against the previous one.
                refreshDisplay(status);
                mCurrentStatus = status;
            }
            mGetAudioFilterStatusTask = null;

            // The next read is scheduled only after this one completes, so reads never overlap;
            // the loop continues even when the read returned null.
            executeGetAudioFilterRunnable(GET_AUDIOFILTER_POLLING_INTERVAL);
        }

        @Override
        protected void onCancelled() {
            LogUtil.IN();

            // Nothing is rescheduled here, so cancellation ends the polling chain.
            mGetAudioFilterStatusTask = null;
        }
    }

    public class FilterListClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int filterNum = -1;
            SoundEffect.start(1);

            AudioFilterAdapter.AudioFilterViewHolder tag = (AudioFilterAdapter.AudioFilterViewHolder) v.getTag();
            String name = tag.getCheckedTextView().getText().toString();
            mRendererInfo.getFilterList();

            // The row is matched to a filter number by its displayed text, ignoring case. The
            // first filter label maps to 1 and the second to 2; any other text leaves -1, which
            // sends nothing.
            if (name.equalsIgnoreCase(getContext().getString(R.string.wd_filter_1))) {
                filterNum = 1;
            } else if (name.equalsIgnoreCase(getContext().getString(R.string.wd_filter_2))) {
                filterNum = 2;
            }

            LogUtil.d("Filter No : " + filterNum);
            // no status has been received yet before the first poll completes
            if (null != mCurrentStatus) {
                // A command is sent only for a recognised filter that differs from the one the
                // device last reported, so tapping the filter already in use does nothing.
                if (filterNum != -1 && mCurrentStatus.getFilter() != filterNum) {
                    if (null != mHomeControl) {
                        mHomeControl.setAudioFilter(0, filterNum);
                    }
                }
            }
        }
    }
}

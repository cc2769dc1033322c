/*
 * Shows a single round power button for one zone and sends a power on/off toggle when it is
 * tapped. The displayed state lives in mPowerStatus, which is fed by setPowerStatus, by zone
 * status read from HomeStatusHolder, or by onPowerChanged, and refresh turns that value into the
 * view's selected state. A click needs refresh(DlnaManagerCommon) to have supplied the manager
 * first. It then starts either a network-standby task or a plain power task, and each task's
 * listener shows and dismisses progress. Running tasks are cancelled on pause and carried across
 * view rearrangement through SaveStates, with fresh listeners attached.
 */
package com.zendanor.remoteapp.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;
import com.zendanor.remoteapp.widget.LayoutBaseInterface;
import com.zendanor.remoteapp.widget.NetworkStandbyAsyncTask;
import com.zendanor.remoteapp.widget.PowerAsyncTask;
import com.google.analytics.tracking.android.Tracker;

public class PowerOnOffView extends CommonRelativeLayout implements View.OnClickListener, LayoutBaseInterface
{
    /**
     * Within this class it is invoked only from NetworkStandbyAsyncTaskListener, so the plain
     * power task path never reaches it.
     */
    public static interface OnListener
    {
        public void onPowerOff(boolean isOff);
    }

    /**
     * When isOff is true nothing happens; when it is false the home view flipper switches to the
     * device list.
     */
    public static class HomePowerOnOffListener implements OnListener
    {

        @Override
        public void onPowerOff(boolean isOff)
        {
            if (isOff)
            {
                return;
            }
            EventRelayListener.getHomeViewFlipper().goToDeviceListView();
        }

    }

    private NetworkStandbyAsyncTask mNetworkStandbyAsyncTask;
    private PowerAsyncTask          mPowerTask;
    private DlnaManagerCommon       mDlnaManagerCommon;
    private static Tracker          sTracker;
    /**
     * Zone number this button controls; 0 means no zone is assigned yet, and in that case
     * setPowerStatusFromZoneStatusHolder does nothing.
     */
    private int                     mZone                    = 0;
    /**
     * 0 means off; refresh and onClick treat 1 or any other value as on.
     */
    private int                     mPowerStatus             = 0;
    /**
     * When true, showCurrentPowerStatus keeps the value last given to setPowerStatus instead of
     * reading HomeStatusHolder; onPowerChanged still overwrites it for the matching zone.
     */
    private boolean                 mStatusFixed             = false;
    private OnListener              mListener                = null;
    /**
     * Keys under which the running tasks are stored in SaveStates across a view rearrangement.
     */
    private static String           KEY_SAVE_NETWORKSTANDBY_TASK = "PowerOnOffView_NetworkStandbyAsyncTask";
    private static String           KEY_SAVE_POWER_TASK      = "PowerOnOffView_PowerAsyncTask";

    public PowerOnOffView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public PowerOnOffView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PowerOnOffView(Context context)
    {
        super(context);
        init();
    }

    /**
     * Builds a clickable image that fills the layout and routes its clicks to onClick. The final
     * refresh runs while mPowerStatus is still 0, so a new button starts selected, which is the
     * off look.
     */
    private void init()
    {
        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(lp);

        imageView.setImageResource(R.drawable.power_button);
        imageView.setBackgroundResource(R.drawable.maru_button_bg);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setClickable(true);
        imageView.setOnClickListener(this);

        addView(imageView);

        refresh();
    }

    public void setListener(OnListener listener)
    {
        mListener = listener;
    }

    public void setListenerForHome()
    {
        setListener(new HomePowerOnOffListener());
    }

    public void setZone(int zone)
    {
        LogUtil.d("setZone:" + zone);
        mZone = zone;
    }

    /**
     * Chooses the source of the display: the pinned value, or the current zone status.
     */
    public void showCurrentPowerStatus()
    {
        if (mStatusFixed)
        {
            refresh();
        }
        else
        {
            setPowerStatusFromZoneStatusHolder();
        }
    }

    /**
     * Passing isFixed true pins the value for later showCurrentPowerStatus calls; false lets those
     * calls replace it from HomeStatusHolder.
     */
    public void setPowerStatus(boolean isFixed, int power)
    {
        mStatusFixed = isFixed;
        setPowerStatus(power);
    }

    private void setPowerStatus(int power)
    {
        mPowerStatus = power;
        refresh();
    }

    /**
     * Leaves the display unchanged when no zone is set or the holder has no status for that zone.
     */
    public void setPowerStatusFromZoneStatusHolder()
    {
        if (mZone == 0)
        {
            return;
        }
        ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(mZone);
        if (zoneStatus == null)
        {
            return;
        }
        int power = zoneStatus.getPower();
        setPowerStatus(power);
    }

    /**
     * Selected means off: power 0 gives selected true, while power 1 or any other value gives
     * false.
     */
    public void refresh()
    {
        setSelected((mPowerStatus == 0));
    }

    @Override
    public void onClick(View v)
    {
        LogUtil.IN();
        // A shared flag blocks a second command while one is executing; within this method it is
        // cleared only on the path where no renderer is available.
        if (HomeStatusHolder.isFunctionExecuting())
        {
            return;
        }
        HomeStatusHolder.setFunctionExecuting(true);

        SoundEffect.start(1);

        final int finalPoweOnOffStatus;

        int powerStatus;

        // Toggle: power off (0) -> on (1), otherwise -> off
        if (mPowerStatus == 0)
        {
            powerStatus = 1;
        }
        else
        {
            powerStatus = 0;
        }
        finalPoweOnOffStatus = powerStatus;

        boolean executePowerCommand = false;
        // The manager comes from refresh(DlnaManagerCommon), so that call must have run before any
        // click.
        RendererInfo renderer = mDlnaManagerCommon.getRenderer();
        if (renderer == null)
        {
            HomeStatusHolder.setFunctionExecuting(false);
            return;
        }

        // Network standby is considered only when switching on and the renderer API version is at
        // least 200. It counts zones 1..zoneCount whose stored power is 0, skipping zones with no
        // status. For example, three zones at powers 0, 1, 1 give a count of 1 and the standby
        // task runs; powers 0, 0, 1 give 2 and the plain power task runs.
        if (finalPoweOnOffStatus != 0
                && renderer.getApiVersion() >= 200)
        {
            int zoneCount = renderer.getZoneCount();
            int powerOffZoneCount = 0;
            for (int zoneNo = 1; zoneNo <= zoneCount; zoneNo++)
            {
                ZoneStatus zoneStatus = HomeStatusHolder.getZoneStatus(zoneNo);
                if (zoneStatus == null)
                {
                    continue;
                }
                int curZonePowerStatus = zoneStatus.getPower();
                if (curZonePowerStatus == 0)
                {
                    ++powerOffZoneCount;
                }
            }
            if (powerOffZoneCount == 1)
            {
                executePowerCommand = true;
            }
        }

        // Both tasks receive the target status (1 or 0) and this view's zone; the standby task
        // also needs the context cast to an Activity.
        if (executePowerCommand)
        {
            mNetworkStandbyAsyncTask = new NetworkStandbyAsyncTask((Activity) getContext(), mDlnaManagerCommon, mZone);
            mNetworkStandbyAsyncTask.setListener(new NetworkStandbyAsyncTaskListener());
            mNetworkStandbyAsyncTask.execute(finalPoweOnOffStatus);
        }
        else
        {
            mPowerTask = new PowerAsyncTask(mDlnaManagerCommon, mZone);
            mPowerTask.setListener(new PowerAsyncTaskListener());
            mPowerTask.execute(finalPoweOnOffStatus);
        }
    }

    @Override
    public void onBindService()
    {
        LogUtil.IN();
        super.onBindService();
    }

    @Override
    public void refresh(DlnaManagerCommon dlnaManagerCommon)
    {
        // Stores the manager that onClick relies on, then redraws from whichever status source is
        // active.
        super.refresh(dlnaManagerCommon);
        mDlnaManagerCommon = dlnaManagerCommon;
        showCurrentPowerStatus();
    }

    @Override
    public void onPaused()
    {
        // Cancels any task still held and sets its listener to null, so this view's progress
        // handling and OnListener are detached from a task that outlives the pause.
        super.onPaused();
        if (mNetworkStandbyAsyncTask != null)
        {
            mNetworkStandbyAsyncTask.cansel();
            mNetworkStandbyAsyncTask.setListener(null);
        }
        if (mPowerTask != null)
        {
            mPowerTask.cancel(true);
            mPowerTask.setListener(null);
        }
    }

    @Override
    public void onPowerChanged(int zone, int power)
    {
        LogUtil.d("onPowerChanged zone:" + zone + ",power:" + power);
        super.onPowerChanged(zone, power);
        // Updates for other zones are ignored; a matching update applies even when mStatusFixed is
        // set.
        if (zone != mZone)
        {
            return;
        }
        mPowerStatus = power;
        refresh();
    }

    /**
     * Progress is shown on start and dismissed on finish, and onPowerOff is forwarded to mListener
     * only when one is set.
     */
    private class NetworkStandbyAsyncTaskListener implements NetworkStandbyAsyncTask.onListener
    {
        @Override
        public void onStart()
        {
            showProgress();
        }

        @Override
        public void onFinish()
        {
            dismissProgress(true);
        }

        @Override
        public void onPowerOff(boolean isOff)
        {
            if (mListener != null)
            {
                mListener.onPowerOff(isOff);
            }
        }

    }

    /**
     * Same progress handling for the plain power task, which has no power-off callback here.
     */
    private class PowerAsyncTaskListener implements PowerAsyncTask.onListener
    {
        @Override
        public void onStart()
        {
            showProgress();
        }

        @Override
        public void onFinish()
        {
            dismissProgress(true);
        }
    }

    @Override
    public void onPreViewRearrange(SaveStates state)
    {
        super.onPreViewRearrange(state);
        
        // Both references are stored whether or not they are null, so onPostViewRearrange reads
        // back exactly what was running.
        state.save(this, KEY_SAVE_NETWORKSTANDBY_TASK, mNetworkStandbyAsyncTask);
        state.save(this, KEY_SAVE_POWER_TASK, mPowerTask);
    }

    @Override
    public void onPostViewRearrange(SaveStates state)
    {
        super.onPostViewRearrange(state);

        // Restored tasks get new listener instances bound to this view, so their progress and
        // power-off events arrive here after the rearrangement.
        mNetworkStandbyAsyncTask = (NetworkStandbyAsyncTask) state.getClassValue(this, KEY_SAVE_NETWORKSTANDBY_TASK,
                NetworkStandbyAsyncTask.class);
        if (mNetworkStandbyAsyncTask != null)
        {
            mNetworkStandbyAsyncTask.setListener(new NetworkStandbyAsyncTaskListener());
        }

        mPowerTask = (PowerAsyncTask) state.getClassValue(this, KEY_SAVE_POWER_TASK, PowerAsyncTask.class);
        if (mPowerTask != null)
        {
            mPowerTask.setListener(new PowerAsyncTaskListener());
        }
    }
}

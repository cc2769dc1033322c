/*
 * Launch screen that decides which screen follows startup. onCreate prepares the sound players,
 * starts DlnaManagerService, builds the layout and loads the saved renderer list. onResume then
 * binds the service, and onBindService acts on mStatus. On the first bind it shows a demo-or-exit
 * choice when Wi-Fi is off, schedules Setup when no renderer is saved, or runs GetRendererListTask
 * against the first saved renderer with ProgressRunnable as a timeout. The task result then picks
 * Home, DlnaControl or Setup after the rest of a 3000 ms progress display. mStatus, mTask and
 * mRunnable are shared by the lifecycle callbacks, the task callbacks and the delayed runnables.
 */
package com.zendanor.remoteapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.DlnaManagerService;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.views.NotificationStatusBar;
import com.zendanor.remoteapp.widget.ActivityEx;
import com.zendanor.remoteapp.widget.DialogManager;

/**
 * 起動画面のActivity。アプリが起動すると最初に実行される。
 */
public class Startup extends ActivityEx {

    //****************************************************
    // 定数定義
    //****************************************************
    private static final int CREATING = 0;
    /**
     * INITIALIZING means Setup was launched, so the next bind reads the renderer from the manager.
     * INITIALIZED means Home or DlnaControl was launched, so the next onResume stops the service
     * and finishes.
     */
    private static final int INITIALIZING = 1;
    private static final int INITIALIZED = 2;

    /**
     * Results of GetRendererListTask.doInBackground; onPostExecute maps them to Home, DlnaControl
     * and, for anything else, Setup.
     */
    private static final int SET_USED_DANDM_RENDERER = 0;
    private static final int SET_USED_OTHERS_RENDERER = 1;
    private static final int SET_UNUSED_RENDERER = 2;
    
    /**
     * Minimum time the progress layout stays up. A task that took 1200 ms leaves a 1800 ms delay
     * before the next screen.
     */
    private static final long PROGRESS_CLOSE_DELEAYED_TIME = 3000;
    

    //****************************************************
    // メンバ定義
    //****************************************************
    private DlnaManagerCommon mManagerCommon = null;           // マネージャ
    private SettingControl mSettingControl = null;             // プリファレンス
    private DialogManager mDialogManager = null;
    
    /**
     * Set in onBindService and cleared in onUnbindService; onResume binds only while false and
     * onPause unbinds only while true.
     */
    private boolean mServiceAvailabled = false;                // サービス有効フラグ
    
    /**
     * Only the last scheduled runnable is kept, so cancelRunnableDelayed can remove only that one.
     */
    private Runnable mRunnable;                                // 遅延呼び出し用Runnable
    
    private int mStatus = CREATING;                            // アプリの状態を保持
    /**
     * Filled in onCreate; GetRendererListTask checks only element 0.
     */
    private RendererInfo[] mUsedRendererInfos = null;
    
    private Handler mHandler = new Handler();
    
    /**
     * Read on the first bind; decides whether the demo choice or the progress layout is shown.
     */
    private int mWifiState = WifiManager.WIFI_STATE_UNKNOWN;
    
    private LinearLayout mLayoutProgress;                      // プログレス表示レイアウト
    private LinearLayout mLayoutDemoSelect;                    //!< デモ選択画面レイアウト
    private Button       mSelectDemo;                          //!< デモ選択画面デモボタン
    private Button       mSelectExit;                          //!< デモ選択画面終了ボタン
    
    private GetRendererListTask mTask;                         // レンダラー取得処理

    /**
     * サービスがバインドされた際のコールバックメソッド。<br>
     * 設定されているレンダラーにより以降の処理を決定する。
     *      リストが無い                     --->Setupへ
     *      リストありD&M                    --->Home
     *      リストありD&M以外                --->DlnaControl
     *      レンダラーが見つからない         --->Setup
     */
    @Override
    public void onBindService() {
        LogUtil.IN();

        // サービス利用可状態に切り替え
        mServiceAvailabled = true;
        
        if (mStatus == CREATING) {
            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            mWifiState = wifiManager.getWifiState();
            setViewState();
            // With Wi-Fi neither enabled nor enabling nothing is scheduled; the demo and exit
            // buttons shown by setViewState drive the next step.
            if (mWifiState != WifiManager.WIFI_STATE_ENABLED && mWifiState != WifiManager.WIFI_STATE_ENABLING) {
                // WiFi未接続の場合、チェック処理を呼び飛ばす
            } else if (mUsedRendererInfos == null || mUsedRendererInfos.length == 0) {
                // No saved renderer, so Setup follows after the full 3000 ms.
                executeRunnableDelayed(new StartSetupRunnable(), PROGRESS_CLOSE_DELEAYED_TIME);
            } else {
                // ProgressRunnable cancels the task if it is still unfinished after 3000 ms, and
                // onCancelled then sends the user to Setup.
                mTask = new GetRendererListTask();
                mTask.execute(new Void[]{null});
                executeRunnableDelayed(new ProgressRunnable(), PROGRESS_CLOSE_DELEAYED_TIME);
            }
            
        } else if (mStatus == INITIALIZING) {            
            
            // Reached on returning from Setup or the demo. A nonzero model type leads to Home,
            // zero to DlnaControl, and no renderer to Setup again with mStatus left at
            // INITIALIZING.
            RendererInfo renderer = mManagerCommon.getRenderer();
            if (renderer != null) {   
                // Makes the next onResume stop the service and close this screen.
                mStatus = INITIALIZED;
                if(renderer.getModelType() != 0) {
                    startActivity(new Intent(this, Home.class));
                }
                else {
                    startActivity(new Intent(this, DlnaControl.class));
                }
            }
            else {
                startActivity(new Intent(this, Setup.class));
            }
        }
        
    }
    
    @Override
    public void onConnectionChanged (boolean connect) {
        // この画面では接続状態の変化に対する処理は行わない
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUnbindService() {
        LogUtil.IN();
        
        // サービス利用不可状態に切り替え
        mServiceAvailabled = false;
    }
    

    
    /**
     * この画面に実際に表示するレイアウトをしていする。
     */
    private void setContentView() {        
        setContentView(R.layout.main);
    }
    
    /**
     * 画面見回転処理による、画面再構築処理時の、事前処理で、<br>
     * ViewとLister登録のクリアを行う
     */
    private void clearViewState() {
        // Detaches the listeners from the old buttons before rotation re-inflates the layout;
        // setViewState attaches them to the new ones.
        mSelectDemo.setOnClickListener(null);
        mSelectExit.setOnClickListener(null);
    }
    
    /**
     * 初期描画に必要な状態の復帰処理
     */
    private void setViewState() {
        // Before the service is bound no layout is made visible here, so a rotation before the
        // first bind shows neither.
        if (mServiceAvailabled) {
            if (mWifiState != WifiManager.WIFI_STATE_ENABLED && mWifiState != WifiManager.WIFI_STATE_ENABLING) {
                mLayoutDemoSelect.setVisibility(View.VISIBLE);
                mSelectDemo.setOnClickListener(mOnConfirm);
                mSelectExit.setOnClickListener(mOnConfirm);
            } else {
                mLayoutProgress.setVisibility(View.VISIBLE);
            }
        }        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        LogUtil.IN();
        
        // サウンドエフェクトのMediaPlayer処理の初期化
        MediaPlayer flickPlayer = MediaPlayer.create(getApplicationContext(), R.raw.flick);
        MediaPlayer clickPlayer = MediaPlayer.create(getApplicationContext(), R.raw.click);
        SoundEffect.setFlickEffect(flickPlayer);
        SoundEffect.setClickEffect(clickPlayer);

        // サービス起動
        startService();
        
        // 外観の構築処理
        setContentView();
        // findViewById needs the layout inflated just above.
        getViewInstance();
        
        // 設定取得呼び出し
        if (mSettingControl == null) {
            mSettingControl = SettingControl.getInstance(this.getApplicationContext());        
        }
        // The logging loop below reads its length, so this list must not be null.
        mUsedRendererInfos = mSettingControl.getUsedRendererList(1);
        
        for(int index = 0; index < mUsedRendererInfos.length; index++) {
            LogUtil.d("mUsedRendererInfos[");
            LogUtil.d("    udn        : " + mUsedRendererInfos[index].getUdn() );
            LogUtil.d("    name       : " + mUsedRendererInfos[index].getFriendlyName());
            LogUtil.d("    model type : " + mUsedRendererInfos[index].getModelType());
            LogUtil.d("    model      : " + mUsedRendererInfos[index].getModelName());
            LogUtil.d("    inducing   : " + mUsedRendererInfos[index].getInducing());
        }

        
        if (mDialogManager == null) {
            mDialogManager = new DialogManager(this);
        }
        
        
    }

    /**
     * 本クラスで使用するView情報を取得を行う。
     */
    private void getViewInstance() {
        mLayoutProgress =(LinearLayout)findViewById(R.id.start_progress);
        
        mLayoutDemoSelect =(LinearLayout)findViewById(R.id.demo_select);
        mSelectDemo = (Button)findViewById(R.id.demo_select_demo);
        mSelectExit = (Button)findViewById(R.id.demo_select_exit);
    }

    
    
    /**
     * 処理の遅延実行処理
     */
    private void executeRunnableDelayed(Runnable runnable, long delayMillis) {
        mRunnable = runnable;
        // The delayed runnable runs on the thread that owns mHandler; the field is initialised
        // when the activity is constructed.
        mHandler.postDelayed(mRunnable, delayMillis);
    }
    
    /**
     * 遅延処理の取り消し
     */
    private void cancelRunnableDelayed() {
        mHandler.removeCallbacks(mRunnable);
    }

    
    
    /**
     * サービス起動呼び出し
     */
    private void startService() {
        startService(new Intent(this, DlnaManagerService.class));
        mManagerCommon = new DlnaManagerCommon(getApplicationContext(), this);
        //メインスレッドの名前をセットします
        Thread.currentThread().setName("UI");
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.IN();

        switch (mStatus) {
        case CREATING:
            // fall-through
        case INITIALIZING:
            // onPause always unbinds, so each resume binds again and triggers a fresh
            // onBindService for the current mStatus.
            if (mManagerCommon != null && !mServiceAvailabled) {
                mManagerCommon.bindService();
            }            
            break;
            
        case INITIALIZED:
            // The user has come back from Home or DlnaControl, so the service is stopped and the
            // launch screen closes.
            stopService(new Intent(this, DlnaManagerService.class));
            this.finish();
            break;
        }
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        LogUtil.IN();
        onPaused();
        
        // Stops a pending transition from starting another screen while paused; the next resume
        // binds and decides again.
        cancelRunnableDelayed();
        
        // Clearing mTask makes the later onCancelled call skip its Setup launch.
        if(mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED){
            mTask.cancel(true);
            mTask = null;
        }
        
        if (mDialogManager != null) {
            mDialogManager.dismissDialog();
        }
        
        if (mManagerCommon != null && mServiceAvailabled) {            
            mManagerCommon.unbindService();
        }
        
        // 画面非表示にしておく
        mLayoutProgress.setVisibility(View.INVISIBLE);
        mLayoutDemoSelect.setVisibility(View.INVISIBLE);
        
        super.onPause();
        
    }
    
    
    @Override
    public void onDestroy() {
        LogUtil.IN();
        // A non-null manager means startService ran in onCreate.
        if (mManagerCommon != null) {
            stopService(new Intent(this, DlnaManagerService.class));
        }
        // 通知をすべて消す
        NotificationStatusBar bar = new NotificationStatusBar(getApplicationContext());
        bar.dismissAllNotifications();
        super.onDestroy();
    }
    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);  
        changeOrientation();
    }
    

    @Override
    public void onConnectionTimeout(int type) {
        super.onConnectionTimeout(type);
        // A running task is cancelled and the progress hidden; mTask still points at it, so
        // onCancelled launches Setup.
        if(mTask != null && mTask.getStatus() !=  AsyncTask.Status.FINISHED){
            mTask.cancel(true);
            findViewById(R.id.start_progress).setVisibility(View.INVISIBLE);
        }
    }
    
    
    @Override
    public void onPreViewRearrange(SaveStates states) {
        
        super.onPreViewRearrange(states);
        
        // 画面再構築の前準備として、Viewに登録されているリスナーの解除を行う
        clearViewState();
    }
    
    
    @Override
    public void doChangeOrientataion() {
        // Re-inflates the layout; the view fields stay stale until onPostViewRearrange calls
        // getViewInstance.
        setContentView();
    }
    
    
    @Override
    public void onPostViewRearrange(SaveStates states) {
        
        // Views are fetched before super and setViewState so that both work on the new layout.
        getViewInstance();
        
        super.onPostViewRearrange(states);
        
        // 画面再構築完了後に、特別な状態保持処理が必要な処理部分を行う
        setViewState();
    }
    
    
    //****************************************************
    // 確認ボタンに対する処理を定義
    //****************************************************
    private View.OnClickListener mOnConfirm = new View.OnClickListener() {
        public void onClick(View v) {

            // mStatus becomes INITIALIZING, so returning from the demo Setup makes onBindService
            // pick the next screen from the manager's renderer.
            if (v == mSelectDemo) {
                // デモを選択する
                mStatus = INITIALIZING;
                
                Intent intent = new Intent(Startup.this, Setup.class);
                intent.putExtra("req_view", Setup.SetupViews.VIEW_S12_DEMO_MODE);
                intent.putExtra("req_param", 1000);
                startActivityForResult(intent, 1000);

            }
            else if (v == mSelectExit) {
                // 終了する
                finish();
            }
        }
        
    };
    
    //****************************************************
    // パッケージローカルクラス
    //****************************************************
    
    /**
     * リストがある場合のレンダラー情報を取得する非同期処理クラス。
     */
    private class GetRendererListTask extends AsyncTask<Void, Void, Integer> {
        
        /**
         * Time doInBackground took; onPostExecute subtracts it from PROGRESS_CLOSE_DELEAYED_TIME.
         */
        long mEelapsedTime;
        @Override
        protected Integer doInBackground(Void... params) {
            long startTime = System.currentTimeMillis();
            
            int ret;
            RendererInfo renderer = mUsedRendererInfos[0];
            String udn = renderer.getUdn();
            String loc = renderer.getLocation();
            // A null result means the device description could not be fetched, which leads to
            // Setup.
            String frndm = mManagerCommon.checkDeviceDescription(udn, loc);
            if (frndm != null ) {
                // The saved name is replaced only when it differs in case alone; any other name is
                // left as saved.
                if (frndm.equalsIgnoreCase(renderer.getFriendlyName())) {
                    // フレンドリ名前が一致する場合、取得した名前で更新する
                    renderer.setFriendlyName(frndm);
                }
                
                // With API version 0 the result stays DlnaControl. Otherwise the renderer is
                // reloaded by UDN: null leads to Setup, brand code 0 or 1 to Home, and any other
                // code to DlnaControl.
                ret = SET_USED_OTHERS_RENDERER;
                if( renderer.getApiVersion() != 0 ) {
                    // API CLASSがデフォルト以外の場合、Renderer情報の更新処理
                    renderer = mManagerCommon.getRendererByUdn(udn);                        
                    
                    udn = (udn == null) ? "null" : udn;
                    loc = (loc == null) ? "null" : loc;
                    LogUtil.d("doInBackground : udn:" +udn +"loc:" +loc + " frndm:" + frndm);
                    
                    if(renderer == null) {
                        LogUtil.e("doInBackground : renderer is null");                            
                        ret = SET_UNUSED_RENDERER;
                    } else if (renderer.getBrandCode() == 0
                            || renderer.getBrandCode() == 1) {
                        // BRANDCODEがD&Mの場合
                        ret = SET_USED_DANDM_RENDERER;
                    }
                }
                mManagerCommon.setRenderer(renderer);
            } else {
                // DeviceDescription.xmlが取得できない場合
                ret = SET_UNUSED_RENDERER;
            }
            mEelapsedTime = System.currentTimeMillis() - startTime;
            return ret;
        }
        
        @Override
        protected void onPostExecute(Integer ret) {
            
            // Removes the pending ProgressRunnable before mRunnable is replaced by the next
            // transition.
            cancelRunnableDelayed();
            
            // 判定結果により以降の処理を決定する
            // D&M => Home
            // D&M以外 => DlnaControl
            // レンダラーが見つからない => Setup
            long delayTime = PROGRESS_CLOSE_DELEAYED_TIME - mEelapsedTime;
            // A task that took 3500 ms gives -500, clamped to 0 so the next screen starts at once.
            if (delayTime < 0) {
                delayTime = 0;
            }
            switch(ret) {
            case SET_USED_DANDM_RENDERER:
                executeRunnableDelayed(new StartHomeRunnable(), delayTime);
                break;
                
            case SET_USED_OTHERS_RENDERER:
                executeRunnableDelayed(new StartDlnaRunnable(), delayTime);
                break;
                
            default:
                executeRunnableDelayed(new StartSetupRunnable(), delayTime);
            }
        }
        
        protected void onCancelled () {
            // Cancellation by ProgressRunnable or a connection timeout leads to Setup with no
            // delay; after onPause the task is no longer current and the next bind checks again.
            if (mTask == this) {
                executeRunnableDelayed(new StartSetupRunnable(), 0);
            }
        }

    }
    
    
    /**
     * Setupを起動させる処理を行うRunnable。<br>
     * アプリの状態をINITIALIZINGにセットし、Setupを起動させる。
     */
    private class StartSetupRunnable implements Runnable {
        /**
         * {@inheritDoc}
         */

        @Override
        public void run() {
            // mStatus is set before launching so the next bind checks the manager's renderer.
            mStatus = INITIALIZING;
            startActivity(new Intent(Startup.this, Setup.class));
        }
    }

    /**
     * レンダラーがD&Mである場合に起動させる処理を行うRunnable。<br>
     * アプリの状態をINITIALIZEDにセットし、Homeを起動させる。
     */
    private class StartHomeRunnable implements Runnable {
        /**
         * {@inheritDoc}
         */

        @Override
        public void run() {
            // INITIALIZED makes onResume finish this screen when the user comes back.
            mStatus = INITIALIZED;
            startActivity(new Intent(Startup.this, Home.class));
        }
    }
    
    
    /**
     * レンダラーがD&Mでない場合に起動させる処理を行うRunnable。<br>
     * アプリの状態をINITIALIZEDにセットし、DlnaControlを起動させる。
     */
    private class StartDlnaRunnable implements Runnable {
        /**
         * {@inheritDoc}
         */

        @Override
        public void run() {
            mStatus = INITIALIZED;
            startActivity(new Intent(Startup.this, DlnaControl.class));
        }
    }

    

    
    /**
     * レンダラー情報取得処理が時間内に終わらない場合に、
     * 処理を取り消すRunnable。
     */
     private class ProgressRunnable implements Runnable {
         /**
          * {@inheritDoc}
          */

         @Override
         public void run() {
             // Only an unfinished task is cancelled; its onCancelled then schedules Setup.
             if(mTask != null && mTask.getStatus() !=  AsyncTask.Status.FINISHED){
                 LogUtil.d("ProgressRunnable Time up!");
                 mTask.cancel(true);
             }
         }
     }
}

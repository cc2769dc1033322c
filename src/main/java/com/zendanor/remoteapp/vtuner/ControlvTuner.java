/*
 * Shows a browsable internet radio directory with a search header, four tabs and a station list,
 * and starts playback of a chosen station on the connected renderer. Start-up fetches a token,
 * builds a login URL and pushes it as the root page. Each page that is shown is loaded by
 * LoadingAndParsingTask through requestListLoad, and the parsed items come back through onLoaded,
 * which hands them to AdapterUpdater on the UI thread. Navigation is a stack of name, URL and
 * backup-URL entries: tabs, item clicks, search and Back change that stack before each load, and
 * uninit saves the stack as history. Status callbacks from NetUsbControl keep the now-playing
 * button current and switch to another control view when the device screen leaves internet radio,
 * while a 30-second timer dismisses any progress indicator that receives no answer.
 */
package com.zendanor.remoteapp.vtuner;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.VTunerArrayAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.NetUsbControl;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.status.NetUsbStatus;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.views.CommonTitlebar;
import com.zendanor.remoteapp.views.EventRelayListener;
import com.zendanor.remoteapp.views.HomeStatusHolder;
import com.zendanor.remoteapp.views.LeftRightButtons;
import com.zendanor.remoteapp.views.LeftRightButtonsListener;
import com.zendanor.remoteapp.views.VolumeControl;
import com.zendanor.remoteapp.vtuner.data.DirectoryItem;
import com.zendanor.remoteapp.vtuner.data.DisplayItem;
import com.zendanor.remoteapp.vtuner.data.ItemBase;
import com.zendanor.remoteapp.vtuner.data.ItemWithUrl;
import com.zendanor.remoteapp.vtuner.data.PreviousItem;
import com.zendanor.remoteapp.vtuner.data.RadioStationItem;
import com.zendanor.remoteapp.vtuner.data.ShowOnDemandItem;
import com.zendanor.remoteapp.vtuner.service.Cache;
import com.zendanor.remoteapp.vtuner.service.LoadingAndParsingTask;
import com.zendanor.remoteapp.vtuner.service.TokenLoadingTask;
import com.zendanor.remoteapp.vtuner.service.UrlBuilder;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.ProxyPopupDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;

public class ControlvTuner extends CommonControlLayout implements LoadingAndParsingTask.LoadingParsingCallback, TokenLoadingTask.TokenLoadingCallback, NetUsbListener
{

    //-----------------------------------------------------
    // CONSTANTS
    //-----------------------------------------------------
    public static final boolean IS_NEED_PROXY = false;
    /**
     * Primary and backup server roots. Every request below is built once on each host, and the
     * pair is always handed to the loading tasks together.
     */
    public static final String BASE_URL = "http://denon.vtuner.com:80/setupapp/denon/";
    public static final String BASE_URL_BACKUP = "http://denon2.vtuner.com:80/setupapp/denon/";
    private static final String RADIODENON = "radiodenon.com";
    private static final String RADIOMARANTZ = "radiomarantz.com";
    /**
     * While this stays false, AdapterUpdater strips the two directory entries whose titles match
     * the constants above from the root page.
     */
    private static final boolean SHOWN_RADIOXXXCOM = false;
    /**
     * requestListPush stops pushing at 10 entries but still loads the page. With 10 entries,
     * opening an 11th page leaves the stack unchanged, so Back pops the tenth entry and shows the
     * ninth.
     */
    private static final int LAYER_MAX = 10;
    /**
     * The token request; TokenLoadingTask receives this URL and its backup and reports the value
     * through onLoaded(String).
     */
    private static final String TOKEN_URL = BASE_URL + "asp/browsexm2/loginXML.asp?token=0";
    private static final String TOKEN_URL_BACKUP = BASE_URL_BACKUP + "asp/browsexm2/loginXML.asp?token=0";
    /**
     * Bare login address; connectToServer passes it through UrlBuilder.getRequestUrlAndr to get
     * the root page URL.
     */
    private static final String LOGIN_URL = BASE_URL + "asp/browsexm2/loginXML.asp?";
    private static final String LOGIN_URL_BACKUP = BASE_URL_BACKUP + "asp/browsexm2/loginXML.asp?";
    /**
     * Ends in "search=" so StartSearchTask can append the URL-encoded query text directly.
     */
    private static final String SEARCH_URL = BASE_URL + "asp/browsexm2/search.asp?sSearchtype=2&search=";
    private static final String SEARCH_URL_BACKUP = BASE_URL_BACKUP + "asp/browsexm2/search.asp?sSearchtype=2&search=";

    /**
     * Time out period
     */
    public static final long WAIT_TIME = 30000L;

    ProxyPopupDialog mDialog;

    
    //-----------------------------------------------------
    // VARIABLES
    //-----------------------------------------------------
    private CommonTitlebar          mTitlebar       = null;
    private LeftRightButtons        mLeftRightButtons       = null;
    private ListView                mList           = null;
    private View                    mTab            = null;
    private ImageButton             mTabHome        = null;
    private ImageButton             mTabTop         = null;
    private ImageButton             mTabLocation    = null;
    private ImageButton             mTabGenre       = null;
    private EditText                mSearchEdit     = null;
    private Button                  mSearchCancel   = null;
    private View                    mSearchbox;
    /**
     * Last network status received; backProcess reads its screen text and mode to decide where
     * Back leads from the root page.
     */
    private NetworkStatus           mStatus;
    /**
     * Pending delayed search. It is non-null only while one waits, because both onPostExecute and
     * onCancelled clear it.
     */
    private StartSearchTask         mStartSearchTask;
    private LocalTabClickListener   mTabListener    = new LocalTabClickListener();
    private LocalTitlebarListener   mTitlebarListener  = new LocalTitlebarListener();
    private LocalItemClickListener mItemClickListener = new LocalItemClickListener();
    private LocalCancelClickListener    mCancelListener    = new LocalCancelClickListener();
    private LocalEditorActionListener   mEditorActionListener   = new LocalEditorActionListener();
    private LocalSearchEditClickListener mSearchEditClickAction  = new LocalSearchEditClickListener();
    private VolumeControl           mVolumeControl  = null;
    private DlnaManagerCommon       mDlnaManager    = null;
    /**
     * Created lazily in refreshControl and released in uninit, so every other use checks it for
     * null.
     */
    private NetUsbControl           mNetUsbControl = null;
    private InputMethodManager      mImm            = null;

    /**
     * Root page URL pair from connectToServer, used by the Top tab and by the initial renew.
     * rebuildScreen sets both to null until the next connection.
     */
    private String mTopUrl = "";
    private String mTopUrlBackUp = "";
    /**
     * Set by onPaused. refreshControl then redraws the top of the stack instead of starting over,
     * and requestListPush skips its load while it is set.
     */
    private boolean mIsPaused = false;
    /**
     * True while the start-up chain of loads runs. AdapterUpdater then builds shortcuts and
     * restores history instead of showing the page, and requestListLoad neither resets the
     * progress nor cancels the running task.
     */
    private boolean mIsInitialize = false;
    /**
     * Once true, the Search Stations page has been requested during start-up, so the next start-up
     * result goes on to the location and genre shortcuts.
     */
    private boolean mIsLoadedSStation = false;
    /**
     * Backing list of mAdapter. AdapterUpdater clears and refills this same object, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<ItemBase> mListItem = null;
    private VTunerArrayAdapter mAdapter = null;
    /**
     * Current page load. Each requestListLoad replaces it, and onNewTaskExcute replaces it when
     * the task reports a follow-up task.
     */
    private AsyncTask<String, Object, Object> mLoadingTask = null;
    /**
     * Kept after it finishes, so retreiveAndSetToken can see a running or finished token task and
     * skip starting another.
     */
    private AsyncTask<String, Object,String> mTokenTask = null;
    /**
     * Renderer MAC address from refreshControl; it is the key for every UrlBuilder.getInstance
     * call.
     */
    private String mMacAddress = "";
   
    /**
     * Set by each load request and read by onLoaded, which resets it. Only the first result after
     * a request clears the list; later results from the same task append to it.
     */
    boolean mIsWaitRenew = false;

    /**
     * Latest flag and text lines from the status callbacks; onNotify compares the new lines with
     * the old ones to set mSzLineChanged.
     */
    private String[] mCurrentChFlags;
    private String[] mCurrentSzLines;
    private boolean mSzLineChanged = false;
    /**
     * Set from outside through setPlaybackFlag and cleared when a status arrives. While true,
     * refreshControl reloads only if nothing is cached.
     */
    private boolean mFlagFromPlayback = false;
    /**
     * True between a station click and the mode-status notification that opens playback.
     * cancelTOTimer and the timeout also clear it.
     */
    private boolean mRequestPlay = false;

    
    //-----------------------------------------------------
    // INNER CLASSES
    //-----------------------------------------------------
    public static class StackItem
    {
        /**
         * Title shown in the title bar while this entry is the top of the stack; the URLs are the
         * page's primary and backup addresses.
         */
        String mName        = "";
        String mUrl         = "";
        String mUrlBackUp   = "";

        /**
         * Entries have no setters. Whole stacks of them are cloned for the tabs and handed to
         * NetUsbControl as history.
         */
        public StackItem(String name, String url,  String urlBackUp)
        {
            mName       = name;
            mUrl        = url;
            mUrlBackUp  = urlBackUp;
        }

        String getName()
        {
            return mName;
        }

        String getUrl()
        {
            return mUrl;
        }

        String getUrlBackUp()
        {
            return mUrlBackUp;
        }
    }
    /**
     * Navigation path: the bottom entry is the root page and the top entry is the page on screen,
     * so a size of 1 means the root.
     */
    private Stack<StackItem> mLayerStack = new Stack<StackItem>();
    /**
     * Static, so they outlive one view instance. Each is built once during start-up as a copy of
     * the stack plus the category entry; rebuildScreen resets both to null.
     */
    private static Stack<StackItem> mLocationLayerStack = null;
    private static Stack<StackItem> mGenreLayerStack = null;

    /**
     * Rows visible at the last scroll callback; AdapterUpdater compares the list size with it to
     * choose how to restore the scroll position.
     */
    private int mVisibleItems = 0;

    //-----------------------------------------------------
    // CLASS INITIALIZATIONS
    //-----------------------------------------------------
    private Handler mHandler = new Handler();
    /**
     * timeout handler
     */
    private Timer mTimeOutTimer = null;
    
    //-----------------------------------------------------
    // CONSTRUCTORS
    //-----------------------------------------------------
    public ControlvTuner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // initControlvTuner has an empty body; view lookup happens in onAttachedToWindow instead.
        initControlvTuner(context);
    }

    public ControlvTuner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initControlvTuner(context);
    }

    public ControlvTuner(Context context)
    {
        super(context);
        initControlvTuner(context);
    }

    
    //-----------------------------------------------------
    // TIME OUT PROCESS
    //-----------------------------------------------------
    private void showProgressWithTimeOut()
    {
        // Cancelling first leaves at most one timer pending. It also runs the old timer's side
        // effects, clearing mRequestPlay and hiding progress, before the new progress shows.
        cancelTOTimer();
        showProgress();
        /**
         * set timer task
         */
        mTimeOutTimer = new Timer(false);
        mTimeOutTimer
                .schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        mHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                            	// After the timeout a late mode-status notification no longer
                            	// opens playback, because mRequestPlay is false.
                            	dismissProgress(false);
                                mRequestPlay = false;
                                mTimeOutTimer = null;
                            }
                        });
                    }
                }, WAIT_TIME);
    }

    /**
     * Also serves as a general "stop waiting": it clears the play request and hides progress even
     * when no timer is pending.
     */
    private void cancelTOTimer()
    {
        if (mTimeOutTimer != null)
        {
            mTimeOutTimer.cancel();
            mTimeOutTimer = null;
        }
        mRequestPlay = false;
        dismissProgress(false);
    }
    
    
    
    
    //-----------------------------------------------------
    // METHODS
    //-----------------------------------------------------

    @Override
    protected void onFinishInflate()
    {
        LogUtil.IN();
        super.onFinishInflate();
    }

    @Override
    public void refreshControl(DlnaManagerCommon dlnaManager)
    {
        LogUtil.IN();

        System.gc();
        // Without this zone's status the control type can't be checked, so nothing is set up.
        ZoneStatus status = HomeStatusHolder.getZoneStatus(mZoneNo);
        if(status == null)
        {
            LogUtil.w("ZoneStatus[" + mZoneNo + "] is null" );
            return;
        }

        /* 現在のZoneの入力のControlTypeをチェックし、ControlTypeがvTunerである場合のみブラウザを
         * 呼び出すようにする。
         */
        ShortcutInfo si = dlnaManager.getRenderer().getShortcutByFunctionName( mZoneNo, 4, status.getSelectedFunction() );
        
        // A source shortcut has no control type of its own; the shortcut of input zone 1 decides
        // instead.
        if(si.isSourceShortcut())
        {
            LogUtil.d("Zome : " + mZoneNo + " is SOURCE");
            // ZONE2またはZONE3がSOURCEの場合、MaindZoneの情報を取り出す
            si = HomeStatusHolder.getInputSourceShortcutInfo(1 , dlnaManager.getRenderer() );
            LogUtil.d("MainZone : " + si.getFunctionName());
        }
        //ControlType チェック
        LogUtil.d("ControlType : " + si.getControlType() );
        // Only control types 9 and 10 keep the browser on screen; startPlayback tags its intent
        // with type 9.
        if ( si.getControlType() == 9
                || si.getControlType() == 10 )
        {
            // go
        }
        else
        {
            // 対象外のControlTypeなので、Homeへ戻す。
            EventRelayListener.getHomeViewFlipper().showHome();
            uninit();
            return;
        }



        // A pending return to playback opens the playback screen directly and skips all list
        // loading, unless the view is paused.
        if(isToPlayback()){
        	if(!mIsPaused){
	            clearToPlayback();
	            startPlayback();
	        }
        }else{
	        // 各種パラメータの設定
	        if (dlnaManager != null)
	        {
	            // Kept for backProcess, which asks whether the renderer is an AV receiver, and for
	            // rebuildScreen.
	            mDlnaManager = dlnaManager;
	        }
	        //------------------------------------------
	        // NetUsbControlの取得
	        //------------------------------------------
	        if(mNetUsbControl == null){
	        	// Created once per session; uninit nulls it, so the next refresh creates a new
	        	// one.
	        	mNetUsbControl = mDlnaManager.createNetUsbControl(this);
	        }
	        // The answer arrives in onNotifyStatusObtained and sets the now-playing button and
	        // mStatus.
	        mNetUsbControl.requestNetUsbStatus();

	        mMacAddress = dlnaManager.getRenderer().getMacAddress();
	
	        //-----------------------------------------------------
	        // 初期処理の開始
	        //-----------------------------------------------------
	        if(mFlagFromPlayback){
	        	// Coming back from playback, the shown list is reused. Only an empty cache
	        	// together with no list or adapter starts a fresh token and login, and that path
	        	// forces a new token task.
	        	LogUtil.d("FlagFromPlayback is true");
	        	Cache cache = Cache.getInstance();
	        	LogUtil.d("FlagFromPlayback is true list:"
	        			+(mListItem == null ? ": null" : ": " + mListItem.size())
	        			+" adap:"+(mAdapter == null ? ": null" : ": " + mAdapter.getCount()));
	        	if(cache.IsEmpty() && (mListItem == null || mListItem.size() == 0 || mAdapter == null)){
		            mIsInitialize = true;
		            showProgressWithTimeOut();
		            retreiveAndSetToken(true);
	        	}
	        	mIsPaused = false;
	        }else{

				
				// Remembers whether an earlier start-up was still running, so the check below does
				// not cut that one short.
				boolean wasInitializing = mIsInitialize;
				mIsInitialize = true;

	            // A paused view reloads the page on top of the stack. mIsInitialize is then
	            // dropped so the result is shown as a normal page rather than read as start-up
	            // data.
	            if (mIsPaused)
	            {
	                requestListRedraw();
	            	mIsInitialize = false;
	            }
	            showProgressWithTimeOut();
	
	            Cache cache = Cache.getInstance();
	            // An empty cache or no list starts the token, login and root chain. Example: not
	            // paused, list and cache present, no earlier start-up → mIsInitialize was set just
	            // above, so it is reset here and the progress is hidden.
	            if (cache.IsEmpty() || mListItem == null)
	            {
	            	retreiveAndSetToken(false);
	            }
	            else if (mIsInitialize && !wasInitializing)
	            {
	            	mIsInitialize = false;
	            	cancelTOTimer();
	            }
	
	            //-----------------------------------------------------
	            // ListViewのフォーカス取得を止める
	            //-----------------------------------------------------
	            mList.setFocusable(false);
	            mList.setFocusableInTouchMode(false);
	        }
        }
    }

    @Override
    public void uninit()
    {
    	// The order matters: tasks and timer stop first, then saveHistory writes through
    	// mNetUsbControl before it is released and nulled.
    	mImm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	if(mStartSearchTask != null){
    		mStartSearchTask.cancel(true);
    		mStartSearchTask = null;
    	}
        if (mLoadingTask != null)
        {
            // A finished task stays referenced; for the token task this lets retreiveAndSetToken
            // see it and skip fetching again.
            if(mLoadingTask.getStatus() != AsyncTask.Status.FINISHED){
	            mLoadingTask.cancel(true);
	            mLoadingTask = null;
            }
        }
        if (mTokenTask != null)
        {
        	if(mTokenTask.getStatus() != AsyncTask.Status.FINISHED){
	            mTokenTask.cancel(true);
	            mTokenTask = null;
        	}
        }
        cancelTOTimer();
        
        saveHistory();
        if (mNetUsbControl != null)
        {
            mNetUsbControl.unInit();
            mNetUsbControl = null;
        }
    }

    
    @Override
    protected void onAttachedToWindow()
    {
        LogUtil.IN();
        super.onAttachedToWindow();

        // During a rotation the existing views and listeners stay, so the lookups are skipped.
        if (isOrientationChanging())
        {
            return;
        }
        initViews();
    }
    private void initViews()
    {
        mTitlebar       = (CommonTitlebar )findViewById(R.id.titlebar);
        mLeftRightButtons       = (LeftRightButtons)findViewById(R.id.left_right_buttons);
        // Back on the left. The right button is set later from play status, to NOW_PLAYING or
        // NONE.
        mLeftRightButtons.setButtonType(LeftRightButtons.ButtonType.BACK, LeftRightButtons.ButtonType.NONE);
        mLeftRightButtons.setButtonListener(mTitlebarListener);
        mTitlebar .setTitleTextStatic(getContext().getString(R.string.wd_internet_radio));

        mList           = (ListView)findViewById(R.id.station_list);
        mList.setOnItemClickListener(mItemClickListener);
        mList.setOnScrollListener(mOnScrollListener);
        mTab            = (View)findViewById(R.id.vtuner_tab);
        mTabHome        = (ImageButton)mTab.findViewById(R.id.home_button);
        mTabTop         = (ImageButton)mTab.findViewById(R.id.top_button);
        mTabLocation    = (ImageButton)mTab.findViewById(R.id.location_button);
        mTabGenre       = (ImageButton)mTab.findViewById(R.id.genre_button);
        mVolumeControl  = (VolumeControl)findViewById(R.id.volumecontrol);

        mTabHome.setOnClickListener(mTabListener);
        mTabTop.setOnClickListener(mTabListener);
        mTabLocation.setOnClickListener(mTabListener);
        mTabGenre.setOnClickListener(mTabListener);

        // The search box is inflated and added as a header only once, so a later attach does not
        // add a second header.
        if (mSearchbox == null)
        {
            mSearchbox = LayoutInflater.from(getContext()).inflate(R.layout.searchbox, mList, false);
            // A header with no data that can't be selected. It takes position 0, which is why data
            // rows start at position 1 and why AdapterUpdater scrolls to 1.
            mList.addHeaderView(mSearchbox, null, false);
        }
        mSearchEdit     = (EditText)mSearchbox.findViewById(R.id.search_edit);
        mSearchCancel   = (Button)mSearchbox.findViewById(R.id.search_cancel);

        mSearchEdit.setText("");
        mSearchEdit.setOnClickListener(mSearchEditClickAction);
        mSearchEdit.setOnEditorActionListener(mEditorActionListener);

        mImm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mSearchCancel.setOnClickListener(mCancelListener);
        mSearchCancel.setEnabled(true);
    }
    @Override
    protected void onDetachedFromWindow()
    {
        LogUtil.IN();
        super.onDetachedFromWindow();

        // Listener removal mirrors initViews and is skipped during rotation, like the setup.
        if (isOrientationChanging())
        {
            return;
        }
        mList.setOnScrollListener(null);
        mList.setOnItemClickListener(null);
        mLeftRightButtons.setButtonListener(null);
        mTabHome.setOnClickListener(null);
        mTabTop.setOnClickListener(null);
        mTabLocation.setOnClickListener(null);
        mTabGenre.setOnClickListener(null);
        mSearchEdit.setOnClickListener(null);
        mSearchEdit.setOnEditorActionListener(null);
        mSearchCancel.setOnClickListener(null);
    }

    @Override
    public boolean isNeedRearrageOnOrientationChange()
    {
        return false;
    }

    

    @Override
    public void onPaused()
    {
    	// uninit saves history and stops the tasks. The pause flag set after it makes the next
    	// refreshControl redraw the saved top page.
    	super.onPaused();
    	uninit();
        mIsPaused = true;
    }


    @Override
    public void onRendererConnectionChanged(boolean connection)
    {
        LogUtil.w("connection : "  + connection );

        // 切断されたら終了処理を行う。
        if ( ! connection )
        {
            // Losing the renderer stops loads, timers and the control object; the screen itself is
            // left as is.
            uninit();
        }
    }



    /**
     * Runs after a token is stored. It builds the login URL pair and pushes the root page, whose
     * result AdapterUpdater handles as start-up while mIsInitialize is set.
     */
    private void connectToServer()
    {
        UrlBuilder urlBuilder = UrlBuilder.getInstance(mMacAddress);
        // Request parameters have to be set before any URL is built from this builder.
        urlBuilder.setRequestParameters(getContext());

        mTopUrl = urlBuilder.getRequestUrlAndr(LOGIN_URL);
        LogUtil.v("Good URL:" + mTopUrl);
        mTopUrlBackUp = urlBuilder.getRequestUrlAndr(LOGIN_URL_BACKUP);

        requestListPush(getContext().getString(R.string.wd_internet_radio), mTopUrl, mTopUrlBackUp);
    }
    private void retreiveAndSetToken(boolean fromPlayback)
    {
        LogUtil.IN();
        LogUtil.v("fromPlayback : " + fromPlayback);
    	// Skipping is only considered for a normal start when an earlier token task exists and the
    	// MAC is known; the playback path always fetches.
    	if((!fromPlayback)&&(mTokenTask !=null)&&(!mMacAddress.isEmpty())){
    		UrlBuilder urlBuilder = UrlBuilder.getInstance(mMacAddress);
    		if(mTokenTask.getStatus() == AsyncTask.Status.RUNNING){
				LogUtil.w("TokenLoadingTask is already exist");
    			return;
    		}else if(urlBuilder.getMacValue() != null) {
				LogUtil.w("TokenLoadingTask is already finished");
    			mIsInitialize = false;
    			cancelTOTimer();
    			return;
    		}
    	}
    	// Both token URLs go to the task; success comes back in onLoaded(String), failure in
    	// onFailed.
    	mTokenTask= new TokenLoadingTask(this).execute(TOKEN_URL,TOKEN_URL_BACKUP);
    }

    @Override
    public void onLoaded(String macValue)
    {
    	UrlBuilder urlBuilder = UrlBuilder.getInstance(mMacAddress);
    	// The token is stored in the per-MAC builder, so every later URL built from it carries the
    	// new value.
    	urlBuilder.setMacValue(getContext(), macValue);

    	connectToServer();
    }

    @Override
    public void onNewTaskExcute(LoadingAndParsingTask task)
    {
        LogUtil.IN();
        // Tracking the follow-up task lets uninit and backProcess cancel whichever load is
        // actually running.
        mLoadingTask = task;
    }

    /**
     * Applies one parsed page to the list on the UI thread; it is posted from onLoaded because the
     * loading task's thread must not touch views.
     */
    class AdapterUpdater implements Runnable
    {
        List<ItemBase> list;
        String curList;
        boolean firstPage;
        String jsonObject;
        boolean isWaitRenew;

        /**
         * isWaitRenew is captured when the updater is posted, because onLoaded resets the field
         * right after posting.
         */
        public AdapterUpdater(List<ItemBase> list, String curList, boolean firstPage, String jsonObject, boolean isWaitRenew)
        {
            this.list = list;
            this.curList = curList;
            this.firstPage = firstPage;
            this.jsonObject = jsonObject;
            this.isWaitRenew = isWaitRenew;
        }
        public void run()
        {
            // Clearing happens only for the first result after a request; a later result from the
            // same load is appended.
            if (mListItem != null  && isWaitRenew)
            {
                mListItem.clear();
            }
            if (mListItem == null)
            {
                mListItem = new ArrayList<ItemBase>();
            }
            if (mIsInitialize)
            {
                /*
                 * add station list category item to root layer
                 */
                mListItem.addAll(list);
 
                // 「SearchStations」 category
                String[] urls = { "", "", "" };
                // The first start-up result (the root page) pushes Search Stations and returns.
                // Its result, which the push also clears the list for, comes back here, so the
                // location and genre shortcuts are searched for in that page's items.
                if (!mIsLoadedSStation)
                {
                    urls = getShortcutUrl("Search Stations");
                    requestListPush("Search Stations", urls[0], urls[1]);
                    mIsLoadedSStation = true;
                    return;
                }
                // 「Location」 category
                if (mLocationLayerStack == null)
                {
                    urls = getShortcutUrl("Location");
                    // The clone holds the root and Search Stations entries, plus the category
                    // entry on top. The tab can then rebuild this path, and Back walks down it. If
                    // no directory matched, the entry holds empty strings.
                    mLocationLayerStack = (Stack<StackItem>)mLayerStack.clone();
                    mLocationLayerStack.push(new StackItem(urls[2], urls[0], urls[1]));
                }
                // 「Genre」 category
                if (mGenreLayerStack == null)
                {
                    urls = getShortcutUrl("Genre");
                    mGenreLayerStack = (Stack<StackItem>)mLayerStack.clone();
                    mGenreLayerStack.push(new StackItem(urls[2], urls[0], urls[1]));
                }
                // The start-up stack is replaced by saved history when there is one; otherwise the
                // root page is loaded. mIsInitialize is dropped right after, so that result shows
                // as a normal page.
                mLayerStack.clear();
                loadHistory();
                if (mLayerStack.size() > 0)
                {
                    requestListRedraw();
                }
                else
                {
                    requestListRenew(getContext().getString(R.string.wd_internet_radio), mTopUrl, mTopUrlBackUp);
                }
                mIsInitialize = false;
                return;
            }

            /**
             * remove link data
             */
            list.remove(0);

            // With the first element already removed, a leading PreviousItem is dropped as well,
            // so neither becomes a row.
            if(!list.isEmpty() && list.get(0) instanceof PreviousItem){
                list.remove(0);
            }
            // A first page scrolls to position 1, the first row after the header. Later pages keep
            // the current first visible row and its pixel offset, so appended rows don't move the
            // view.
            int position = 1;
            int y = 0;
            if (!firstPage)
            {
                position = mList.getFirstVisiblePosition();
                View view = mList.getChildAt(0);
                if (view != null)
                {
                    y = view.getTop();
                }
            }
            LogUtil.d("AdapterUpdater firstPage=" + firstPage + ", position=" + position + ", y=" + y);
            
            // The adapter is created on the first shown page and bound to mListItem; later pages
            // reuse it.
            if (mAdapter == null)
            {
                mAdapter = new VTunerArrayAdapter(getContext(), mListItem);
                mList.setAdapter(mAdapter);
            }

            if(list.size() == 1 && list.get(0) instanceof DisplayItem){
                ((DisplayItem) list.get(0)).getText().equals("No Stations found");
            }
            // On a search page only station rows remain, or just the "No Stations found" message.
            // Example: [display "Results", station A, station B] becomes [A, B], and the search
            // box header is removed.
            if (mLayerStack.size() > 0 && mLayerStack.peek().getName().equals( getContext().getString(R.string.wd_search)) )
            {
                ArrayList<ItemBase> tmp = new ArrayList<ItemBase>();
                for (ItemBase item : list)
                {
                    if (item instanceof DisplayItem)
                    {
                        DisplayItem displayItem = (DisplayItem) item;
                        if (displayItem.getText().equals("No Stations found"))
                        {
                            tmp.add(item);
                            break;
                        }
                        else
                        {
                            continue;
                        }
                    }
                    else if (item instanceof RadioStationItem)
                    {
                        tmp.add(item);
                    }
                }
                list = tmp;
                if (mSearchbox != null)
                {
                    try
                    {
                        mList.removeHeaderView(mSearchbox);
                    }
                    catch (Exception e) {}
                }
            }
            else
            {
                // On any other page the search text is cleared and a removed header is restored.
                // ListView on older Android releases accepts header views only before an adapter
                // is set, hence the adapter is detached and set again.
                if (mSearchbox != null)
                {
                    mSearchEdit.setText("");
                    if (mList.getHeaderViewsCount() == 0)
                    {
                        mList.setAdapter(null);
                        mList.addHeaderView(mSearchbox);
                        mList.setAdapter(mAdapter);
                    }
                }
            }
            mListItem.addAll(list);
            
            // When the category is root hide the radiodenon.com and radiomarantz.com category shortcut
            if (mLayerStack.size() == 1)
            {
                // At the root only. An Iterator is used so rows can be removed during the walk
                // without a ConcurrentModificationException.
                Iterator<ItemBase> itr = mListItem.iterator();
                while (itr.hasNext())
                {
                    ItemBase item = itr.next();
                    if (item instanceof DirectoryItem)
                    {
                        String name = ((DirectoryItem)item).getTitle();
                        if ((name != null) && (SHOWN_RADIOXXXCOM == false) && (name.equals(RADIODENON) || name.equals(RADIOMARANTZ)))
                        {
                            itr.remove();
                            LogUtil.d("Not shown :" + name);
                        }
                    }
                }
            }
            
            
            mAdapter.notifyDataSetChanged();
            // With a header and more rows than fit on screen, the saved offset is kept. A first
            // page puts row 1 at the top, just below the scrolled-off search box; short lists use
            // setSelection.
            if (mListItem.size() > mVisibleItems && mList.getHeaderViewsCount() != 0)
            {
                mList.setSelectionFromTop(position, y);
            }
            else
            {
                mList.setSelection(position);
            }
             
            // The title follows the top of the stack, so Back and the tabs also update it through
            // the next load.
            if (mLayerStack.size() > 0)
            {
                mTitlebar.setTitleTextStatic(mLayerStack.peek().getName());
            }
        }
    }
    @Override
    public void onLoaded(List<ItemBase> list, String curList, boolean firstPage, String jsonObject)
    {
        // Posting moves the list update to the UI thread. The flag is reset afterwards so further
        // results from the same load append instead of clearing.
        mHandler.post((new AdapterUpdater(list, curList, firstPage, jsonObject, mIsWaitRenew)));
        mIsWaitRenew = false;
    }

    @Override
    public void onFailed(Throwable ex)
    {
        // faild has an empty body, so after a failure the progress stays until the 30-second timer
        // or another cancel hides it.
        faild();
    }

    @Override
    public void onFailed(Throwable ex, String curList, boolean firstPage)
    {
        faild();
    }
    
    @Override
    public void callCancelTOTimer()
    {
    	// Lets the loading task hide the progress and stop the timer when it finishes.
    	cancelTOTimer();
    }

    private void faild()
    {
    }

    /**
     * Issues one GET with redirects turned off and returns the Location header of a 302 answer.
     * Any other status throws an IOException carrying the status line.
     */
    private String resolveRedirect(String url) throws ClientProtocolException, IOException
    {
        LogUtil.d(url);
        BasicHttpParams params = new BasicHttpParams();
        // Automatic redirects are off so the 302 itself reaches this code and its Location can be
        // read.
        HttpClientParams.setRedirecting(params, false);
        HttpClient client = new DefaultHttpClient(params);

        try
        {
            HttpResponse response = null;
            response = client.execute(new HttpGet(url), new BasicHttpContext());
            if (response.getStatusLine().getStatusCode() != 302)
            {
                throw new IOException(response.getStatusLine().toString());
            }
        
            Header[] headers = response.getHeaders("Location");
            LogUtil.d(headers[0].getValue());
            return headers.length > 0 ? headers[0].getValue() : null;
        }
        finally
        {
            // Each call builds its own client, and it is shut down here on both success and
            // exception.
            client.getConnectionManager().shutdown();
        }
    }

    //*************************************
    // スタックの初期化と追加
    //*************************************
    void requestListRenew(String name, String url, String urlBackUp)
    {
        // Drops all history and makes the given page the only entry; the Top tab and the start-up
        // fallback use it. After rebuildScreen the URLs are null, so this call does nothing until
        // a new login.
        if (name == null || url == null || urlBackUp == null)
        {
            LogUtil.d("err invalid arg");
            return;
        }
        mLayerStack.clear();
        StackItem item = new StackItem(name, url, urlBackUp);
        mLayerStack.push(item);
        LogUtil.d("renew stack : " + item.getName() + "\n       url : " + item.mUrl + "\n   back url : " + item.mUrlBackUp);
        requestListLoad(item.getUrl(), item.getUrlBackUp());
    }

    //*************************************
    // スタックの再構築
    //*************************************
    void requestListReBuild(Stack<StackItem> layerStack)
    {
        // Null means the tab stack was not built yet, for example before start-up ends, so the tab
        // does nothing. The stack must also be non-empty for peek.
        if (layerStack == null)
        {
            LogUtil.d("err invalid arg");
            return;
        }
        // A clone, so later pushes and pops change only mLayerStack and never the static tab
        // stacks.
        mLayerStack = (Stack<StackItem>)layerStack.clone();
        StackItem item = mLayerStack.peek();
        LogUtil.d("rebld stack : " + item.getName() + "\n       url : " + item.mUrl + "\n   back url : " + item.mUrlBackUp);
        requestListLoad(item.getUrl(), item.getUrlBackUp());
    }

    //*************************************
    // 一覧画面の再表示
    //*************************************
    void requestListRedraw()
    {
        // Reloads the page on top of the stack without changing the stack.
        if (!mLayerStack.empty())
        {
            StackItem item = mLayerStack.peek();
            LogUtil.d("redraw stack : " + item.getName() + "\n       url : " + item.mUrl + "\n   back url : " + item.mUrlBackUp);
            requestListLoad(item.getUrl(), item.getUrlBackUp());
        }
        else
        {
            LogUtil.d("redraw stack : empty!");
        }
    }

    //*************************************
    // List をスタックに追加する 
    //*************************************
    void requestListPush(String name, String url, String urlBackUp)
    {
        if (name == null || url == null || urlBackUp == null)
        {
            LogUtil.d("err invalid arg");
            return;
        }

        /*
         * listが無い状態でpauseのままだと動かないので、listが無い場合はpauseを外す
         */
        if ( (mListItem == null || mListItem.size() == 0 || mAdapter == null) && mIsPaused)
        {
            mIsPaused = false;
            mLayerStack.clear();
            LogUtil.d("list is null. cancel pause");
        }
        if (!mIsPaused)
        {
            StackItem item = new StackItem(name, url, urlBackUp);
            if (mLayerStack.size() < LAYER_MAX)
            {
                mLayerStack.push(item);
            }
            LogUtil.d("push stack : " + item.getName() + "\n       url : " + item.mUrl + "\n   back url : " + item.mUrlBackUp);
            requestListLoad(item.getUrl(), item.getUrlBackUp());
        }
        mIsPaused = false;
    }

    //*************************************
    // スタックトップを表示する
    //*************************************
    void requestListPop()
    {
        // The root entry is never popped; with one entry nothing happens, and backProcess handles
        // leaving instead.
        if (mLayerStack.size() > 1)
        {
            mLayerStack.pop();
            StackItem item = mLayerStack.peek();
            requestListLoad(item.getUrl(), item.getUrlBackUp());
            LogUtil.d("pop stack : " + item.getName() + "\n      url : " + item.mUrl + "\n  back url : " + item.mUrlBackUp);
        }
    }

    void requestListLoad(String url, String urlBackUp)
    {
        // During start-up the running chain must not be cancelled or its progress restarted, so
        // only normal loads do this step.
        if (!mIsInitialize)
        {
            showProgressWithTimeOut();
            if (mLoadingTask != null){
            	if(mLoadingTask.getStatus() != AsyncTask.Status.FINISHED){
		            mLoadingTask.cancel(true);
		            mLoadingTask = null;
            	}
            }
        }
        // A new task starts for every call, including during start-up; its results come back
        // through onLoaded.
        mLoadingTask = new LoadingAndParsingTask(this, "").execute(url, urlBackUp);
        mIsWaitRenew = true;
    }

    void backProcess()
    {
        if (mLoadingTask != null){
        	if(mLoadingTask.getStatus() != AsyncTask.Status.FINISHED){
	            mLoadingTask.cancel(true);
	            mLoadingTask = null;
        	}
        }

        // Back above the root goes up one page; at the root it leaves the browser.
        if (mLayerStack.size() > 1)
        {
            requestListPop();
        }
        else
        {
            // From here on onNotifyNetworkStatus may switch views when the screen text leaves
            // internet radio.
            mIsRunnning = false;
            if (mStatus != null)
            {
                String screen = mStatus.getScreen();
                int statusMode = mStatus.getModeStatus();
                // Internet Radioの文字列が含まれず、sourceモードでも無い場合は
                // NetUsbのコントロールへ切り替える。
                if( screen == null || screen.contains("Internet Radio") || statusMode == 0)
                {

                }else{
                	HomeStatusHolder.setViewChangeable(true);
                	EventRelayListener.getHomeViewFlipper().showNetUsbControlDirect(mZoneNo);
                	return;
                }
            }
                
            // With no matching status the fall-through lands here. A non-AV renderer returns to
            // the home screen; an AV receiver gets the home command through the network control,
            // if one exists.
            boolean isAv = mDlnaManager.getRenderer().isTypeAvReceiver();
            if( !isAv )
            {
                EventRelayListener.getHomeViewFlipper().showHome();
            }
            else
            {
                if (mNetUsbControl != null)
                    mNetUsbControl.home();
            }
        }
    }
    
    /**
     * Returns {url, backup url, title} of the first directory whose URL holds the category marker.
     * All entries stay empty when nothing matches.
     */
    private String[] getShortcutUrl(String category)
    {
        // The match uses the URL after UrlBuilder processing and stops at the first hit. An
        // unknown category name returns the three empty strings.
        String[] urls = { "", "", "" };
        for (ItemBase item : mListItem)
        {
            if (!(item instanceof DirectoryItem))
            {
                continue;
            }
            
            UrlBuilder urlBuilder = UrlBuilder.getInstance(mMacAddress);
            String url = urlBuilder.getRequestUrlAndr(((DirectoryItem) item).getUrl());
            if (category.equalsIgnoreCase("Search Stations"))
            {
                if (url.lastIndexOf("gofile=Search") != -1)
                {
                    urls[0] = url;
                    urls[1] = urlBuilder.getRequestUrlAndr(((DirectoryItem) item).getUrlBackUp());
                    urls[2] = ((DirectoryItem) item).getTitle();
                    break;
                }
            }
            else if (category.equalsIgnoreCase("Location"))
            {
                if (url.lastIndexOf("gofile=LocationLevelTwo") != -1)
                {
                    urls[0] = url;
                    urls[1] = urlBuilder.getRequestUrlAndr(((DirectoryItem) item).getUrlBackUp());
                    urls[2] = ((DirectoryItem) item).getTitle();
                    break;
                }
            }
            else if (category.equalsIgnoreCase("Genre"))
            {
                if (url.lastIndexOf("gofile=GenreLevelTwo") != -1)
                {
                    urls[0] = url;
                    urls[1] = urlBuilder.getRequestUrlAndr(((DirectoryItem) item).getUrlBackUp());
                    urls[2] = ((DirectoryItem) item).getTitle();
                    break;
                }
            }
        }
        return urls;
    }
    private void rebuildScreen()
    {
        // Clears the start-up state and the static tab stacks, then reruns refreshControl so
        // shortcuts are built again from the new data.
        mIsPaused = false;
        mTopUrl = null;
        mTopUrlBackUp = null;
        mLayerStack.clear();

        mLocationLayerStack = null;
        mGenreLayerStack = null;

        refreshControl(mDlnaManager);
    }

    /**
     * True while browsing. Leaving from the root or pressing the Home tab sets it false, after
     * which network status changes can switch views.
     */
    private boolean mIsRunnning = true;
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // The event's key code is read rather than the parameter. Back is always consumed and
        // other keys pass on with false.
        int kc = event.getKeyCode();

        if ( kc == KeyEvent.KEYCODE_BACK )
        {
            backProcess();
            LogUtil.d("dispatchKeyEvent");
            return true;
        }
        else
        {
            kc = event.getKeyCode();
        }

        return false;
    }



    
    
    //-----------------------------------------------------
    // INNER CLASSES
    //-----------------------------------------------------
    private class StartSearchTask extends AsyncTask<Void, Void, Void>{

		/**
		 * 500 ms wait before a search is sent; a second Enter in that time cancels the waiting
		 * task and starts a new one.
		 */
		private static final int SLEEP_INTERVAL = 500;
		private String mText;
		StartSearchTask(String text) {
			mText = text;
		}
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the wait. The search result then replaces the list, and
			// progress shows at once.
			mIsWaitRenew = true;
	        showProgressWithTimeOut();
		}
		@Override
		protected Void doInBackground(Void... params) {
            // The only background work is the wait. cancel(true) interrupts it, and AsyncTask then
            // calls onCancelled instead of onPostExecute.
            try { Thread.sleep(SLEEP_INTERVAL); } catch (InterruptedException e) {e.printStackTrace();};
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			mStartSearchTask = null;
			
            String searchURL = "";
            String searchURLBackUp = "";
            
        	UrlBuilder urlBuilder = UrlBuilder.getInstance(mMacAddress);
        	urlBuilder.setRequestParameters(getContext());
        	
        	String text = "";
        	try {
				// UTF-8 is always available, so the catch does not run in practice. Example: "jazz
				// fm" becomes "jazz+fm".
				text = URLEncoder.encode(mText, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        	searchURL = SEARCH_URL + text;
        	searchURLBackUp = SEARCH_URL_BACKUP +text;
			
			searchURL = urlBuilder.getRequestUrlAndr(searchURL);
			searchURLBackUp = urlBuilder.getRequestUrlAndr(searchURLBackUp);

            // The page is pushed under the search title, which AdapterUpdater compares against to
            // recognise a search page.
            requestListPush(getContext().getString(R.string.wd_search), searchURL, searchURLBackUp);

		}
		
		@Override
		protected void onCancelled() {
			// A task replaced by a newer one returns here, so it does not clear the field or hide
			// the newer search's progress.
			if (mStartSearchTask != this) {
				return;
			}
			mStartSearchTask = null;
			cancelTOTimer();
		}
    }
    
    
    //=====================================================
    // LISTNERS
    //=====================================================

    class LocalCancelClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            
            // Clears the query and hides the keyboard; the list shown stays as it is.
            if (view.equals(mSearchCancel))
            {
                mSearchEdit.setText("");
                mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        
    }
    
    class LocalEditorActionListener implements TextView.OnEditorActionListener{

		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			
			// Only the search field counts, and a null event (an IME action without a key event)
			// is ignored.
			if (view.getId() != R.id.search_edit) return false;
			if(event == null) return false;
			int keycode = event.getKeyCode();
			
			
			if(keycode == KeyEvent.KEYCODE_ENTER){
				// Key-up is consumed, so each Enter press starts a search only once, on key-down.
				// Empty text starts nothing.
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					return true;
				}
				
				LogUtil.d("onSearchTextAction");
				String s = view.getText().toString();
				if (s.isEmpty())
				{
				}
				else
				{
					mImm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		            if(mStartSearchTask != null){
		            	mStartSearchTask.cancel(true);
		            }
					mStartSearchTask = new StartSearchTask(s);
					mStartSearchTask.execute();
				}
			}
			return false;
		}
		
	}
    
    class LocalSearchEditClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The keyboard is shown on a tap, because the field is inside a list header.
			mImm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		}
		
	}

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // Hide keyboard event when scroll after search process
            if ((scrollState != ListView.OnScrollListener.SCROLL_STATE_IDLE)
                    && (mImm != null) && (mSearchEdit != null)
                    && (mImm.isActive(mSearchEdit)))
            {
                // Any scroll while the keyboard is up closes it and takes focus off the field.
                mImm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mSearchEdit.clearFocus();
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // Kept for AdapterUpdater's choice between setSelectionFromTop and setSelection.
            mVisibleItems = visibleItemCount;
        }
    };

    private class LocalTabClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            SoundEffect.start(1);
            if (v.equals(mTabHome))
            {
                // Leaving through Home also stops browsing, so status changes can switch views
                // later.
                mIsRunnning = false;
                EventRelayListener.getHomeViewFlipper().showHome();
                uninit();
            }
            else if (v.equals(mTabTop))
            {
                // Top reloads the root as the only stack entry, dropping the current path.
                requestListRenew(getContext().getString(R.string.wd_internet_radio), mTopUrl, mTopUrlBackUp);
            }
            else if (v.equals(mTabLocation))
            {
                // Location and Genre rebuild the path saved during start-up; before that, both
                // stacks are null and nothing loads.
                requestListReBuild(mLocationLayerStack);
            }
            else if (v.equals(mTabGenre))
            {
                requestListReBuild(mGenreLayerStack);
            }
        }
    }

    private class LocalTitlebarListener implements LeftRightButtonsListener
    {
        @Override
        public boolean onLeftButtonTap(LeftRightButtons.ButtonType buttonType)
        {
            backProcess();
            return true;
        }

        @Override
        public boolean onRightButtonTap(LeftRightButtons.ButtonType buttonType)
        {
            // The right button does something only while status has set it to NOW_PLAYING.
            if(buttonType == LeftRightButtons.ButtonType.NOW_PLAYING){
                startPlayback();
            }
            return true;
        }
    }

    /**
     * When an item is clicked, play or load list depending of entity type.
     * 
     */
    private class LocalItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            LogUtil.d("position : " + position);
            // getItemAtPosition accounts for the header, so the position maps straight to the
            // clicked data row.
            ItemBase item = (ItemBase) mList.getItemAtPosition(position);
            // Items carrying a URL open a sub-page. Only directory and show-on-demand items give a
            // title; any other gets an empty one.
            if (item instanceof ItemWithUrl)
            {
            	UrlBuilder urlBuilder = UrlBuilder.getInstance(mMacAddress);
            	urlBuilder.setRequestParameters(getContext());
                // load next list
                ItemWithUrl itemWithUrl = (ItemWithUrl) item;
                String url = urlBuilder.getRequestUrlAndr(itemWithUrl.getUrl());
                String urlBackUP = urlBuilder.getRequestUrlAndr(itemWithUrl.getUrlBackUp());
                String title = "";
                if (item instanceof DirectoryItem)
                {
                    title = ((DirectoryItem) item).getTitle();
                }
                else if (item instanceof ShowOnDemandItem)
                {
                    title = ((ShowOnDemandItem) item).getName();
                }
                requestListPush(title, url, urlBackUP);
            }
            else if (item instanceof RadioStationItem)
            {
                // play station instantly
                RadioStationItem stationItem = (RadioStationItem) item;
                String url = stationItem.getStationUrl();
                if(mNetUsbControl != null){
                	LogUtil.d( "vTunerPlay " + stationItem.getName() + " " + url + " "+stationItem.getMimeType());
                    mNetUsbControl.setvTunerPlay(stationItem.getName(), url, stationItem.getMimeType());
                    // This cancels the old timer, which also clears mRequestPlay, so the flag has
                    // to be set after this line, not before.
                    showProgressWithTimeOut();
                    mRequestPlay = true;
                }
            }
        }
    }

    
    
    
    /**
     * Will call when the net usb status is obtained
     * 
     * @param status net usb status
     */
    @Override
    public void onNotifyStatusObtained(NetUsbStatus status)
    {
        if (status == null)
        {
            return;
        }
        NetworkStatus networkStatus = (NetworkStatus) status;
        String screen = networkStatus.getScreen();
        // An iPod or USB screen belongs to another control view, so that view is shown and nothing
        // else here is updated.
        if ((screen != null) && (screen.startsWith("iPod") || screen.startsWith("USB")))
        {
            HomeStatusHolder.setViewChangeable(true);
            EventRelayListener.getHomeViewFlipper().showNetUsbControlDirect(mZoneNo);
            return;
        }
        if (status instanceof NetworkStatus)
        {
            mStatus = networkStatus;

            // Play status 0 or 1 shows the now-playing button; any other value hides it.
            switch (networkStatus.getPlayStatus())
            {
                case 0:
                case 1:{
                    mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT, LeftRightButtons.ButtonType.NOW_PLAYING);
                }
                break;
                default:{
                    mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT, LeftRightButtons.ButtonType.NONE);
                }
                break;
            }
            mFlagFromPlayback = false;

        }

        mCurrentChFlags = status.getChFlags();
        mCurrentSzLines = status.getSzLines();

        // A null entry is logged and ends the method; both arrays are already stored at that
        // point.
        for (String chFlag : mCurrentChFlags)
        {
            if (chFlag == null)
            {
                LogUtil.w("chFlags are illegal.");
                return;
            }
            LogUtil.d("chFlag = " + chFlag);
        }
        for (String szLine : mCurrentSzLines)
        {
            if (szLine == null)
            {
                LogUtil.w("szLines are illegal.");
                return;
            }
            LogUtil.d("szLine = " + szLine);
        }
    }
    
    @Override
    public void onNotify(String[] chFlags, String[] szLines)
    {
        // A null entry hides progress and returns before anything is stored, so the previous flags
        // and lines stay.
        for (String chFlag : chFlags)
        {
            if (chFlag == null)
            {
                LogUtil.w("chFlags are illegal.");
                dismissProgress(true);
                return;
            }
            LogUtil.d("chFlag = " + chFlag);
        }
        for (String szLine : szLines)
        {
            if (szLine == null)
            {
                LogUtil.w("szLines are illegal.");
                dismissProgress(true);
                return;
            }
            LogUtil.d("szLine = " + szLine);
        }
        mCurrentChFlags = chFlags;
        // The comparison runs before the assignment, so it compares the previous lines with the
        // new ones.
        mSzLineChanged = isChangedList(mCurrentSzLines, szLines);
        mCurrentSzLines = szLines;
    }
    
    @Override
    public void onNotifyNetworkStatus(NetworkStatus status) 
    {
        if (status == null)
        {
            return;
        }
        
        mStatus = status;
        LogUtil.d("ScreenId is ... " + status.getScreenId());
        LogUtil.d("Screen   is ... " + status.getScreen());
        
        String screen = status.getScreen();
        if ( (screen != null) && ( screen.startsWith("iPod") || screen.startsWith("USB") ) )
        {
            HomeStatusHolder.setViewChangeable(true);
            EventRelayListener.getHomeViewFlipper().showNetUsbControlDirect(mZoneNo);
            return;
        }

        // Only after the user has left the browser does a screen without "Internet Radio" switch
        // to the other control view.
        if (!mIsRunnning)
        {
            if (screen != null && !screen.contains("Internet Radio"))
            {
                HomeStatusHolder.setViewChangeable(true);
                EventRelayListener.getHomeViewFlipper().showNetUsbControlDirect(mZoneNo);
            }
        }
    }
    
    @Override
    public void onNotify(int category, int status)
    {
        // category 1: mode status
        if (category == 1)
        {
            LogUtil.d("modeStatus => " + status );
            
            // Completes a station click. Example: a click sets mRequestPlay, mode status 0
            // arrives, the flag is cleared and playback opens once.
            if(status == 0 && mRequestPlay)
            {
                mRequestPlay = false;
                startPlayback();
            }
        }
        // category 0: play status
        if (category == 0)
        {
            LogUtil.d("playStatus => " + status );
            switch (status)
            {
                // Here only play status 0 shows the now-playing button, while
                // onNotifyStatusObtained also accepts 1.
                case 0:
                {
                    mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT, LeftRightButtons.ButtonType.NOW_PLAYING);
                }
                break;
                default:
                {
                    mLeftRightButtons.setButtonType(LeftRightButtons.ButtonPosition.RIGHT, LeftRightButtons.ButtonType.NONE);
                }
                break;
            }
        }
    }
    
    @Override
    public void onNotify(int category, boolean flag)
    {
    }

    
    //-----------------------------------------------------
    // UTILITIES
    //-----------------------------------------------------
    private boolean isChangedList(String[] before, String[] after)
    {
        // One null array counts as changed, as does a different length; elements compare ignoring
        // case, so ["Abc"] and ["ABC"] count as equal.
        if ( (before == null && after != null ) || (before != null && after == null) )
        {
            return true;
        }
        
        if ( before.length != after.length )
        {
            return true;
        }
        
        for (int i = 0; i<before.length; i++)
        {
            LogUtil.d("before[" + i + "] : " + before[i] + " <=> after[" + i + "] : " + after[i] );
            if (!before[i].equalsIgnoreCase( after[i] ))
            {
                return true;
            }
        }

        return false;
    }
    private void startPlayback()
    {
        LogUtil.IN();
        // The timer is cancelled first, so its timeout cannot fire while playback is open. The
        // activity is started from the home activity with request code 2000.
        cancelTOTimer();
        Intent intent = new Intent(getContext(), Playback.class);
        intent.putExtra("CONTROL_TYPE", 9);
        intent.putExtra("IS_IRADIO", false);
        HomeStatusHolder.getHome().startActivityForResult(intent, 2000);
    }
    
    public void setPlaybackFlag(boolean flag){
    	// Read by refreshControl, which then keeps the shown list unless nothing is cached.
    	mFlagFromPlayback = flag;
    }
    public void saveHistory(){
    	// During start-up the stack holds only the chain of start-up pages, so it is not saved; an
    	// empty stack or a missing control is not saved either.
    	if(mIsInitialize) {
    		return;
    	}
    	if(!mLayerStack.isEmpty()){
    		if(mNetUsbControl != null){
    			mNetUsbControl.setVTunerHistory(mLayerStack);
    		}
    	}
    }
    
    @SuppressWarnings("unchecked")
	public void loadHistory(){
    	Stack <StackItem> history = null;
		if(mNetUsbControl != null){
    		history = mNetUsbControl.getVTunerHistory();
    	}else{
    		history = null;
    	}
    	if( history != null){
    		mLayerStack = (Stack<StackItem>)history;
    	}
    }
    

    //-----------------------------------------------------
    // OVERRIDAN METHODS
    //-----------------------------------------------------

    /**
     * Default initializer
     * 
     * @param context
     */
    private void initControlvTuner(Context context) {}

    @Override
    public void onPreViewRearrange(SaveStates values)
    {
        // Both rearrange hooks only forward to the superclass; isNeedRearrageOnOrientationChange
        // returns false for this view.
        super.onPreViewRearrange(values);
    }

    @Override
    public void onPostViewRearrange(SaveStates values)
    {
        super.onPostViewRearrange(values);
    }

    /**
     * Command completions need no handling here; progress ends through the status callbacks or the
     * timer.
     */
    @Override
    public void onCommandFinished(int commandType) {
       /* no operation */
    }
}

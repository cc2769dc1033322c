/*
 * Shows a three-page remote control for a disc player and turns button presses into BdControl
 * commands. The fixed keys and every button on the pager pages use the shared ClickEventRepeater's
 * touch listener, which calls back onClickDown (view id to BdCommand) and onClickRelease
 * (KEY_RELEASE), while the direction pad goes through LocalDirectionButtonListener. refreshControl
 * has to run before any command is sent, because it creates the BdControl from the
 * DlnaManagerCommon and wires the listeners. uninit, onPaused and onPreViewRearrange release the
 * BdControl, and onPreViewRearrange also saves the page index and the ten-key dialog to SaveStates
 * for onPostViewRearrange to restore.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageButton;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.BdControl;
import com.zendanor.remoteapp.service.BdControl.BdCommand;
import com.zendanor.remoteapp.service.BdListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.CommonDialog.ShowSide;
import com.zendanor.remoteapp.widget.ControlViewPager;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ControlBdType2 extends CommonControlLayout implements OnClickListener,
		BdListener, OnDismissListener,ClickEventRepeater.Listener {

    /**
     * Passed to ClickEventRepeater.setCheckFlingAction both in refreshControl and after the
     * ten-key dialog closes.
     */
    private static float FLING_THRESHOLD = 20;
	private static final String KEY_SAVE_FLICK_10KEY_DIALOG = "Key_Save_ControlBdType2_Cursor10KeyDialog";
	private static final String KEY_SAVE_FLICK_DLNAMANAGER = "Key_Save_ControlBdType2_DlnaManagerCommon";
	private static final String KEY_SAVE_FLICK_PAGE = "Key_Save_ControlBdType2_FlickPage";
	/**
	 * Drives the adapter's page count, the offscreen limit and the bounds in changeNextView,
	 * changePrevView and changeIndicator; mIndicator and the adapter only know positions 0 to 2,
	 * so raising it needs more dots and layouts.
	 */
	private static int VIEWPAGER_PAGE_COUNT = 3;

	private ImageButton mEject;
	private ImageButton mPowerOn;
	private ImageButton m10Key;
	private DirectionButton mCursor;
	private Button mTop;
	private Button mMenu;
	private Button mReturn;
	private Button mHome;
	private ImageButton mPlay;
	private ImageButton mSkipForward;
	private ImageButton mSkipBackward;
	private DlnaManagerCommon mDlnaManager = null;
	private BdControl mBdControl = null;
	private ControlViewPager mControlViewPager;
	private Cursor10KeyDialog mCursor10key = null;
	/**
	 * Maps pager position to its indicator dot; changeIndicator swaps the drawables of two
	 * entries.
	 */
	private HashMap<Integer, ImageButton> mIndicator = new HashMap<Integer, ImageButton>();
	/**
	 * Last selected page, used by onPageSelected as the "from" position of the indicator swap.
	 */
	private int mPrevPosition = 0;

	private View mIndicatorLeft;
	private View mIndicatorRight;

	//BD1
	private int[] mBd_one_image = {
		R.id.rwd,
		R.id.pause,
		R.id.stop,
		R.id.fastforward
	};
	/**
	 * Filled lazily by setViewPagerChildListener when page 0 is instantiated; onPreViewRearrange
	 * detaches listeners only from views cached here and in the other page maps.
	 */
	private HashMap<Integer, ImageButton> mOneImageMap = new HashMap<Integer, ImageButton>();

	private int[] mBd_one_text = {
		R.id.angle,
		R.id.subtitle,
		R.id.audio,
		R.id.direct
	};
	private HashMap<Integer, Button> mOneButtonMap = new HashMap<Integer, Button>();

	//BD2
	private int[] mBd_two_image = {
		R.id.info,
		R.id.option,
		R.id.resolution,
		R.id.pictAd,
		R.id.red,
		R.id.green,
		R.id.yellow,
		R.id.blue
	};
	/**
	 * Holds every id from mBd_two_image, each cast to Button when page 1 is instantiated.
	 */
	private HashMap<Integer, Button> mTwoButtonMap = new HashMap<Integer, Button>();

	//BD3
	private int[] mBd_three_text = {
		R.id.random,
		R.id.prog,
		R.id.call,
		R.id.clear,
		R.id.repeat,
		R.id.aandb,
		R.id.disc,
		R.id.search
	};
	private HashMap<Integer, Button> mThreeButtonMap = new HashMap<Integer, Button>();

	public ControlBdType2(Context context) {
		super(context);
	}

	public ControlBdType2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ControlBdType2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Releasing the BdControl here means refreshControl must run again before any command reaches
	 * the device.
	 */
	public void onPaused() {
		super.onPaused();
		LogUtil.IN();
		uninit();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The pager starts on page 0 after inflation, so the indicator's "from" position starts
		// there too.
		mPrevPosition = 0;
		mCursor = (DirectionButton)findViewById(R.id.cursor);
		mEject = (ImageButton)findViewById(R.id.eject);
		mPowerOn = (ImageButton)findViewById(R.id.power_on);
		m10Key = (ImageButton)findViewById(R.id.tenkey);

		mTop = (Button)findViewById(R.id.top);
		mMenu = (Button)findViewById(R.id.menu);
		mReturn = (Button)findViewById(R.id.returnid);
		mHome = (Button)findViewById(R.id.home);

		mPlay = (ImageButton) findViewById(R.id.play);
		mSkipForward = (ImageButton) findViewById(R.id.skip_forward);
		mSkipBackward = (ImageButton) findViewById(R.id.skip_backward);

		mControlViewPager = (ControlViewPager)findViewById(R.id.controlview_flipper);
		mControlViewPager.setAdapter(new ControlViewPagerAdapter(getContext()));
		// With three pages a limit of three keeps every page alive once created, so swiping never
		// destroys a page and instantiateItem normally runs once per position.
		mControlViewPager.setOffscreenPageLimit(VIEWPAGER_PAGE_COUNT);
		mControlViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeIndicator(mPrevPosition, position);
				mPrevPosition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// While the user drags, the parent is told not to intercept touches so an
				// enclosing scroller cannot steal the swipe; idle and settling states hand
				// interception back.
				boolean isDragLock = false;
				if (state != ControlViewPager.SCROLL_STATE_DRAGGING) {
					isDragLock = true;
				}

				ViewParent parent = mControlViewPager.getParent();
				parent.requestDisallowInterceptTouchEvent(!isDragLock);
			}
		});

		// Keys must equal pager positions because onPageSelected passes positions straight to
		// changeIndicator.
		mIndicator.put(0, (ImageButton) findViewById(R.id.dot_left));
		mIndicator.put(1, (ImageButton) findViewById(R.id.dot_center));
		mIndicator.put(2, (ImageButton) findViewById(R.id.dot_right));
		mIndicatorLeft = (View)findViewById(R.id.dot_left_area);
		mIndicatorRight = (View)findViewById(R.id.dot_right_area);
	}

	@Override
	public void onClick(View v) {
		// Only plain clicks arrive here: the ten-key button and the two indicator side areas;
		// command buttons go through the repeater to onClickDown instead.
		int id =v.getId();
		if(id == R.id.tenkey)
		{
			SoundEffect.start(1);
			dispCursor10Key();
		}
		else if(id == R.id.dot_left_area)
		{
			changePrevView();
		}
		else if(id == R.id.dot_right_area)
		{
			changeNextView();
		}
	}

	@Override
	public void onClickDown(View v, boolean bIsFinger) {
		// The sound plays even when mBdControl is null, before refreshControl or after uninit, but
		// no command is sent then.
		SoundEffect.start(1);
		if (mBdControl == null) {
			return;
		}

		// Each id maps to one BdCommand and bIsFinger is passed through unchanged.
		int id = v.getId();
		if(id == R.id.eject)
		{
			mBdControl.bdCommand(BdCommand.OPEN_CLOSE, bIsFinger);
		}
		else if(id == R.id.power_on)
		{
			mBdControl.bdCommand(BdCommand.POWER_ON_OFF, bIsFinger);
		}
		else if(id == R.id.top)
		{
			mBdControl.bdCommand(BdCommand.TOP_MENU, bIsFinger);
		}
		else if(id == R.id.menu)
		{
			mBdControl.bdCommand(BdCommand.POP_IP_MENU, bIsFinger);
		}
		else if(id == R.id.returnid)
		{
			mBdControl.bdCommand(BdCommand.RETURN, bIsFinger);
		}
		else if(id == R.id.home)
		{
			mBdControl.bdCommand(BdCommand.HOME, bIsFinger);
		}
		else if(id == R.id.play)
		{
			mBdControl.bdCommand(BdCommand.PLAY, bIsFinger);
		}
		else if(id == R.id.skip_backward)
		{
			mBdControl.bdCommand(BdCommand.SKIP_PREVIOUS, bIsFinger);
		}
		else if(id == R.id.skip_forward)
		{
			mBdControl.bdCommand(BdCommand.SKIP_NEXT, bIsFinger);
		}
		else if(id == R.id.rwd)
		{
			mBdControl.bdCommand(BdCommand.FR, bIsFinger);
		}
		else if(id == R.id.pause)
		{
			mBdControl.bdCommand(BdCommand.PAUSE, bIsFinger);
		}
		else if(id == R.id.stop)
		{
			mBdControl.bdCommand(BdCommand.STOP, bIsFinger);
		}
		else if(id == R.id.fastforward)
		{
			mBdControl.bdCommand(BdCommand.FF, bIsFinger);
		}
		else if(id == R.id.angle)
		{
			mBdControl.bdCommand(BdCommand.ANGLE, bIsFinger);
		}
		else if(id == R.id.subtitle)
		{
			mBdControl.bdCommand(BdCommand.SUBTITLE, bIsFinger);
		}
		else if(id == R.id.audio)
		{
			mBdControl.bdCommand(BdCommand.AUDIO, bIsFinger);
		}
		else if(id == R.id.direct)
		{
			mBdControl.bdCommand(BdCommand.PURE_DIRECT, bIsFinger);
		}
		else if(id == R.id.info)
		{
			mBdControl.bdCommand(BdCommand.INFO, bIsFinger);
		}
		else if(id == R.id.option)
		{
			mBdControl.bdCommand(BdCommand.OPTION, bIsFinger);
		}
		else if(id == R.id.resolution)
		{
			mBdControl.bdCommand(BdCommand.VIDEO_RESOLUTION, bIsFinger);
		}
		else if(id == R.id.pictAd)
		{
			mBdControl.bdCommand(BdCommand.PICTURE_ADJUST, bIsFinger);
		}
		else if(id == R.id.red)
		{
			mBdControl.bdCommand(BdCommand.COLOR_RED, bIsFinger);
		}
		else if(id == R.id.green)
		{
			mBdControl.bdCommand(BdCommand.COLOR_GREEN, bIsFinger);
		}
		else if(id == R.id.yellow)
		{
			mBdControl.bdCommand(BdCommand.COLOR_YELLOW, bIsFinger);
		}
		else if(id == R.id.blue)
		{
			mBdControl.bdCommand(BdCommand.COLOR_BLUE, bIsFinger);
		}
		else if(id == R.id.random)
		{
			mBdControl.bdCommand(BdCommand.RANDAM, bIsFinger);
		}
		else if(id == R.id.prog)
		{
			mBdControl.bdCommand(BdCommand.PROG_DIRECT, bIsFinger);
		}
		else if(id == R.id.call)
		{
			mBdControl.bdCommand(BdCommand.CALL, bIsFinger);
		}
		else if(id == R.id.clear)
		{
			mBdControl.bdCommand(BdCommand.CLEAR, bIsFinger);
		}
		else if(id == R.id.repeat)
		{
			mBdControl.bdCommand(BdCommand.REPEAT, bIsFinger);
		}
		else if(id == R.id.aandb)
		{
			mBdControl.bdCommand(BdCommand.A_B_REPEAT, bIsFinger);
		}
		else if(id == R.id.disc)
		{
			mBdControl.bdCommand(BdCommand.DISC_LAYER, bIsFinger);
		}
		else if(id == R.id.search)
		{
			mBdControl.bdCommand(BdCommand.SEARCH, bIsFinger);
		}
		else
		{
			// An unmapped id only logs a warning.
			LogUtil.w(" onClick "+v.getId());
		}
	}

	/**
	 * コントロール画面更新処理
	 */
	@Override
	public void refreshControl(DlnaManagerCommon dlnaManager) {
		// An existing BdControl is kept, so repeated refreshes create no second one; after uninit
		// it is null and a new one is created, which needs a non-null manager.
		mDlnaManager = dlnaManager;
		if (mBdControl == null) {
			mBdControl = mDlnaManager.createBdControl(this);
		}

		// The repeater is a singleton, so this re-registers this class as its event listener and
		// sets its fling threshold before the buttons share its touch listener.
		ClickEventRepeater.getInstance().setEventListener(this);
		ClickEventRepeater.getInstance().setCheckFlingAction(FLING_THRESHOLD);
        m10Key.setOnClickListener(this);
		mEject.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
		mPowerOn.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
		mTop.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
		mMenu.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
		mReturn.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
		mHome.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
		mPlay.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
		mSkipForward.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
		mSkipBackward.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());

		// These areas lead to onClick, which moves the pager one page left or right.
		mIndicatorLeft.setOnClickListener(this);
		mIndicatorRight.setOnClickListener(this);

		if (mCursor != null) {
			mCursor.setRepeaterHandler(ClickEventRepeater.getInstance().getHandler( new LocalDirectionButtonListener()) );
		}

		// A dialog restored by onPostViewRearrange has no listeners until this point, so it gets
		// the dismiss listener and the current BdControl again.
		if(mCursor10key != null)
		{
			setCursor10KeyDialogListeners();
			mCursor10key.refresh(mDlnaManager);
		}

	}

	/**
	 * 10キー表示の機能
	 */
	private void dispCursor10Key(){
		// Any open dialog is dismissed before a new one is created, so at most one is held.
		if(mCursor10key != null)
		{
			mCursor10key.dismiss();
			mCursor10key = null;
		}

		mCursor10key = new Cursor10KeyDialog(getContext(), R.style.AnimDialogBgDim );
		setCursor10KeyDialogListeners();
		mCursor10key.show(ShowSide.HORIZONTAL_CENTER);
	}

	private void setCursor10KeyDialogListeners()
	{
		if(mCursor10key == null)
		{
			return;
		}
		mCursor10key.setOnDismissListener(this);
		// The dialog shares this control's BdControl, which is null until refreshControl has run.
		mCursor10key.setBdControl(mBdControl);
	}

	@Override
	public void uninit() {
		// The null check means a second call does nothing more to the BdControl.
		dismissProgress(true);
		if (mBdControl != null) {
			mBdControl.unInit();
			mBdControl = null;
		}
	}

	/**
	 * Renderer接続状態リスナー
	 */
	@Override
	public void onRendererConnectionChanged(boolean connected) {
		// A lost connection releases the BdControl; the next refreshControl builds a fresh one.
		if (!connected) {
			uninit();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// After the dialog closes, the shared repeater's event listener, fling threshold and
		// direction-pad handler are set to this class again so presses reach it.
		mCursor10key = null;
		ClickEventRepeater.getInstance().setEventListener(this);
		ClickEventRepeater.getInstance().setCheckFlingAction(FLING_THRESHOLD);
		mCursor.setRepeaterHandler(ClickEventRepeater.getInstance().getHandler( new LocalDirectionButtonListener()));
	}

	@Override
	public void onClickRelease(View v) {
		if (mBdControl != null) {
			// The release is always sent with the finger flag false, whatever the press used.
			mBdControl.bdCommand(BdCommand.KEY_RELEASE, false);
		}
	}

	/** 再配置前 */
	public void onPreViewRearrange(SaveStates states) {
		// Before the views are rebuilt, the BdControl is released and every touch listener is
		// detached so old views no longer feed the shared repeater.
		super.onPreViewRearrange(states);

		if(mBdControl != null)
		{
			mBdControl.unInit();
			mBdControl = null;
		}

		ClickEventRepeater.getInstance().setEventListener(null);
		ClickEventRepeater.getInstance().getHandler(null);
		mEject.setOnTouchListener(null);
		mPowerOn.setOnTouchListener(null);
		mTop.setOnTouchListener(null);
		mMenu.setOnTouchListener(null);
		mReturn.setOnTouchListener(null);
		mHome.setOnTouchListener(null);
		mPlay.setOnTouchListener(null);
		mSkipForward.setOnTouchListener(null);
		mSkipBackward.setOnTouchListener(null);

		// Only views cached in the page maps are reached; a page that was never instantiated adds
		// nothing.
		Iterator<Entry<Integer, ImageButton>> oneImageiterator = mOneImageMap.entrySet().iterator();
		while (oneImageiterator.hasNext()) {
			Map.Entry<Integer, ImageButton> entry = (Map.Entry<Integer, ImageButton>)oneImageiterator.next();
			ImageButton view = mOneImageMap.get(entry.getKey());
			view.setOnTouchListener(null);
		}

		Iterator<Entry<Integer, Button>> oneTextiterator = mOneButtonMap.entrySet().iterator();
		while (oneTextiterator.hasNext()) {
			Map.Entry<Integer, Button> entry = (Map.Entry<Integer, Button>)oneTextiterator.next();
			Button view = mOneButtonMap.get(entry.getKey());
			view.setOnTouchListener(null);
		}

		Iterator<Entry<Integer, Button>> twoTextiterator = mTwoButtonMap.entrySet().iterator();
		while (twoTextiterator.hasNext()) {
			Map.Entry<Integer, Button> entry = (Map.Entry<Integer, Button>)twoTextiterator.next();
			Button view = mTwoButtonMap.get(entry.getKey());
			view.setOnTouchListener(null);
		}

		Iterator<Entry<Integer, Button>> threeTextiterator = mThreeButtonMap.entrySet().iterator();
		while (threeTextiterator.hasNext()) {
			Map.Entry<Integer, Button> entry = (Map.Entry<Integer, Button>)threeTextiterator.next();
			Button view = mThreeButtonMap.get(entry.getKey());
			view.setOnTouchListener(null);
		}

		if (mCursor != null) {
			mCursor.clearListeners();
		}

		if (mControlViewPager != null) {
			// The current page index is saved here and read back in onPostViewRearrange.
			states.save(this, KEY_SAVE_FLICK_PAGE, mControlViewPager.getCurrentItem());
		}

		mControlViewPager.setAdapter(null);
		mControlViewPager.setOnPageChangeListener(null);
		mControlViewPager = null;

		//10keyDialogを保存
		states.save(this, KEY_SAVE_FLICK_10KEY_DIALOG, mCursor10key);
	}

	/** 再配置後 */
	public void onPostViewRearrange(SaveStates states) {
		super.onPostViewRearrange(states);

		if (mControlViewPager != null) {
			// Falls back to the pager's current item when nothing was saved under the key.
			int curPosition = states.getIntValue(this, KEY_SAVE_FLICK_PAGE, mControlViewPager.getCurrentItem());
			mControlViewPager.setCurrentItem(curPosition);
		}

		//10keyDialog復元
		mCursor10key = (Cursor10KeyDialog)states.getClassValue(this, KEY_SAVE_FLICK_10KEY_DIALOG, Cursor10KeyDialog.class);
	}

	/**
	 * Flings do nothing; pages change only by swiping or by the indicator areas.
	 */
	@Override
	public void onFlingToLeft() {
	}

	@Override
	public void onFlingToRight() {
	}

	/**
	 * Example with three pages: from page 1 it animates to page 2, and from page 2 the check fails
	 * and nothing happens; onPageSelected then updates the indicator.
	 */
	private void changeNextView() {
		LogUtil.IN();

		int position = mControlViewPager.getCurrentItem();

		if (position < VIEWPAGER_PAGE_COUNT - 1) {
			mControlViewPager.setCurrentItem(position + 1, true);
		}
	}

	private void changePrevView() {
		LogUtil.IN();

		int position = mControlViewPager.getCurrentItem();

		// From page 0 nothing happens, so the pager never goes below the first page.
		if (position > 0) {
			mControlViewPager.setCurrentItem(position - 1, true);
		}
	}

	/**
	 * Swaps the two dots' images instead of setting fixed images, so whichever dot started with
	 * the odd image follows the selection; for 0 to 2, dot_left and dot_right trade drawables.
	 */
	private void changeIndicator(int currentPosition, int nextPosition) {
		int max = VIEWPAGER_PAGE_COUNT - 1;
		// Out-of-range positions are logged and ignored, leaving the dots unchanged.
		if (!(currentPosition >= 0 && currentPosition <= max && nextPosition >= 0 && nextPosition <= max)) {
			LogUtil.w(" invalid range  :" + currentPosition + ", " + nextPosition);
			return;
		}

		ImageButton current = mIndicator.get(currentPosition);
		ImageButton next = mIndicator.get(nextPosition);

		Drawable backup = current.getDrawable();
		current.setImageDrawable(next.getDrawable());
		next.setImageDrawable(backup);
	}

	/**
	 * Called from instantiateItem for a freshly inflated page; each id is cached only on first
	 * sight, so an id already in a map keeps its first view, and then every cached view of that
	 * page gets the repeater's touch listener.
	 */
	private void setViewPagerChildListener(View v, int position) {
		if (position == 0) {
			//BD1
			for (int i = 0; i < mBd_one_text.length; i++) {
				int key = (int)mBd_one_text [i];
				if (mOneButtonMap.get(key) == null) {
					mOneButtonMap.put(key, (Button) v.findViewById(key));
				}
			}
			for (int i = 0; i < mBd_one_image.length; i++) {
				int key = (int)mBd_one_image [i];
				if (mOneImageMap.get(key) == null) {
					mOneImageMap.put(key, (ImageButton) v.findViewById(key));
				}
			}

			Iterator<Entry<Integer, ImageButton>> oneImageiterator = mOneImageMap.entrySet().iterator();
			while (oneImageiterator.hasNext()) {
				Map.Entry<Integer, ImageButton> entry = (Map.Entry<Integer, ImageButton>)oneImageiterator.next();
				ImageButton view = mOneImageMap.get(entry.getKey());
				view.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
			}

			Iterator<Entry<Integer, Button>> oneTextiterator = mOneButtonMap.entrySet().iterator();
			while (oneTextiterator.hasNext()) {
				Map.Entry<Integer, Button> entry = (Map.Entry<Integer, Button>)oneTextiterator.next();
				Button view = mOneButtonMap.get(entry.getKey());
				view.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
			}
		} else if (position == 1) {
			//BD2
			for (int i = 0; i < mBd_two_image.length; i++) {
				int key = (int)mBd_two_image [i];
				if (mTwoButtonMap.get(key) == null) {
					mTwoButtonMap.put(key, (Button) v.findViewById(key));
				}
			}

			Iterator<Entry<Integer, Button>> twoTextiterator = mTwoButtonMap.entrySet().iterator();
			while (twoTextiterator.hasNext()) {
				Map.Entry<Integer, Button> entry = (Map.Entry<Integer, Button>)twoTextiterator.next();
				Button view = mTwoButtonMap.get(entry.getKey());
				view.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
			}
		} else if (position == 2) {
			//BD3
			for (int i = 0; i < mBd_three_text.length; i++) {
				int key = (int)mBd_three_text [i];
				if (mThreeButtonMap.get(key) == null) {
					mThreeButtonMap.put(key, (Button) v.findViewById(key));
				}
			}

			Iterator<Entry<Integer, Button>> threeTextiterator = mThreeButtonMap.entrySet().iterator();
			while (threeTextiterator.hasNext()) {
				Map.Entry<Integer, Button> entry = (Map.Entry<Integer, Button>)threeTextiterator.next();
				Button view = mThreeButtonMap.get(entry.getKey());
				view.setOnTouchListener(ClickEventRepeater.getInstance().getTouchListener());
			}
		}
	}

	/**
	 * Inflates each page from its own layout on demand and adds it to the pager.
	 */
	private class ControlViewPagerAdapter extends PagerAdapter{

		private LayoutInflater mInflater;

        public ControlViewPagerAdapter(Context context) {
        	mInflater = LayoutInflater.from(context);
        }

		@Override
		public int getCount() {
			return VIEWPAGER_PAGE_COUNT;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			RelativeLayoutEx child = null;
			// Positions outside 0 to 2 return null and add no view.
			if (position == 0) {
				child = (RelativeLayoutEx)mInflater.inflate(R.layout.control_bd_one, null);
			} else if (position == 1) {
				child = (RelativeLayoutEx)mInflater.inflate(R.layout.control_bd_two, null);
			} else if (position == 2) {
				child = (RelativeLayoutEx)mInflater.inflate(R.layout.control_bd_three, null);
			} else {
				return null;
			}

			setViewPagerChildListener(child, position);
			// Viewの配置
			ViewPager vp = (ViewPager) container;
			// The insert index is clamped to the position to keep pages in order; with one child,
			// position 2 is added at index 1, and with three children, position 0 goes to index 0.
			int count = vp.getChildCount();
			if (count > position) {
				count = position;
			}
			vp.addView(child, count);

			return child;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			ViewPager vp = (ViewPager) container;
			View child = (View)object;

			vp.removeView(child);
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Each page object is its view itself, so identity is the match.
			return v == o;
		}
	}

	/**
	 * Maps direction-pad taps to cursor and enter commands, passing the finger flag on; each tap
	 * is dropped while mBdControl is null.
	 */
	private class LocalDirectionButtonListener implements DirectionButtonRepeaterListener {

		@Override
		public void onTapDown(boolean bFinger) {

			LogUtil.IN();
			if (mBdControl != null) {
				mBdControl.bdCommand(BdCommand.CURSOR_DOWN, bFinger);
			}
		}

		@Override
		public void onTapLeft(boolean bFinger) {

			LogUtil.IN();
			if (mBdControl != null) {
				mBdControl.bdCommand(BdCommand.CURSOR_LEFT, bFinger);
			}
		}

		@Override
		public void onTapRight(boolean bFinger) {
			LogUtil.IN();
			if (mBdControl != null) {
				mBdControl.bdCommand(BdCommand.CURSOR_RIGHT, bFinger);
			}

		}

		@Override
		public void onTapUp(boolean bFinger) {
			LogUtil.IN();
			if (mBdControl != null) {
				mBdControl.bdCommand(BdCommand.CURSOR_UP, bFinger);
			}

		}

		@Override
		public void onTapEnter(boolean bFinger) {
			LogUtil.IN();
			if (mBdControl != null) {
				mBdControl.bdCommand(BdCommand.ENTER, bFinger);
			}

		}

		@Override
		public void onTapRelease() {
			// Like onClickRelease, the release always sends false as the finger flag.
			if (mBdControl != null) {
				mBdControl.bdCommand(BdCommand.KEY_RELEASE, false);
			}

		}
	}
}

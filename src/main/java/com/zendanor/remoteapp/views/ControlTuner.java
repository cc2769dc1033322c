/*
 * Shows a tuner control panel: it inflates a layout that matches the shortcut's tuner type into a
 * container and gives that view the zone, the shared info panel and the shortcut. refreshControl
 * rebuilds the layout only when a different renderer object arrives. For the normal tuner with
 * favorites enabled, it creates a HomeControl and sets up the right-hand button, which opens
 * either an add-to-favorite popup or a favorite register/call dialog. The open dialogs are kept in
 * fields. onPreViewRearrange saves them to SaveStates with the manager, renderer and favorite
 * number, and onPostViewRearrange restores them, rebuilds the layout and sets the listeners again.
 * A renderer disconnect or uninit removes the tuner view and releases the home control.
 */
package com.zendanor.remoteapp.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.adapter.FavoriteListNormalAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.HomeListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.SystemFavoriteList;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.TunerShortcutInfo;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.FavoriteListDialog;
import com.zendanor.remoteapp.widget.FavoriteRegisterCallDialog;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;

/**
 * Implements LeftRightButtonsListener so that taps on the buttons set up in createLayout come back
 * to onRightButtonTap and onLeftButtonTap.
 */
public class ControlTuner extends CommonControlLayout implements LeftRightButtonsListener {

	/**
	 * Each key stores one field in SaveStates between onPreViewRearrange and onPostViewRearrange.
	 */
	private static final String KEY_SAVE_DLNAMANAGER = "Key_Save_ControlTuner_DlnaManager";
	private static final String KEY_SAVE_RENDERER = "Key_Save_ControlTuner_Renderer";
	private static final String KEY_SAVE_FAVORITE_NUM = "Key_Save_ControlTuner_FavoriteNum";
	private static final String KEY_SAVE_FAVORITE_DIALOG = "Key_Save_ControlTuner_FavoriteDialog";
	private static final String KEY_SAVE_FAVORITESELECT_DIALOG = "Key_Save_ControlTuner_FavoriteSelectDialog";
	private static final String KEY_SAVE_FAVORITEREGISTER_DIALOG = "Key_Save_ControlTuner_FavoriteRegisterDialog";

	/**
	 * Separates band name and frequency in the add-favorite popup text, which the OK handler
	 * splits again at fixed positions.
	 */
	public static final String SPACE = " ";

	private DlnaManagerCommon mManager;
	/**
	 * Compared by reference in refreshControl, so the layout is rebuilt only when a different
	 * renderer object arrives.
	 */
	private RendererInfo mRenderer;

	private RelativeLayoutEx mContainer;
	private BaseTuner mTuner;

	private TunerInfo mInfoPanel = null;
	/**
	 * Created lazily, only for the normal tuner type with a favorite button, and released in
	 * uninit and onPreViewRearrange.
	 */
	private HomeControl mHomeControl = null;
	private Dialog mFavoriteDialog;

	private FavoriteListDialog mFavoriteSelectDialog = null;
	private FavoriteRegisterCallDialog mFavoriteRegisterCallDialog = null;
	/**
	 * Favorite slot number shown in the add popup and sent on OK; it must be set before
	 * setFavoriteDialogListeners, which returns early when it is null.
	 */
	private String mFavoriteNum = null;

	public ControlTuner(Context context) {
		super(context);
	}

	public ControlTuner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ControlTuner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// createLayout and unInit work on these views, so refreshControl relies on inflation
		// having finished first.
		mInfoPanel = (TunerInfo) this.findViewById(R.id.tuner_info);
		mContainer = (RelativeLayoutEx) this.findViewById(R.id.tuner_container);
	}

	@Override
	public void refreshControl(DlnaManagerCommon manager) {
		mManager = manager;
		RendererInfo renderer = manager.getRenderer();
		// Without a renderer or a shortcut, the current tuner view is removed through unInit.
		if (renderer != null && mShortcutInfo != null) {
			if (mRenderer != renderer) {
				mRenderer = renderer;
				createLayout(mManager, mRenderer);
			}

			// The register/call dialog is refreshed on every call, even when the layout is kept.
			if (mFavoriteRegisterCallDialog != null) {
				mFavoriteRegisterCallDialog.refresh(manager);
			}
		} else {
			unInit();
		}
	}

	private void createLayout(DlnaManagerCommon manager, RendererInfo renderer) {

		// Inflate the tuner layout matching the tuner type
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (mShortcutInfo instanceof TunerShortcutInfo) {
			TunerShortcutInfo shortcutTuner = (TunerShortcutInfo) this.mShortcutInfo;

			// Types 0 to 3 pick the layouts logged as Normal, HD Radio, SIRIUS and DAB, and any
			// other value falls to the XM layout; only type 0 sets up favorite buttons.
			switch (shortcutTuner.getTunerType()) {
				case 0: {
					LogUtil.d("Tuner Type = Normal");
					mTuner = (BaseTuner) inflater.inflate(R.layout.t01_tuner_nomal, this, false);

					LogUtil.d("FavoriteCallFromPb : " + shortcutTuner.isFavoriteCallFromPb());
					LogUtil.d("AddToFavorite : " + shortcutTuner.isAvailableAddToFavorite());

					// When both flags are true, FAVORITE_PB wins, so the right button opens the
					// register/call dialog rather than the add popup.
					LeftRightButtons.ButtonType btnType = LeftRightButtons.ButtonType.NONE;
					if (shortcutTuner.isFavoriteCallFromPb()) {
						btnType = LeftRightButtons.ButtonType.FAVORITE_PB;
					} else if (shortcutTuner.isAvailableAddToFavorite()) {
						btnType = LeftRightButtons.ButtonType.FAVORITE;
					}
					if (btnType != LeftRightButtons.ButtonType.NONE) {

						// An existing HomeControl is reused across layout rebuilds.
						if (mHomeControl == null) {
							mHomeControl = manager.createHomeControl(new LocalHomeListener());
						}

						if (mLeftRightButtons != null) {
							mLeftRightButtons.setButtonListener(this);
							mLeftRightButtons.setButtonType(LeftRightButtons.ButtonType.HOME_FLIP, btnType);
						}
					}
					break;
				}
				case 1: {
					LogUtil.d("Tuner Type = HD Radio");
					mTuner = (BaseTuner) inflater.inflate(R.layout.t01_tuner_hdradio, this, false);
					break;
				}
				case 2: {
					LogUtil.d("Tuner Type = SIRIUS");
					mTuner = (BaseTuner) inflater.inflate(R.layout.t01_tuner_sirius, this, false);
					break;
				}
				case 3: {
					LogUtil.d("Tuner Type = DAB");
					mTuner = (BaseTuner) inflater.inflate(R.layout.t01_tuner_nomal_dab, this, false);
					break;
				}
				default:
					LogUtil.d("Tuner Type = Tuner XM");
					mTuner = (BaseTuner) inflater.inflate(R.layout.tuner_xm, this, false);
					break;
			}
		}

		// Frequency-direct input on the info panel is made visible only when the renderer API
		// version is at least 200 and the shortcut allows it.
		if (renderer.getApiVersion() >= 200) {
			if (((TunerShortcutInfo) mShortcutInfo).isAvailableFreqDirect()) {
				mInfoPanel.setFreqDirectEnabled(View.VISIBLE);
			}
		}

		// Runs after the new tuner is inflated but before it is added, so the previous tuner
		// (child 0) gets its uninit call and the container is emptied; the new tuner then becomes
		// child 0.
		unInit();

		if (mTuner != null) {
			// The frequency-direct button lives in the tuner layout but is handed to the info
			// panel; layouts without it skip this.
			View button = mTuner.findViewById(R.id.button_freq_direct);
			if(button != null) {
				mInfoPanel.setButtonFreqDirect((Button)button);
			}

			mTuner.setZone(mZoneNo);
			mTuner.setTunerInfo(mInfoPanel);
			mTuner.setTunerShortcut((TunerShortcutInfo) mShortcutInfo);
			mContainer.addView(mTuner);
		}
	}

	private void showFavoritePopup(String num) {
		Context context = getContext();

		// Dialog View
		if ((mFavoriteDialog != null) && mFavoriteDialog.isShowing()) {
			mFavoriteDialog.dismiss();
			mFavoriteDialog = null;
		}

		mFavoriteDialog = new Dialog(context);
		mFavoriteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mFavoriteDialog.setContentView(R.layout.favorite_add_dialog);

		// Text comes from the live tuner info as band, space, frequency, for example "FM" and
		// "87.50" give "FM 87.50".
		TunerInfo tuner = mTuner.getTunerInfo();

		// Song.
		StringBuffer song = new StringBuffer();
		song.append(tuner.getBandName()).append(SPACE);
		song.append(tuner.getFrequency());

		TextView favorite_song = (TextView) mFavoriteDialog.findViewById(R.id.favorite_song);
		favorite_song.setText(song.toString());

		// Number.
		String numberText = context.getResources().getString(R.string.wd_favorite_number, num);
		TextView favorite_number = (TextView) mFavoriteDialog.findViewById(R.id.favorite_number);
		favorite_number.setText(numberText);

		// Stored before the listeners are set, because setFavoriteDialogListeners needs a non-null
		// number.
		mFavoriteNum = num;

		setFavoriteDialogListeners();

		mFavoriteDialog.show();
	}

	private void setFavoriteDialogListeners() {
		// Also reached from onPostViewRearrange with a restored dialog and number; without both it
		// does nothing.
		if (mFavoriteDialog == null || mFavoriteNum == null){
			return;
		}

		// Kept final so the OK handler reads the text that is shown when OK is pressed.
		final TextView song = (TextView) mFavoriteDialog.findViewById(R.id.favorite_song);

		// button_OK OK
		Button button_OK = (Button) mFavoriteDialog.findViewById(R.id.favorite_btn_ok);
		button_OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TunerInfo tunerInfo = mTuner.getTunerInfo();

				// The first two characters are taken as the band and everything from index 3 as
				// the frequency: "FM 87.50" gives "FM" and "87.50". Text of two characters or
				// fewer gives an empty band.
				String songStr = song.getText().toString();
				String tnName = "";
				if (songStr.length() > 2) {
					tnName = songStr.substring(0, 2);
				}
				String tnFreq = "";
				if(songStr.length() > 3) {
					tnFreq = songStr.substring(3);
				}

				// Registers only if the shown station still matches the tuner. If the user retunes
				// from "FM 87.50" to "FM 90.10" while the popup is open, nothing is sent and the
				// popup just closes.
				if( tnName.equalsIgnoreCase(tunerInfo.getBandName()) &&
				    tnFreq.equalsIgnoreCase(tunerInfo.getFrequency())) {

					mHomeControl.setAddToSystemFavorite(mFavoriteNum);
				}

				if (mFavoriteDialog != null) {
					mFavoriteDialog.dismiss();
					mFavoriteDialog = null;
				}
			}
		});

		// button_SELECT SELECT
		Button button_Select = (Button) mFavoriteDialog.findViewById(R.id.favorite_btn_select);
		button_Select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Select closes the add popup, replaces any earlier select dialog and lists the
				// system favorites for the current renderer. If the list is null, the new dialog
				// stays in the field but is not shown.
				if (mFavoriteDialog != null) {
					mFavoriteDialog.dismiss();
					mFavoriteDialog = null;
				}

				/*--- Dismiss any previous select dialog ---*/
				if(mFavoriteSelectDialog != null){
					mFavoriteSelectDialog.dismiss();
					mFavoriteSelectDialog = null;
				}
				/*--------------------*/

				mFavoriteSelectDialog = new FavoriteListDialog(getContext(), R.style.AnimDialog, R.layout.list_popup_one_button);
				SystemFavoriteList favoriteList = mHomeControl.getSystemFavoriteList();
				if(favoriteList != null){

					FavoriteListNormalAdapter mFavoriteAdapter = new FavoriteListNormalAdapter(getContext(),favoriteList.getFavoriteItemList(mManager.getRenderer()));
					mFavoriteSelectDialog.setArrayAdapter(mFavoriteAdapter);
					setFavoriteSelectDialogListeners();
					mFavoriteSelectDialog.show(CommonDialog.ShowSide.RIGHT_END);
				}
			}
		});

		// button_CANCEL CANCEL
		Button button_CANCEL = (Button) mFavoriteDialog.findViewById(R.id.favorite_btn_cancel);
		button_CANCEL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFavoriteDialog != null) {
					mFavoriteDialog.dismiss();
					mFavoriteDialog = null;
				}
			}
		});
	}

	private void setFavoriteSelectDialogListeners()
	{
		if(mFavoriteSelectDialog == null){
			return;
		}

		// Item taps go to popupFavoriteListDialogClickListener, which registers the tapped slot.
		mFavoriteSelectDialog.setListItemClickListener(new popupFavoriteListDialogClickListener());

	}

	@Override
	public void onPaused() {
		// On pause, the select dialog is dropped, and the register/call dialog is told about the
		// pause and then closed.
		super.onPaused();
		if(mFavoriteSelectDialog != null){
			mFavoriteSelectDialog.dismiss();
			mFavoriteSelectDialog = null;
		}

		if(mFavoriteRegisterCallDialog != null) {
			mFavoriteRegisterCallDialog.onPaused();
		}

		closeFavoriteRegisterCallListDialog();
	}

	/**
	 * Removes only the tuner view; uninit also releases HomeControl and closes the add popup.
	 * Child 0 is cast to BaseTuner because only createLayout adds children here.
	 */
	private void unInit() {
		if (mContainer != null) {
			if (mContainer.getChildCount() != 0) {
				((BaseTuner) mContainer.getChildAt(0)).uninit();
			}
			mContainer.removeAllViews();
		}
	}

	@Override
	public void uninit() {
		unInit();
		if (mHomeControl != null) {
			mHomeControl.unInit();
			mHomeControl = null;
		}

		if (mFavoriteDialog != null && mFavoriteDialog.isShowing()) {
			mFavoriteDialog.dismiss();
			mFavoriteDialog = null;
		}
	}

	@Override
	public void onRendererConnectionChanged(boolean connected) {
		// Clearing mRenderer makes the next refreshControl rebuild the layout for whatever
		// renderer it gets; the tuner is told about both connect and disconnect.
		if (!connected) {
			uninit();
			mRenderer = null;
		}
		if (mTuner != null) {
			mTuner.onRendererConnectionChanged(connected);
		}
	}

	/**
	 * Items named "Empty" just close the list. Any other item is registered through the
	 * HomeControl from HomeStatusHolder, not mHomeControl, using the item's index as the slot.
	 */
	class popupFavoriteListDialogClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			LogUtil.d("position="+position);

			FavoriteListItem favoriteItem = (FavoriteListItem)parent.getItemAtPosition(position);

			if (favoriteItem.getFavoriteName().equalsIgnoreCase("Empty")) {
				closeFavoriteSelectDialog();
			} else {
				HomeControl control = HomeStatusHolder.getHomeControl();
				control.setAddToSystemFavorite(favoriteItem.getIndex());

				closeFavoriteSelectDialog();
			}
		}
	}

	/**
	 * Every callback is empty; HomeControl is used here only to send commands and read favorite
	 * data.
	 */
	class LocalHomeListener implements HomeListener {

		@Override
		public void onCommandFinished(int commandId) {
		}

		@Override
		public void onZoneStatusObtained(int zoneNo, ZoneStatus zoneStatus) {
		}

		@Override
		public void onPowerChanged(int zoneNo, int power) {
		}

		@Override
		public void onVolumeChanged(int zoneNo, float volume) {
		}

		@Override
		public void onVolumeDispChanged(int zoneNo, int volume) {
		}

		@Override
		public void onSurroundChanged(String formatString) {
		}

		@Override
		public void onMuteChanged(int zoneNo, boolean mute) {
		}

		@Override
		public void onInputFunctionSelected(int zoneNo, String function) {
		}

		@Override
		public void onZoneNameChanged(int zoneNo, String zoneName) {
		}

		@Override
		public void onDigitalOutChanged(boolean aspect) {
		}

		@Override
		public void onSleepTimerChanged(int sleepTime) {
		}

		@Override
		public void onMdaxChanged(int onOff) {
		}

		@Override
		public void onRestorerModeChanged(int mode) {
		}
	}

	@Override
	public boolean onRightButtonTap(LeftRightButtons.ButtonType type) {
		switch (type) {
			case FAVORITE_PB:
				showFavoriteRegisterCallListDialog();
				break;

			case FAVORITE:
				String num = mHomeControl.getAvailableSystemFavoriteNo();
				if (num != null) {
					showFavoritePopup(num);
				}
		}

		return true;
	}

	private void showFavoriteRegisterCallListDialog()
	{
		// The dialog is created once and reused until it is dismissed; onDissmiss clears the field
		// so the next tap builds a new one.
		if (mFavoriteRegisterCallDialog == null) {

			String function = mShortcutInfo.getFunctionName();

				mFavoriteRegisterCallDialog = new FavoriteRegisterCallDialog(getContext(), R.style.AnimDialog, function,
						mManager.getRenderer(), HomeStatusHolder.getHomeControl());

				setFavoriteRegisterCallListDialogListeners();
		}

		mFavoriteRegisterCallDialog.show(CommonDialog.ShowSide.RIGHT_END);
	}

	private void setFavoriteRegisterCallListDialogListeners()
	{
		mFavoriteRegisterCallDialog.setStateListener(mFavPopupListener);
	}

	private void closeFavoriteRegisterCallListDialog()
	{
		if(mFavoriteRegisterCallDialog != null) {
			mFavoriteRegisterCallDialog.dismiss();
			mFavoriteRegisterCallDialog = null;
		}
	}

	private void closeFavoriteSelectDialog()
	{
		if(mFavoriteSelectDialog != null) {
			mFavoriteSelectDialog.dismiss();
			mFavoriteSelectDialog = null;
		}
	}

	@Override
	public boolean onLeftButtonTap(LeftRightButtons.ButtonType type) {
		return false;
	}

	/**
	 * Only onDissmiss and onRequestCallFavorite change state; the other callbacks only log.
	 */
	FavoriteRegisterCallDialog.StateListener mFavPopupListener = new FavoriteRegisterCallDialog.StateListener() {

		@Override
		public void refresh(DlnaManagerCommon common) {
			LogUtil.d("refresh :");
		}

		@Override
		public void onPaused() {
			LogUtil.d("onPaused :");
		}

		@Override
		public void onShow(DialogInterface dialog) {
			LogUtil.d("onShow :" + dialog);
		}

		@Override
		public void onDissmiss(DialogInterface dialog) {
			LogUtil.d("onDissmiss :" + dialog);
			mFavoriteRegisterCallDialog = null;
		}

		@Override
		public void onRequestCallFavorite(FavoriteListItem item) {
			LogUtil.d("onCallFavorite :" + item);

			// With no item or no HomeControl, the dialog just closes without a call.
			if (item == null || mHomeControl == null) {
				mFavoriteRegisterCallDialog.dismiss();
				return;
			}

			String indexStr = item.getIndex();
			String function = item.getFuncName();
			LogUtil.d("index :" + indexStr);
			LogUtil.d("function :" + function);

			// The item index string is parsed to the int that callFavorite takes.
			int index = Integer.valueOf(indexStr);

			mHomeControl.callFavorite(index);
			mFavoriteRegisterCallDialog.dismiss();

			// A favorite for another function than TUNER switches the flipper to home and tells it
			// a favorite station was called; a TUNER favorite stays on this screen.
			if (!"TUNER".equalsIgnoreCase(function)) {
				HomeViewFlipper flipper = EventRelayListener.getHomeViewFlipper();
				if (flipper != null) {
					flipper.showHome();
					flipper.calledFavoriteStation();
				}
			}
		}
	};

	@Override
	public void onPreViewRearrange(SaveStates saveStates) {
		super.onPreViewRearrange(saveStates);

		// HomeControl is released and not saved; createLayout in onPostViewRearrange creates it
		// again when a favorite button applies.
		if (mHomeControl != null) {
			mHomeControl.unInit();
			mHomeControl = null;
		}

		saveStates.save(this, KEY_SAVE_DLNAMANAGER, mManager);
		saveStates.save(this, KEY_SAVE_RENDERER, mRenderer);
		saveStates.save(this, KEY_SAVE_FAVORITE_NUM, mFavoriteNum);
		saveStates.save(this, KEY_SAVE_FAVORITE_DIALOG, mFavoriteDialog);
		saveStates.save(this, KEY_SAVE_FAVORITESELECT_DIALOG, mFavoriteSelectDialog);
		saveStates.save(this, KEY_SAVE_FAVORITEREGISTER_DIALOG, mFavoriteRegisterCallDialog);
	}

	@Override
	public void onPostViewRearrange(SaveStates saveStates) {
		super.onPostViewRearrange(saveStates);
		
		mManager = (DlnaManagerCommon) saveStates.getClassValue(this, KEY_SAVE_DLNAMANAGER, DlnaManagerCommon.class);
		mRenderer = (RendererInfo) saveStates.getClassValue(this, KEY_SAVE_RENDERER, RendererInfo.class);

		// The layout is rebuilt only when both manager and renderer were restored; only then does
		// the tuner get its own restore call.
		if (mManager != null && mRenderer != null) {
			createLayout(mManager, mRenderer);
		}

		if (mTuner != null) {
			mTuner.onPostViewRearrange(saveStates);
		}
		
		// Restored before the add dialog, because setFavoriteDialogListeners needs the number.
		mFavoriteNum = saveStates.getStringValue(this, KEY_SAVE_FAVORITE_NUM);
		mFavoriteDialog = (Dialog) saveStates.getClassValue(this, KEY_SAVE_FAVORITE_DIALOG, Dialog.class);
		// Listeners are set again on each restored dialog, so its taps work on this instance's
		// fields.
		if (mFavoriteDialog != null) {
			setFavoriteDialogListeners();
		}

		mFavoriteSelectDialog = (FavoriteListDialog) saveStates.getClassValue(this, KEY_SAVE_FAVORITESELECT_DIALOG, FavoriteListDialog.class);
		if (mFavoriteSelectDialog != null) {
			setFavoriteSelectDialogListeners();
		}

		mFavoriteRegisterCallDialog = (FavoriteRegisterCallDialog) saveStates.getClassValue(this, KEY_SAVE_FAVORITEREGISTER_DIALOG, FavoriteRegisterCallDialog.class);
		if (mFavoriteRegisterCallDialog != null) {
			setFavoriteRegisterCallListDialogListeners();
		}
	}
}

/*
 * Lets the user reassign the eight grid buttons of the current renderer to shortcuts, or reset
 * them to defaults. initialize loads the ButtonInfo array and renders it in the ButtonGrid.
 * Tapping a cell remembers its position and opens a popup list; picking an entry replaces that
 * ButtonInfo, saves the whole array and redraws the grid. mSelected keeps the cell highlighted
 * while the popup is open, and the dismiss listener clears it. Selection state and the popup are
 * carried through SaveStates across view rearrangement.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.ShortcutGridAdapter;
import com.zendanor.remoteapp.adapter.ShortcutSetupAdapter;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.settings.ButtonInfo;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.views.ButtonGrid;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.PopupListDialog;

import java.util.List;

public class ButtonSetup extends Setup.SetupViewBase implements View.OnClickListener {
	private static final int TITLEBAR_TITLE = R.string.wd_buttons;
	/**
	 * Number of grid cells; mButtonInfos and the default shortcut list are indexed from 0 up to
	 * this count, so both must hold at least this many entries.
	 */
	private static final int NUMBER_OF_SHORTCUT = 8;

	private static final String KEY_SAVE_SELECTED = "Key_Save_ButtonSetup_Selected";
	private static final String KEY_SAVE_SELECT_POS = "Key_Save_ButtonSetup_SelectPos";
	private static final String KEY_SAVE_SHORTCUTLIST_DIALOG = "Key_Save_ButtonSetup_ShortcutList";

	private ImageView mFocusImage;
	private LinearLayout mFocusImageLayout;
	private Button mButtonSet;
	/**
	 * True while the popup for the cell at mSelectedButton is open; drives the grid highlight.
	 */
	private boolean mSelected = false;
	/**
	 * Grid position of the cell being reassigned; ShortcutListItemClickListener writes into
	 * mButtonInfos at this index.
	 */
	private int mSelectedButton;
	private ButtonInfo[] mButtonInfos;
	/**
	 * Created on the first cell tap and reused for later ones.
	 */
	private PopupListDialog mShortcutList;
	private ButtonGrid mButtonGrid;

	public ButtonSetup(Context context) {
		super(context);
	}

	public ButtonSetup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPaused() {
		super.onPaused();

		dismissProgress();

		// An open shortcut popup is closed when the view pauses.
		if (mShortcutList != null && mShortcutList.isShowing()) {
			mShortcutList.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (isPaused()) {
			return;
		}
		if (v.equals(mButtonSet)) {
			SoundEffect.start(1);
			DialogManager manager = new DialogManager(getContext());
			manager.createConfirmDialog(DialogManager.Confirm.CONFIRM_SET_TO_DEFAULT,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button resets; any other choice leaves the
							// assignments unchanged.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								SoundEffect.start(1);
								setToDefault();
							}
						}
					});
			manager.show();
		}
	}

	@Override
	public void initialize(Object params) {
		// Loads the current renderer's assignments; showGridIconList reads the first eight of
		// them.
		mButtonInfos = SettingControl.getInstance().getButtonSettings(getRendererInfo(),
				1);
		mButtonSet = (Button) findViewById(R.id.settings_buttonsetup_button);
		mButtonSet.setOnClickListener(this);

		mFocusImageLayout = (LinearLayout) findViewById(R.id.settings_buttonsetup_focused_layout);
		mFocusImage = (ImageView) mFocusImageLayout
				.findViewById(R.id.settings_buttonsetup_focused);

		mButtonGrid = (ButtonGrid) findViewById(R.id.settings_buttonsetup_buttons_grid);
		mButtonGrid.setGridItemClickListener(new GridItemClickListener());

		showGridIconList(getRendererInfo());
	}

	@Override
	public int getReturnBottonVisibility() {
		return View.VISIBLE;
	}

	@Override
	public void onTitlebarLeft() {
		showPreviousView();
	}

	/**
	 * Looks up, for each of the eight ButtonInfo entries, the renderer's shortcut with the same
	 * category and function name, then installs a new grid adapter built from that array. Callers
	 * update mButtonInfos first, since the grid is rebuilt from it each time. renderer is
	 * dereferenced, so it must not be null.
	 */
	private void showGridIconList(RendererInfo renderer) {
		ShortcutInfo[] shortcutlist = new ShortcutInfo[NUMBER_OF_SHORTCUT];

		for (int i = 0; i < NUMBER_OF_SHORTCUT; i++) {
			String functionName =
					mButtonInfos[i].getFunctionName();
			shortcutlist[i] = renderer.getShortcutByFunctionName(1,
					mButtonInfos[i].getCategory(), functionName);
		}

		ShortcutGridAdapter adapter = new ShortcutGridAdapter(getContext(), shortcutlist,
				true, null, null, R.layout.button_item_setup);

		mButtonGrid.setShortcutGridAdapter(adapter);
	}

	private class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.d("onGridItemClick(" + position + ")");
			SoundEffect.start(1);

			// A second tap while the popup is open is ignored, so mSelectedButton keeps pointing
			// at the cell the popup belongs to.
			if (mShortcutList != null && mShortcutList.isShowing()) {
				return;
			}
			mSelectedButton = position;

			// The tapped cell's current shortcut is handed to the popup's list adapter.
			ShortcutInfo shortcut = (ShortcutInfo) parent.getAdapter().getItem(position);
			showShortcutSourceList(shortcut);
		}

	}

	private class ShortcutListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.d("onShortcutListItemClick(" + position + ")");

			ShortcutInfo shortcut = (ShortcutInfo) parent.getItemAtPosition(position);
			// A null item leaves the popup open and the assignment unchanged.
			if (shortcut != null) {
				RendererInfo renderer = getRendererInfo();

				// Only the selected slot changes, but the whole array is saved and the grid
				// redrawn.
				mButtonInfos[mSelectedButton] = new ButtonInfo(shortcut.getFunctionName(),
						shortcut.getShortcutDispName(), shortcut.getCategory());
				SettingControl.getInstance().setButtonSettings(renderer,
						1, mButtonInfos);

				showGridIconList(renderer);
				mShortcutList.dismiss();
			}
		}
	}

	private void showShortcutSourceList(ShortcutInfo shortcut) {
		// The dialog is built once; only its adapter and listeners are replaced each time it
		// opens.
		if (mShortcutList == null) {
			mShortcutList = new PopupListDialog(getContext(), R.style.AnimDialog,
					R.layout.list_popup_nodivider);
			mShortcutList.setTitle(R.string.wd_sentence_17);
		}

		if (!mShortcutList.isShowing()) {
			ShortcutSetupAdapter adapter = new ShortcutSetupAdapter(getContext(),
					getRendererInfo(), shortcut);
			mShortcutList.setArrayAdapter(adapter);

			setShortcutListListeners();
			mShortcutList.show(CommonDialog.ShowSide.LEFT_END);

			// The highlight is set after showing; the dismiss listener set just above turns it off
			// again.
			setShortcutButtonSelected(true);
		}
	}

	/**
	 * Replaces all eight assignments with the renderer's default list, putting the not-select
	 * shortcut in any null slot, then saves and redraws. Throws NullPointerException when there is
	 * no renderer.
	 */
	private void setToDefault() {
		RendererInfo renderer = getRendererInfo();
		if (renderer == null) {
			throw new NullPointerException();
		}

		List<ShortcutInfo> shortcutInfos = renderer.getShortcutListDefault();

		for (int i = 0; i < NUMBER_OF_SHORTCUT; i++) {
			ShortcutInfo shortcut = shortcutInfos.get(i);

			if (shortcut == null) {
				// get not select command and set it.
				shortcut = ShortcutInfo.getNotSelectShortcut();
			}

			mButtonInfos[i] = new ButtonInfo(shortcut.getFunctionName(),
					shortcut.getShortcutDispName(), shortcut.getCategory());
		}

		SettingControl.getInstance().setButtonSettings(renderer,
				1, mButtonInfos);
		showGridIconList(renderer);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Skipped in the layout editor's preview.
		if (!isInEditMode()) {
			float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
			// The cap is 15 sp in pixels; with scaledDensity 2.0 that is 30 px, so the button text
			// stays at most 30 px even if larger would fit.
			int defSize = (int) (15.0F * scaledDensity);
			int newTextSize = setAutoSizedText(mButtonSet, defSize);
			mButtonSet.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
		}
	}

	/**
	 * Finds the largest size from 100 down to 9 px whose line height is below the button's
	 * measured height and whose width is below 90% of its width. Returns the smaller of that size
	 * and defSize, or defSize when nothing fits.
	 */
	private int setAutoSizedText(View view, int defSize) {
		final float REFERENCE_WIDTH = 0.9f;
		final int MINIMUM_TEXT_SIZE = 8;

		float viewWidth = (float) view.getMeasuredWidth();
		float referenceWidth = viewWidth * REFERENCE_WIDTH;
		int viewHeight = view.getMeasuredHeight();

		Paint paint = new Paint();
		for (int i = 100; i > MINIMUM_TEXT_SIZE; i--) {
			paint.setTextSize(i);
			Paint.FontMetrics metrics = paint.getFontMetrics();
			int textHeight = (int) (Math.abs(metrics.ascent) + metrics.descent);

			int textWidth = (int) paint.measureText(((TextView) view).getText()
					.toString());

			if (viewHeight > textHeight && referenceWidth > textWidth) {
				return (i > defSize) ? defSize : i;
			}
		}

		return defSize;
	}

	private void setShortcutButtonSelected(boolean selected) {
		LogUtil.d("setShortcutButtonSelected :" + selected);

		mSelected = selected;
		updateShortcutGridSelected();
	}

	private void updateShortcutGridSelected() {
		LogUtil.d("updateShortcutGridSelected pos:"
				+ mSelectedButton + ",selected:" + mSelected);

		if (mButtonGrid == null) {
			return;
		}

		// Highlights mSelectedButton when selected, otherwise clears any highlight.
		if (mSelected) {
			mButtonGrid.setSelectPosition(mSelectedButton);
		} else {
			mButtonGrid.clearSelectPosition();
		}
	}

	private void setShortcutListListeners() {
		mShortcutList.setListItemClickListener(new ShortcutListItemClickListener());
		mShortcutList.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setShortcutButtonSelected(false);
			}
		});
	}

	@Override
	public void onPreViewRearrange(SaveStates state) {
		super.onPreViewRearrange(state);
		// Saves the cell position, the popup-open flag and the dialog object itself so they
		// survive the view being rebuilt.
		state.save(this, KEY_SAVE_SELECT_POS, mSelectedButton);
		state.save(this, KEY_SAVE_SELECTED, mSelected);
		state.save(this, KEY_SAVE_SHORTCUTLIST_DIALOG, mShortcutList);
	}

	@Override
	public void onPostViewRearrange(SaveStates state) {
		super.onPostViewRearrange(state);

		mSelectedButton = state.getIntValue(this, KEY_SAVE_SELECT_POS, mSelectedButton);
		mSelected = state.getBoolValue(this, KEY_SAVE_SELECTED, mSelected);

		// Shortcut list dialog
		mShortcutList = (PopupListDialog) state.getClassValue(this, KEY_SAVE_SHORTCUTLIST_DIALOG,
				PopupListDialog.class);
		// Listeners are rebound to this view whenever a dialog was saved, but it is reshown and
		// the cell rehighlighted only if it was open (mSelected true).
		if (mShortcutList != null) {
			setShortcutListListeners();
			if (mSelected) {
				mShortcutList.show(CommonDialog.ShowSide.LEFT_END);
				updateShortcutGridSelected();
			}
		}
	}

	@Override
	public int getTitle() {
		return TITLEBAR_TITLE;
	}

	@Override
	public int getRightBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public int getCloseBottonVisibility() {
		return View.INVISIBLE;
	}

	@Override
	public CharSequence getTitleVariable() {
		return null;
	}

	@Override
	public void onTitlebarRight() {
		//not used;
	}
}

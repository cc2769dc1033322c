/*
 * Shows the favorite slots of a renderer and lets the user recall or store a favorite.
 * FavoriteListUpdataTask loads the slot list from HomeControl in the background behind a progress
 * dialog and hands it to updateList. show, refresh and each successful registration start such a
 * load. A tap on a filled slot asks the StateListener to recall it. A long press stores the
 * current content into the slot at that index, asking for confirmation first when the slot is
 * already filled. HomeControl and the listener are held only through weak references, so either
 * may be gone and every use checks for null.
 */
package com.zendanor.remoteapp.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.adapter.FavoriteListNormalAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.SystemFavoriteList;
import com.zendanor.remoteapp.views.FavoriteListItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FavoriteRegisterCallDialog extends PopupListDialog {
	// ------------------------------------------------------------------------------------------------//
	// Inner Type
	// ------------------------------------------------------------------------------------------------//

	public interface StateListener extends PopupListDialog.StateListener {
		void onRequestCallFavorite(FavoriteListItem item);
		void onDissmiss(DialogInterface dialog);
	}

	private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.d("onItemLongClick pos:" + position + ", id:" + id);
			final FavoriteListItem item = (FavoriteListItem) parent.getItemAtPosition(position);

			if (item != null) {
				final String name = item.getFavoriteName();
				final String index = item.getIndex();
				final String func = item.getFuncName();
				LogUtil.d("name :" + name);
				LogUtil.d("index:" + index);
				LogUtil.d("func :" + func);

				// An empty slot is written straight away. Overwriting a filled slot goes through
				// the OK/Cancel confirmation.
				if (!isFavoriteRegistered(item)) {
					setAddToFavorite(index);
				} else {
					showConfirmDialog(item);
				}

			}
			// Returning true consumes the long press, so the ordinary item click does not also
			// fire for it.
			return true;
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.d("onItemClick pos:" + position + ", id:" + id);
			final FavoriteListItem item = (FavoriteListItem) parent.getItemAtPosition(position);
			if (item == null) {
				return;
			}
			// Taps on empty slots are ignored, because there is nothing to recall.
			if (!isFavoriteRegistered(item)) {
				return;
			}
			StateListener l = getStateListener();
			if (l != null) {
				l.onRequestCallFavorite(item);
			}
		}
	}

	private class FavoriteListUpdataTask extends AsyncTask<Void, Void, List<FavoriteListItem>> {

		@Override
		protected List<FavoriteListItem> doInBackground(Void... params) {
			LogUtil.d("doInBackground start");
			final HomeControl homeControl = getHomeControl();
			// The weak reference may have been cleared. A null result makes onPostExecute show an
			// empty list.
			if (homeControl == null) {
				LogUtil.d("doInBackground HomeControl is null");
				return null;
			}
			final SystemFavoriteList list = homeControl.getSystemFavoriteList();
			if (list != null) {
				return list.getFavoriteItemList(mRenderderInfo);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			LogUtil.d("onPreExecute");
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected void onPostExecute(List<FavoriteListItem> result) {
			LogUtil.d("onPostExecute");
			super.onPostExecute(result);
			dismissProgress();
			updateList(result);
			// Clearing mTask here and in onCancelled is what lets update start the next load.
			mTask = null;
		}

		@Override
		protected void onCancelled() {
			LogUtil.d("onCancelled");
			super.onCancelled();
			dismissProgress();
			mTask = null;
		}

	}

	// ------------------------------------------------------------------------------------------------//
	// Variables
	// ------------------------------------------------------------------------------------------------//

	private FavoriteListUpdataTask mTask = null;
	private String mCurrentFunction = null;
	private RendererInfo mRenderderInfo = null;
	private WeakReference<HomeControl> mHControl = null;
	private TransparentProgressDialog mDialog = null;
	private AlertDialog mConfirmDialog = null;
	private WeakReference<StateListener> mStateListener = null;
	/**
	 * Closing the dialog cancels any running load and closes an open confirmation, then tells the
	 * listener.
	 */
	private DialogInterface.OnDismissListener mDissmissListener = new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			LogUtil.d("onDissmiss");
			stopUpdate();
			dissmissConfirmDialog();
			if (mStateListener != null) {
				StateListener l = mStateListener.get();
				if (l != null) {
					l.onDissmiss(dialog);
				}
			}
		}
	};

	// ------------------------------------------------------------------------------------------------//
	// Constructor
	// ------------------------------------------------------------------------------------------------//

	public FavoriteRegisterCallDialog(final Context context, final int theme, String function, RendererInfo info,
	        HomeControl manager) {
		super(context, theme, R.layout.favorite_register_call_dialog);
		setTitle(R.string.wd_favorites);
		mCurrentFunction = function;
		mRenderderInfo = info;
		// A weak reference, so this dialog does not keep HomeControl alive.
		mHControl = new WeakReference<HomeControl>(manager);
		setOnDismissListener(mDissmissListener);

		// The click listeners are installed in the constructor, so they are in place before the
		// list is shown.
		setListItemClickListener(new ItemClickListener());
		setListItemLongClickListener(new ItemLongClickListener());
	}

	// ------------------------------------------------------------------------------------------------//
	// Public API
	// ------------------------------------------------------------------------------------------------//
	@Override
	public void refresh(DlnaManagerCommon dlnaManager) {
		super.refresh(dlnaManager);
		update();
		StateListener l = getStateListener();
		if (l != null) {
			l.refresh(dlnaManager);
		}
	}

	@Override
	public void onPaused() {
		// The load is cancelled before the base class pauses.
		stopUpdate();
		super.onPaused();
		StateListener l = getStateListener();
		if (l != null) {
			l.onPaused();
		}
	}

	@Override
	public void onShow(DialogInterface dialog) {
		super.onShow(dialog);
		StateListener l = getStateListener();
		if (l != null) {
			l.onShow(dialog);
		}
	}

	@Override
	public void show() {
		super.show();
		// Each time the dialog is shown, it reloads the slot list.
		update();
	}

	public void setStateListener(FavoriteRegisterCallDialog.StateListener listener) {
		LogUtil.d("setStateListener : " + listener);
		mStateListener = new WeakReference<FavoriteRegisterCallDialog.StateListener>(listener);
	}

	private StateListener getStateListener() {
		return (mStateListener != null) ? mStateListener.get() : null;
	}

	private HomeControl getHomeControl() {
		return (mHControl != null) ? mHControl.get() : null;
	}

	protected void showProgress(Context context) {
		// Any earlier progress dialog is closed first, so at most one is held in mDialog.
		dismissProgress();
		mDialog = new TransparentProgressDialog(context);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	protected void showProgress() {
		showProgress(getContext());
	}

	protected void dismissProgress() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	protected boolean isProgressShowing() {
		return (mDialog != null && mDialog.isShowing());
	}

	private String getConfirmDialogString(final FavoriteListItem item) {
		if (item == null) {
			return "";
		}
		final String index = item.getIndex();
		if (index == null) {
			return "";
		}

		// The message reads as a station by default. The function name "MEDIA PLAYER" or "Media
		// Server", in any letter case, switches it to the song wording; for example "media player"
		// gives the song text. The slot index fills the format placeholder. A null item or index
		// gives an empty string.
		int resId = R.string.wd_favorite_confirm_dialog_station;
		if (mCurrentFunction != null) {
			LogUtil.d("func:" + mCurrentFunction);
			if (mCurrentFunction.equalsIgnoreCase("MEDIA PLAYER")) {
				resId = R.string.wd_favorite_confirm_dialog_song;
			} else if (mCurrentFunction.equalsIgnoreCase("Media Server")) {
				resId = R.string.wd_favorite_confirm_dialog_song;
			}
		}
		final String message = String.format(getContext().getString(resId), index);
		return message;
	}

	private void showConfirmDialog(final FavoriteListItem item) {
		if (item == null) {
			return;
		}
		final String index = item.getIndex();
		if (index == null) {
			return;
		}

		// Any earlier confirmation is closed first, so only one is open and tracked in
		// mConfirmDialog.
		dissmissConfirmDialog();
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		final String message = getConfirmDialogString(item);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setAddToFavorite(index);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		mConfirmDialog = builder.show();
	}

	private void dissmissConfirmDialog() {
		if (mConfirmDialog != null) {
			mConfirmDialog.dismiss();
		}
		mConfirmDialog = null;
	}

	private void setAddToFavorite(String index) {
		LogUtil.d("setAddToFavorite :" + index);
		HomeControl homeControl = getHomeControl();
		if (homeControl != null) {
			// Nothing is stored and nothing is reloaded when HomeControl is gone.
			homeControl.setAddToSystemFavorite(index);
			update();
		}
	}

	protected void update() {
		LogUtil.d("update");
		// Only one load runs at a time. A call made while a load is running starts nothing new.
		if (mTask != null) {
			return;
		}
		mTask = new FavoriteListUpdataTask();
		mTask.execute();
	}

	public void stopUpdate() {
		LogUtil.d("stopUpdate");
		if (mTask == null) {
			return;
		}
		LogUtil.d("cancel");
		// mTask is cleared later, in onCancelled, not here, so update keeps returning early until
		// the cancellation has been delivered.
		mTask.cancel(true);
	}

	private void updateList(final List<FavoriteListItem> list) {
		// A null result becomes an empty list. The existing adapter, which must be a
		// FavoriteListNormalAdapter, is refilled in place; the first load creates it.
		final List<FavoriteListItem> internalList = (list != null) ? list : new ArrayList<FavoriteListItem>();
		final FavoriteListNormalAdapter adapter = (FavoriteListNormalAdapter) getArrayAdapter();
		if (adapter != null) {
			adapter.setItem(internalList);
			adapter.notifyDataSetChanged();
		} else {
			setArrayAdapter(new FavoriteListNormalAdapter(getContext(), internalList));
		}
	}

	/**
	 * A slot counts as filled when its function name is non-null and non-empty. A slot whose
	 * function name is "" counts as empty.
	 */
	private boolean isFavoriteRegistered(FavoriteListItem item) {
		if (item != null) {
			final String func = item.getFuncName();
			if (func != null && 0 != func.length()) {
				return true;
			}
		}
		return false;
	}

}

/*
 * Shared base for the playlist screens. Playlist name, id and navigation all go through a weakly
 * held PlaylistViewChanger set by setViewChanger; until that is called the field is null, and once
 * the referent is collected the getters fall back to an empty name or id 0 and the other calls do
 * nothing. It also keeps a lazily created ContentsListSave for passing selected content between
 * screens, saves loaded thumbnails to the settings store for the current playlist, and shows alert
 * dialogs. Subclasses supply uninit and may override init.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.dlnacontrol.AsyncThumbnailLoader;
import com.zendanor.remoteapp.dlnacontrol.CommonDlnaLayout;
import com.zendanor.remoteapp.dlnacontrol.DlnaStatusHolder;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DumbDialogOnClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class PlaylistViewBase extends CommonDlnaLayout implements AsyncThumbnailLoader.OnPersistThumbnailHandler {

	private final static String TAG = PlaylistViewBase.class.getSimpleName();

	private Playlist.ContentsListSave mSelectSave = null;

	private WeakReference<Playlist.PlaylistViewChanger> mViewChanger;

	/**
	 * Every screen the playlist flow can switch to; changeScreen hands one to the view changer.
	 */
	public static enum PlaylistScreenMode {
		NONE,
		PLAYLIST_START,
		PLAYLIST_LIST,
		PLAYLIST_FIRST_ADD,
		PLAYLIST_ADD,
		PLAYLIST_SERVER,
		PLAYLIST_EDIT,
		PLAYLIST_SORT,
		PLAYLIST_DELETE,
		PLAYLIST_FINISH,
		PLAYLIST_SEARCH_RESULT
	}

	private PlaylistScreenMode mPlaylistScreenMode;

	public PlaylistViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PlaylistViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaylistViewBase(Context context) {
		super(context);
	}

	void setViewChanger(Playlist.PlaylistViewChanger viewChanger) {
		mViewChanger = new WeakReference<Playlist.PlaylistViewChanger>(viewChanger);
	}

	void setPlaylistScreenMode(PlaylistScreenMode mode) {
		this.mPlaylistScreenMode = mode;
	}

	protected PlaylistScreenMode getPlaylistScreenMode() {
		return mPlaylistScreenMode;
	}

	protected String getPlaylistName() {

		String playlistName = "";

		Playlist.PlaylistViewChanger viewChanger = mViewChanger.get();
		if(viewChanger != null){
			playlistName = viewChanger.getPlaylistName();
		}

		return playlistName;
	}

	protected void setPlaylistName(String playlistName) {

		Playlist.PlaylistViewChanger viewChanger = mViewChanger.get();
		if (viewChanger != null) {
			viewChanger.setPlaylistName(playlistName);
		}
	}

	protected int getPlaylistId() {

		int playlistId = 0;

		Playlist.PlaylistViewChanger viewChanger = mViewChanger.get();
		if(viewChanger != null){
			playlistId = viewChanger.getPlaylistId();
		}

		return playlistId;
	}

	protected void setPlaylistId(int playlistId) {

		Playlist.PlaylistViewChanger viewChanger = mViewChanger.get();
		if (viewChanger != null) {
			// When the id changes, the thumbnails stored for the previous playlist are cleared
			// first; any throwable from that is swallowed and the new id is still set.
			try{
				int currentPlaylistId = viewChanger.getPlaylistId();
				if(currentPlaylistId != playlistId){
					SettingControl.getInstance().clearContentThumbnails(currentPlaylistId);
				}
			}catch(Throwable e){};
			viewChanger.setPlaylistId(playlistId);
		}
	}

	protected void changeScreen(PlaylistScreenMode mode, boolean push) {
		showNextView(mode, push);
	}

	protected void showPreviousView(){

		Playlist.PlaylistViewChanger viewChanger = mViewChanger.get();
		if(viewChanger != null){
			viewChanger.showPreviousView();
		}
	}

	private void showNextView(PlaylistScreenMode mode, boolean push) {

		Playlist.PlaylistViewChanger viewChanger = mViewChanger.get();
		if (viewChanger != null) {
			viewChanger.showNextView(mode, push);
		}
	}

	protected void showSearchResult(String strSearch) {
		DlnaStatusHolder.setSearchText(strSearch);

		changeScreen(PlaylistViewBase.PlaylistScreenMode.PLAYLIST_SEARCH_RESULT, true);
	}

	protected void showAlertDialog(DialogManager.Alert alert, DialogInterface
			.OnClickListener listener) {
		DialogInterface.OnClickListener defaultListener;
		// A null listener is replaced by the shared DumbDialogOnClickListener so the dialog always
		// gets one.
		if (listener == null) {
			defaultListener = DumbDialogOnClickListener.getInstance();
		} else {
			defaultListener = listener;
		}
		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
		DialogManager dialog = new DialogManager(dlnaControl);
		dialog.createAlertDialog(alert, defaultListener);
		dialog.show();
	}

	/**
	 * Creates the holder only once; later calls keep the existing one and its list.
	 */
	void setContentsListSave() {
		if( mSelectSave == null ){
			mSelectSave = new Playlist.ContentsListSave();
		}
	}


	protected void saveSelectList(ArrayList<ContentInfo> listSave) {

		setContentsListSave();

		if(mSelectSave != null){
			// A null list leaves any saved list untouched.
			if(listSave != null){
				mSelectSave.setSaveList(listSave);
			}
		}
	}

	protected ArrayList<ContentInfo> loadSelectList() {

		ArrayList<ContentInfo> listLoad = null;

		setContentsListSave();
		if( mSelectSave != null ){
			listLoad = mSelectSave.getSaveList();
			mSelectSave.free();
		}

		return listLoad;
	}

	@Override
	public synchronized void persistThumbnail(final String objectId, final byte[] bytes) {
		Playlist.PlaylistViewChanger viewChanger = mViewChanger.get();
		if (viewChanger != null) {
			int playlistId = viewChanger.getPlaylistId();
			try {
				SettingControl.getInstance().updateContentThumbnail(playlistId, objectId, bytes);
			} catch (Throwable e) {
				LogUtil.w(TAG, e);
			}
		}
	}

	@Override
	public State getCurrentState() {
		// No state is saved, so restoreState has nothing to restore.
		return null;
	}

	void init(int playlistId, String playlistName) {
	}

	@Override
	public void restoreState(State restoreState) {

	}

	abstract void uninit();
}

/*
 * Shows the saved playlists as a list whose first row creates a new playlist and whose other rows
 * open an existing one for editing. refresh stores the manager, sets tab button 4 and the
 * subtitle, builds a fresh PlaylistListAdapter and loads the id-to-name map from SettingControl.
 * The click listener maps a tapped row back to that map by walking its entries in order. A paused
 * flag, set in onPaused and cleared in refresh, makes clicks do nothing between the two.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.dlnacontrol.DlnaStatusHolder;
import com.zendanor.remoteapp.service.ContentPlayerControl;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.SettingControl;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlaylistList extends PlaylistViewBase {

	private DlnaManagerCommon mDlnaManagerCommon = null;
	
	private ListView mContentListView = null;

	private PlaylistListAdapter mPlaylistListAdapter = null;
	
	/**
	 * Id-to-name map from the last refreshContentList; its iteration order must match the adapter
	 * rows, which is why row N is found by stepping through N-1 entries.
	 */
	private LinkedHashMap<Integer,String> mPlaylist = null;
    private Integer mPlaylistId = null;
	private String mPlaylistName = null;
	private String mRegPlaylistName = null;
	private int mRegPlaylistId = -1;

	private boolean mIsPaused = false;
	
	/**
	 * The open name-entry dialog, kept so that a second tap on the add row, or uninit, can dismiss
	 * it before it is replaced.
	 */
	private AlertDialogEditText mEditAleat = null;

	public PlaylistList(Context context) {
		super(context);
	}
	
	public PlaylistList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaylistList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onPaused() {
		super.onPaused();

		LogUtil.IN();
		
		mIsPaused = true;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContentListView = (ListView) findViewById(R.id.contentlist);
		mContentListView.setOnItemClickListener(new LocalItemClickListener());
	}
	
	@Override
	void uninit() {
		if (mEditAleat != null) {
			mEditAleat.dismiss();
		}
	}

	@Override
	public void refresh(DlnaManagerCommon managerCommon) {		
		mIsPaused = false;

		mDlnaManagerCommon = managerCommon;

	    RendererInfo renderer = mDlnaManagerCommon.getRenderer();
		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();

		// Tab button 4 is shown only when a renderer exists and its model type is non-zero;
		// otherwise it becomes INVISIBLE and keeps its space in the layout.
		boolean flag = (renderer != null && renderer.getModelType() != 0) ? true : false;

		int visibility = (flag) ? View.VISIBLE : View.INVISIBLE;
		dlnaControl.mDlnaTab.setVisibleTabButton(4, visibility);
		
		DlnaStatusHolder.getDlnaControl().refreshSubTitle(dlnaControl.getString(R.string.wd_playlist));
		
		// A new adapter on every refresh, so the list is rebuilt from SettingControl rather than
		// patched.
		mPlaylistListAdapter = new PlaylistListAdapter(getContext());
		mContentListView.setAdapter(mPlaylistListAdapter);

		refreshContentList();
	}

	private void refreshContentList(){
		// The map is a LinkedHashMap, so values() keeps insertion order and row order equals the
		// entry order walked in onItemClick.
		mPlaylist = SettingControl.getInstance().getPlaylistList();
		Collection<String> collection = mPlaylist.values();
		
		mPlaylistListAdapter.setPlaylistlistItems(collection);
	}

	@Override
	public boolean onTitlebarLeft() {
		
		return false;
	}

	class LocalItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long l){
			
			LogUtil.d("position=" + position);
			
			if(mIsPaused == true){
				return;
			}
			
			DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();

			// Row 0 is the adapter's add-playlist row and playlist rows start at 1, so row 3 stops
			// the walk at listPosition 2, the third entry in the map.
			if(position != 0){
				
				LogUtil.d("Playlist selected posision=" + position);			
				
				Iterator<Map.Entry<Integer,String>> iterator = mPlaylist.entrySet().iterator();
				int listPosition = 0;
				while(iterator.hasNext()) {
					Map.Entry<Integer,String> listMap = (Map.Entry<Integer,String>)iterator.next();
					mPlaylistId = (Integer) listMap.getKey();
					mPlaylistName = (String) listMap.getValue();
					LogUtil.d("playlistId=" + String.valueOf(mPlaylistId) + " mPlaylistName=" + mPlaylistName);			
				    if (listPosition == (position - 1)){
				    	break;
				    }
				    listPosition++;
				}
				
				if(null != mPlaylistId && null != mPlaylistName){
					setPlaylistName(mPlaylistName);
					setPlaylistId(mPlaylistId);
	
					changeScreen(PlaylistScreenMode.PLAYLIST_EDIT, true);
				}
			}else{
				LogUtil.d("Playlist Add Playlist");			

				if (mEditAleat != null) {
					mEditAleat.dismiss();
				}

				mEditAleat = new AlertDialogEditText(dlnaControl, R.string.wd_new_playlist, R.string.alert_dialog_hint); 

				DialogInterface.OnClickListener positivelistenr = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LogUtil.v("positivelistner");
						refresh(mDlnaManagerCommon);

						mRegPlaylistName = mEditAleat.getEditText();
						// A null or empty entry closes the dialog without creating anything.
						if (mRegPlaylistName != null && mRegPlaylistName.length() != 0) {

							LogUtil.d("Input String:" + mRegPlaylistName);
							
							mRegPlaylistId = SettingControl.getInstance().addPlaylist(mRegPlaylistName);
							// A result of -1 shows the wd_sentence_14 alert and keeps this screen;
							// any other value is used as the new playlist id.
							if(-1 == mRegPlaylistId){
								DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
								CommonAlertDialog commonDlg = new CommonAlertDialog(dlnaControl, R.string.wd_sentence_14, R.string.wd_ok);
								commonDlg.showAlertDialog();
							}else{
								setPlaylistName(mRegPlaylistName);
								setPlaylistId(mRegPlaylistId);
								
								ContentPlayerControl contentPlayerControl = DlnaStatusHolder.getContentPlayerControl();
								// Goes to PLAYLIST_FIRST_ADD when the content player already has a
								// server, else to PLAYLIST_SERVER.
								if(contentPlayerControl.getServer() != null){
									changeScreen(PlaylistScreenMode.PLAYLIST_FIRST_ADD, true);
								}else{
									changeScreen(PlaylistScreenMode.PLAYLIST_SERVER, true);
								}
							}
						}
					}
				};
					
				DialogInterface.OnClickListener negativelistenr = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LogUtil.v("negativelistner");
					}
				};
					
				// The wd_save button is wired through setNegativeListener to the listener that
				// creates the playlist, and the wd_cancel button through setPositiveListener to
				// the one that only logs.
				mEditAleat.setNegativeListener(R.string.wd_save, positivelistenr);
				mEditAleat.setPositiveListener(R.string.wd_cancel, negativelistenr);
				mEditAleat.showAlertDialog();
			}
		}
	}
}

/*
 * Search screen within one playlist: a search box header above a sectioned result list whose
 * results come from SettingControl, filtered by the playlist id. init sets the playlist and resets
 * the search type, and refresh then reruns the search for the current type and refills a new
 * adapter. Tapping an artist or album container narrows the type and reruns refresh. Tapping an
 * item asks the content player to set that content and waits for onStatusChanged to launch
 * Playback or show an alert. Search type, playlist and SettingControl live in static fields, so
 * every instance shares them.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.dlnacontrol.DlnaStatusHolder;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ContentInfoList;
import com.zendanor.remoteapp.service.ContentPlayerControl;
import com.zendanor.remoteapp.service.ContentPlayerListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.PinnedHeaderListView;

import java.util.List;

public class PlaylistSearchResult extends PlaylistViewBase {
	
    private enum SearchType {
    	SEARCHTYPE_ALL,
		SEARCHTYPE_ALBUM,
		SEARCHTYPE_ARTIST
	}
	/**
	 * Chooses which SettingControl search refresh runs; being static, it outlives this view and is
	 * reset only by init.
	 */
	private static SearchType mSearchType = SearchType.SEARCHTYPE_ALL;
	
	private String mSearchKindText;
	
	/**
	 * Set only in init, which must run before refresh uses it.
	 */
	private static SettingControl mSettingControl;
	
	private DlnaManagerCommon mManagerCommon;
	
	private ContentInfoList mContentInfoList;
	
	private PinnedHeaderListView mContentListView = null;
	
	private PlaylistSearchResultAdapter mPlaylistSearchResultAdapter = null;

	private boolean mIsPaused = false;

	private TextView mPinnedHeaderView;

	private View mSearchboxView;

	private TextView mSearchText;
	
	private static int mPlaylistId;
	private static String mPlaylistName;	

	private ContentPlayerControl mContentPlayerControl = null;
	/**
	 * True only between an item tap that calls setContent and the first status 0 or 11; statuses
	 * arriving while it is false are ignored.
	 */
	private boolean mIsSetContentRequest = false;

	private DialogManager mAlert;	

	/**
	 * Dropping mAlert after dismissal makes the next can't-play status build a new DialogManager.
	 */
	private DialogInterface.OnClickListener onAlertDialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (mAlert != null) {
				mAlert.dismissDialog();
				mAlert = null;
			}
		}
	};

	public PlaylistSearchResult(Context context) {
		super(context);
		
	}
	
	public PlaylistSearchResult(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaylistSearchResult(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void init(int playlistId, String playlistName) {
		
		LogUtil.d("playlistId=" + playlistId + " playlistName=" + playlistName);
		
		mPlaylistId = playlistId;
		mPlaylistName = playlistName;
		mSearchType = SearchType.SEARCHTYPE_ALL;
		mSettingControl = SettingControl.getInstance(getContext());
	}
	
	@Override
	public void onPaused() {
		
		super.onPaused();

		LogUtil.IN();
		
		// Releases the content player control and any alert on pause; refresh creates the control
		// again.
		uninit();
		
		mIsPaused = true;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The stored search text is put back into the box, so a search survives the view being
		// inflated again.
		final String text = DlnaStatusHolder.getSearchText();
		LogUtil.d("playlistId=" + String.valueOf(mPlaylistId) + ", playlistName=" + mPlaylistName);
		
		LayoutInflater inflater = LayoutInflater.from(getContext());

		mContentListView = (PinnedHeaderListView) findViewById(R.id.searchlist);
		
		mPinnedHeaderView = (TextView)inflater.inflate(R.layout.contentlist_index, mContentListView, false);
		mContentListView.setPinnedHeaderView(mPinnedHeaderView);

		mSearchboxView = inflater.inflate(R.layout.searchbox, mContentListView, false);
		// The search box is a non-selectable list header with null data, so it occupies position 0
		// and a tap on it yields no ContentInfo.
		mContentListView.addHeaderView(mSearchboxView, null, false);
		mSearchText = (EditText) mSearchboxView.findViewById(R.id.search_edit);
		mSearchText.setText(text);

		mSearchText.setOnEditorActionListener(mOnSearchTextAction);
		
		Button cancel = (Button) mSearchboxView.findViewById(R.id.search_cancel);
		cancel.setOnClickListener(mOnCancelClick);
		
		mContentListView.setOnItemClickListener(new LocalItemClickListener());
	}

	@Override
	void uninit() {
		
		if(mContentPlayerControl != null){
			mContentPlayerControl.unInit();
			mContentPlayerControl = null;
		}

		if(mAlert != null) {
			mAlert.dismissDialog();
			mAlert = null;
		}
	}

	private void stopSearchContentList(){

		LogUtil.IN();	
	}

	private void startPlayback(){
	
		final Intent intent = new Intent(getContext(), Playback.class);
		intent.putExtra("CONTROL_TYPE", 10);
		intent.putExtra("IS_IRADIO", false);
		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();
		dlnaControl.startActivityForResult(intent, 2000);
	}

	@Override
	public void refresh(DlnaManagerCommon managerCommon) {
			
		mIsPaused = false;

		mManagerCommon = managerCommon;

		DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();

		// Created once and reused across refreshes until uninit clears it.
		if(mContentPlayerControl == null){
			mContentPlayerControl = mManagerCommon.createContentPlayerControl(onContentPlayerListener);
		}

		// Clears any pending request, so a status left over from before this refresh does not
		// start playback.
		mIsSetContentRequest = false;
		
		if(mPlaylistName != null){
			dlnaControl.refreshSubTitle(mPlaylistName.toString());
		}
		
		mPlaylistSearchResultAdapter = new PlaylistSearchResultAdapter(dlnaControl, R.layout.contentlist_item);
		mPlaylistSearchResultAdapter.setDisplaySectionHeader(true);
		mPlaylistSearchResultAdapter.setPersistThumbnailHandler(this);
		mContentListView.setAdapter(mPlaylistSearchResultAdapter);
		
		// This check passes right after setAdapter, so the fresh adapter is emptied before results
		// are added.
		if(mContentListView.getAdapter() != null){
			mPlaylistSearchResultAdapter.removeAllContentInfo();
			mPlaylistSearchResultAdapter.notifyDataSetChanged();
		}
		// Artist and album modes pass the tapped container's title as an extra filter; the default
		// mode searches by the text alone.
		if(mSearchType == SearchType.SEARCHTYPE_ARTIST){
			mContentInfoList= mSettingControl.searchContentByArtist(mPlaylistId,mSearchText.getText().toString(), mSearchKindText);
		}else if (mSearchType == SearchType.SEARCHTYPE_ALBUM){
			mContentInfoList= mSettingControl.searchContentByAlbum(mPlaylistId,mSearchText.getText().toString(), mSearchKindText);
		}else{
			mContentInfoList= mSettingControl.searchContent(mPlaylistId,mSearchText.getText().toString());
		}

		if(mContentInfoList != null){
			final int infoCount = mContentInfoList.getSize();
			ContentInfo[] contentInfos = mContentInfoList.getContentInfos();
			
			// Only the mixed search sets sections: ARTIST, ALBUM and SONG labels, compared
			// case-insensitively, are swapped for localized strings, other labels stay as they
			// are, and then the counts are set.
			if(mSearchType == SearchType.SEARCHTYPE_ALL){
					String[] sections = mContentInfoList.getSections();
					for(int i =0; i < sections.length; ++i){
						if(sections[i].equalsIgnoreCase("ARTIST")){
							sections[i] = getContext().getResources().getString(R.string.wd_artists);
						}else if(sections[i].equalsIgnoreCase("ALBUM")){
							sections[i] = getContext().getResources().getString(R.string.wd_albums);
						}else if(sections[i].equalsIgnoreCase("SONG")){
							sections[i] = getContext().getResources().getString(R.string.wd_songs);
						}
					}
					mPlaylistSearchResultAdapter.setSectionCounts(sections, mContentInfoList.getCounts());
			}
			
			// getSize bounds the loop, so the array must hold at least that many entries.
			for(int i =0; i<infoCount; i++){
				mPlaylistSearchResultAdapter.addPlaylistlistItem(contentInfos[i]);
			}
		}
		mPlaylistSearchResultAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTitlebarLeft() {
		
		return false;
	}

	private TextView.OnEditorActionListener mOnSearchTextAction = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
			if (v.getId() == R.id.search_edit && event != null
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				// Key-up of Enter is consumed without acting, so one press searches once, on
				// key-down.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}
		
				if (mIsPaused == true) {
					return false;
				}
		
				LogUtil.d("onSearchTextAction");
		
				final String text = v.getText().toString();
		
				// The character class spans space through tilde, so any non-empty printable ASCII
				// text passes; anything else, including an empty box, shows the alphanumeric
				// alert.
				if (text.matches("^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$")) {
					
					DlnaControl dlnaControl = DlnaStatusHolder.getDlnaControl();

					InputMethodManager imm = (InputMethodManager) dlnaControl.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					// Hands the playlist id and name to the base view before showSearchResult.
					setPlaylistName(mPlaylistName);
					setPlaylistId(mPlaylistId);
					showSearchResult(text);
					return true;
				}
				showAlertDialog(DialogManager.Alert.ALERT_ENTER_ALPHANUMERIC, null);
			}
			return false;
		}
	};

	private View.OnClickListener mOnCancelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (mIsPaused == true) {
				return;
			}

			stopSearchContentList();
			// Clears both the stored and the shown text before leaving, so returning does not
			// restore the old search.
			DlnaStatusHolder.setSearchText("");
			mSearchText.setText("");
			showPreviousView();
		}
	};
	
	class LocalItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long l) {

			LogUtil.d("position=" + position);
			
			if(mIsPaused == true){
				return;
			}
			
			ContentPlayerControl contentPlayerControl = DlnaStatusHolder.getContentPlayerControl();
			ContentInfo contentInfo = (ContentInfo) parent.getItemAtPosition(position);
			
			if(contentInfo != null){
				// Type 2 selects album search and type 1 artist search; another container type
				// keeps the current mode but still uses its title as the filter.
				if(contentInfo.isContainer()){
					if(contentInfo.getType() == 2){
						mSearchType = SearchType.SEARCHTYPE_ALBUM;
					}else if(contentInfo.getType() == 1){
						mSearchType = SearchType.SEARCHTYPE_ARTIST;
					}
					mSearchKindText = contentInfo.getTitle();
					refresh(mManagerCommon);
				}else{
	    			// Shuffle is stopped and repeat set to 0 before the playlist and content are
	    			// set; the flag is raised before setContent so that a status arriving for it
	    			// is not dropped.
	    			contentPlayerControl.stopShuffle();
		
	           		contentPlayerControl.setRepeatMode(0);

	        		contentPlayerControl.setPlaylist(mPlaylistId);
		
	    			showProgress(DlnaStatusHolder.getDlnaControl());
	    			
	    			mIsSetContentRequest = true;
		
	    			contentPlayerControl.setContent(contentInfo.getObjectId());
				}
			}	
		}
	}

    private ContentPlayerListener onContentPlayerListener = new ContentPlayerListener() {
    	public void onStatusChanged(int status) {
    		// Acts only on a pending setContent: status 0 dismisses progress and opens Playback,
    		// status 11 shows the cannot-play alert, and any other status leaves the request
    		// pending.
    		if (mIsSetContentRequest == true) {
        		if (status == 0) {
        			mIsSetContentRequest = false;

        			dismissProgress(true);
        			startPlayback();
        		}
        		else if (status == 11) {
        			mIsSetContentRequest = false;
        			
    				dismissProgress(true);
    				// Reuses an existing DialogManager if one is already held.
    				if (mAlert == null) {
    					mAlert = new DialogManager(DlnaStatusHolder.getDlnaControl());
    				}
    				mAlert.createAlertDialog(DialogManager.Alert.ALERT_CAN_NOT_PLAY, onAlertDialog);
    				mAlert.show();
        		}
    		}
    	}
    	
    	// The remaining callbacks do nothing; this screen reacts only to status changes.
    	public void onServerConnectionChanged(boolean connected){

    	}

    	public void onPlayingServerConnectionChanged(boolean connected) {
    		
    	}

    	public void onListChanged(boolean update) {
    		
    	}
    	
    	public void notifyContentsListNull(){

    	}

		public void onSsdpNotify(String deviceId, boolean notifyType) {
			
		}
    	
		public void onNotifyStatusObtained(ContentPlayerStatus status){
			
		}
		
		public void onPlaymodeChanged(int playmode){
			
		}
    	
		public void onVolumeChanged(float volume){
			
		}
		
		public void onMuteChanged(boolean state){
			
		}
		
		public void onPositionChanged(int position, int duration){
			
		}
	
    	public void onChangeSeekAndPauseInfo(ContentInfo contentInfo) {

    	}
    	
		public void onPlayerCommandFinished(int command){

		}
		
		public void onPlayActionsChanged(List<String> playActions) {

		}
	};
}

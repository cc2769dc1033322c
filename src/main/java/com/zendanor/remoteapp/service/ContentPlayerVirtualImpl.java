/*
 * Simulates a content player from in-memory demo data: setRenderer builds lists of demo
 * containers, music items and photo items from DemoRenderer. Browse, search, set-content, shuffle
 * and reload calls only post message codes, which handleMessage then runs on the looper thread.
 * Browsing copies one list into ServerContentProvider rows. Transport commands update the shared
 * ContentPlayerStatus and answer every registered listener directly. The maps that initialize
 * fills are shared state read by the handler, so setRenderer has to run before any browse or
 * shuffle message is handled.
 */
package com.zendanor.remoteapp.service;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.service.status.ContentPlayerStatus;
import com.zendanor.remoteapp.settings.DemoRenderer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ContentPlayerVirtualImpl extends AbsContentPlayerManagerImpl {
	
	/**
	 * Browse lists keyed by a decimal index string: containers first from "0" upward, then music
	 * and photo lists at later keys. Values are shared arrays, so one photo array can sit under
	 * several keys.
	 */
	private LinkedHashMap<String, ContentInfo[]> mContentInfosMap = null;
	/**
	 * Music items by object id, which setContentImpl searches before the photo map below.
	 */
	private LinkedHashMap<String, ContentInfo> mMusicInfoMap = null;
	private LinkedHashMap<String, ContentInfo> mPhotoInfoMap = null;
	/**
	 * Key of the list last browsed; shuffle picks from this list and does nothing while the key
	 * names no list.
	 */
	private String mCurrentObjectId;
	
	ContentPlayerVirtualImpl(Looper looper, Context context) {
		super(looper, context);
		mContext = context;
	}
	
	@Override
	void setRenderer(RendererInfo rendererInfo) {
		super.setRenderer(rendererInfo);
		
		// Rebuilds every demo list and resets the status each time a renderer is set.
		initialize();
	}

	private void initialize() {
		List<String[]> containerLists = DemoRenderer.getServerContainerLists();
		mContentInfosMap = new LinkedHashMap<String, ContentInfo[]>();
		mMusicInfoMap = new LinkedHashMap<String, ContentInfo>();
		mPhotoInfoMap = new LinkedHashMap<String, ContentInfo>();
		
		String[] musicItems = DemoRenderer.getServerItemsMusic();
		ContentInfo[] musicInfo = new ContentInfo[musicItems.length];
		
		String[] photoItems = DemoRenderer.getServerItemsPhoto(); 
		ContentInfo[] photoInfo = new ContentInfo[photoItems.length];
		
		int containerCount = containerLists.size();
		ContentInfo info;
		// Ends as the last container index (containerCount - 1, or -1 with no containers), and the
		// music list keys continue from it.
		int id = -1;
		// Object ids come from one counter starting at 1, in build order: container entries, then
		// music items, then photo items, so no two items share an id.
		int nextObjectId = 1;
		int musicCount = 0;
		int photoCount = 0;
		for (int i = 0; i < containerCount; i++) {
			id = i;
			String[] containerItems = containerLists.get(i);
			ContentInfo[] containerInfo = new ContentInfo[containerItems.length];
			for (int j = 0; j < containerItems.length; j++) {
				String title = containerItems[j];
				boolean isContainer = true;
				int type = 0;
				String albumName = "";
				String artistName = "";
				String artworkUri = "";
				int trackNumber = 0;
				int totalTime = 0;
				boolean isEnabled = true;
				// A ".M" or ".P" suffix is cut at the first dot, e.g. "Songs.M" becomes "Songs",
				// and is counted; these counts decide how many music or photo keys are added after
				// the containers.
				if (title.endsWith(".M")) {
					int index = title.indexOf(".");
					title = title.substring(0,index);
					musicCount++;
				} else if (title.endsWith(".P")){
					int index = title.indexOf(".");
					title = title.substring(0,index);
					photoCount++;
				}
				if (title.equals("Artists")) {
					type = 1;
				}
				else if (title.equals("Albums")) {
					type = 2;
				}
				else {
					type = 7;
				}
				info = new ContentInfo(String.valueOf(nextObjectId), title, albumName, artistName, trackNumber, totalTime, artworkUri, isContainer, type, "", isEnabled);
				containerInfo[j] = info;
				nextObjectId++;
				// After a CONTENTS entry the counter skips photoInfo.length - 1 more ids: with 4
				// photos and CONTENTS at id 5, the next entry gets id 9.
				if (title.equals("CONTENTS")) {
					// leave room for one object id per photo item
					nextObjectId += photoInfo.length - 1;
				}
			}
			mContentInfosMap.put(String.valueOf(i), containerInfo);
		}
		for (int i = 0; i < musicInfo.length; i++) {
			String title = musicItems[i];
			boolean isContainer = false;
			int type = 3;
			String albumName = "Album Name";
			String artistName = "Artist Name";
			String artworkUri = "";
			int trackNumber = 0;
			int totalTime = 0;
			boolean isEnabled = true;
			info = new ContentInfo(String.valueOf(nextObjectId), title, albumName, artistName, trackNumber, totalTime, artworkUri, isContainer, type, "", isEnabled);
			musicInfo[i] = info;
			mMusicInfoMap.put(info.getObjectId(), info);
			nextObjectId++;
		}
		
		for (int i = 0; i < photoInfo.length; i++) {
			String title = photoItems[i];
			boolean isContainer = false;
			int type = 4;
			String albumName = "";
			String artistName = "";
			String artworkUri = "";
			int trackNumber = 0;
			int totalTime = 0;
			boolean isEnabled = true;
			info = new ContentInfo(String.valueOf(nextObjectId), title, albumName, artistName, trackNumber, totalTime, artworkUri, isContainer, type, "", isEnabled);
			photoInfo[i] = info;
			mPhotoInfoMap.put(info.getObjectId(), info);
			nextObjectId++;
		}
		
		// Putting a new value under an existing key is not a structural change, so the iteration
		// goes on. Any list whose first entry is titled CONTENTS, in any letter case, is swapped
		// for the photo items. Every container list needs at least one entry for index 0.
		for (Map.Entry<String, ContentInfo[]> entry : mContentInfosMap.entrySet()) {
			String title = entry.getValue()[0].getTitle();
			if(title.equalsIgnoreCase("CONTENTS")) {
				mContentInfosMap.put(entry.getKey(), photoInfo);
			}
		}
		// music and photo lists are keyed after the container lists
		for (int i = 0; i < musicCount; i++) {
			id++;
			mContentInfosMap.put(String.valueOf(id), musicInfo);
		}
		
		// Photo keys skip photoItems.length indexes past the last music key: with 3 containers (id
		// 2), 2 music entries and 5 photos, music gets "3" and "4" and the photo keys start at
		// "10".
		int photoId = id + photoItems.length;
		for (int i = 0; i < photoCount; i++) {
			photoId++;
			mContentInfosMap.put(String.valueOf(photoId), photoInfo);
		}
		mContentPlayerStatus = new ContentPlayerStatus(
				2,
				"0",
				false,
				0,
				"");
	}
	
	@Override
	ServerInfo[] getServerList() {
		String[] serverNames = DemoRenderer.getServers();
		ServerInfo[] ret = new ServerInfo[serverNames.length];
		for (int i = 0; i < ret.length; i++) {
			// One demo server per name, each given the same "Server-Demo" value that
			// reloadDmsInfoListimpl announces.
			ret[i] = new ServerInfo("Server-Demo",serverNames[i],"","",false,false,false);
		}
		return ret;
	}

	@Override
	ServerInfo getServer() {
		return mServerInfo;
	}

	@Override
	void startGetContentList(String objectId, String key) {
		LogUtil.IN();
		// Only queues code 8010; handleMessage builds the rows later and reports them through
		// onListChanged.
		sendMessage(8010, 0, 0, objectId);
	}

	@Override
	void stopGetContentList() { }
	
	@Override
	void startSearchContentList(String objectId, String key, String crit, int searchKinds[]) {
		LogUtil.IN();
		// A null criterion is stored as an empty string; startSearchContentListImpl reads neither
		// this nor the search kinds.
		mKey = crit == null ? "" : crit;
		mSearchKinds = searchKinds;
		sendMessage(8011, 0, 0, objectId);
	}

	@Override
	void stopSearchContentList() { }

	@Override
	ContentInfo getContent() {
		return mContentInfo;
	}

	@Override
	public void requestContentPlayerStatus() {
		synchronized (mContentPlayerListeners) {
			for (ContentPlayerListener listener : mContentPlayerListeners) {
				if (listener != null) {
					listener.onNotifyStatusObtained(mContentPlayerStatus);
				}
			}
		}
	}
	
	@Override
	public ContentPlayerStatus getContentPlayerStatus() {
		return mContentPlayerStatus;
	}

	@Override
	void setServer(ServerInfo serverInfo) {
		mServerInfo = serverInfo;
	}

	@Override
	boolean checkContent(String objectId) {
		LogUtil.IN();
		// Accepts any id, including ones absent from the demo maps; setContentImpl then falls back
		// to a placeholder song.
		return true;
	}
	
	@Override
	void setContent(String objectId) {
		LogUtil.IN();
		sendMessage(8008, 0, 0, objectId);
	}

	@Override
	void setPlaylist(int playlistId) {
		// The flag stays set until the next browse, where startGetContentListImpl clears it.
		mIsPlaylistPlaying = true;
		mPlaylistId = playlistId;
	}

	@Override
	void setRepeatMode(int mode) {
		LogUtil.IN();
	}

	@Override
	void setVolume(float volume) {
		LogUtil.IN();
	}

	@Override
	void setMute(boolean isMute) {
		LogUtil.IN();	
	}

	@Override
	void play() {
		LogUtil.IN();
		setPlayStatus(ContentPlayerStatus.PLAY_STATUS_PLAY);
		// Each listener gets onPlayerCommandFinished(1) after setPlayStatus has already pushed the
		// new status; pause and stop follow the same order.
		synchronized (mContentPlayerListeners) {
			for (ContentPlayerListener listener : mContentPlayerListeners) {
				listener.onPlayerCommandFinished(1);
			}
		}
	}

	@Override
	void pause() {
		LogUtil.IN();
		setPlayStatus(ContentPlayerStatus.PLAY_STATUS_PAUSE);
		synchronized (mContentPlayerListeners) {
			for (ContentPlayerListener listener : mContentPlayerListeners) {
				listener.onPlayerCommandFinished(1);
			}
		}
	}

	@Override
	void stop() {
		LogUtil.IN();
		setPlayStatus(ContentPlayerStatus.PLAY_STATUS_STOP);
		synchronized (mContentPlayerListeners) {
			for (ContentPlayerListener listener : mContentPlayerListeners) {
				listener.onPlayerCommandFinished(1);
			}
		}
	}

	@Override
	int getShuffleMode() {
		LogUtil.IN();
		return 0;
	}

	@Override
	void skip(int direction) {
		LogUtil.IN();
		// Skip and seek change no state and only report completion with code 1.
		synchronized (mContentPlayerListeners) {
			for (ContentPlayerListener listener : mContentPlayerListeners) {
				listener.onPlayerCommandFinished(1);
			}
		}
	}

	@Override
	void seek(int direction) {
		LogUtil.IN();
		synchronized (mContentPlayerListeners) {
			for (ContentPlayerListener listener : mContentPlayerListeners) {
				listener.onPlayerCommandFinished(1);
			}
		}
	}

	@Override
	int getRepeatMode() {
		LogUtil.IN();
		return 0;
	}

	@Override
	void startShuffle() {
		LogUtil.IN();
		sendMessage(8009, 0, 0, null);
	}

	@Override
	void stopShuffle() {
		LogUtil.IN();
	}

	@Override
	int favorites() {
		LogUtil.IN();
		// Reports completion with code 0, unlike the transport commands.
		synchronized (mContentPlayerListeners) {
			for (ContentPlayerListener listener : mContentPlayerListeners) {
				listener.onPlayerCommandFinished(0);
			}
		}
		return 0;
	}
	
	@Override
	void reloadDmsList() {
		LogUtil.IN();
		sendMessage(8018, 0, 0, null);
	}

	@Override
	void startStateMonitoring() { }

	@Override
	void pauseStateMonitoring() { }

	@Override
	void resumeStateMonitoring() { }

	@Override
	void endStateMonitoring() { }

	@Override
	int getAutoPlayMode() {
		return 0;
	}

	@Override
	public void handleMessage(Message msg) {
		// The whole message is handled under mLockObject, so it never overlaps other code holding
		// that lock; an expired instance drops every message.
		synchronized(mLockObject) {
			if(getExpired()) return;
			// A connection timeout starts for each message and each path cancels it: the returning
			// cases cancel it before their work, while 8018 and unknown codes cancel it after the
			// switch.
			DlnaManagerService.Connection con = startConnectionTimeoutCount();
			switch(msg.what) {
			case 8010:
				cancelConnectionTimeoutCount(con);
				startGetContentListImpl((String)msg.obj);
				return;
			case 8011:
				cancelConnectionTimeoutCount(con);
				startSearchContentListImpl((String)msg.obj);
				return;
			case 8008:
				cancelConnectionTimeoutCount(con);
				setContentImpl((String)msg.obj);
				return;
			case 8009:
				cancelConnectionTimeoutCount(con);
				
				ContentInfo[] contentInfoList = mContentInfosMap.get(mCurrentObjectId);
				if (contentInfoList == null) return;
				Random r = new Random(System.currentTimeMillis());
				// Picks a random item by adding an offset to the first entry's numeric id. This
				// relies on consecutive ids, as in the music and photo lists: a list starting at
				// 12 with 5 entries yields 12 to 16.
				int offset = r.nextInt(contentInfoList.length);
				int id = Integer.valueOf(contentInfoList[0].getObjectId());
				id += offset;
				setContentImpl(String.valueOf(id));
				return;
			case 8018:
				reloadDmsInfoListimpl(con);
				break;
				default:
				
					break;
			}
			cancelConnectionTimeoutCount(con);
		}
	}
	
	private void startGetContentListImpl(String objectId) {
		mCurrentObjectId = objectId;
		mIsPlaylistPlaying = false;
		ContentValues values = new ContentValues();
		ContentInfo[] contentInfoList = mContentInfosMap.get(objectId);
		Uri uri = ServerContentProvider.CONTENT_URI;
		// Rows of this list are deleted first, so browsing it again does not duplicate them.
		// objectId must be a key of mContentInfosMap, because the loop reads the array's length.
		mContext.getContentResolver().delete(uri, "root_object_id=?", new String[] { objectId });
		for (int i = 0; i < contentInfoList.length; i++) {
			values.clear();
			values.put("root_object_id", objectId);
			values.put("object_id", contentInfoList[i].getObjectId());
			String title = contentInfoList[i].getTitle();
			values.put("title", title);
			// First title character plus a letter from the position: "Albums" at index 1 gives
			// "AB". Titles must be non-empty.
			values.put("sort_title", title.substring(0,1) + String.valueOf((char)(65 + i)));
			values.put("album_name", contentInfoList[i].getAlbumName());
			values.put("artist_name", contentInfoList[i].getArtistName());
			values.put("TotalTime", contentInfoList[i].getTotalTime());
			values.put("track_number", contentInfoList[i].getTrackNumber());
			values.put("artwork_uri", contentInfoList[i].getArtworkUri());
			values.put("is_container", contentInfoList[i].isContainer());
			values.put("type", contentInfoList[i].getType());
			values.put("is_enable", contentInfoList[i].isEnable());
			mContext.getContentResolver().insert(uri, values);
		}
		synchronized (mContentPlayerListeners) {
			for (ContentPlayerListener listener : mContentPlayerListeners) {
				LogUtil.d("onListChanged, true");
				// Each listener sees true and then false around a change that has already
				// finished.
				listener.onListChanged(true);
				LogUtil.d("onListChanged, false");
				listener.onListChanged(false);
			}
		}
	}
	
	private void startSearchContentListImpl(String key) {
		
		// Adds no rows; it only signals a change, so the rows from the last browse stay in place.
		synchronized (mContentPlayerListeners) {
			for (ContentPlayerListener listener : mContentPlayerListeners) {
				LogUtil.d("onListChanged, true");
				listener.onListChanged(true);
				LogUtil.d("onListChanged, false");
				listener.onListChanged(false);
			}
		}
	}
	
	private void setContentImpl(String objectId) {
		mContentInfo = null;
		mPlayingServerInfo = mServerInfo;
		// An id cannot be in both maps, since every id comes from the single counter in
		// initialize.
		if (mMusicInfoMap.containsKey(objectId)) {
			mContentInfo = mMusicInfoMap.get(objectId);
		} else if (mPhotoInfoMap.containsKey(objectId)) {
			mContentInfo = mPhotoInfoMap.get(objectId);
		}
		if (null == mContentInfo) {
			// Any id not found in either map gets a placeholder song, so mContentInfo is non-null
			// after this point.
			mContentInfo = new ContentInfo("", "Song Title", "Album Name", "Artist Name", 0, 0, "", false, 3, null, true);
		}
		// Setting content always starts playback, which pushes the status; onStatusChanged(0)
		// follows.
		setPlayStatus(ContentPlayerStatus.PLAY_STATUS_PLAY);
		synchronized (mContentPlayerListeners) {
			for (ContentPlayerListener listener : mContentPlayerListeners) {
				if (listener == null) {
					continue;
				}
				listener.onStatusChanged(0);
			}
		}
	}
	
	/**
	 * Stores the demo play status with the actions a renderer offers in it, and reports them.
	 */
	private void setPlayStatus(int playStatus) {
		mContentPlayerStatus.setPlayStatus(playStatus);
		// Under PLAY the actions read "Pause,Stop,Next,Previous"; any other status starts the list
		// with "Play".
		mContentPlayerStatus.setPlayActions((playStatus == ContentPlayerStatus.PLAY_STATUS_PLAY ? "Pause" : "Play") + ",Stop,Next,Previous");
		requestContentPlayerStatus();
	}

	private void reloadDmsInfoListimpl(DlnaManagerService.Connection con) {

		synchronized (mContentPlayerListeners) {
			for (ContentPlayerListener listener : mContentPlayerListeners) {
				if (listener != null) {
					// Announces as present the same demo server name that getServerList uses.
					listener.onSsdpNotify("Server-Demo", true);
				}
			}
		}
	}

	@Override
	public void requeatPlayPosition(boolean delay) {

	}
}

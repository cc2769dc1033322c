package com.zendanor.remoteapp.service.status;

import java.util.ArrayList;
import java.util.List;

/**
 * Net/USB screen state. The constructor also builds the text lines and change flags that it hands
 * over through setSzLines and setChFlags.
 */
public class NetworkStatus extends NetUsbStatus {

	/** Favorites */
	public static final int CONTENTS_FAVORITES = 1;

	/** Internet Radio */
	public static final int CONTENTS_INTERNETRADIO = 2;

	/** Media Server */
	public static final int CONTENTS_MEDIASERVER = 3;

	/** Rhapsody */
	public static final int CONTENTS_RHAPSODY = 4;

	/** Napster */
	public static final int CONTENTS_NAPSTER = 5;

	/** Flickr */
	public static final int CONTENTS_FLICKR = 6;

	/** iPod */
	public static final int CONTENTS_IPOD = 7;

	/** Pandora */
	public static final int CONTENTS_PANDORA = 8;

	/** LastFM */
	public static final int CONTENTS_LASTFM = 9;

	/** Sirius XM */
	public static final int CONTENTS_SIRIUSXM = 10;

	/** Spotify */
	public static final int CONTENTS_SPOTIFY = 11;

	/** USB */
	public static final int CONTENTS_USB = 12;

	/** AirPlay */
	public static final int CONTENTS_AIR_PLAY = 13;

	/** USB2 */
	public static final int CONTENTS_USB2 = 14;

	/** Play Mode:None */
	public static final int PLAY_MODE_UNKNOWN = -1;

	/** Play Mode: Screen */
	public static final int PLAY_MODE_PLAY_VIEW = 0;

	/** Play Mode: Browse */
	public static final int PLAY_MODE_BROWSE = 1;

	/** Play Mode: Folder/View Edit Screen */
	public static final int PLAY_MODE_EDIT = 2;

	/** Play Mode: Message Screen */
	public static final int PLAY_MODE_MSG = 3;

	/** Play Mode: Picture Play Screen */
	public static final int PLAY_MODE_PICPLAY = 4;

	/** Play */
	public static final int PLAY_STATUS_PLAY = 0x00;

	/** Pause */
	public static final int PLAY_STATUS_PAUSE = 0x01;

	/** Stop */
	public static final int PLAY_STATUS_STOP = 0x02;

	/** Repeat: None */
	public static final int REPEAT_NON = -1;

	/** Repeat: Off */
	public static final int REPEAT_OFF = 0;

	/** Repeat: One */
	public static final int REPEAT_ONE = 1;

	/** Repeat: All */
	public static final int REPEAT_ALL = 2;

	/** Shuffle: None */
	public static final int SHUFFLE_NON = -1;

	/** Shuffle: Off */
	public static final int SHUFFLE_OFF = 0;

	/** Shuffle: On */
	public static final int SHUFFLE_ON = 1;

	/** Thumbs: None */
	public static final int THUMBS_NON = 0;

	/** Thumbs: UP */
	public static final int THUMBS_UP = 1;

	/** Thumbs: DOWN */
	public static final int THUMBS_DOWN = 2;

	/** Media Type */
	private int mType;

	/** Screen */
	private String mScreen;

	/** Screen Id */
	private String mScreenId;

	/** The Content Icon File ID */
	private int mIconId;

	/** The Content Title */
	private String mTitle;

	/** Track */
	private String mTrack;

	/** Artist properties. */
	private String mArtist;

	/** Album properties. */
	private String mAlbum;

	/** Bit Rate */
	private String mBitRate;

	/** Format */
	private String mFormat;

	/** Station Title */
	private String mStationtitle;

	/** The Play Contents */
	private int mPlayContents;

	/** The Play Favorite Contents */
	private int mPlayFavoriteContents;

	/** The List Max */
	private int mListMax;

	/** The List Position */
	private int mListPosition;

	/** Repeat Status */
	private int mRepeat;

	/** Shuffle Status */
	private int mShuffle;

	/** Thumbs Status */
	private int mThumbs;


	/**
	 * Constructor
	 *
	 * @param pType
	 *            Media Type
	 * @param pScreen
	 *            Media Screen (Play View, Browse, Folder)
	 * @param pScreenId
	 *            Media Browse Screen Id
	 * @param pIconId
	 *            Control View Data Id
	 * @param pTitle
	 *            Control View Segment Title
	 * @param pTrack
	 * 			  Track
	 * @param pArtist
	 * 			  Artist
	 * @param pAlbum
	 * 			  Album
	 * @param pBitRate
	 * 			  Bit Rate
	 * @param pFormat
	 * 			  Format
	 * @param pStationtitle
	 * 			  StationTitle
	 * @param pThumbs
	 *            Thumbs
	 * @param pPlayContents
	 *            Current Play Contents
	 * @param pPlayFavoriteContents
	 *            Current Play FavoriteContents
	 * @param pShuffle
	 *            Shuffle Mode (off,on) -1:No
	 * @param pRepeat
	 *            Repeat Mode (off,once,all) -1:No
	 * @param pListMax
	 *            List Direct Reference
	 * @param pListPosition
	 *            List Direct Reference
	 * @param pTexts
	 *            Control View Text Information
	 * @param pChanges
	 *            Control View Text Change Flag
	 * @param pIsPlaying
	 *            Media Playing Status
	 */
	public NetworkStatus(int pType, String pScreen, String pScreenId, int pIconId, String pTitle,
			int pLists, int pPlayContents, String[] pChanges, String[] pTexts,
			int pListMax, int pListPosition, int pRepeat, int pShuffle,
			String pTrack, String pArtist, String pAlbum, boolean pIsPlaying,
			String pBitRate, String pFormat, String pStationtitle,
			int pThumbs, int pPlayFavoriteContents) {

		/* Superclass call */
		super(pLists, pType, pChanges, pTexts, !pIsPlaying, false);

		/* Utility:ArrayList */
		List<String> textList    = null;
		// The superclass receives pIsPlaying inverted, plus the raw pTexts and pChanges. The lists
		// built below are passed separately.
		List<String> changesList = null;

		/* Counter */
		int counter = 0;

		/* Variable */
		int maxSize = 0;

		/** Initialize */
		mPlayContents 		  = 0;
		// Defaults for the fields until the arguments are stored at the end of the constructor.
		mPlayFavoriteContents = 0;
		mIconId 			  = 0;
		mListMax			  = 0;
		mListPosition 		  = 0;
		mRepeat 			  = REPEAT_NON;
		mShuffle 			  = SHUFFLE_NON;
		mThumbs				  = THUMBS_NON;

		/* Allocation */
		textList 	 = new ArrayList<String>();
		// changesList starts with an empty flag, so flag i lines up with text line i and the title
		// is line 0.
		changesList	 = new ArrayList<String>();

		// Type 0 gives seven fixed lines: title, track, artist, bit rate, album, format and
		// station title. pTexts is not read for these lines. Other types give the title followed
		// by each entry of pTexts.
		if (pType == 0) {

			/* Information display */
			/* Track */
			textList.add(pTitle);
			textList.add(pTrack);

			/* Artist */
			textList.add(pArtist);

			/* BitRate */
			textList.add(pBitRate);

			/* Album */
			textList.add(pAlbum);

			/* Format */
			textList.add(pFormat);

			/* StationTitle */
			textList.add(pStationtitle);

		} else {

			/* Information display */
			/* Title */
			textList.add(pTitle);

			/* Texts */
			if(pTexts != null) {
				for(counter = 0; counter < pTexts.length; counter++) {
					textList.add(pTexts[counter]);
				}
			}
		}

		/* No blank Icon */
		changesList.add("");

		/* Change */
		if(pChanges != null) {
			for(counter = 0; counter < pChanges.length; counter++) {

				/* Change/Add */
				changesList.add(pChanges[counter]);

			}
		}

		// maxSize is set only when pTexts or pChanges is non-null. With both null no padding
		// happens, and the two lists may differ in length.
		if(pTexts != null) {
			/* The text set */
			maxSize = textList.size();

		} /* if */

		if(pChanges != null) {
			if(maxSize < changesList.size()) {

				/* The change set */
				maxSize = changesList.size();
			}

		} /* if */

		/* Pad texts */
		for(counter = textList.size(); counter < maxSize; counter++) {

		    // Pads texts to maxSize. Example: the title plus 3 texts is 4 lines, and 5 changes
		    // make 6 flags. maxSize is then 6, so two "" lines are added here.
		    textList.add("");

		} /* for */

		/* Pad changes */
		for(counter = changesList.size(); counter < maxSize; counter++) {

		    // Pads flags to maxSize when the texts are the longer list.
		    changesList.add("");

		} /* for */

		/* GUI */
		changesList.add("");

	      /* List position */
		  textList.add("[" + Integer.toString(pListPosition) + "/" +
		               Integer.toString(pListMax) + "]");

	    /* Set */
	    setSzLines((String [])textList.toArray(new String[maxSize]));
	    // Each list ends with one more entry than maxSize, an extra "" flag and the "[pos/max]"
	    // text such as "[2/10]". So toArray always allocates a new array sized to the list, with
	    // no null tail. In the example both arrays hold 7 entries.
	    setChFlags((String [])changesList.toArray(new String[maxSize]));

		// Arguments are stored only after the lines are built. mThumbs takes pThumbs as given,
		// with 0/1/2 meaning none/up/down.
		mType				  = pType;
		mScreen 			  = pScreen;
		mScreenId 			  = pScreenId;
		mIconId 			  = pIconId;
		mTitle 				  = pTitle;
		mPlayContents 		  = pPlayContents;
		mPlayFavoriteContents = pPlayFavoriteContents;
		mListMax			  = pListMax;
		mListPosition		  = pListPosition;
		mRepeat				  = pRepeat;
		mShuffle			  = pShuffle;

		mTrack				  = pTrack;
		mArtist				  = pArtist;
		mAlbum				  = pAlbum;
		mBitRate			  = pBitRate;
		mFormat				  = pFormat;
		mStationtitle		  = pStationtitle;
		mThumbs				  = pThumbs;
	}

	/**
	 * Get Play Contents
	 *
	 * @return pPlayContents
	 *            (Play, Stop)
	 */
	public int getPlayContents() {
		return mPlayContents;
	}

	/** Set Play Contents */
	public void setPlayContents(int pPlayContents) {
		mPlayContents = pPlayContents;
	}

	/**
	 * Get Play Favorite Contents
	 *
	 * @return pPlayFavoriteContents
	 *            (Play, Pause)
	 */
	public int getPlayFavoriteContents() {
		return mPlayFavoriteContents;
	}

	/**
	 * Get Media Type
	 *
	 * @return (Media Type)
	 */
	public int getType() {
		return mType;
	}

	/**
	 * Get Screen
	 *
	 * @return (PlayView,Browse,Editor,MessageView,PicMiniView)
	 */
	public String getScreen() {
		// String getters never return null. A null field is replaced by "" and kept, so the first
		// call changes the stored state.
		if (mScreen == null) {
			mScreen = "";
		}
		return mScreen;
	}

	/**
	 * Get Screen Id
	 *
	 * @return (Screen Id)
	 */
	public String getScreenId() {
		if (mScreenId == null) {
			mScreenId = "";
		}
		return mScreenId;
	}

	/**
	 * Get Icon Id
	 *
	 * @return (Icon Id)
	 */
	public int getIconId() {
		return mIconId;
	}

	/**
	 * Get Title
	 *
	 * @return (Title)
	 */
	public String getTitle() {
		if (mTitle == null) {
			mTitle = "";
		}
		return mTitle;
	}

	/**
	 * Get Track
	 *
	 * @return (Track)
	 */
	public String getTrack() {
		if (mTrack == null) {
			mTrack = "";
		}
		return mTrack;
	}

	/**
	 * Get Artist
	 *
	 * @return (Artist)
	 */
	public String getArtist() {
		if (mArtist == null) {
			mArtist = "";
		}
		return mArtist;
	}

	/**
	 * Get Format
	 *
	 * @return (Format)
	 */
	public String getFormat() {
		if (mFormat == null) {
			mFormat = "";
		}
		return mFormat;
	}

	/**
	 * Get StationTitle
	 *
	 * @return (StationTitle)
	 */
	public String getStationtitle() {
		if (mStationtitle == null) {
			mStationtitle = "";
		}
		return mStationtitle;
	}

	/**
	 * Get BitRate
	 *
	 * @return (pBitRate)
	 */
	public String getBitRate() {
		if (mBitRate == null) {
			mBitRate = "";
		}
		return mBitRate;
	}

	/**
	 * Get List Max
	 *
	 * @return (List Max)
	 */
	public int getListMax() {
		return mListMax;
	}

	/**
	 * Get List Position
	 *
	 * @return (List Position)
	 */
	public int getListPosition() {
		return mListPosition;
	}

	/**
	 * Get Repeat
	 *
	 * @return (OFF,ONE,ALL) -1:no Repeat
	 */
	public int getRepeat() {
		return mRepeat;
	}

	/**
	 * Get Shuffle
	 *
	 * @return (OFF,ON) -1:no Shuffle
	 */
	public int getShuffle() {
		return mShuffle;
	}

	/**
	 * Get Mode Status
	 *
	 * @return (Playing, Stop)
	 */
	@Override
	public int getModeStatus() {
		// Value comes from the superclass, which was given the inverted playing flag.
		return super.getModeStatus();
	}

	/**
	 * Get Thumbs
	 *
	 * @return (THUMBS_NON,THUMBS_UP,THUMBS_DOWN)
	 */
	public int getThumbs() {
		return mThumbs;
	}
}

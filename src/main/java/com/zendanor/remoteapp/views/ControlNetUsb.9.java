package com.zendanor.remoteapp.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.NetUsbArrayAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.NetUsbControl;
import com.zendanor.remoteapp.service.NetUsbListener;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.status.NetworkStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.widget.CommonControlLayout;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.RelativeLayoutEx;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ControlNetUsb extends CommonControlLayout implements NetUsbListener {

	/**
	 * Static so that the static nested tasks can read the latest status without a reference to the
	 * view.
	 */
	private static NetworkStatus mNetworkStatus;

	private String[] mCurrentChFlags;

	private ListView mList = null;

	private View mSearchboxView = null;

	private EditText mSearchEdit = null;

	private HashMap<Integer, ImageButton> mTabMap = new HashMap<Integer, ImageButton>();

	private RelativeLayoutEx mUSBBtnLayout;

	private DlnaManagerCommon mDlnaManagerCommon = null;

	private Handler mTOHandler = new Handler();
	private Timer mTimeOutTimer = null;


	private DialogManager mDemoAlert = null;

	private int mCurrentMode = 1;
	private int mCurrentPlayStatus = 2;

	private boolean mIsAvReceiver = false;
	private boolean mIsTop = false;
	private boolean mIsPaused = true;

	private boolean mIsDemo = false;

	private boolean mCursorRequest = false;
	private String mCurrentScreen = "";
	private int mListMax = 0;
	private boolean mIsEnableBrowseScroll = false;
	private boolean mIsScrollLocked = false;
	private boolean mIsScrollMonitoring = false;

	private ScrollPositionCheckTask mScrollPositionCheckTask = null;

	private Dialog mPlayOnlyDialog = null;

	private DismissPlayOnlyDialogTimerTask mDismissPlayOnlyDialogTimerTask;


	private class TabClickListener implements View.OnClickListener {

		@Override
		public void onClick( View v ) {
			// Tab presses are ignored while the view is paused.
			if( mIsPaused )
				return;
			SoundEffect.start( 1 );
			// The clicked view is matched against the registered tabs to find its key.
			for( Map.Entry<Integer, ImageButton> entry : mTabMap.entrySet() ) {
				if( v.equals( entry.getValue() ) ) {
					switch( entry.getKey() ) {
					case 0:
						EventRelayListener.getHomeViewFlipper().showHome();
						break;
					case 6:
						// When checkTop() is false and the view is not yet at the top, the request
						// shows a 2 s progress. When it is already at the top, any progress is
						// only dismissed.
						if( checkTop() ) {
							top();
						} else if( !mIsTop ) {
							top();
							showProgressWithTimeOut( 2000 );
						} else {
							dismissProgress( true );
						}
						break;
					case 7:
						if( mIsPaused )
							break;
						SoundEffect.start( 1 );
						// move for demo
						if( mIsDemo ) {
							if( mDemoAlert != null ) {
								mDemoAlert.dismissDialog();
								mDemoAlert = null;
							}
							mDemoAlert = new DialogManager( getContext() );
							mDemoAlert.createAlertDialog(
									DialogManager.Alert.ALERT_DEMO,
									new DemoAlertDialogClickListener() );
							mDemoAlert.show();

						} else {
							NetUsbInfo shortCutInfo = null;
							RendererInfo renderInfo = mDlnaManagerCommon
									.getRenderer();
							// AV receivers look up only "iPod/USB". Other devices try "USB", then
							// "iPod", then "iPod/USB", and take the first match that is a
							// NetUsbInfo.
							if( mIsAvReceiver ) {
								if( renderInfo.getShortcutByFunctionName(
										mZoneNo,
										4,
										"iPod/USB" ) instanceof NetUsbInfo ) {
									shortCutInfo = (NetUsbInfo) renderInfo.getShortcutByFunctionName(
													mZoneNo,
													4,
													"iPod/USB" );
								}
							} else {
								if( renderInfo.getShortcutByFunctionName(
										mZoneNo,
										4,
										"USB" ) instanceof NetUsbInfo ) {
									shortCutInfo = (NetUsbInfo) renderInfo.getShortcutByFunctionName(
													mZoneNo,
													4,
													"USB" );
								} else if( renderInfo.getShortcutByFunctionName(
										mZoneNo,
										4,
										"iPod" ) instanceof NetUsbInfo ) {
									shortCutInfo = (NetUsbInfo) renderInfo.getShortcutByFunctionName(
													mZoneNo,
													4,
													"iPod" );
								} else if( renderInfo.getShortcutByFunctionName( mZoneNo, 4, "iPod/USB" ) instanceof NetUsbInfo ) {
									shortCutInfo = (NetUsbInfo) renderInfo.getShortcutByFunctionName( mZoneNo, 4, "iPod/USB" );
								}
							}
							boolean searchable = false;
							if( shortCutInfo != null
									&& shortCutInfo.isEnableTextSearch() ) {
								searchable = true;
							}
							// The device search runs only when the shortcut supports text search.
							// Otherwise the local search box opens empty and focused.
							if( searchable ) {
								TestSearchStart();
								showProgressWithTimeOut( 2000 );
							} else {
								mSearchboxView
										.setVisibility( View.VISIBLE );
								mSearchEdit.setText( "" );
								if( !mSearchEdit.isFocused() ) {
									mSearchEdit.requestFocus();
								}
							}
						}
						break;
					case 8:
						// Paging is skipped in mode 4, just as item clicks are.
						if( mCurrentMode != 4 ) {
							pageUp();
							showProgressWithTimeOut( 2000 );
						}
						break;
					case 9:
						if( mCurrentMode != 4 ) {
							pageDown();
							showProgressWithTimeOut( 2000 );
						}
						break;
					case 5:
						// ImageView.setAlpha(int) takes 0 to 255, so 50 dims the tab to about a
						// fifth.
						mTabMap.get( 5 ).setAlpha( 50 );
						refreshUsbPortState();
						Animation animation = AnimationUtils.loadAnimation(
								getContext(), R.anim.move_in_upper );
						mUSBBtnLayout.setVisibility( View.VISIBLE );
						mUSBBtnLayout.setAnimation( animation );
						break;
					default:
						break;
					}
				}
			}
		}
	}



	private class NetUsbListItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
			if( mIsPaused )
				return;

			// The adapter index is 0-based, but from here on position is 1-based: getItem uses
			// position - 1, while mCurrentChFlags and the scroll target use the 1-based value.
			position++;
			LogUtil.d( "position=" + position );
			if( mCurrentMode == 4 )
				return;
			NetUsbItem item = ( (NetUsbArrayAdapter) mList.getAdapter() ).getItem( position - 1 );
			if( item.isEmpty() )
				return;

			// With browse scroll enabled, the task below re-sends the scroll target until the
			// reported list position matches it, then moves right. Other list and scroll tasks are
			// cancelled first so only one task drives the position.
			if( mIsEnableBrowseScroll ) {
				cancelListUpdateCheckTask();
				cancelScrollPositionCheckTask();
				mIsScrollLocked = true;
				showProgressWithTimeOut( 30000 );	// ProgressTimeout = 30.0sec
				mScrollPositionCheckTask = new ScrollPositionCheckTask( mDlnaManagerCommon, mCurrentScreen, mListMax, position );		//position = 1～	( Not 0～~ )
				setScrollPositionCheckTaskListener();
				mScrollPositionCheckTask.execute();
			} else {
				// With no manager or an API version below 200, the item is selected by cursor
				// moves alone, and the item type is not consulted.
				if( mDlnaManagerCommon == null || mDlnaManagerCommon.getRenderer().getApiVersion() < 200 ) {
					boolean autoPlay = item.isPlayable();
					moveCursor( position, autoPlay );
					// Indexed with the 1-based position, so index 0 of mCurrentChFlags is never
					// read here.
					if( mCurrentChFlags[position].contains( "E" ) ) {
						startDlnaControl();
					}
				} else {
					if( item.mType == NetUsbItem.IconType.FUNCTION ) {
						ShortcutInfo shortcutInfo = item.getShortcutInfo();
						ZoneStatus startFuncZoneStatus = HomeStatusHolder.getZoneStatus( mZoneNo );
						if( startFuncZoneStatus != null ) {
							// The input function is switched only when it differs from the zone's
							// current one, so tapping the active function shows no progress.
							if( !shortcutInfo.getFunctionName().equalsIgnoreCase( startFuncZoneStatus.getSelectedFunction() ) ) {
								HomeStatusHolder.getHomeControl().setInputFunction( mZoneNo, shortcutInfo.getFunctionName() );
								showProgressWithTimeOut( 2000 );
							}
							// "LID_OFF_TARGET" only brings back the cursor and starts neither the
							// tuner nor DLNA control.
							if( "LID_OFF_TARGET".equalsIgnoreCase( shortcutInfo.getFunctionName() ) ) {
								cancelTOTimer();
								dispCursor();
							} else {
								// "D" is checked before "E", so a flag holding both starts the
								// vTuner and not DLNA control.
								if( item.getChFlag().indexOf( "D" ) != -1 ) {
									startvTuner( shortcutInfo.getFunctionName() );
								} else if( item.getChFlag().indexOf( "E" ) != -1 ) {
									startDlnaControl();
								}
							}
						} else {
							LogUtil.w( "ZoneStatus[" + mZoneNo + "] is null" );
						}
					} else if( item.mType == NetUsbItem.IconType.NONE ) {
						return;
					} else {
						boolean autoPlay = item.isPlayable();
						moveCursor( position, autoPlay );
					}
				}
			}
		}
	}



	private static class DemoAlertDialogClickListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick( DialogInterface dialog, int which ) {
		}
	}

	private static class ScrollPositionCheckTask extends AsyncTask<Void, Void, Void> {

		private onListener mListener;
		private NetUsbControl mNetUsbControl = null;

		private String mCurrentScreen = null;
		private int mListMax = 0;
		private int mTargetPosition = 0;

		ScrollPositionCheckTask(DlnaManagerCommon dmc, String screen, int listMax, int targetPosition ) {
			mNetUsbControl = dmc.createNetUsbControl(null);
			mCurrentScreen = screen;
			mListMax = listMax;
			mTargetPosition = targetPosition;
		}

		void setListener( onListener l ) {
			mListener = l;
		}

		@Override
		protected void onPreExecute() {
			// Monitoring starts and onStart fires only when a control object could be created.
			if( mNetUsbControl != null ) {
				mNetUsbControl.startBrowseScrollMonitoring(mCurrentScreen,mListMax);
				if( mListener != null ) {
					mListener.onStart();
				}
			}
		}

		@Override
		protected Void doInBackground( Void... arg0 ) {
			LogUtil.IN();
			// Polls every 250 ms until the target is reached or the task is cancelled.
			// endBrowseScrollMonitoring and doMoveRight run only on the uncancelled path.
			while( !isCancelled() ) {
				if( mListener != null ) {
					NetworkStatus  status = mListener.getNetworkStatus();
					if( status != null ) {
						if( status.getListPosition() == mTargetPosition ) {
							break;
						}
					}
				}
				if ( mNetUsbControl != null ) {
					mNetUsbControl.setScrollPosition(mTargetPosition);
				}
				LogUtil.v( "wait Scrolling..." );
				try {
					Thread.sleep( 250L );
				} catch( InterruptedException e ) {
					e.printStackTrace();
				}
			}
			if( mNetUsbControl != null && !isCancelled() ) {
				mNetUsbControl.endBrowseScrollMonitoring();
				if( mListener != null ) {
					mListener.doMoveRight();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute( Void result ) {
			// AsyncTask runs either onPostExecute or onCancelled, so the control is released
			// exactly once on either path.
			mNetUsbControl.unInit();
			mNetUsbControl = null;
			if( mListener != null ) {
				mListener.onFinish();
			}
		}

		@Override
		protected void onCancelled() {
			mNetUsbControl.unInit();
			mNetUsbControl = null;
			if( mListener != null ) {
				mListener.onCancel();
			}
		}

		interface onListener {
			NetworkStatus getNetworkStatus();
			void doMoveRight();
			void onStart();
			void onFinish();
			void onCancel();
		}
	}

	private class ScrollPositionCheckTaskListener implements ScrollPositionCheckTask.onListener{

		@Override
		public void onStart() {
			mIsScrollMonitoring = true;
		}

		@Override
		public NetworkStatus getNetworkStatus() {
			return mNetworkStatus;
		}

		@Override
		public void doMoveRight() {
			mIsScrollMonitoring = false;
			moveRight();
		}

		@Override
		public void onFinish() {
			mIsScrollLocked = false;
		}

		@Override
		public void onCancel() {
			LogUtil.IN();
			cancelTOTimer();
			dismissProgress( true );
		}
	}

	private static class CursorTask extends AsyncTask<Integer, Void, Void> {

		private onListener mListener;

		private NetUsbControl mNetUsbControl;
		private int mSelectCursor;
		private boolean mIsNeedCursor;

		boolean mNeedStop = false;
		private int mProgressTimeout;


		CursorTask( DlnaManagerCommon dmc, boolean needStop, int selectCursor, int progressTimeout ) {
			mNetUsbControl = dmc.createNetUsbControl( null );
			mNeedStop = needStop;
			mSelectCursor = selectCursor;
			mProgressTimeout = progressTimeout;
		}

		public void setListener( onListener l ) {
			mListener = l;
		}

		@Override
		protected void onPreExecute() {
			LogUtil.IN();
			if( mListener != null ) {
				mListener.onStart(mNeedStop, mProgressTimeout);
			}
			mIsNeedCursor = true;
		}

		@Override
		protected Void doInBackground( Integer... params ) {
			LogUtil.IN();
			if( mNetUsbControl != null ) {
				int cursor = params[0];
				// A zero count sends nothing here, but onPostExecute still selects mSelectCursor
				// because mIsNeedCursor stays true.
				if( cursor == 0 ) {
					return null;
				}
				// cursor command depends on the current screen; a negative count means the reverse direction
				int basePlayCmd = 0;
				int baseReversePlayCmd = 0;
				if(mNetworkStatus!=null){
					if(mNetworkStatus.getScreenId().equals("236")){
						basePlayCmd = 2;
						baseReversePlayCmd = 1;
					} else {
						basePlayCmd = 4;
						baseReversePlayCmd = 3;
					}
				}

				int playCmd;
				if( cursor < 0 ) {
					playCmd = baseReversePlayCmd;
					cursor *= -1;
				} else {
					playCmd = basePlayCmd;
				}
				for( int i = 0; i < cursor; i++ ) {
					mNetUsbControl.cursor( playCmd );
					try {
						Thread.sleep( 250L );
					} catch( InterruptedException e ) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
						cancel(true);
						LogUtil.w( "NetUsbControl does not handle !!" );
					}
				}

				if( mNeedStop ) {
					// music stop.
					int status = 2;
					if( mListener != null ) {
						status = mListener.getCurrentPlayStatus();
					}
					if( status != 2 ) {
						mIsNeedCursor = false;
						mNetUsbControl.stop_stop_cursor( mSelectCursor );
					}
				}
			} else {
				cancel(true);
				LogUtil.w( "NetUsbControl does not handle !!" );
			}
			return null;
		}

		@Override
		protected void onPostExecute( Void result ) {
			LogUtil.IN();
			if( mNetUsbControl != null && mIsNeedCursor ) {
				mNetUsbControl.cursor( mSelectCursor, true );
			}
			mNetUsbControl.unInit();
			mNetUsbControl = null;
			if( mListener != null ) {
				mListener.onFinish();
			}
		}

		@Override
		protected void onCancelled() {
			LogUtil.IN();
			mNetUsbControl.unInit();
			mNetUsbControl = null;
			if( mListener != null ) {
				mListener.onCancell();
			}
		}

		public NetworkStatus doGetNetworkStatus() {
			return mNetworkStatus;
		}

		interface onListener {
			void onStart(boolean needStop, int progressTimeout);
			int getCurrentPlayStatus();
			void onFinish();
			void onCancell();
		}
	}

	private class CursorTaskListener implements CursorTask.onListener{

		@Override
		public void onStart( boolean needStop, int progressTimeout ) {
			if( needStop ) {
				cancelTOTimer();
				if( mPlayOnlyDialog != null ) {
					mPlayOnlyDialog.dismiss();
					mPlayOnlyDialog = null;
				}
				// needStop shows a transparent dialog in place of the usual progress, and the
				// dialog is closed by the timer after progressTimeout ms.
				mPlayOnlyDialog = new TransparentProgressDialog( getContext() );
				mPlayOnlyDialog.show();
				mTimeOutTimer = new Timer( false );
				// The old timer task is detached so that it cannot dismiss the new dialog when it
				// fires.
				if( mDismissPlayOnlyDialogTimerTask != null )
					mDismissPlayOnlyDialogTimerTask.setListener( null );
				mDismissPlayOnlyDialogTimerTask = new DismissPlayOnlyDialogTimerTask();
				setDismissPlayOnlyDialogTimerTaskListener();
				mTimeOutTimer.schedule( mDismissPlayOnlyDialogTimerTask, progressTimeout );
			} else {
				showProgressWithTimeOut( progressTimeout );
			}
			// Set on every start and cleared only by onCancell.
			mCursorRequest = true;
		}

		@Override
		public int getCurrentPlayStatus() {
			return mCurrentPlayStatus;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onCancell() {
			cancelTOTimer();
			dismissProgress( true );
			mCursorRequest = false;
		}
	}

	private static class DismissPlayOnlyDialogTimerTask extends TimerTask {

		private onListener mListener;

		void setListener( onListener l ) {
			mListener = l;
		}

		@Override
		public void run() {
			if( mListener != null ) {
				mListener.doRun();
			}
		}

		interface onListener {
			void doRun();
		}
	}

	private class DismissPlayOnlyDialogTimerTaskListener implements DismissPlayOnlyDialogTimerTask.onListener{

		@Override
		public void doRun() {
			LogUtil.d( "doRun" );
			// Timer tasks run on the Timer's thread, so the dismissal is posted to mTOHandler,
			// which is bound to the thread that created this view.
			mTOHandler.post( new Runnable() {
				@Override
				public void run() {
					mPlayOnlyDialog.dismiss();
					mPlayOnlyDialog = null;
					mTimeOutTimer = null;
					mDismissPlayOnlyDialogTimerTask = null;
				}
			} );
		}
	}

}

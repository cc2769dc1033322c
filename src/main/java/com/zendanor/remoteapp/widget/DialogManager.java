/*
 * Builds, shows and closes the app's alert and confirmation dialogs and a loading spinner for one
 * Context. createAlertDialog and createConfirmDialog map an enum value to a message and buttons,
 * close any dialog of this manager that is still showing, and store the new one without showing
 * it, so show must then be called. Both kinds share one dialog slot, so each create replaces the
 * previous dialog, while the progress spinner is held in a separate slot.
 */
package com.zendanor.remoteapp.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zendanor.remoteapp.R;

/**
 * Dialog生成
 */
public class DialogManager {

	private Context mContext;
	/**
	 * Separate from mDialog, so a spinner and an alert can be open together.
	 */
	private ProgressDialog mProgress = null;
	private AlertDialog mDialog = null;
	/**
	 * Listener of the latest alert, read by its cancel handler and cleared by createConfirmDialog.
	 */
	private DialogInterface.OnClickListener mClickListener;

	/**
	 * Each constant has a case in createAlertDialog that picks its message; ALERT_OPERATION and
	 * ALERT_DOCK_REMOTE_MODE get no button, so they close only through cancel or dismissDialog.
	 */
	public enum Alert {
		/** IPアドレス確認
		 */
		ALERT_IPADDRESS,
		/**
		 *	未サポート確認
		 */
		ALERT_NOTSUPPORT,
		/** 録音中・DB更新中
		 *  本体の操作ができない可能性がある
		 */
		ALERT_OPERATION,
		/**
		 * ネットワークに接続されていません
		 */
		ALERT_CONNECTION,
		/**
		 * USB Deviceが準備完了していません
		 */
		ALERT_NOT_REDAY,
		/**本体の操作ができない可能性がある
		 *
		 */
		ALERT_PLAY_DATA,
		/**
		 * 入力値のデータ異常
		 */
		ALERT_INPUT_ERROR,
		/**
		 * 半角英数を入力してください
		 */
		ALERT_ENTER_ALPHANUMERIC,
		/** メディアサーバへの接続
		 *
		 */
		ALERT_DOCK_NO_CONNECTION,
		/**
		 * メディアサーバへの接続
		 */
		ALERT_DOCK_REMOTE_MODE,
		/**
		 *  再生できません
		 */
		ALERT_CAN_NOT_PLAY,
		/**
		 * アプリ終了メッセージ
		 */
		ALERT_FATAL_ERROR,
		/**
		 * デモモードメッセージ
		 */
		ALERT_DEMO,
		/**
		 * 周波数ダイレクト操作メッセージ
		 */
		ALERT_FREQQUENCY_DIRECT_ERROR,
		/**
		 * Shows the alert_media_server_disable message with an OK button.
		 */
		ALERT_IPADDRESS_MEDIASERVER_ERROR,
		/**
		 * 無効なラジオ局のアラート
		 */
		ALERT_INVALID_RADIO_STATION,
		/**
		 * サーバー切断メッセージ
		 */
		ALERT_SERVER_DISCONNECTED,
		/**
		 * Network Contents のカーソルでLIDが OFFだった場合のメッセージ
		 */
		ALERT_LIDOFF_NETWORK_CONTENTS,
		/**
		 * Set Alarm時にNO CLOCK の時のメッセージ
		 */
		 ALERT_SET_ALARM_NOCLOCK,
		 /**
		  * A or Bスピーカーを切り替えたときの注意アラート0
		  */
		 ALERT_SPEAKERAB_MSG_0,
		 /**
		  *A or Bスピーカーを切り替えたときの注意アラート1
		  */
		 ALERT_SPEAKERAB_MSG_1
	}

	/**
	 * Each constant gives a message plus a positive and a negative button in createConfirmDialog.
	 */
	public enum Confirm {

		/** アプリ起動  */
		CONFIRM_STARTUP,
		/** デバイス削除  */
		CONFIRM_DELETE_DEVICE,
		/** 再生リスト削除  */
		CONFIRM_DELETE_PLAYLIST,
		/** 設定をDefaultに戻す  */
		CONFIRM_SET_TO_DEFAULT,
		/** ネットワークスタイバイで良いのか  */
		CONFIRM_NETWORK_STANDBY,
		/** 設定完了ボタンを押しました。よろしいですか？ */
		CONFIRM_SETUP_DONE
	}


	public DialogManager(Context context) {
		mContext = context;
	}

	public void createAndShowProgressDialog() {

		// A spinner that is still showing is closed first, so only one stays open.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}

		// The spinner is cancelable, so the back key can close it.
		mProgress = new ProgressDialog(mContext);
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setMessage(mContext.getResources().getText(R.string.wd_loading));
		mProgress.setCancelable(true);
		mProgress.show();
	}

	public void dismissProgressDialog() {

		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	public void createAlertDialog(Alert alert, DialogInterface.OnClickListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		// Every Alert constant has a case, so the default is reached only by a constant added to
		// the enum without one; most cases add an OK button wired to the caller's listener.
		switch (alert) {
			case ALERT_IPADDRESS:
				builder.setMessage(R.string.wd_sentence_27);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			case ALERT_NOTSUPPORT:
				builder.setMessage(R.string.wd_Manual_IP_FY10_11);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			case ALERT_OPERATION:
				builder.setMessage(R.string.sign_in_alert);
				break;

			case ALERT_CONNECTION:
				builder.setMessage(R.string.wd_sentence_3);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			case ALERT_NOT_REDAY:
				builder.setMessage(R.string.wd_sentence_25);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			// ALERT_PLAY_DATA and ALERT_CAN_NOT_PLAY show the same message.
			case ALERT_PLAY_DATA:
				builder.setMessage(R.string.wd_sentence_42);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			case ALERT_INPUT_ERROR:
				builder.setMessage(R.string.wd_sentence_9);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			case ALERT_ENTER_ALPHANUMERIC:
				builder.setMessage(R.string.wd_sentence_7);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			case ALERT_DOCK_NO_CONNECTION:
				builder.setMessage(R.string.wd_sentence_6);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			case ALERT_DOCK_REMOTE_MODE:
				builder.setMessage(R.string.alert_dock_remote_mode);
				break;

			case ALERT_CAN_NOT_PLAY:
				builder.setMessage(R.string.wd_sentence_42);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			case ALERT_FATAL_ERROR:
				builder.setMessage(R.string.alert5);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			case ALERT_DEMO:
				builder.setMessage(R.string.wd_sentence_28);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			case ALERT_FREQQUENCY_DIRECT_ERROR:
				builder.setMessage(R.string.alert_frequency_direct_error);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			case ALERT_IPADDRESS_MEDIASERVER_ERROR:
				builder.setMessage(R.string.alert_media_server_disable);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;
			case ALERT_INVALID_RADIO_STATION:					// Alert Invalid Radio Station
				builder.setMessage(R.string.invalid_radio_station);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;
			case ALERT_SERVER_DISCONNECTED:
				builder.setMessage(R.string.wd_sentence_49);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;
			case ALERT_LIDOFF_NETWORK_CONTENTS:
				builder.setMessage(R.string.wd_cursor_wording);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;
			case ALERT_SET_ALARM_NOCLOCK:
				builder.setMessage(R.string.wd_noclock_wording);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;
			case ALERT_SPEAKERAB_MSG_0:
				builder.setMessage(R.string.wd_speaker_ab_msg_0);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;
			case ALERT_SPEAKERAB_MSG_1:
				builder.setMessage(R.string.wd_speaker_ab_msg_1);
				builder.setPositiveButton(android.R.string.ok, listener);
				break;

			default:
				throw new IllegalArgumentException("Illegal style.");
		}

		// The cancel handler reads this field when the cancel happens, not the listener passed in,
		// so a later create call decides what an older dialog's cancel invokes.
		mClickListener = listener;

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mClickListener == null) {
					return;
				}

				// Cancelling is reported to the listener as a press of the positive button, and a
				// null listener makes cancel do nothing.
				mClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

			}
		});

		// The previous dialog is closed before the slot is replaced, so it is not left showing
		// without a reference.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		mDialog = builder.create();

	}

	public void createConfirmDialog(Confirm confirm, DialogInterface.OnClickListener listener) {

		// Cleared so the cancel handler of an earlier alert no longer calls that alert's listener.
		mClickListener = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		switch(confirm) {
		case CONFIRM_STARTUP:
			builder.setMessage(R.string.wd_sentence_1);
			builder.setPositiveButton(R.string.app_start, listener);
			builder.setNegativeButton(R.string.app_exit, listener);
			break;

		case CONFIRM_DELETE_DEVICE:
			builder.setMessage(R.string.wd_delete_this_device);
			builder.setPositiveButton(R.string.wd_delete, listener);
			builder.setNegativeButton(R.string.wd_cancel, listener);
			break;

		case CONFIRM_DELETE_PLAYLIST:
			builder.setMessage(R.string.wd_delete_playlist);
			builder.setPositiveButton(android.R.string.ok, listener);
			builder.setNegativeButton(android.R.string.cancel, listener);
			break;

		case CONFIRM_SET_TO_DEFAULT:
			builder.setMessage(R.string.wd_restore_defaults);
			builder.setPositiveButton(android.R.string.ok, listener);
			builder.setNegativeButton(android.R.string.cancel, listener);
			break;

		case CONFIRM_NETWORK_STANDBY:
			builder.setMessage(R.string.wd_sentence_43);
			builder.setPositiveButton(R.string.yes, listener);
			builder.setNegativeButton(R.string.no, listener);
			break;

		case CONFIRM_SETUP_DONE:
			builder.setMessage(R.string.wd_sentence_no_item_is_selected);
			builder.setPositiveButton(R.string.yes, listener);
			builder.setNegativeButton(R.string.no, listener);
			break;

		default:
			throw new IllegalArgumentException("Illegal style.");
		}

		// Not cancelable, so the user must choose one of the two buttons.
		builder.setCancelable(false);

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		mDialog = builder.create();
	}

	public void show() {
		// Does nothing until a create method has run; after dismissDialog the same dialog can be
		// shown again because the slot is kept.
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismissDialog() {

		if (mDialog != null && mDialog.isShowing()) {
			// mDialog is kept here, unlike in dismissProgressDialog.
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		// False when nothing has been created yet.
		return mDialog == null ? false : mDialog.isShowing();
	}

}

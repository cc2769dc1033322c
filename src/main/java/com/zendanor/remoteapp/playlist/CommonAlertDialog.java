/*
 * Wraps an AlertDialog.Builder that both constructors make non-cancelable and give a message, so
 * back presses and outside touches do not close the dialog. Setters configure the builder until
 * showAlertDialog builds and shows a dialog; changes made after that apply only to the next show.
 * Int setters treat -1, and string setters treat null, as "leave unset", except the int button
 * setters, which pass any value on. dismiss closes only the dialog from the latest show.
 */
package com.zendanor.remoteapp.playlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class CommonAlertDialog {
    private static final boolean DEBUG = false;
    
    private AlertDialog.Builder mAlertDialog;
    private AlertDialog mDialog;
    
    
    /**
     * 特殊ダイアログ作成.<br>
     * @param context
     * @param message
     * @param buttonMessage
     */
    public CommonAlertDialog(Context context, int message, int buttonMessage) {
        mAlertDialog = new AlertDialog.Builder(context);
        mAlertDialog.setCancelable(false);
        setDialogMessage(message);
        
        // The listener does nothing; the platform closes the dialog when the button is pressed,
        // giving a single dismiss button. A later setPositiveListener replaces it.
        mAlertDialog.setPositiveButton(buttonMessage, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {}
        });
    }
    
    
    /**
     * コンストラクタ.<br>
     * @param context
     * @param message
     */
    public CommonAlertDialog(Context context, int message) {
        mAlertDialog = new AlertDialog.Builder(context);
        mAlertDialog.setCancelable(false);
        setDialogMessage(message);
    }
    
    

    /**
     * ダイアログアイコン／タイトルセット.<br>
     * @param id
     * @param message
     */
    public void setDialogIconTitle(int id, int message) {
        // Only -1 is skipped; any other value, including 0, goes to the builder.
        if (-1 != id) {
            mAlertDialog.setIcon(id);
        }
        
        if (-1 != message) {
            mAlertDialog.setTitle(message);
        }
    }
    
    
    /**
     * ダイアログタイトルセット.<br>
     * @param message
     */
    public void setDialogTitle(final String message) {
        if (null != message) {
            mAlertDialog.setTitle(message);
        }
    }
    
    
    /**
     * ダイアログメッセージセット.<br>
     * @param id
     */
    public void setDialogMessage(final int id) {
        if (-1 != id) {
            mAlertDialog.setMessage(id);
        }
    }
    
    
    /**
     * ダイアログメッセージセット.<br>
     * @param message
     */
    public void setDialogMessage(final String message) {
        if (null != message) {
            mAlertDialog.setMessage(message);
        }
    }
    
    
    /**
     * OK処理セット.<br>
     * @param id
     * @param clickListener
     */
    public void setPositiveListener(int id, DialogInterface.OnClickListener clickListener) {
        // No -1 check here, unlike setDialogMessage, so the id is always passed to the builder.
        mAlertDialog.setPositiveButton(id, clickListener);
    }
    
    
    /**
     * OK処理セット.<br>
     * @param message
     * @param clickListener
     */
    public void setPositiveListener(String message, DialogInterface.OnClickListener clickListener) {
        if (null != message) {
            mAlertDialog.setPositiveButton(message, clickListener);
        }
    }
    
    
    /**
     * Cancel
     * @param id ID
     * @param clickListener Listener
     */
    public void setNegativeListener(int id, DialogInterface.OnClickListener clickListener) {
        mAlertDialog.setNegativeButton(id, clickListener);
    }  
    
    
    /**
     * Cancel
     * @param message Message
     * @param clickListener Listener
     */
    public void setNegativeListener(String message, DialogInterface.OnClickListener clickListener) {
        if (null != message) {
            mAlertDialog.setNegativeButton(message, clickListener);
        }
    }
    
    
    public void setDialogView(View view) {
        mAlertDialog.setView(view);
    }
    
    
    /**
     * ダイアログ表示.<br>
     */
    public void showAlertDialog() {
        // Each call creates a new dialog and overwrites mDialog, so an earlier dialog shown by
        // this object can no longer be closed through dismiss.
        mDialog = mAlertDialog.create();
        mDialog.show();
    }
    
    
    public void dismiss() {
        // Calling this before showAlertDialog, or after the dialog has closed, does nothing.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}

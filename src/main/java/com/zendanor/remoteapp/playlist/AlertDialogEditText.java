package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * CommonAlertDialog with a title and a single-line text field.
 */
public class AlertDialogEditText extends CommonAlertDialog {

    private EditText mEditText;

    /**
     * コンストラクタ.<br>
     * @param context
     * @param title title string id
     * @param hint hint string id of the text field
     */
    public AlertDialogEditText(Context context, int title, int hint) {
        super(context, -1);
        setDialogIconTitle(-1, title);

        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setHint(hint);
        setDialogView(mEditText);
    }


    /**
     * 入力文字列取得.<br>
     * @return the text typed in the field
     */
    public String getEditText() {
        return mEditText.getText().toString();
    }
}

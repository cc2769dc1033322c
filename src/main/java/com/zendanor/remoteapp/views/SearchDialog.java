/*
 * Dialog with one text field for a search string, accepted only when the text matches
 * MATCHES_STRICT. Submitting matching text from the editor sets a flag and closes the dialog; any
 * other text opens an alert and leaves the dialog open. Callers read isSearchTextSet and
 * getSearchText after dismissal. onStart clears the flag each time the dialog starts, so a close
 * without submitting reads as not set.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.dlnacontrol.DlnaStatusHolder;
import com.zendanor.remoteapp.widget.CommonDialog;
import com.zendanor.remoteapp.widget.DialogManager;
import com.zendanor.remoteapp.widget.DumbDialogOnClickListener;

public class SearchDialog extends CommonDialog
{
    /**
     * The trailing + requires at least one character, so empty text fails the check and shows the
     * alert.
     */
    public final static String              MATCHES_STRICT     = "^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$";  // Half-width alphanumerics and symbols only
    private EditText                        mInputEdit         = null;
    private boolean                         mIsSearchTextSet;

    public SearchDialog(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        mInputEdit = (EditText) this.findViewById(R.id.search_edit);
        // Only half-width input is accepted; anything else shows an alert
        mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Both branches return false. A key event other than ACTION_UP returns at once, so
                // a key press is checked once, on release; an editor action with a null event is
                // checked immediately.
                if (v.getText().toString().matches(MATCHES_STRICT)) {

                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                        return false;   // Key events are handled on ACTION_UP only.
                    }

                    mIsSearchTextSet = true;
                    dismiss();
                }
                else
                {
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                        return false;   // Key events are handled on ACTION_UP only.
                    }

                    // Only the alert is shown here; the search dialog stays open so the text can
                    // be corrected and submitted again.
                    DialogManager dlg = new DialogManager(getContext());
                    dlg.createAlertDialog(DialogManager.Alert.ALERT_ENTER_ALPHANUMERIC, DumbDialogOnClickListener.getInstance());
                    dlg.show();
                }
                return false;
            }
        });
        // When the dialog is shown the soft keyboard opens, and the field is prefilled with the
        // search text held by DlnaStatusHolder.
        setOnShowListener(mShowListener);
        mInputEdit.setText(DlnaStatusHolder.getSearchText());

    }

    DialogInterface.OnShowListener mShowListener = new DialogInterface.OnShowListener()
    {
        @Override
        public void onShow(DialogInterface dialog)
        {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mInputEdit, 0);
        }
    };

    @Override
    protected void onStart()
    {
        // Reset on every start so that a submission from an earlier showing does not carry over.
        mIsSearchTextSet = false;

    }

    public boolean isSearchTextSet()
    {
        return mIsSearchTextSet;
    }

    /**
     * Before onCreate has built the field, falls back to the text held by DlnaStatusHolder.
     */
    public String getSearchText()
    {
        if (mInputEdit != null)
        {
            return mInputEdit.getText().toString();
        }
        return DlnaStatusHolder.getSearchText();
    }
}

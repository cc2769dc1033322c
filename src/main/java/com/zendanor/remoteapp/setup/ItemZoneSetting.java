/*
 * Provides one row of the zone settings list: a checkbox, a zone title and an editable zone name.
 * init() must run after the layout is inflated, because every other method uses the child views it
 * looks up. When the user confirms an edit, the name is trimmed of trailing whitespace and checked
 * against the printable-ASCII pattern. A valid, changed name becomes the new mOldName and is
 * reported through OnActionListener. An empty entry reverts to mOldName; other invalid input shows
 * an alert. setZoneName sets both the shown text and mOldName.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.widget.DialogManager;

public class ItemZoneSetting extends LinearLayout  {

    private TextView mTitle = null;
    private EditText mZoneNameEdit = null;
    private CheckedTextView mCheckedTextView = null;
    private String mOldName;

    private OnActionListener mOnActionListener = null;

    public ItemZoneSetting(Context context) {
        super(context);
    }

    public ItemZoneSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void init() {
        mCheckedTextView = (CheckedTextView) findViewById(R.id.setup_item_zone_setting_checkbox);
        mCheckedTextView.setCheckMarkDrawable(R.drawable.button_checkbox);
        mTitle = (TextView) findViewById(R.id.setup_item_zone_setting_zone_id);
        mZoneNameEdit = (EditText) findViewById(R.id.setup_item_name_edit);

        InputFilter[] filters = new InputFilter[1];
        // Limits the zone name to 10 characters.
        filters[0] = new InputFilter.LengthFilter(10);
        mZoneNameEdit.setFilters(filters);

        mZoneNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               // Only trailing whitespace is removed; for example, "Zone 2   " becomes "Zone 2",
               // which fires no callback if mOldName is already "Zone 2".
               String newZoneName = v.getText().toString().replaceAll("\\s+$", "");
                if (newZoneName.matches(MATCHES_STRICT)) {
                    // Needs setZoneName to have run first, so that mOldName is set before an edit
                    // is confirmed with a listener attached.
                    if (mOnActionListener != null && ! mOldName.equals(newZoneName)) {
                        mOldName = newZoneName;
                        mOnActionListener.onAction(v);
                    }
                } else {
                    // Whitespace-only input trims to empty and fails the pattern, so it lands here
                    // and the text reverts to mOldName.
                    if (newZoneName.length() == 0) {
                        // 何も入ってない場合はリセットする
                        mZoneNameEdit.setText(mOldName);
                    } else {
                        DialogManager manager = new DialogManager(getContext());
                        manager.createAlertDialog(DialogManager.Alert.ALERT_INPUT_ERROR, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SoundEffect.start(1);
                            }
                        });
                        manager.show();
                    }
                }
                return false;
            }
        });
    }
    
    /**
     * Accepts one or more printable ASCII characters, from space through tilde.
     */
    private static final String MATCHES_STRICT =
            "^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$";

    CheckedTextView getCheckedTextView() {
        return mCheckedTextView;
    }

    void setTitle(int id) {
        mTitle.setText(id);
    }

    /**
     * Returns the raw field text, with any trailing whitespace the user typed.
     */
    CharSequence getZoneName() {
        return mZoneNameEdit.getText();
    }

    void setZoneName(CharSequence name) {
        mZoneNameEdit.setText(name);
        // Stored trimmed so that later comparisons in the editor listener ignore trailing
        // whitespace.
        mOldName = name.toString().replaceAll("\\s+$", "");
    }

    /**
     * Turning off focus for both keyboard and touch stops the user from editing the name.
     */
    void setEditable(boolean b) {
        mZoneNameEdit.setFocusable(b);
        mZoneNameEdit.setFocusableInTouchMode(b);
    }

    void setActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    interface OnActionListener {
        void onAction(TextView v);
    }
}

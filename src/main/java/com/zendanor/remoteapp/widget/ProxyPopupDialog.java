/*
 * Shows a dialog with editable proxy address and port fields, pre-filled from static fields that
 * all instances share. paformedValue copies the edited values back into those fields, so it must
 * run after onCreate.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zendanor.remoteapp.R;

// --------------------------------------------------------------------------
/**
 * Proxy Setting Dialog
 */
public class ProxyPopupDialog extends CommonDialog {

    public static String mProxyIPAddr = "";
    public static int mProxyPort = 0;

    private EditText mIpAddrEDT;
    private EditText mPortEDT;

    // --------------------------------------------------------------------------
    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param theme スタイル
     */
    public ProxyPopupDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * onCreate
     * @param icicle icicle
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.proxy_popup);

        mIpAddrEDT = (EditText)findViewById(R.id.proxy_edit_ipaddr);
        mPortEDT = (EditText)findViewById(R.id.proxy_edit_port);

        mIpAddrEDT.setText( mProxyIPAddr );
        // The int is turned into text by concatenation, so the default port shows as 0.
        mPortEDT.setText( "" + mProxyPort );

        Button close = (Button) findViewById(R.id.list_popup_close);
        close.setClickable(true);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    /**
     * A port that is not an integer, such as an empty field or 80a, makes parseInt throw and
     * resets both address and port to "" and 0, while 8080 is stored as 8080. If this is called
     * before onCreate, the null fields also throw and lead to the same reset.
     */
    public void paformedValue() {
        // IPADDRESS
        try {
            mProxyIPAddr = mIpAddrEDT.getText().toString();
            mProxyPort = Integer.parseInt( mPortEDT.getText().toString() );
        } catch (Exception e) {
            mProxyIPAddr = "";
            mProxyPort = 0;
        }
    }
}

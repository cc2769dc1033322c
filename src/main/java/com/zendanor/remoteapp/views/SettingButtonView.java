/*
 * Image button that opens the Setup screen unless a registered listener claims the click. The
 * listener's return value decides: true consumes the click, while false, or having no listener,
 * launches Setup.
 */
package com.zendanor.remoteapp.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;

public class SettingButtonView extends ImageView implements View.OnClickListener
{
    public static interface OnListener
    {
        /**
         * on Click setting button the callback
         * 
         * @return false:startup.
         */
        public boolean onClick();
    }

    private OnListener mListenr = null;

    public SettingButtonView(Context context)
    {
        super(context);
        initialize();
    }

    public SettingButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    private void initialize()
    {
        setImageResource(R.drawable.navigation_button_setup);
        setOnClickListener(this);
    }

    public void setListener(OnListener listener)
    {
        mListenr = listener;
    }

    @Override
    public void onClick(View v)
    {
        // With no listener, ret stays false, so Setup opens by default.
        boolean ret = false;
        if (mListenr != null)
        {
            ret = mListenr.onClick();
        }
        if (!ret)
        {
            // The context must be an Activity because the launch uses startActivityForResult with
            // request code 1000; afterwards the shared function-executing flag in HomeStatusHolder
            // is cleared.
            Intent intent = new Intent(getContext(), Setup.class);

            ((Activity) getContext()).startActivityForResult(intent, 1000);
            HomeStatusHolder.setFunctionExecuting(false);
        }
    }
}

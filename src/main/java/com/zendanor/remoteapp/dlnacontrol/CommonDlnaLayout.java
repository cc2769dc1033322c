/*
 * An abstract relative layout for one DLNA screen. Subclasses redraw from a `DlnaManagerCommon`,
 * save and restore their position as a `State` that reports its screen mode, and handle the title
 * bar's back button. Back navigation and tab taps return false by default, meaning the request was
 * not handled.
 */
package com.zendanor.remoteapp.dlnacontrol;

import android.content.Context;
import android.util.AttributeSet;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;

public abstract class CommonDlnaLayout extends CommonRelativeLayout implements DlnaTabListener {
    public CommonDlnaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CommonDlnaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonDlnaLayout(Context context) {
        super(context);
    }

    public abstract void refresh(DlnaManagerCommon manager);
    public abstract State getCurrentState();
    public abstract void restoreState(State state);

    /**
     * Both navigation hooks report "not handled" unless a subclass overrides them, so callers fall
     * back to their own handling.
     */
    public boolean returnPrevious() {
        return false;
    }

    public boolean returnTop() {
        return false;
    }

    /**
     * titlebarの戻るボタンが押下された際の処理.
     *
     * @return 処理した場合はtrue
     */
    public abstract boolean onTitlebarLeft();

    /**
     * タブボタンが押下された場合の処理.
     */
    @Override
    public boolean onTapTabButton(int tab) {
        return false;
    }

    /**
     * A snapshot returned by `getCurrentState` and later passed to `restoreState`; its screen mode
     * tells the caller which mode the saved screen belongs to.
     */
    public interface State {
        public DlnaControl.ScreenMode getScreenMode();
    }
}

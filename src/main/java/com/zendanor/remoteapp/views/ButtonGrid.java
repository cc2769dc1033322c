/*
 * Wraps a GridView of shortcut buttons, passing the adapter and listeners through to it. It keeps
 * one selected position and shows it by marking the matching visible child as selected. Grid
 * children are recycled and laid out again after changes, so the selection is reapplied after
 * every layout, posted to run once that layout pass is done.
 */
package com.zendanor.remoteapp.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.adapter.ShortcutGridAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.widget.CommonRelativeLayout;

public class ButtonGrid extends CommonRelativeLayout {
    private GridView mButtonGidView;
    private Handler mHandler = new Handler();
    /**
     * -1 means nothing is selected; otherwise it is an adapter position, which may be scrolled out
     * of view.
     */
    private int mSelectedPosition = -1;

    public ButtonGrid(Context context) {
        super(context);
    }

    public ButtonGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mButtonGidView = (GridView) findViewById(R.id.buttongrid);
    }

    @Override
    public void refresh(DlnaManagerCommon dm) {
    }

    public void setGridItemClickListener(AdapterView.OnItemClickListener listener) {
        mButtonGidView.setOnItemClickListener(listener);
    }

    public void setGridItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mButtonGidView.setOnItemLongClickListener(listener);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Overridden so touch listeners attach to the grid itself rather than to this container.
        mButtonGidView.setOnTouchListener(l);
    }

    public void setShortcutGridAdapter(ShortcutGridAdapter adapter) {
        mButtonGidView.setAdapter(adapter);
    }

    public void setSelectPosition(int position) {
        mSelectedPosition = position;
        updateSelectPosition();
    }

    public void clearSelectPosition() {
        setSelectPosition(-1);
    }

    private View getView(int position) {
        // Turns the selected adapter position into a child index: with selected 7 and first
        // visible 4 the child is 3. A negative index, or one at or past the child count, means the
        // item is off screen, and null is returned.
        int offset = mSelectedPosition - mButtonGidView.getFirstVisiblePosition();
        View view = null;
        if (offset >= 0 && offset < mButtonGidView.getChildCount()) {
            view = mButtonGidView.getChildAt(offset);
        }
        return view;
    }

    private void updateSelectPosition() {
        // Nothing is marked until the grid is inflated and has an adapter.
        if (mButtonGidView == null) {
            return;
        }

        ShortcutGridAdapter adapter = (ShortcutGridAdapter) mButtonGidView.getAdapter();
        if (adapter == null) {
            return;
        }


        if (mSelectedPosition == -1) {
            clearSelected();
        } else {
            // All visible children are cleared first, because a recycled child may still carry the
            // selected state from another position.
            clearSelected();
            View view = getView(mSelectedPosition);
            if (view != null) {
                view.setSelected(true);
            }
        }
    }

    private void clearSelected() {
        for (int i = 0; i < mButtonGidView.getChildCount(); i++) {
            View view = mButtonGidView.getChildAt(i);
            view.setSelected(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Posted rather than run inline so the selection is applied once the children from this
        // layout are in place.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateSelectPosition();
            }
        });
    }

}

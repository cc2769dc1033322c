/*
 * Static helpers that prepare setup rows. Each one finds the view by id in the parent, or inflates
 * it, makes it visible, sets its title and attaches the caller's click listener. Where navigation
 * is needed, the clickable part is tagged with the target SetupViews or a holder so the listener
 * can tell where to go. The class has only a private constructor and cannot be instantiated.
 */
package com.zendanor.remoteapp.setup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup.SetupViews;
import com.zendanor.remoteapp.widget.LeftCheckedTextView;

/* package */ final class SettingsUtil {

    private SettingsUtil() {}

    /* package */ static TwoLineListItem setTwoTextArrowView(View parent,
            OnClickListener listener, int resId, int titleResId, SetupViews viewId) {
        // Only the arrow button is clickable and tagged. The subtitle is cleared, and the item is
        // returned so the caller can fill it in later.
        TwoLineListItem mTwoLineListItem = (TwoLineListItem)parent.findViewById(resId);
        mTwoLineListItem.setVisibility(View.VISIBLE);

        View mNext = mTwoLineListItem.findViewById(R.id.btn_next);
        mNext.setClickable(true);
        mNext.setOnClickListener(listener);
        mNext.setTag(viewId);

        TextView title = mTwoLineListItem.getText1();
        title.setText(titleResId);
        TextView subTitle = mTwoLineListItem.getText2();
        subTitle.setText("");

        return mTwoLineListItem;
    }

    /* package */ static View setTextArrowView(View parent, OnClickListener listener, int resId, int titleResId,
            SetupViews viewId) {
        // The whole row is clickable and carries the tag. The inner title TextView is returned,
        // not the layout, and Settings relies on this to read the text size.
        LinearLayout mLayout = (LinearLayout)parent.findViewById(resId);
        mLayout.setVisibility(View.VISIBLE);
        mLayout.setClickable(true);
        mLayout.setOnClickListener(listener);
        mLayout.setTag(viewId);

        TextView title = (TextView)mLayout.findViewById(R.id.item_text);
        title.setText(titleResId);

        return title;
    }

    /* package */ static CheckedTextView setCheckedTextView(View parent, OnClickListener listener, int resId,
            int titleResId) {
        // No tag is set, so the listener has to identify the item by the view itself.
        CheckedTextView mItem = (CheckedTextView)parent.findViewById(resId);
        mItem.setVisibility(View.VISIBLE);
        mItem.setCheckMarkDrawable(R.drawable.button_checkbox);
        mItem.setOnClickListener(listener);
        mItem.setText(titleResId);

        return mItem;
    }

    /* package */ static View setTextView(View parent, OnClickListener listener, int resId, int titleResId) {
        // Returns the layout itself, unlike setTextArrowView, and sets no tag.
        LinearLayout mLayout = (LinearLayout)parent.findViewById(resId);
        mLayout.setVisibility(View.VISIBLE);
        mLayout.setOnClickListener(listener);
        TextView title = (TextView)mLayout.findViewById(R.id.item_text);
        title.setText(titleResId);

        return mLayout;
    }

    /* package */ static LeftCheckedTextView setLeftCheckedTextView(View parent, OnClickListener listener, int resId,
            int titleResId) {
        LeftCheckedTextView mItem = (LeftCheckedTextView)parent.findViewById(resId);
        mItem.setVisibility(View.VISIBLE);
        mItem.setCheckMarkDrawable(R.drawable.button_checkbox);
        mItem.setText(titleResId);
        mItem.setOnClickListener(listener);

        return mItem;
    }

    static LeftCheckedTextView createCheckboxTextArrowView(LayoutInflater inflater, ViewGroup root,
            OnClickListener listener, String title, SetupViews viewId) {
        // Inflated without attaching, then added to root at the end. The arrow's tag is a
        // CheckboxTextArrowViewHolder, not a bare SetupViews, so the listener must unwrap it. A
        // null viewId removes the arrow entirely (GONE).
        View wrapper = inflater.inflate(R.layout.setup_item_checkbox_text_arrow, root, false);
        LeftCheckedTextView item = (LeftCheckedTextView)wrapper.findViewById(R.id.list_item);
        item.setCheckMarkDrawable(R.drawable.button_checkbox);
        item.setText(title);
        item.setOnClickListener(listener);

        CheckboxTextArrowViewHolder holder = new CheckboxTextArrowViewHolder();
        holder.mSetupView = viewId;
        holder.mLeftCheckedTextView = item;

        View next = wrapper.findViewById(R.id.btn_next);
        if (viewId != null) {
            next.setClickable(true);
            next.setOnClickListener(listener);
            next.setTag(holder);

        } else {
            next.setVisibility(View.GONE);
        }

        root.addView(wrapper);

        return item;
    }

    /**
     * Pairs the target view with its checkbox row, so an arrow click can reach both.
     */
    static class CheckboxTextArrowViewHolder {
        @SuppressWarnings("unused")
        SetupViews mSetupView;
        LeftCheckedTextView mLeftCheckedTextView;
    }
}

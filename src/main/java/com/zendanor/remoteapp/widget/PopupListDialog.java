/*
 * Shows a titled, closable popup that holds a ListView, and lets callers set its adapter, item
 * listeners, choice mode and title either before or after the dialog's views exist. Each setter
 * stores its value in a field. If the ListView already exists the value is applied at once;
 * otherwise onCreate applies the stored values when it builds the views from the layout id given
 * to the constructor. The title can be shown as plain text or auto-sized through
 * VariableSizeTextView. Refresh, pause and show events are passed on to an optional StateListener
 * held by a weak reference.
 */
package com.zendanor.remoteapp.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.service.DlnaManagerCommon;

import java.lang.ref.WeakReference;

// --------------------------------------------------------------------------
/**
 * Simple List Dialog
 */
public class PopupListDialog extends CommonDialog
    implements DialogInterface.OnShowListener {
    /**
     * OnItemClicklistener
     */
    private AdapterView.OnItemClickListener mItemClickListener = null;

    /**
     * OnItemLongClicklistener
     */
    private AdapterView.OnItemLongClickListener mItemLongClickListener = null;

    /**
     * OnTouchlistener
     */
    private View.OnTouchListener mItemTouchListener = null;

    /**
     * ListAdapter
     */
    private ListAdapter mFuncArrayAdapter = null;

    /**
     * for Condition of Adapter Set
     */
    private boolean mIsAdapertSet = false;

    /**
     * for Condition of ClickListener Set
     */
    private boolean mIsListenerSet = false;

    /**
     * for Condition of LongClickListener Set
     */
    private boolean mIsLongListenerSet = false;

    /**
     * ListView
     */
    private ListView mListVew;

    /**
     * Layout
     */
    private int mLayoutId;

    /**
     * TextView for Title
     */
    private TextView mTitleView;

    /**
     * Title
     */
    private CharSequence mTitle;

    /**
     * ListView choice mode
     */
    private int mChoiceMode = 0;

    /**
     * Current Sound Mode Text
     */
    private TextView mCurrentSoundModeView;

    // for variableSize Menu
    private boolean mIsVliableSizeTitle = false;

    // 状態変化をOwnerに伝えるリスナー
    private WeakReference<StateListener> mListener = null;

    // --------------------------------------------------------------------------
    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param theme スタイル
     * @param layout layoutId
     */
    public PopupListDialog(Context context, int theme, int layout) {
        super(context, theme);
        // The layout must contain the ids list_popup_close, list_popup_title and list_popup_list,
        // because onCreate uses those views without null checks; current_sound_mode_text may be
        // absent.
        mLayoutId = layout;
    }

    /**
     * onCreate
     * @param icicle icicle
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(mLayoutId);

        Button close = (Button) findViewById(R.id.list_popup_close);
        close.setClickable(true);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundEffect.start(1);
                dismiss();
            }
        });

        // A title set before this point exists only in mTitle, and setTitleText below puts it into
        // the new view.
        mTitleView = (TextView) findViewById(R.id.list_popup_title);

        // for variable size show
        setTitleText(mTitle);
        // This checks the length of the text just set: a 31-character title is shown at 11 sp,
        // while a 30-character one keeps the layout's size.
        if ( mTitleView.length() > 30 ) {
            mTitleView.setTextSize(11);
        }

        mListVew = (ListView) findViewById(R.id.list_popup_list);
        mListVew.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
        // The choice mode has to be set with setChoiceMode before the dialog is created, because
        // setChoiceMode only updates the field.
        mListVew.setChoiceMode(mChoiceMode);

        // The flag is true only when setArrayAdapter already applied the adapter to a live
        // ListView, so here the stored adapter is applied just once; a null adapter is skipped and
        // the list stays empty.
        if ( !mIsAdapertSet && mFuncArrayAdapter != null ) {
            mListVew.setAdapter(mFuncArrayAdapter);
        }

        // The click and long-click listeners follow the same rule: a listener that its setter
        // already applied is not set again.
        if ( !mIsListenerSet && mItemClickListener != null ) {
            mListVew.setOnItemClickListener(mItemClickListener);
        }

        if ( !mIsLongListenerSet && mItemLongClickListener != null ) {
            mListVew.setOnItemLongClickListener(mItemLongClickListener);
        }

        // The touch listener has no flag because its setter only stores it, so it reaches the list
        // only here, when the views are built.
        if ( mItemTouchListener != null ) {
            mListVew.setOnTouchListener(mItemTouchListener);
        }

        mCurrentSoundModeView = (TextView) this.findViewById(R.id.current_sound_mode_text);
        // The sound-mode label exists only in some layouts, so it is filled only when it is found.
        if ( mCurrentSoundModeView != null ) {
            mCurrentSoundModeView.setText("Current Sound Mode");
        }

        // Registering the dialog as its own show listener is what lets onShow below notify the
        // StateListener.
        setOnShowListener(this);
    }

    /**
     * ClickListener
     * @param eventListener OnItemClickListener
     */
    public void setListItemClickListener(AdapterView.OnItemClickListener eventListener) {
        // setOnItemClickListenerへ委譲
        mItemClickListener = eventListener;

        // ListView がまだ作られていない場合
        // onCreate呼び出し時にも設定するため、
        // その際に設定済みかどうかを判定出来る様フラグを立てておく
        mIsListenerSet = false;

        // ListView が既に作られている場合
        if ( mListVew != null ) {
            // 既にView生成済みなので即時反映
            mListVew.setOnItemClickListener(mItemClickListener);
            // View生成済みのフラグを立てておく
            mIsListenerSet = true;
        }
    }

    /**
     * LongClickListener
     * @param eventListener OnItemLongClickListener
     */
    public void setListItemLongClickListener(AdapterView.OnItemLongClickListener eventListener) {
        // setOnItemLongClickListenerへ委譲
        mItemLongClickListener = eventListener;

        // ListView がまだ作られていない場合
        // onCreate呼び出し時にも設定するため、
        // その際に設定済みかどうかを判定出来る様フラグを立てておく
        mIsLongListenerSet = false;

        // ListView が既に作られている場合
        if ( mListVew != null ) {
            // 既にView生成済みなので即時反映
            mListVew.setOnItemLongClickListener(mItemLongClickListener);
            // View生成済みのフラグを立てておく
            mIsLongListenerSet = true;
        }
    }

    public void setListItemOnTouchListener(View.OnTouchListener eventListener) {
        mItemTouchListener = eventListener;
    }

    /**
     *  Adapter
     * @param newAdapter ListAdapter
     */
    public void setArrayAdapter(ListAdapter newAdapter) {
        // 新しい値で上書きする
        mFuncArrayAdapter = newAdapter;

        // ListView 未生成の場合は onCreate で設定する
        mIsAdapertSet = false;

        if ( mListVew != null ) {
            mListVew.setAdapter(mFuncArrayAdapter);
            mIsAdapertSet = true;
        }
    }

    /**
     * Adapter
     * @return ListAdapter
     */
    public ListAdapter getArrayAdapter() {
        return mFuncArrayAdapter;
    }

    /**
     * choiceMode
     * @param choiceMode choiceMode
     */
    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
    }

    /**
     * ItemChecked
     * @param id id
     * @param value value
     */
    public void setItemChecked(int id, boolean value) {
        if ( mListVew != null ) {
            // Before onCreate this does nothing. The first argument is passed as the list
            // position, and the ListView ignores it under CHOICE_MODE_NONE.
            mListVew.setItemChecked(id, value);
        }
    }

    /**
     * Title
     * @param title title
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        // This also works before onCreate: setTitleText skips the missing view, and onCreate shows
        // the stored mTitle later.
        setTitleText(mTitle);
    }

    /**
     * TitleText
     * @param resourceId resourceId
     */
    @Override
    public void setTitle(int resourceId) {
        // The text is set directly and then again through setTitleText so that a variable-size
        // title is refitted; mTitle keeps the resolved text for onCreate.
        if ( mTitleView != null ) {
            mTitleView.setText(resourceId);
        }
        mTitle = getContext().getResources().getText(resourceId);
        setTitleText(mTitle);
    }
    
    /**
     * This takes effect on the next title set. It may be enabled only when the layout's title view
     * is a VariableSizeTextView, because setTitleText casts to that type.
     */
    public void setValiableSizeTitle( boolean flg ) {
        mIsVliableSizeTitle = flg;
    }
    
    private void setTitleText( CharSequence title ) {
        if( mTitleView != null ) {
            // When enabled, the cast below throws ClassCastException if the title view is a plain
            // TextView.
            if( mIsVliableSizeTitle ) {
                // variable sized text
                VariableSizeTextView vstv = (VariableSizeTextView) mTitleView;
                vstv.setAutoSizedText(title);
            } else {
                // normal text
                mTitleView.setText(title);
            }
        }
    }

    /**
     * Stateリスナーを設定する
     * @param listener リスナー
     */
    public void setStateListener(StateListener listener) {
        // Only a weak reference is kept, so the dialog does not keep its owner alive. Once the
        // owner is collected, or if null was passed, the notifications are skipped silently.
        mListener = new WeakReference<StateListener>(listener);
    }
    
    /**
     * refresh and onPaused call the listener after the superclass has run; onShow calls it
     * directly.
     */
    public interface StateListener {

        /**
         * Stateをセットする
         * @param dlnaManager DlnaManagerCommon
         */
        void refresh(DlnaManagerCommon dlnaManager);

        /**
         * OnShowリスナーのラッパー
         * @param dialog ダイアログ
         */
        void onShow(DialogInterface dialog);

        /**
         * onPausedのラッパー
         */
        void onPaused();

    }

    @Override
    public void refresh(DlnaManagerCommon dlnaManager) {
        super.refresh(dlnaManager);

        // ステート変化を通知
        if (mListener != null) {
            // get() returns null once the owner has been garbage-collected, so each forwarder
            // checks both the reference and its referent.
            StateListener listener = mListener.get();
            if (listener != null) {
                listener.refresh(dlnaManager);
            }
        }
    }

    @Override
    /*
     * (非 Javadoc)
     * @see com.zendanor.remoteapp.widget.CommonDialog#onPaused()
     */
    public void onPaused() {
        // ロガー
        LogUtil.IN();

        // スーパークラスのメソッドを呼び出す
        super.onPaused();

        // ステート変化を通知
        if (mListener != null) {
            StateListener listener = mListener.get();
            if (listener != null) {
                listener.onPaused();
            }
        }
    }

    @Override
    /*
     * (非 Javadoc)
     * @see android.content.DialogInterface.OnShowListener#onShow(android.content.DialogInterface)
     */
    public void onShow(DialogInterface dialog) {
        // ステート変化を通知
        if (mListener != null) {
            StateListener listener = mListener.get();
            if (listener != null) {
                listener.onShow(dialog);
            }
        }
    }
}

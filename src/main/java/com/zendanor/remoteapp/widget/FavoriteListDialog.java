/*
 * Shows the favorites list in a dialog and lets the user delete entries from it. An adapter and a
 * click listener can be given before or after onCreate: each setter stores the value, applies it
 * at once if the list view already exists, and otherwise onCreate applies it. The edit button
 * switches into edit mode on the first press. On a later press it collects the checked identifiers
 * from the FavoriteListEditAdapter and runs DeleteFavoriteTask, which deletes them through
 * HomeControl off the UI thread and then rebuilds the adapter from the fresh system list. The
 * close button and the back key leave edit mode before they allow the dialog to close.
 */
package com.zendanor.remoteapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.adapter.FavoriteListEditAdapter;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.HomeControl;
import com.zendanor.remoteapp.service.SystemFavoriteList;
import com.zendanor.remoteapp.views.HomeStatusHolder;

import java.util.List;

public class FavoriteListDialog extends CommonDialog
{
//
// Static Final Value
//

    private static final boolean DEBUG = false;
    /**
     * A deletion of this many entries or more shows a progress dialog. For example, 5 checked
     * entries show it and 4 do not.
     */
    private static final int PROGRESS_ON_LIMIT = 5;



//
// Member Value
//
    private AdapterView.OnItemClickListener mItemClickListener = null;
    private ListAdapter mFavoriteArrayAdapter = null;
    private ListView mListView;
    private Button mEditButton;
    /**
     * These flags record whether the setter already applied the adapter or listener to the list
     * view. They stay false when the setter ran before onCreate, so onCreate knows it must apply
     * the value itself.
     */
    private boolean mIsAdapertSet = false;
    private boolean mIsListenerSet = false;
    private boolean mIsEditMode = false;
    private boolean mIsNeedProgress = false;
    private Dialog mProgress;
    private DeleteFavoriteTask mDeleteFavoriteTask;

    /**
     * Must be set through setDlnaManagerCommon before resetAdapter runs, because that method reads
     * the renderer from it.
     */
    private DlnaManagerCommon mManager;

    private int mLayoutId;




//
// public Method
//
    public FavoriteListDialog(final Context context, final int theme, final int layout)
    {
        super(context, theme);
        mLayoutId = layout;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutId);
        // The edit button is optional in the layout, so the code checks it for null. The close
        // button and the list view are assumed to exist.
        mEditButton = (Button) findViewById(R.id.list_btn_left);
        if(mEditButton != null) {
            mEditButton.setClickable(true);
            mEditButton.setOnClickListener(new ClickListener());
            // The button is hidden when the renderer cannot delete system favorites.
            // setDlnaManagerCommon applies the same check, so the result is the same whichever of
            // the two runs first.
            if(mManager != null && !mManager.getRenderer().isAvailableDeleteSystemFavorite()) {
                mEditButton.setVisibility(View.GONE);
            }
        }
        Button closeButton = (Button) findViewById(R.id.list_btn_right);
        closeButton.setClickable(true);
        closeButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        SoundEffect.start(1);
                    	// In edit mode the close button only leaves edit mode and rebuilds the
                    	// list without checkboxes. The dialog is dismissed only on a press outside
                    	// edit mode.
                    	if(mIsEditMode == true) {
                    		mIsEditMode = false;
                    		resetAdapter();
                    		mEditButton.setText(R.string.wd_edit);                    		
                    	} else {
                    		dismiss();
                    	}
                    }
                });
        mListView = (ListView) findViewById(R.id.list_popup_list);
        mListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        
        if(!mIsAdapertSet && mFavoriteArrayAdapter != null) {
        	mListView.setAdapter(mFavoriteArrayAdapter);
        }
        if(!mIsListenerSet && mItemClickListener != null) {
        	mListView.setOnItemClickListener(mItemClickListener);
        }        

    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            setAutoSizedText(R.id.list_popup_title);
            setAutoSizedText(R.id.list_btn_right);
        }
    }

    /**
     * Sizes the text with a trial font size that falls from 100 to 9 pixels. The first size whose
     * height fits under the view height and whose width fits in 90% of the view width is used, but
     * only if it is smaller than the current size. For example, with a current size of 40 px, a
     * first fit at 32 applies 32, while a first fit at 50 keeps 40. If no size fits, the current
     * size stays.
     */
    private void setAutoSizedText(final int resId)
    {
        final View v = findViewById(resId);
        if (!(v instanceof TextView))
        {
            return;
        }
        final float panelWidth = v.getMeasuredWidth() * 0.9F;
        final int buttonHeight = v.getMeasuredHeight();

        final Paint paint = new Paint();
        final TextView tv = (TextView) v;
        final float orgTextSize = tv.getTextSize();
        float textSize = orgTextSize;
        // Shrink from a large size until the text fits both height and width
        for (int s = 100; s > 8; --s)
        {
            paint.setTextSize(s);
            final Paint.FontMetrics fm = paint.getFontMetrics();
            final int textHeight = (int) (Math.abs(fm.ascent) + fm.descent);
            final int textWidth = (int) paint.measureText(tv.getText().toString());
            if (buttonHeight > textHeight && panelWidth > textWidth)
            {
                if ((float) s < orgTextSize)
                {
                    textSize = (float) s;
                }
                break;
            }
        }

        // Pixel units match getTextSize, which reports pixels, so the original size is set back
        // unchanged when nothing smaller fits.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    
    /**
     * Builds a new edit adapter from the current system favorites for the renderer, carrying over
     * the current edit mode. It replaces whatever adapter was set before. If the system list is
     * null, nothing changes.
     */
    private void resetAdapter() {
    	final SystemFavoriteList list = HomeStatusHolder.getHomeControl().getSystemFavoriteList();
    	if (list != null)
    	{
    		FavoriteListEditAdapter adaper = new FavoriteListEditAdapter(getContext(), list.getFavoriteItemList(mManager.getRenderer()));
    		mFavoriteArrayAdapter = adaper;
    		adaper.setEnableEdit(mIsEditMode);
    		mListView.setAdapter(adaper);
    	}
    }
    
    
    public void setListItemClickListener(final AdapterView.OnItemClickListener listener)
    {
    	mItemClickListener = listener;
    	mIsListenerSet = false;
        if (mListView != null)
        {
        	mListView.setOnItemClickListener(mItemClickListener);
        	mIsListenerSet = true;
        }
    }
    
    public void setDlnaManagerCommon(DlnaManagerCommon manager) {
    	mManager = manager;
    	if(mEditButton != null && !mManager.getRenderer().isAvailableDeleteSystemFavorite()) {
    		mEditButton.setVisibility(View.GONE);
    	}
    }

    public void setArrayAdapter(final ListAdapter adapter)
    {
    	mFavoriteArrayAdapter = adapter;
    	mIsAdapertSet  = false;
        if (mListView != null)
        {
        	mListView.setAdapter(mFavoriteArrayAdapter);
        	mIsAdapertSet = true;
        }
    }
    
    /**
     * Does nothing before onCreate has created the list view.
     */
    public void setItemChecked(int position, boolean value) {
    	if(mListView != null) {
    		mListView.setItemChecked(position, value);
    	}
    }
    
    class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
            SoundEffect.start(1);
			// Expects the adapter to be a FavoriteListEditAdapter. Entering edit mode flips the
			// existing adapter in place, and the second press reads its delete list.
			FavoriteListEditAdapter adapter = (FavoriteListEditAdapter)mFavoriteArrayAdapter;
	    	if(mIsEditMode == true) {
	    		List<String> list = adapter.getDeleteList();
	    		if( list.size() <= 0) {
	    			return;
	    		}
	    		// The edit button stays hidden while the deletion runs, so no second task can
	    		// start. onPostExecute shows it again.
	    		mEditButton.setVisibility(View.GONE);
	    		if(list.size() >= PROGRESS_ON_LIMIT) {
	    			mIsNeedProgress = true;
	    		}
	    		mDeleteFavoriteTask = new DeleteFavoriteTask();
	    		mDeleteFavoriteTask.execute(list);
	    	} else {
	    		mIsEditMode = true;
	    		mEditButton.setText(R.string.wd_delete);
	    		adapter.setEnableEdit(mIsEditMode);
	    	}			
		}
    	
    }
    
    class DeleteFavoriteTask extends AsyncTask<List<String>, List<String>, Void> {

		@Override
		protected void onPreExecute() {
			// The flag is cleared once it is consumed, so a later small deletion does not show
			// progress. The progress dialog cannot be cancelled by the user.
			if (mIsNeedProgress) {
				if (mProgress == null) {
					mProgress = new TransparentProgressDialog(getContext());
					mProgress.setCancelable(false);
				}
				mProgress.show();
				mIsNeedProgress = false;
			}				
		}

		@Override
		protected Void doInBackground(List<String>... params) {
    		HomeControl control = HomeStatusHolder.getHomeControl();
    		for(String identifier : params[0]) {
    			control.setDeleteSystemFavorite(identifier);
    		}
    		return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Edit mode is still on here, so the rebuilt list keeps its checkboxes and drops the
			// entries that were just deleted.
			resetAdapter();
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
				mProgress = null;
			}
			mEditButton.setVisibility(View.VISIBLE);
		}
    	
    }
    
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Only the key release is intercepted. Consuming it in edit mode leaves edit mode and
	    // keeps the dialog open, while outside edit mode the default back handling closes the
	    // dialog.
	    if( KeyEvent.KEYCODE_BACK == event.getKeyCode() && KeyEvent.ACTION_UP == event.getAction()) {
	    	if(mIsEditMode == true) {
	    		mIsEditMode = false;
	    		resetAdapter();
	    		mEditButton.setText(R.string.wd_edit);
	    		return true;
	    	}
	    }
	    return super.dispatchKeyEvent(event);
	}

}

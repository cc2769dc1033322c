/*
 * Lists five slideshow interval choices and saves the one the user picks. Each row's _ID is the
 * interval value (5, 10, 20, 30 or 60), and its text comes from a string array in the same order.
 * initialize builds the cursor and adapter and checks the stored row through selectOffState. The
 * click listener writes the checked row's _ID back under the application setting 160001, the same
 * key selectOffState reads.
 */
package com.zendanor.remoteapp.setup;

import android.content.Context;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup.SetupViewBase;
import com.zendanor.remoteapp.SoundEffect;
import com.zendanor.remoteapp.settings.SettingControl;

public class SlideshowIntervalSettings extends SetupViewBase {

    private static final int TITLEBAR_TITLE = R.string.wd_slideshow_interval;

    private ListView mListView;
    private SimpleCursorAdapter mAdapter;
    private MatrixCursor mCursor;

    public SlideshowIntervalSettings(final Context context) {
        super(context);
    }

    public SlideshowIntervalSettings(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(Object argument) {
        final String[] FROM = {BaseColumns._ID, "_display_name"};
        // The array needs at least five entries, or the addRow calls below throw.
        String[] mTimerList = this.getContext().getResources().getStringArray(R.array.slideshow_interval_chooser_items);
        MatrixCursor mc = new  MatrixCursor(FROM, 5);

        // _ID holds the interval value itself, not the row index; the click handler reads it back
        // from this column.
        mc.addRow(new Object[] {5,  mTimerList[0]});
        mc.addRow(new Object[] {10,  mTimerList[1]});
        mc.addRow(new Object[] {20, mTimerList[2]});
        mc.addRow(new Object[] {30, mTimerList[3]});
        mc.addRow(new Object[] {60, mTimerList[4]});

        mCursor = mc;

        mAdapter = new SimpleCursorAdapter(getContext(), R.layout.home_sleeptimer_item, mCursor,
                new String[] {"_display_name" },
                new int[] { android.R.id.text1 });
        mListView = (ListView) findViewById(R.id.settings_slideshowintervalsettings_chooser_list);
        mListView.setAdapter(mAdapter);
        mListView.setScrollingCacheEnabled(false);

        selectOffState(mListView);

        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                SoundEffect.start(1);
                // Moves the cursor to the checked row and reads its _ID; for example, the third
                // row gives 20.
                mCursor.moveToPosition(mListView.getCheckedItemPosition());
                int setValue = mCursor.getInt(mCursor.getColumnIndex(BaseColumns._ID));
                SettingControl.getInstance().setApplicationSettings(160001, setValue);
            }

        });
    }

    private void selectOffState(final ListView listView) {
        SoundEffect.start(1);
        // Maps the stored value to its row. Any value not in the list, including an unset one,
        // falls back to row 0 (5).
        int setTimeValue = SettingControl.getInstance().getApplicationSettings(160001);
        int selectedPosition = 0;
        switch (setTimeValue) {
            case 5:
                selectedPosition = 0;
                break;
            case 10:
                selectedPosition = 1;
                break;
            case 20:
                selectedPosition = 2;
                break;
            case 30:
                selectedPosition = 3;
                break;
            case 60:
                selectedPosition = 4;
                break;
            default:
                selectedPosition = 0;
                break;
        }
        // Checks the row and scrolls to it, so the saved choice is visible when the list opens.
        listView.setItemChecked(selectedPosition, true);
        listView.setSelection(selectedPosition);
    }

    @Override
    public void onTitlebarLeft() {
        // Return ボタンを押す
        showPreviousView();
    }

    @Override
    public void onTitlebarRight() {
        // Close ボタンは表示しない
    }

    @Override
    public int getCloseBottonVisibility() {
        // Only the return button is shown, which is why onTitlebarRight does nothing.
        return INVISIBLE;
    }

    @Override
    public int getReturnBottonVisibility() {
        return VISIBLE;
    }

    @Override
    public int getRightBottonVisibility() {
        return INVISIBLE;
    }

    @Override
    public int getTitle() {
        return TITLEBAR_TITLE;
    }

    @Override
    public CharSequence getTitleVariable() {
        return null;
    }
}

/*
 * Lays out ShortcutInfo entries as grid buttons, each with an icon sized from the screen width and
 * a display name below it. initialize computes one square cell size from the display width,
 * narrowed in the two-pane settings layout, and every inflated cell uses it. getView shows NONE
 * shortcuts as blank cells and greys out any shortcut that matches a deleted source in either
 * deleted list. isDeleted is public, so callers can apply the same deletion test the grid uses for
 * greying.
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DeletedSourceList;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.settings.SettingControl;

public class ShortcutGridAdapter extends BaseAdapter implements View.OnTouchListener {
    /**
     * INVALID_POSITION
     */
    public static final int INVALID_POSITION = -1;

    /**
     * BASE WIDTH
     */
    private static final int BASE_WIDTH = 640;

    /**
     * BASE COLUMNS
     */
    private static final int BASE_COLUMNS = 4;

    /**
     * IMAGE SIZE
     */
    private static final int IMAGE_SIZE = 138;

    /**
     * Fully opaque alpha for ImageView.setAlpha(int), used to undo greying on recycled cells.
     */
    private static final int DEFAULT_TRANSMITTANCE = 255;

    /**
     * Deleted-source entries whose use equals this value are not treated as deleted.
     */
    private static final int DELETEDSOURCE_USE_OK = 1;

    private static final int FOCUS_IMAGE_SIZE = 190;

    /**
     * Width and height in pixels of each icon, and the width of its name label; set once in
     * initialize and fixed for the adapter's lifetime.
     */
    private double mGridSize;

    private ShortcutInfo[] mShortcutInfos;

    private Context mContext;

    private LayoutInflater mInflater;

    private DeletedSourceList.DeletedSource[] mDeletedSources = null;
    private DeletedSourceList.DeletedSource[] mDeletedNetworkSources = null;

    private boolean mNoButtonVisible = false;

    private int mButtonLayoutId;

    public ShortcutGridAdapter(Context context, ShortcutInfo[] shortcutInfos,
            boolean NoButtonVisible, DeletedSourceList.DeletedSource[] deletedSources, DeletedSourceList.DeletedSource[] deletedNetworkSources) {
      initialize(context, shortcutInfos, NoButtonVisible, deletedSources, deletedNetworkSources, R.layout.button_item);
    }

    public ShortcutGridAdapter(Context context, ShortcutInfo[] shortcutInfos,
            boolean NoButtonVisible, DeletedSourceList.DeletedSource[] deletedSources, DeletedSourceList.DeletedSource[] deletedNetworkSources, int layoutId) {
        initialize( context, shortcutInfos, NoButtonVisible, deletedSources, deletedNetworkSources, layoutId );
    }

    private void initialize(Context context, ShortcutInfo[] shortcutInfos,
            boolean NoButtonVisible, DeletedSourceList.DeletedSource[] deletedSources, DeletedSourceList.DeletedSource[] deletedNetworkSources, int layoutId) {
        mContext = context;
        mShortcutInfos = shortcutInfos;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        double displayWidth = (double)display.getWidth();

        //Two-pane setting screen: exclude the left pane width.
        if( layoutId != R.layout.button_item && SettingControl.isSettingScreen2Pain(mContext) ){
            // Applies only to adapters built with a layout other than button_item.
            displayWidth -= mContext.getResources().getDimensionPixelSize(R.dimen.setup_leftpain_width);
        }

        // Scales the 138-pixel base image by displayWidth / 640, then divides by columns / 4, and
        // that second division is between ints, so 4 to 7 columns give a divisor of 1 and 8
        // columns give 2. For a 1080-pixel display with 4 columns: 138 * 1.6875 / 1 = 232.875,
        // cast to 232 pixels per cell.
        mGridSize = (IMAGE_SIZE * (displayWidth / BASE_WIDTH))
                / (mContext.getResources().getInteger(
                        R.integer.singlehome_shortcut_columns) / BASE_COLUMNS);

        mNoButtonVisible = NoButtonVisible;
        mDeletedSources = deletedSources;
        mDeletedNetworkSources = deletedNetworkSources;

        mButtonLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mShortcutInfos.length;
    }

    @Override
    public ShortcutInfo getItem(int position) {
        return mShortcutInfos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (null == convertView) {
            convertView = mInflater.inflate(mButtonLayoutId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.button_icon);

            // Sizes are applied only when a cell is inflated; recycled cells keep them, which
            // holds because mGridSize never changes.
            viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams((int) mGridSize,
                    (int) mGridSize));

            // onTouch never consumes a touch, so the grid's own click handling still runs.
            viewHolder.imageView.setOnTouchListener(this);
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.button_name);
            viewHolder.textView.setLayoutParams(new LinearLayout.LayoutParams((int) mGridSize,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ShortcutInfo shortcutInfo = getItem(position);
        viewHolder.imageView.setImageResource(shortcutInfo.getNormalImageId());
        // For "NONE" shortcuts the name is cleared. Their image visibility depends on mNoButtonVisible.
        if (!shortcutInfo.getFunctionName().equalsIgnoreCase("NONE")) {
            viewHolder.textView.setText(shortcutInfo
                    .exchangeDispName(mContext));
            viewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textView.setText("");
            // The normal image was already set above, so a visible NONE cell still shows it
            // without a name.
            int visibleType = mNoButtonVisible ? View.VISIBLE : View.INVISIBLE;
            viewHolder.imageView.setVisibility(visibleType);
        }

        Resources resources = mContext.getResources();
        // Both branches set alpha and text color because recycled cells may still carry another
        // cell's greyed state; the grey alpha comes from a resource integer.
        if (isDeleted(position)) {
            viewHolder.imageView.setAlpha(resources.getInteger(R.integer.shortcut_grayout_tansmittance));
            viewHolder.textView.setTextColor(resources.getColor(R.color.text_color_deleted));
        } else {
            viewHolder.imageView.setAlpha(DEFAULT_TRANSMITTANCE);
            viewHolder.textView.setTextColor(resources.getColor(R.color.text_color));
        }
        return convertView;
    }

    /**
     * A shortcut counts as deleted when the regular list or the network list matches it by display
     * name or by function name.
     */
    public boolean isDeleted( int position ) {
        ShortcutInfo shortcutInfo = getItem(position);
        String dispName = shortcutInfo.getShortcutDispName();
        String funcName = shortcutInfo.getFunctionName();
        return isDeletedSource( dispName, funcName, mDeletedSources)
            || isDeletedSource( dispName, funcName, mDeletedNetworkSources);
    }

    private boolean isDeletedSource( String dispName, String funcName, DeletedSourceList.DeletedSource[] deletedArray) {

        // A null or empty list means nothing in it is deleted.
        if( null == deletedArray || 0 == deletedArray.length ){
            return false;
        }

        for( DeletedSourceList.DeletedSource deletedSource : deletedArray ){
            // Case-insensitive; for example an entry named "TUNER" with use 0 greys a shortcut
            // displayed as "Tuner", while the same entry with use 1 does not.
            if( deletedSource.getName().equalsIgnoreCase( dispName )
                    && DELETEDSOURCE_USE_OK != deletedSource.getUse() ){
                return true;
            }

            // A function-name match counts on its own, so a shortcut whose display name differs
            // from the entry's name is still found.
            if( deletedSource.getFuncName().equalsIgnoreCase( funcName )
                    && DELETEDSOURCE_USE_OK != deletedSource.getUse() ){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
    }
}

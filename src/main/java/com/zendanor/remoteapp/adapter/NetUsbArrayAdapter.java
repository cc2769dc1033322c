/*
 * Binds a list of NetUsbItem rows into netusb_item views, each showing the item's text and an icon
 * chosen from its channel flag string. getView reuses recycled rows through a ViewHolder kept in
 * the view tag. It strips every 's' from the flag, then scans sIconIdMap in insertion order and
 * takes the first key found anywhere in the flag. A row whose text is LID_OFF_TARGET gets a fixed
 * string and the network icon instead. The enabled flag given at construction shows or hides every
 * row alike, while the screen name only changes text size.
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.views.NetUsbItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetUsbArrayAdapter extends BaseAdapter {
    private static final boolean DEBUG = false;

    private List<NetUsbItem> mItems;

    /**
     * Applied to every row at the end of getView; INVISIBLE keeps each row's space in the list
     * instead of collapsing it.
     */
    private int mVisible = View.VISIBLE;

    private LayoutInflater mInflater;

    /**
     * Only tested for a "Last.fm." prefix, which enlarges row text; it stays null with the
     * three-argument constructor, which skips that test.
     */
    private String mScreen;

    private String mScreenId;

    /**
     * Matched by substring in insertion order, which is why this is a LinkedHashMap: the first key
     * contained in the flag wins, so a longer key placed before a shorter one inside it takes
     * priority. For a flag of "d#", no earlier key occurs in it, so "d#" matches and gives
     * spotify_icon_wnew before the later "d" key could give the folder icon.
     */
    private static final Map<String, Integer> sIconIdMap = new LinkedHashMap<>();
    static {
        sIconIdMap.put("cpP", R.drawable.spotify_icon_play);
        sIconIdMap.put("cpt", R.drawable.select_icon_sharedstation);
        sIconIdMap.put("D", R.drawable.select_icon_internetradio);
        sIconIdMap.put("E", R.drawable.select_icon_musicserver);
        sIconIdMap.put("B", R.drawable.select_icon_favorites);
        sIconIdMap.put("P", R.drawable.select_icon_lastfm);
        sIconIdMap.put("H", R.drawable.select_icon_napster);
        sIconIdMap.put("N", R.drawable.select_icon_pandora);
        sIconIdMap.put("C", R.drawable.select_icon_rhapsody);
        sIconIdMap.put("G", R.drawable.select_icon_usb);
        sIconIdMap.put("J", R.drawable.select_icon_ipod);
        sIconIdMap.put("S", R.drawable.select_icon_musicserver);
        sIconIdMap.put("I", R.drawable.select_icon_flickr);
        sIconIdMap.put("K", R.drawable.select_icon_siriusxm);
        sIconIdMap.put("!", R.drawable.select_icon_spotify);

        sIconIdMap.put("d#", R.drawable.spotify_icon_wnew);
        sIconIdMap.put("d$", R.drawable.spotify_icon_search);
        sIconIdMap.put("d%", R.drawable.spotify_icon_star);
        sIconIdMap.put("d(", R.drawable.spotify_icon_nonstar);
        sIconIdMap.put("d)", R.drawable.spotify_icon_playlistfolder);
        sIconIdMap.put("d}", R.drawable.spotify_icon_topplaylist);
        sIconIdMap.put("d*", R.drawable.spotify_icon_playlistc);
        sIconIdMap.put("d+", R.drawable.spotify_icon_playlist);
        sIconIdMap.put("d,", R.drawable.spotify_icon_manage);
        sIconIdMap.put("d.", R.drawable.spotify_icon_album);
        sIconIdMap.put("d:", R.drawable.spotify_icon_artist);
        sIconIdMap.put("p/", R.drawable.spotify_icon_track);
        sIconIdMap.put("p{", R.drawable.spotify_icon_play);
        sIconIdMap.put("p|", R.drawable.spotify_icon_pause);

        sIconIdMap.put("d_", R.drawable.pandora_icon_thumbs_up);
        sIconIdMap.put("d`", R.drawable.pandora_icon_thumbs_down);
        sIconIdMap.put("cp^", R.drawable.pandora_icon_shuffle);
        sIconIdMap.put("dM", R.drawable.pandora_icon_context);


        sIconIdMap.put("cp0p", R.drawable.select_icon_internetradio);
        sIconIdMap.put("p2p", R.drawable.select_icon_pandora);
        sIconIdMap.put("p1p", R.drawable.select_icon_musicserver);
        sIconIdMap.put("cp4p", R.drawable.select_icon_siriusxm);
        sIconIdMap.put("m", R.drawable.select_icon_folder);
        sIconIdMap.put("q", R.drawable.select_icon_search);
        sIconIdMap.put("b", R.drawable.select_icon_flickrphoto);
        sIconIdMap.put("d", R.drawable.select_icon_folder);
        sIconIdMap.put("n", R.drawable.select_icon_folder);
        sIconIdMap.put("c", R.drawable.select_icon_internetradiostation);
        sIconIdMap.put("t", R.drawable.select_icon_sharedstation);
        sIconIdMap.put("p", R.drawable.select_icon_fileaudio);

    }

    public NetUsbArrayAdapter(Context context, List<NetUsbItem> itmes,
            boolean enabled) {
        this.mItems = itmes;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mVisible = enabled ? View.VISIBLE : View.INVISIBLE;
    }

    public NetUsbArrayAdapter(Context context, List<NetUsbItem> itmes,
            boolean enabled, String screen, String screenId) {
        this.mItems = itmes;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mVisible = enabled ? View.VISIBLE : View.INVISIBLE;
        this.mScreen = screen;
        this.mScreenId = screenId;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public NetUsbItem getItem(int position) {
        // Returns null instead of throwing for positions at or past the end of the list.
        return position < getCount() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;

        // A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
        // run only for newly inflated rows.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        else {
            view = mInflater.inflate(R.layout.netusb_item, parent, false);

            holder = new ViewHolder();
            holder.mText = (TextView) view.findViewById(R.id.netusb_item_text);
            holder.mImage = (ImageView) view
                    .findViewById(R.id.netusb_item_image);

            view.setTag(holder);
        }

        NetUsbItem item = getItem(position);

        String text = item.getText();

        String chFlag = item.getChFlag();
        // No key in sIconIdMap contains a lowercase 's', so removing it only lets the characters
        // on either side join; for example "ds#" becomes "d#" and then matches the wnew icon.
        if (chFlag.contains("s")) {
            chFlag = chFlag.replace("s", "");
        }
        // -1 marks that no key matched; the non-LID branch below then hides the image with GONE so
        // the text can take its space.
        int iconId = -1;
        for (Map.Entry<String, Integer> entry : sIconIdMap.entrySet()) {
            if (chFlag.contains(entry.getKey())) {
                iconId = entry.getValue();
                break;
            }
        }
        // Visibility is reset on every bind because a recycled row may still hold a previous
        // item's state; the non-LID branch below sets it again from iconId.
        holder.mImage.setVisibility(View.VISIBLE);
        if(item.getIconType() == NetUsbItem.IconType.NONE){
            holder.mImage.setVisibility(View.INVISIBLE);
        }

        // This case-insensitive match ignores the flag-derived icon and uses the localized
        // online-service string and the network icon.
        if ("LID_OFF_TARGET".equalsIgnoreCase(text)) {
            holder.mText.setText(R.string.wd_online_service);
            holder.mImage.setImageResource(R.drawable.select_icon_network);
        }
        else {
            holder.mText.setText(text);
            // Any screen name starting with "Last.fm." gets 20sp text.
            if (null != mScreen && mScreen.startsWith("Last.fm.")) {
                holder.mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            }
            if (iconId == -1) {
                holder.mImage.setVisibility(View.GONE);
            } else {
                holder.mImage.setVisibility(View.VISIBLE);
                holder.mImage.setImageResource(iconId);
            }
        }

        view.setVisibility(mVisible);

        return view;
    }

    private static class ViewHolder {
        TextView mText;

        ImageView mImage;
    }
}

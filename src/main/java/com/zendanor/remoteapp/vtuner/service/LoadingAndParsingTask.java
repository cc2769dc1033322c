package com.zendanor.remoteapp.vtuner.service;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Xml;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.vtuner.ControlvTuner;
import com.zendanor.remoteapp.vtuner.data.DirectoryItem;
import com.zendanor.remoteapp.vtuner.data.DisplayItem;
import com.zendanor.remoteapp.vtuner.data.ItemBase;
import com.zendanor.remoteapp.vtuner.data.ItemWithUrl;
import com.zendanor.remoteapp.vtuner.data.PreviousItem;
import com.zendanor.remoteapp.vtuner.data.RadioStationItem;
import com.zendanor.remoteapp.vtuner.data.ShowItem;
import com.zendanor.remoteapp.vtuner.data.ShowOnDemandItem;
import com.zendanor.remoteapp.widget.ProxyPopupDialog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one page of a directory list (the first URL, else the backup URL, executed as
 * (url, urlBackUp)) and parses its ListOfItems reply. The list handed to onLoaded starts with
 * an ItemWithUrl holding the page's own URLs, followed by the items in reply order. When the
 * reply's ItemCount says more items follow, a task for the next page is handed over through
 * onNewTaskExcute and started.
 */
public class LoadingAndParsingTask extends AsyncTask<String, Object, Object>
{
    private static final int TIMEOUT = 10000;

    /**
     * Receives the results of the task, on the UI thread.
     */
    public interface LoadingParsingCallback
    {
        /**
         * A page was loaded.
         * @param list link entry of the page, then its items
         * @param curList the list name given to the task
         * @param firstPage false for follow-up pages
         * @param jsonObject unused, null
         */
        void onLoaded(List<ItemBase> list, String curList, boolean firstPage, String jsonObject);

        /**
         * No URL could be loaded or parsed.
         */
        void onFailed(Throwable ex, String curList, boolean firstPage);

        /**
         * A task for the next page was started.
         */
        void onNewTaskExcute(LoadingAndParsingTask task);

        /**
         * The first page has been answered; the wait can end.
         */
        void callCancelTOTimer();
    }

    /**
     * One parsed reply.
     */
    private static class Page
    {
        final List<ItemBase> mItems = new ArrayList<ItemBase>();
        /** Items in the whole list, from ItemCount; -1 if not given. */
        int mItemCount = -1;
        /** Items of this page other than Previous. */
        int mCount = 0;
    }

    private final LoadingParsingCallback mCallback;
    private final String mCurList;
    private final boolean mFirstPage;
    private String[] mUrls;

    /**
     * @param callback receiver of the results
     * @param curList name of the list, handed back to the callback
     */
    public LoadingAndParsingTask(LoadingParsingCallback callback, String curList)
    {
        this(callback, curList, true);
    }

    private LoadingAndParsingTask(LoadingParsingCallback callback, String curList, boolean firstPage)
    {
        mCallback = callback;
        mCurList = curList;
        mFirstPage = firstPage;
    }

    @Override
    protected Object doInBackground(String... urls)
    {
        mUrls = urls;
        Throwable error = new IOException("no url to load");
        for (String url : urls)
        {
            if (TextUtils.isEmpty(url) || isCancelled())
            {
                continue;
            }
            final Cache cache = Cache.getInstance();
            Page page = (Page) cache.get(url);
            if (page != null)
            {
                return page;
            }
            try
            {
                final InputStream in = openStream(url);
                try
                {
                    page = parse(in);
                }
                finally
                {
                    in.close();
                }
                cache.put(url, page);
                return page;
            }
            catch (IOException e)
            {
                error = e;
            }
            catch (XmlPullParserException e)
            {
                error = e;
            }
            LogUtil.w("load failed : " + url + " : " + error);
        }
        return error;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        if (result instanceof Page)
        {
            final Page page = (Page) result;
            final List<ItemBase> list = new ArrayList<ItemBase>(page.mItems.size() + 1);
            list.add(new ItemWithUrl(mUrls[0], (mUrls.length > 1) ? mUrls[1] : ""));
            list.addAll(page.mItems);
            mCallback.onLoaded(list, mCurList, mFirstPage, null);
            if (mFirstPage)
            {
                mCallback.callCancelTOTimer();
            }
            startNextPage(page);
        }
        else
        {
            mCallback.onFailed((Throwable) result, mCurList, mFirstPage);
            if (mFirstPage)
            {
                mCallback.callCancelTOTimer();
            }
        }
    }

    /**
     * Starts the task of the next item range when the reply holds only part of the list.
     */
    private void startNextPage(Page page)
    {
        final String url = mUrls[0];
        final int start = UrlBuilder.getIntParameter(url, UrlBuilder.PARAM_START_ITEMS, -1);
        final int end = UrlBuilder.getIntParameter(url, UrlBuilder.PARAM_END_ITEMS, -1);
        if (start < 1 || end < start || page.mCount == 0
                || page.mItemCount <= end || page.mCount >= page.mItemCount)
        {
            return;
        }
        final int nextStart = end + 1;
        final int nextEnd = end + (end - start + 1);
        final String[] next = new String[mUrls.length];
        for (int i = 0; i < mUrls.length; i++)
        {
            next[i] = mUrls[i];
            if (!TextUtils.isEmpty(next[i]))
            {
                next[i] = UrlBuilder.setParameter(next[i], UrlBuilder.PARAM_START_ITEMS, String.valueOf(nextStart));
                next[i] = UrlBuilder.setParameter(next[i], UrlBuilder.PARAM_END_ITEMS, String.valueOf(nextEnd));
            }
        }
        final LoadingAndParsingTask task = new LoadingAndParsingTask(mCallback, mCurList, false);
        mCallback.onNewTaskExcute(task);
        task.execute(next);
    }

    /**
     * Opens an HTTP GET of the URL, through the proxy of ProxyPopupDialog when ControlvTuner
     * needs one.
     */
    static InputStream openStream(String url) throws IOException
    {
        final HttpURLConnection conn;
        if (ControlvTuner.IS_NEED_PROXY && !TextUtils.isEmpty(ProxyPopupDialog.mProxyIPAddr)
                && ProxyPopupDialog.mProxyPort > 0)
        {
            final Proxy proxy = new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress(ProxyPopupDialog.mProxyIPAddr, ProxyPopupDialog.mProxyPort));
            conn = (HttpURLConnection) new URL(url).openConnection(proxy);
        }
        else
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
        }
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        final int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK)
        {
            conn.disconnect();
            throw new IOException("HTTP " + code + " : " + url);
        }
        return conn.getInputStream();
    }

    private static Page parse(InputStream in) throws XmlPullParserException, IOException
    {
        final XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        if (parser.nextTag() != XmlPullParser.START_TAG || !"ListOfItems".equals(parser.getName()))
        {
            throw new XmlPullParserException("not a ListOfItems reply", parser, null);
        }

        final Page page = new Page();
        Map<String, String> fields = null;
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT)
        {
            final String name = parser.getName();
            if (event == XmlPullParser.START_TAG)
            {
                if ("Item".equals(name))
                {
                    fields = new HashMap<String, String>();
                }
                else if (fields != null)
                {
                    fields.put(name, parser.nextText().trim());
                }
                else if ("ItemCount".equals(name))
                {
                    try
                    {
                        page.mItemCount = Integer.parseInt(parser.nextText().trim());
                    }
                    catch (NumberFormatException e)
                    {
                        page.mItemCount = -1;
                    }
                }
            }
            else if (event == XmlPullParser.END_TAG && "Item".equals(name) && fields != null)
            {
                final ItemBase item = createItem(fields);
                if (item != null)
                {
                    page.mItems.add(item);
                    if (!(item instanceof PreviousItem))
                    {
                        page.mCount++;
                    }
                }
                fields = null;
            }
            event = parser.next();
        }
        return page;
    }

    /**
     * @return the item of the Item element's fields, or null for an unknown ItemType
     */
    private static ItemBase createItem(Map<String, String> f)
    {
        final String type = get(f, "ItemType");
        if ("Dir".equalsIgnoreCase(type))
        {
            return new DirectoryItem(get(f, "Title"), get(f, "UrlDir"), get(f, "UrlDirBackUp"));
        }
        if ("Station".equalsIgnoreCase(type))
        {
            return new RadioStationItem(get(f, "StationName"), get(f, "StationUrl"), get(f, "StationMime"));
        }
        if ("Display".equalsIgnoreCase(type))
        {
            return new DisplayItem(get(f, "Display"));
        }
        if ("Previous".equalsIgnoreCase(type))
        {
            return new PreviousItem(get(f, "UrlPrevious"), get(f, "UrlPreviousBackUp"));
        }
        if ("ShowOnDemand".equalsIgnoreCase(type))
        {
            return new ShowOnDemandItem(get(f, "ShowOnDemandName"), get(f, "ShowOnDemandURL"),
                    get(f, "ShowOnDemandURLBackUp"));
        }
        if ("ShowEpisode".equalsIgnoreCase(type))
        {
            return new ShowItem(get(f, "ShowEpisodeName"));
        }
        LogUtil.d("skip ItemType : " + type);
        return null;
    }

    private static String get(Map<String, String> fields, String name)
    {
        final String value = fields.get(name);
        return (value == null) ? "" : value;
    }
}

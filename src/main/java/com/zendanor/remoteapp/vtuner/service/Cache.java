package com.zendanor.remoteapp.vtuner.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide memory of the directory pages already loaded, keyed by request URL. The least
 * recently used page is dropped beyond MAX_ENTRIES.
 */
public class Cache
{
    private static final int MAX_ENTRIES = 64;
    private static Cache sInstance = null;

    private final Map<String, Object> mEntries = new LinkedHashMap<String, Object>(16, 0.75f, true)
    {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest)
        {
            return size() > MAX_ENTRIES;
        }
    };

    private Cache()
    {
    }

    /**
     * @return the single instance
     */
    public static synchronized Cache getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new Cache();
        }
        return sInstance;
    }

    /**
     * @return true while no page has been loaded
     */
    public synchronized boolean IsEmpty()
    {
        return mEntries.isEmpty();
    }

    /**
     * @return the page stored for the URL, or null
     */
    synchronized Object get(String url)
    {
        return mEntries.get(url);
    }

    /**
     * Stores the page loaded from the URL.
     */
    synchronized void put(String url, Object value)
    {
        mEntries.put(url, value);
    }
}

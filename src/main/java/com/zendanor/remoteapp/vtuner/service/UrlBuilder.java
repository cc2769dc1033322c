package com.zendanor.remoteapp.vtuner.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zendanor.remoteapp.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds the request parameters of one receiver to directory URLs: its login value (mac), the
 * display language (dlang), the app version (fver) and the item range of the first page
 * (startitems, enditems). A parameter already in the URL is left as it is.
 */
public class UrlBuilder
{
    static final String PARAM_START_ITEMS = "startitems";
    static final String PARAM_END_ITEMS = "enditems";
    /** Number of items asked for per page. */
    static final int PAGE_SIZE = 100;

    private static final Map<String, UrlBuilder> sInstances = new HashMap<String, UrlBuilder>();

    private String mMacValue = null;
    private String mLanguage = Locale.getDefault().getLanguage();
    private String mVersion = null;

    private UrlBuilder()
    {
    }

    /**
     * @param receiverMac MAC address of the receiver
     * @return the builder of that receiver
     */
    public static synchronized UrlBuilder getInstance(String receiverMac)
    {
        UrlBuilder builder = sInstances.get(receiverMac);
        if (builder == null)
        {
            builder = new UrlBuilder();
            sInstances.put(receiverMac, builder);
        }
        return builder;
    }

    /**
     * Takes the language and the app version from the Context.
     */
    public void setRequestParameters(Context context)
    {
        mLanguage = context.getResources().getConfiguration().locale.getLanguage();
        try
        {
            mVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogUtil.w("no package info : " + e);
        }
    }

    /**
     * @param url directory URL
     * @return the URL with this receiver's request parameters; null or "" unchanged
     */
    public String getRequestUrlAndr(String url)
    {
        if (url == null || url.length() == 0)
        {
            return url;
        }
        String result = url;
        if (mMacValue != null)
        {
            result = addParameter(result, "mac", mMacValue);
        }
        result = addParameter(result, "dlang", mLanguage);
        if (mVersion != null)
        {
            result = addParameter(result, "fver", mVersion);
        }
        result = addParameter(result, PARAM_START_ITEMS, "1");
        result = addParameter(result, PARAM_END_ITEMS, String.valueOf(PAGE_SIZE));
        return result;
    }

    /**
     * @return the login value of this receiver, or null before the token was loaded
     */
    public String getMacValue()
    {
        return mMacValue;
    }

    /**
     * Stores the login value from the token reply and takes the other parameters from the Context.
     */
    public void setMacValue(Context context, String macValue)
    {
        mMacValue = macValue;
        setRequestParameters(context);
    }

    /**
     * @return the int value of the query parameter, or def if absent or not a number
     */
    static int getIntParameter(String url, String name, int def)
    {
        final Matcher m = parameterPattern(name).matcher(url);
        if (m.find())
        {
            try
            {
                return Integer.parseInt(m.group(2));
            }
            catch (NumberFormatException e)
            {
                return def;
            }
        }
        return def;
    }

    /**
     * @return the URL with the query parameter set to value, replaced if present
     */
    static String setParameter(String url, String name, String value)
    {
        final Matcher m = parameterPattern(name).matcher(url);
        if (m.find())
        {
            return url.substring(0, m.start(2)) + encode(value) + url.substring(m.end(2));
        }
        return addParameter(url, name, value);
    }

    private static String addParameter(String url, String name, String value)
    {
        if (parameterPattern(name).matcher(url).find())
        {
            return url;
        }
        String separator = "&";
        if (url.indexOf('?') < 0)
        {
            separator = "?";
        }
        else if (url.endsWith("?") || url.endsWith("&"))
        {
            separator = "";
        }
        return url + separator + name + "=" + encode(value);
    }

    private static Pattern parameterPattern(String name)
    {
        return Pattern.compile("([?&]" + Pattern.quote(name) + "=)([^&#]*)", Pattern.CASE_INSENSITIVE);
    }

    private static String encode(String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
    }
}

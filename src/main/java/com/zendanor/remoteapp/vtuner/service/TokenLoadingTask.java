package com.zendanor.remoteapp.vtuner.service;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Xml;

import com.zendanor.remoteapp.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the login token (the EncryptedToken reply), from the first URL or else the backup URL,
 * executed as (url, urlBackUp).
 */
public class TokenLoadingTask extends AsyncTask<String, Object, String>
{
    /**
     * Receives the result of the task, on the UI thread.
     */
    public interface TokenLoadingCallback
    {
        /**
         * @param macValue the login value to send with each request
         */
        void onLoaded(String macValue);

        /**
         * No URL gave a token.
         */
        void onFailed(Throwable ex);

        /**
         * The wait for the token ends without a token.
         */
        void callCancelTOTimer();
    }

    private final TokenLoadingCallback mCallback;
    private Throwable mError = new IOException("no url to load");

    /**
     * @param callback receiver of the result
     */
    public TokenLoadingTask(TokenLoadingCallback callback)
    {
        mCallback = callback;
    }

    @Override
    protected String doInBackground(String... urls)
    {
        for (String url : urls)
        {
            if (TextUtils.isEmpty(url) || isCancelled())
            {
                continue;
            }
            try
            {
                final InputStream in = LoadingAndParsingTask.openStream(url);
                try
                {
                    return parseToken(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                mError = e;
            }
            catch (XmlPullParserException e)
            {
                mError = e;
            }
            LogUtil.w("token failed : " + url + " : " + mError);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String token)
    {
        if (token != null)
        {
            mCallback.onLoaded(token);
        }
        else
        {
            mCallback.onFailed(mError);
            mCallback.callCancelTOTimer();
        }
    }

    private static String parseToken(InputStream in) throws XmlPullParserException, IOException
    {
        final XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        if (parser.nextTag() == XmlPullParser.START_TAG && "EncryptedToken".equals(parser.getName()))
        {
            final String token = parser.nextText().trim();
            if (token.length() > 0)
            {
                return token;
            }
        }
        throw new XmlPullParserException("no EncryptedToken in reply", parser, null);
    }
}

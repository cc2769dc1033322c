package com.zendanor.remoteapp.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zendanor.remoteapp.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Collection of HTTP client functionalities.
 */
public class HttpClient {
    private static final boolean LOCAL_LOGD = true;
    private static final float MIN_PRERESIZE_SCALE = 2.0f;

    /**
     * Retrieves a byte array from the URL.
     *
     * @param spec The URL to retrieve.
     * @return The byte[] received. Null is returned if not success.
     */
    public static byte[] getByteArrayFromURL(String spec) {
        // Retrieve HTTP response
        int bufferSize = 1024;
        byte[] bufferArray = new byte[bufferSize];
        HttpURLConnection con = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        byte[] byteArray = null;

        // Any failure, including an HTTP error status that makes getInputStream throw, ends in a
        // null return rather than a partial body.
        try {
            URL url = new URL(spec);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.connect();
            is = con.getInputStream();

            baos = new ByteArrayOutputStream();
            int read;
            while ((read = is.read(bufferArray)) != -1) {
                baos.write(bufferArray, 0, read);
            }

            byteArray = baos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            byteArray = null;

        } finally {
            try {
                if (con != null) {
                    con.disconnect();
                }
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return byteArray;
    }

    /**
     * Retrieves an image from the URL.
     *
     * @param urlPath The URL to retrieve.
     * @return The image received. Null is returned if not success.
     */
    public static Bitmap getImage(String urlPath) {
        LogUtil.d("url=" + urlPath);

        // An empty URL returns null without any network access.
        if (urlPath.equals("")) {
            return null;
        }

        // Retrieve image from URL
        InputStream input = null;
        Bitmap bitmap = null;

        try {
            URL url = new URL(urlPath);
            input = url.openStream();
            bitmap = BitmapFactory.decodeStream(input);

        } catch (MalformedURLException e) {
            bitmap = null;

        } catch (IOException e) {
            bitmap = null;

        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                // IGNORE
            }
        }

        // Validate image data
        if (bitmap == null) {
            return null;
        }

        return bitmap;
    }

    /**
     * Retrieves an image from the URL and resize it to min (maxWidth,
     * maxHeight).
     *
     * @param urlPath   URL string.
     * @param maxWidth  Maximum width of target bitmap.
     * @param maxHeight Maximum height of target bitmap.
     * @return The image received. Null is returned if not success.
     */
    public static Bitmap getThumbnailImage(String urlPath, float maxWidth, float maxHeight) {

        HttpEntity entity = null;
        org.apache.http.client.HttpClient client = null;
        InputStream inputStream = null;
        Bitmap resizedBitmap = null;

        try {
            HttpGet request = new HttpGet(urlPath);
            client = new DefaultHttpClient();
            HttpResponse res = client.execute(request);
            HttpEntity resEntity = res.getEntity();
            entity = new BufferedHttpEntity(resEntity);
            inputStream = entity.getContent();

            // 1st decode for bounding
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // BufferedHttpEntity holds the whole body in memory, so the stream can be marked and
            // rewound for the second decode without a second request.
            inputStream.mark(Integer.MAX_VALUE);

            BitmapFactory.decodeStream(inputStream, null, options);

            try {
                inputStream.reset();
            } catch (IOException e) {
                // If rewinding fails, a fresh stream is taken from the same buffered entity, which
                // still starts at byte zero.
                inputStream.close();
                inputStream = entity.getContent();
            }

            // Set present bitmap data
            int width = options.outWidth;
            int height = options.outHeight;
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;

            // calculate Multiple of present bitmap to thumbnail bitmap
            float scale = Math.max(width / maxWidth, height / maxHeight);
            // inSampleSize only shrinks by whole powers of two, so subsampling starts at a ratio
            // of 2. Below that the full image is decoded and scaled afterwards.
            if (scale >= MIN_PRERESIZE_SCALE) {
                options.inSampleSize = calcSampleSize(scale);
            }
            // 2nd decode including thumbnail pre-resize
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // The second pass decode failed.
            if (bitmap == null) {
                return null;
            }

            // The second pass decode not including thumbnail pre-resize.
            // This means bitmap size is less than maxWidth X maxHeight.
            else if (!(scale > 1f)) {
                return bitmap;
            }

            // adjust thumbnail
            scale = Math
                    .max(bitmap.getWidth() / maxWidth, bitmap.getHeight() / maxHeight);
            // Clamped to 1 because createScaledBitmap rejects a zero width or height.
            int dstWidth = Math.max((int) (bitmap.getWidth() / scale), 1);
            int dstHeight = Math.max((int) (bitmap.getHeight() / scale), 1);
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
            // The same object comes back when no resize was needed. Recycling it here would
            // destroy the returned image.
            if (resizedBitmap == bitmap) {
                // resize not performed and bitmap returned from Bitmap.createScaledBitmap
                // Note: createScaledBitmap without resize keeps bitmap object;
                return resizedBitmap;
            }
            bitmap.recycle();

        } catch (NullPointerException err) {
            LogUtil.w(err.toString() + ": " + err.getMessage());

        } catch (IOException err) {
            LogUtil.w(err.toString() + ": " + err.getMessage());

        } catch (OutOfMemoryError err) {
            LogUtil.w(err.toString() + ": " + err.getMessage());

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException err) {
                    // IGNORE
                }
            }
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return resizedBitmap;
    }

    /**
     * Calculate sampling size of bitmap.
     *
     * @param scale scale
     * @return Power-of-two value to set to inSampleSize of android.graphics.BitmapFactory.Options
     */
    private static int calcSampleSize(float scale) {
        // Returns the largest power of two not above floor(scale), capped at 16. For example 5.7
        // gives 4, 2.0 gives 2, 16 or 20 gives 16. Its only caller passes scale >= 2, so the
        // result is at least 2.
        int unscale = (int) Math.floor(scale);
        int result = 0x10; // max sample size when no smaller range matches
        for (int i = 1; i < 0x10; i <<= 1) {
            if (unscale == i) {
                result = i;
                break;

            } else if (i < unscale && unscale < (i << 1)) {
                result = i;
                break;
            }
        }
        return result;
    }
}

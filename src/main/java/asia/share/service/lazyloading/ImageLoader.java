package asia.share.service.lazyloading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows images from the web in ImageViews. DisplayImage puts the stub image in the view at once,
 * fetches the picture on a background thread, scales it down to about requiredSize pixels and
 * shows it on the UI thread. Fetched pictures are kept in a memory cache that all loaders share,
 * so a new loader for the same URL shows the picture at once.
 */
public class ImageLoader {

    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(64);

    /**
     * The URL each view waits for; a view reused for another URL drops the older picture.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private final int requiredSize;
    private final int stubResId;

    public ImageLoader(Context context, int requiredSize, int stubResId) {
        this.requiredSize = requiredSize;
        this.stubResId = stubResId;
    }

    public void DisplayImage(final String url, final ImageView imageView, final Activity activity) {
        imageViews.put(imageView, url);
        Bitmap bitmap = url != null ? memoryCache.get(url) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(stubResId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap fetched = getBitmap(url);
                if (fetched == null) {
                    // the stub stays
                    return;
                }
                memoryCache.put(url, fetched);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(fetched);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads and decodes the picture, or returns null when it cannot be had.
     */
    private Bitmap getBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            is.close();
            return decodeScaled(os.toByteArray());
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Halves the picture while both sides stay at least requiredSize, e.g. 400x300 with 70 gives
     * 100x75.
     */
    private Bitmap decodeScaled(byte[] data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);

        int width = bounds.outWidth;
        int height = bounds.outHeight;
        int scale = 1;
        while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
            width /= 2;
            height /= 2;
            scale *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}

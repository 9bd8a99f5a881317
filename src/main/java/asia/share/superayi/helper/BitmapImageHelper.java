package asia.share.superayi.helper;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Keeps the bitmaps a screen holds so that they can be freed together.
 */
public class BitmapImageHelper {

    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * Recycles every held bitmap that is not yet recycled and empties the list.
     */
    public void releaseAllBitmap() {
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}

/*
 * Holds one bitmap LRU cache shared across the app; it stays null until the splash screen creates
 * it.
 */
package dalnetra.com.dawatvstreamingapp;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class Mem {
    public static LruCache<String, Bitmap> mMemoryCache = null;
}

/*
 * Decodes image files into Bitmaps and keeps them in a static in-memory map keyed by path, an
 * optional inner path and the file's last-modified time, so a rewritten file misses its old entry.
 * Every decodeFile overload funnels into the four-argument one. That method checks the cache
 * first, then decodes either at full size or through ImageUtil within an area limit, and stores
 * the result. Lookups reuse one shared Key, while stored entries get fresh Keys. Because the map
 * is a WeakHashMap, an entry can vanish once nothing else strongly holds its key.
 */
package com.cmcc.android.ysx.widget.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cmcc.android.ysx.activity.MyApplication;
import com.cmcc.android.ysx.util.StringUtil;

import java.io.File;
import java.util.WeakHashMap;

public class MyBitmapFactory {
    private static final String TAG = MyBitmapFactory.class.getSimpleName();

    private static WeakHashMap<Key, Bitmap> cachedMap = new WeakHashMap<Key, Bitmap>();

    public static Bitmap decodeFile(String pathName) {
        return decodeFile(pathName, false);
    }

    public static Bitmap decodeFile(String pathName, int maxArea) {
        return decodeFile(pathName, maxArea, false);
    }

    public static Bitmap decodeFile(String pathName, boolean fromMemCacheOnly) {
        // Passing -1 means no area limit, and caching stays on.
        return decodeFile(pathName, -1, fromMemCacheOnly);
    }

    /**
     * @param maxArea if 0 or less then no max value
     */
    public static Bitmap decodeFile(String pathName, int maxArea, boolean fromMemCacheOnly) {
        return decodeFile(pathName, maxArea, true, fromMemCacheOnly);
    }

    public static Bitmap decodeFile(String pathName, int maxArea, boolean doCache, boolean fromMemCacheOnly) {
        if (StringUtil.isEmptyOrNull(pathName)) {
            return null;
        }

        File file = new File(pathName);
        if (!file.exists()) {
            return null;
        }

        Bitmap bitmap = null;

        // The timestamp becomes part of the cache key, so an edited file produces a new key
        // instead of returning a stale bitmap.
        long timeStamp = file.lastModified();
        if (doCache) {
            bitmap = getCachedBitmap(pathName, null, timeStamp);
        }
        // Decoding runs only on a cache miss. If doCache is false, fromMemCacheOnly is ignored. If
        // both flags are true, a miss returns null.
        if (bitmap == null && (!doCache || !fromMemCacheOnly)) {
            if (maxArea <= 0) {
                BitmapFactory.Options bitOpts = new BitmapFactory.Options();
                int scale = 1;
                bitOpts.inSampleSize = scale;
                // 尝试把图片按某一大小解析出来，如果不成功再增大尺寸
                try {
                    while (true) {
                        try {
                            bitmap = BitmapFactory.decodeFile(pathName, bitOpts);
                            break;
                        } catch (OutOfMemoryError e) {
                            // The sample size grows by one per failure (1, 2, 3, …). A failure at
                            // 32 pushes it to 33 and gives up with null.
                            bitOpts.inSampleSize++;
                            if (bitOpts.inSampleSize > 32) {
                                return null;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any other exception returns the current bitmap without caching it.
                    return bitmap;
                }
            } else {
                bitmap = ImageUtil.translateImageAsSmallBitmapInArea(MyApplication.getInstance(), Uri.fromFile(file),
                                                                     maxArea, false);
            }
            if (bitmap != null && doCache) {
                cacheBitmap(pathName, null, bitmap, timeStamp);
            }
        }
        return bitmap;
    }

    public static void cacheBitmap(String path, String innerPath, Bitmap b, long timeStamp) {
        // Storing needs at least one non-null path part and a non-null bitmap.
        if ((path == null && innerPath == null) || (b == null)) {
            return;
        }
        Key key = new Key(path, innerPath, timeStamp);
        cachedMap.put(key, b);
    }

    public static Bitmap getCachedBitmap(String path, String innerPath, long timeStamp) {
        if (path == null && innerPath == null) {
            return null;
        }
        Key key = Key.getFlyweightInstance(path, innerPath, timeStamp);
        Bitmap bitmap = cachedMap.get(key);
        // A recycled bitmap is dropped and reported as a miss, so the caller decodes again.
        if (bitmap != null && bitmap.isRecycled()) {
            // The shared Key is refilled with the same values, so it matches the stale entry for
            // removal.
            cachedMap.remove(Key.getFlyweightInstance(path, innerPath, timeStamp));
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * cache key for bitmaps, with a shared flyweight instance used for lookups
     */
    static class Key {
        String path;
        String subKey;
        long timestamp = 0;

        /**
         * This mutable instance is only handed to get and remove, never stored.
         */
        private static Key flyWeightInstance = new Key(null, null, 0);

        public Key(String path, String subKey, long ts) {
            this.path = path;
            this.subKey = subKey;
            this.timestamp = ts;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Key)) {
                return false;
            }
            Key tag = (Key)obj;
            // Both string parts and the timestamp must match for two keys to be equal.
            if (StringUtil.isSameString(path, tag.path) && StringUtil.isSameString(subKey, tag.subKey)
                    && timestamp == tag.timestamp) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            // Only the low 32 bits of the timestamp feed the hash. Keys for different paths with
            // the same time land in one bucket, and equals tells them apart.
            return (int)timestamp;
        }

        /**
         * All three fields are overwritten on each call, so the returned Key holds these values
         * only until the next call.
         */
        static Key getFlyweightInstance(String path, String subKey, long ts) {
            flyWeightInstance.path = path;
            flyWeightInstance.subKey = subKey;
            flyWeightInstance.timestamp = ts;
            return flyWeightInstance;
        }
    }
}

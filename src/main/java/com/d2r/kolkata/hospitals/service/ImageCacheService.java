/*
 * Keeps decoded bitmaps in memory by string key for the life of the process, in one lazily created
 * shared instance. Entries are never removed, and the map is not synchronized.
 */
package com.d2r.kolkata.hospitals.service;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class ImageCacheService {

    public static final String HOSPITAL_BANNER = "hospital.banner";

    private static ImageCacheService instance = null;
    private Map<String, Bitmap> imagesCacheMap = null;

    private ImageCacheService() {
        imagesCacheMap = new HashMap<>();
    }

    public static synchronized ImageCacheService getInstance() {
        if (instance == null) {
            instance = new ImageCacheService();
        }
        return instance;
    }

    public void cacheImage(String imageKey, Bitmap image) {
        imagesCacheMap.put(imageKey, image);
    }

    public Bitmap getImageFromCache(String imageKey) {
        return imagesCacheMap.get(imageKey);
    }

    public boolean isAvailableInCache(String imageKey) {
        // A key stored with a null bitmap still counts as available, while getImageFromCache
        // returns null for it.
        return imagesCacheMap.containsKey(imageKey);
    }
}

/*
 * Adds an Audience Network banner ad to an activity's layout. getInstance lazily creates one
 * shared, stateless instance under a lock. initFBBannerAd initialises the SDK if needed and picks
 * the live or test placement id through isLiveEnvironment. It then inserts the banner into the
 * LinearLayout found by id and starts loading it.
 */
package com.d2r.kolkata.hospitals.service;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public class AdMobService {

    private final String DEVELOPMENT_STAGE_NONE = "DEVELOPMENT_STAGE_NONE";
    private final String DEVELOPMENT_STAGE_TEST = "DEVELOPMENT_STAGE_TEST";
    private final String DEVELOPMENT_STAGE_PROD = "DEVELOPMENT_STAGE_PROD";
    /**
     * The stage is fixed to production, so isLiveEnvironment returns true and the production
     * placement id is the one used.
     */
    private final String DEVELOPMENT_STAGE = DEVELOPMENT_STAGE_PROD;

    // Facebook tags
    private final String FB_BANNER_PLACEMENT_ID_PROD = "YOUR_FB_BANNER_PLACEMENT_ID";
    private final String FB_BANNER_PLACEMENT_ID_TEST = "IMG_16_9_APP_INSTALL#" + FB_BANNER_PLACEMENT_ID_PROD;

    private static AdMobService instance = null;

    private AdMobService() {

    }

    public static synchronized AdMobService getInstance() {
        if (instance == null) {
            instance = new AdMobService();
        }

        return instance;
    }

    public boolean isLiveEnvironment() {
        return DEVELOPMENT_STAGE.equals(DEVELOPMENT_STAGE_PROD);
    }

    /**
     * context must be the Activity that holds a LinearLayout with bannerViewId. A non-Activity
     * context, a missing view or any SDK error is caught, and no banner appears.
     */
    public void initFBBannerAd(final Context context, int bannerViewId) {
        try {
            // Initialisation runs only when the SDK reports it is not yet initialised, so later
            // calls skip it.
            if (!AudienceNetworkAds.isInitialized(context)) {
                AudienceNetworkAds.buildInitSettings(context).initialize();
            }

            AdView adView = null;
            if (isLiveEnvironment()) {
                adView = new AdView(context, FB_BANNER_PLACEMENT_ID_PROD, AdSize.BANNER_HEIGHT_50);
            } else {
                adView = new AdView(context, FB_BANNER_PLACEMENT_ID_TEST, AdSize.BANNER_HEIGHT_50);
            }
            LinearLayout linearLayout = (LinearLayout) ((Activity) context).findViewById(bannerViewId);
            linearLayout.addView(adView);
            adView.loadAd();
        } catch (Exception ex) {
            // Eat exception
        }
    }

}

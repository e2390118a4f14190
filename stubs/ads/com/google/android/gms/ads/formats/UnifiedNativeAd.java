// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
// The house ad has text assets only: no icon and no media content.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class UnifiedNativeAd {
    public String getHeadline() {
        return "JK Fast News";
    }

    public String getBody() {
        return "All the student alerts of Jammu and Kashmir in one app.";
    }

    public String getAdvertiser() {
        return "House ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    public void destroy() {
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}

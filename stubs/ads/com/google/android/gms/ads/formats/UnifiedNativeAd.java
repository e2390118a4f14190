// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what the app calls.
// The house ad has text assets only: no icon and no media content. Its call to action opens the
// site until the ad is destroyed; a destroyed ad no longer works.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.MediaContent;

public class UnifiedNativeAd {
    private boolean destroyed;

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
        destroyed = true;
    }

    void click(Context context) {
        if (!destroyed) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}

// Stand-in for the Heyzap ad SDK's banner view: a plain, empty View that holds its tag.
package com.heyzap.sdk.ads;

import android.content.Context;
import android.view.View;

public class BannerAdView extends View {
    private final String adTag;

    public BannerAdView(Context context, String adTag) {
        super(context);
        this.adTag = adTag;
    }

    public String getAdTag() {
        return adTag;
    }
}

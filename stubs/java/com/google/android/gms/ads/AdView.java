// Stand-in for Google Mobile Ads (play-services-ads needs the maker's ad ids): only what this app calls.
// A plain view in the banner's place; loading a request shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}

// Stand-in for the Mintegral SDK's MBMediaView: shows the campaign's name.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;

public class MBMediaView extends TextView {
    public MBMediaView(Context context) {
        super(context);
    }

    public void setNativeAd(Campaign campaign) {
        setText(campaign.getAppName());
    }
}

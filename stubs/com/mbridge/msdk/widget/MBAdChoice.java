// Stand-in for the Mintegral SDK's MBAdChoice: the "AD" badge of a campaign.
package com.mbridge.msdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;

public class MBAdChoice extends TextView {
    public MBAdChoice(Context context) {
        super(context);
        setText("AD");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setCampaign(Campaign campaign) {
        setContentDescription(campaign.getAppName());
    }
}

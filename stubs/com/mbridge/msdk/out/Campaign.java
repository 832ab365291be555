// Stand-in for the Mintegral SDK's Campaign: one native ad's texts and image addresses.
package com.mbridge.msdk.out;

public class Campaign {
    private final String unitId;
    private final int index;

    Campaign(String unitId, int index) {
        this.unitId = unitId;
        this.index = index;
    }

    public String getAppName() { return "Mintegral ad " + (index + 1); }

    public String getAppDesc() { return "Native ad of unit " + unitId; }

    public String getIconUrl() { return "file:///android_asset/mintegral/" + unitId + "/icon.png"; }

    public String getImageUrl() { return "file:///android_asset/mintegral/" + unitId + "/image.png"; }

    public String getAdCall() { return "Install"; }
}

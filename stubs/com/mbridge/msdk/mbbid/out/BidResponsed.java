// Stand-in for the Mintegral SDK's BidResponsed (the SDK's spelling): a won bid's price and token, and its win or loss notice.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

public class BidResponsed {
    private final String price;
    private final String bidToken;
    private Boolean won;

    BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() { return price; }

    public String getBidToken() { return bidToken; }

    public void sendWinNotice(Context context) { won = true; }

    public void sendLossNotice(Context context, BidLossCode code) { won = false; }
}

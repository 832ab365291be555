// Stand-in for the Mintegral SDK's BidListennning (the SDK's spelling).
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String msg);
    void onSuccessed(BidResponsed response);
}

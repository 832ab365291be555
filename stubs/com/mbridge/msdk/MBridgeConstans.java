// Stand-in for the Mintegral SDK's MBridgeConstans: the property key names.
package com.mbridge.msdk;

public final class MBridgeConstans {
    public static final String PLACEMENT_ID = "placement_id";
}

// Stand-in for the carrack ad SDK's Carrack singleton (field i): answers from the mediation core's material cache.
package com.android.utils.carrack.sdk;

import com.eldedor.android.mediation.impl.MediationContext;

public class Carrack {
    public static final Carrack i = new Carrack();

    public double peekMaterialEcpm(int tu) {
        return MediationContext.get().peekEcpm(tu);
    }
}

// Stand-in for the Mintegral SDK's MBMultiStateEnum.
package com.mbridge.msdk.out;

public enum MBMultiStateEnum {
    positive, negative
}

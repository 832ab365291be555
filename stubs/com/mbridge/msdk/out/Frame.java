// Stand-in for the Mintegral SDK's Frame: a group of native campaigns.
package com.mbridge.msdk.out;

public class Frame {
}

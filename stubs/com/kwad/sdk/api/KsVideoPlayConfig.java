// Stand-in for the Kuaishou ad SDK's KsVideoPlayConfig.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
}

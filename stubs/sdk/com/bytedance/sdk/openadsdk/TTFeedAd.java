package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK (an ad SDK, not rebuilt): a native ad in a feed. The stand-in
 * loads none, so nothing implements this.
 */
public interface TTFeedAd extends TTNativeAd {
}

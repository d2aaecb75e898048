package com.cmic.sso.sdk;

/**
 * Stand-in for the China Mobile one-key login SDK (not the real library): the look of the
 * authorization page, built by {@link com.cmic.sso.sdk.b_2.a_2}. The stand-in shows no page, so
 * it holds nothing.
 */
public class AuthThemeConfig {
}

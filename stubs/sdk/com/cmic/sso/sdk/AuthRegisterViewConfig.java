package com.cmic.sso.sdk;

/**
 * Stand-in for the China Mobile one-key login SDK (not the real library): a view added to the
 * authorization page, built by {@link com.cmic.sso.sdk.a_2.a_3}. The stand-in shows no page, so
 * it holds nothing.
 */
public class AuthRegisterViewConfig {
}

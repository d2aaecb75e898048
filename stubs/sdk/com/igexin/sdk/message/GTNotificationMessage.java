package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK (not the real library): a notification the push service showed.
 */
public class GTNotificationMessage {
}

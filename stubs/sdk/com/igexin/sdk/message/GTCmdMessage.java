package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK (not the real library): the result of a command sent to the push
 * service.
 */
public class GTCmdMessage {
}

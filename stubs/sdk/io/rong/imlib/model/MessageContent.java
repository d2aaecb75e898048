package io.rong.imlib.model;

/**
 * Stand-in for the Rong Cloud IM library (not the real library): the content of a message.
 */
public abstract class MessageContent {
}

package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the Rong Cloud IM library (not the real library): a contact notification (a friend
 * request and its answers).
 */
public class ContactNotificationMessage extends MessageContent {
}

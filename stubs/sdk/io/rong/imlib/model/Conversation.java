package io.rong.imlib.model;

/**
 * Stand-in for the Rong Cloud IM library (not the real library): a conversation and its kind.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE
    }

    private MessageContent latestMessage;

    public MessageContent getLatestMessage() {
        // Always null in this stub.
        return latestMessage;
    }
}

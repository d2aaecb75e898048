package io.rong.imlib;

/**
 * Stand-in for the Rong Cloud IM library (not the real library): the callback and status types
 * the IM kit reports with.
 */
public class RongIMClient {

    /** Why a request failed. The stand-in has no IM service, so it only reports UNKNOWN. */
    public enum ErrorCode {
        UNKNOWN
    }

    /** The answer to a request, on the main thread. */
    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    /** The answer to a connection attempt: the user id on success. */
    public abstract static class ConnectCallback extends ResultCallback<String> {

        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }
    }
}

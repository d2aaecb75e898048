package io.rong.imkit.manager;

/**
 * Stand-in for the Rong Cloud IM kit (not the real library): told the number of unread messages.
 */
public interface IUnReadMessageObserver {

    void onCountChanged(int count);
}

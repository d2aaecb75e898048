/*
 * Broadcasts login and exit events to every registered LoginStateListener through one lazily
 * created shared instance. notifyLogin calls login on each listener and notifyExit calls exit,
 * both in the order the listeners were added. Both methods walk the same list, so one registration
 * receives both events.
 */
package com.ixvavel.readnews.listener;

import com.ixvavel.readnews.callback.LoginStateListener;

import java.util.ArrayList;

public class LoginListeners {
    //用一个列表保存所有的注册
    ArrayList<LoginStateListener> listeners = new ArrayList<LoginStateListener>();
    public LoginListeners() {
    }
    //单例模式，懒加载共享实例
    public static LoginListeners instance;
    public static LoginListeners getInstance(){
        if (instance == null){
            instance = new LoginListeners();
        }
        return instance;
    }
    public void addListener(LoginStateListener tabListener){
        listeners.add(tabListener);
    }
    /**
     * A listener that was never added is ignored without error.
     */
    public void removeListener(LoginStateListener tabListener){
        if (listeners.contains(tabListener)){
            listeners.remove(tabListener);
        }
    }
    public void notifyLogin(){
        for (LoginStateListener listener : listeners){
            listener.login();
        }
    }
    public void notifyExit(){
        for (LoginStateListener listener : listeners){
            listener.exit();
        }
    }

}

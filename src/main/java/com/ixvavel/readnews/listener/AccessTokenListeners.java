/*
 * Broadcasts a new access token string to every registered AccessTokenListener through one lazily
 * created shared instance. Callers register with addListener and leave with removeListener.
 * notifyAccessTokenChanged calls setAccessToken on each listener in the order they were added.
 */
package com.ixvavel.readnews.listener;

import com.ixvavel.readnews.callback.AccessTokenListener;

import java.util.ArrayList;

public class AccessTokenListeners {
    //用一个列表保存所有的注册
    ArrayList<AccessTokenListener> listeners = new ArrayList<AccessTokenListener>();
    public AccessTokenListeners() {
    }
    //单例模式，懒加载共享实例
    public static AccessTokenListeners instance;
    public static AccessTokenListeners getInstance(){
        if (instance == null){
            instance = new AccessTokenListeners();
        }
        return instance;
    }
    /**
     * Duplicates are not checked, so a listener added twice receives each token twice.
     */
    public void addListener(AccessTokenListener tabListener){
        listeners.add(tabListener);
    }
    public void removeListener(AccessTokenListener tabListener){
        if (listeners.contains(tabListener)){
            listeners.remove(tabListener);
        }
    }
    public void notifyAccessTokenChanged(String key){
        for (AccessTokenListener listener : listeners){
            listener.setAccessToken(key);
        }
    }

}

/*
 * Delivers a string result to every registered ResultListener through one lazily created shared
 * instance. notifyStringChanged calls onResult on each listener in the order they were added.
 */
package com.ixvavel.readnews.listener;

import com.ixvavel.readnews.callback.ResultListener;

import java.util.ArrayList;

public class StringListeners {
    //用一个列表保存所有的注册
    ArrayList<ResultListener> listeners = new ArrayList<ResultListener>();

    public StringListeners() {
    }
    //单例模式，懒加载共享实例
    public static StringListeners instance;
    /**
     * The first call creates the instance and later calls return that same object, so every caller
     * shares one listener list.
     */
    public static StringListeners getInstance(){
        if (instance == null){
            instance = new StringListeners();
        }
        return instance;
    }
    public void addListener(ResultListener tabListener){
        listeners.add(tabListener);
    }
    public void removeListener(ResultListener tabListener){
        if (listeners.contains(tabListener)){
            listeners.remove(tabListener);
        }
    }
    public void notifyStringChanged(String key){
        for (ResultListener listener : listeners){
            listener.onResult(key);
        }
    }

}

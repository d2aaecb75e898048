/*
 * Pushes a selected index to every registered PositionListener through one lazily created shared
 * instance. notifyIndexChanged calls onPositionSelected with the same int on each listener, in the
 * order they were added.
 */
package com.ixvavel.readnews.listener;

import com.ixvavel.readnews.callback.PositionListener;

import java.util.ArrayList;

public class IndexListeners {
    //用一个列表保存所有的注册
    ArrayList<PositionListener> listeners = new ArrayList<PositionListener>();
    public IndexListeners() {
    }
    //单例模式，懒加载共享实例
    public static IndexListeners instance;
    public static IndexListeners getInstance(){
        if (instance == null){
            instance = new IndexListeners();
        }
        return instance;
    }
    public void addListener(PositionListener tabListener){
        listeners.add(tabListener);
    }
    public void removeListener(PositionListener tabListener){
        if (listeners.contains(tabListener)){
            listeners.remove(tabListener);
        }
    }
    /**
     * A listener must not add or remove listeners from inside onPositionSelected, because changing
     * the list mid-loop makes its iterator throw ConcurrentModificationException.
     */
    public void notifyIndexChanged(int key){
        for (PositionListener listener : listeners){
            listener.onPositionSelected(key);
        }
    }

}

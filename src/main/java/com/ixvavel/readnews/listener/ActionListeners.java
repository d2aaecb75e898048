/*
 * Sends an action event with no arguments to every registered ActionListener through one lazily
 * created shared instance. notifyAction calls onAction on each listener in the order they were
 * added.
 */
package com.ixvavel.readnews.listener;

import com.ixvavel.readnews.callback.ActionListener;

import java.util.ArrayList;

public class ActionListeners {
    //用一个列表保存所有的注册
    ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
    public ActionListeners() {
    }
    //单例模式，懒加载共享实例
    public static ActionListeners instance;
    public static ActionListeners getInstance(){
        if (instance == null){
            instance = new ActionListeners();
        }
        return instance;
    }
    public void addListener(ActionListener tabListener){
        listeners.add(tabListener);
    }
    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice stays
     * registered once after one removal.
     */
    public void removeListener(ActionListener tabListener){
        if (listeners.contains(tabListener)){
            listeners.remove(tabListener);
        }
    }
    public void notifyAction(){
        for (ActionListener listener : listeners){
            listener.onAction();
        }
    }
}

/*
 * Hands a search string to every registered SearchListener through one lazily created shared
 * instance. notifySearch calls setSearch with the same string on each listener, in the order they
 * were added.
 */
package com.ixvavel.readnews.listener;

import com.ixvavel.readnews.callback.SearchListener;

import java.util.ArrayList;

public class SearchListeners {
    //用一个列表保存所有的注册
    ArrayList<SearchListener> listeners = new ArrayList<SearchListener>();
    public SearchListeners() {
    }
    //单例模式，懒加载共享实例
    public static SearchListeners instance;
    public static SearchListeners getInstance(){
        if (instance == null){
            instance = new SearchListeners();
        }
        return instance;
    }
    public void addListener(SearchListener tabListener){
        listeners.add(tabListener);
    }
    public void removeListener(SearchListener tabListener){
        if (listeners.contains(tabListener)){
            listeners.remove(tabListener);
        }
    }
    /**
     * The string is passed on unchecked, null included.
     */
    public void notifySearch(String string){
        for (SearchListener listener : listeners){
            listener.setSearch(string);
        }
    }

}

/*
 * Signals a photo source choice to every registered PhotoSourceListener through one lazily created
 * shared instance. notifyTakePhoto calls takePhoto on each listener and notifyTakeAlbum calls
 * takeAlbum, both in the order the listeners were added. Every listener therefore hears both kinds
 * of request.
 */
package com.ixvavel.readnews.listener;

import com.ixvavel.readnews.callback.PhotoSourceListener;

import java.util.ArrayList;

public class PhotoListeners {
    //用一个列表保存所有的注册
    ArrayList<PhotoSourceListener> listeners = new ArrayList<PhotoSourceListener>();
    public PhotoListeners() {
    }
    //单例模式，懒加载共享实例
    public static PhotoListeners instance;
    public static PhotoListeners getInstance(){
        if (instance == null){
            instance = new PhotoListeners();
        }
        return instance;
    }
    /**
     * Duplicates are kept, so a listener added twice runs each request twice.
     */
    public void addListener(PhotoSourceListener tabListener){
        listeners.add(tabListener);
    }
    public void removeListener(PhotoSourceListener tabListener){
        if (listeners.contains(tabListener)){
            listeners.remove(tabListener);
        }
    }
    public void notifyTakePhoto(){
        for (PhotoSourceListener listener : listeners){
            listener.takePhoto();
        }
    }
    public void notifyTakeAlbum(){
        for (PhotoSourceListener listener : listeners){
            listener.takeAlbum();
        }
    }

}

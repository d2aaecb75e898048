/*
 * Relays channel changes to every registered ChannelChangeListener through one lazily created
 * shared instance. notifyChannelChanged passes its four arguments, unchanged and in the same
 * order, to each listener's onChannelChanged. Listeners are visited in the order they were added.
 */
package com.ixvavel.readnews.listener;

import com.ixvavel.readnews.callback.ChannelChangeListener;
import com.ixvavel.readnews.net.bean.ChannelListBean;

import java.util.ArrayList;
import java.util.List;

public class ChannelListeners {
    //用一个列表保存所有的注册
    ArrayList<ChannelChangeListener> listeners = new ArrayList<ChannelChangeListener>();
    public ChannelListeners() {
    }
    //单例模式，懒加载共享实例
    public static ChannelListeners instance;
    public static ChannelListeners getInstance(){
        if (instance == null){
            instance = new ChannelListeners();
        }
        return instance;
    }
    public void addListener(ChannelChangeListener tabListener){
        listeners.add(tabListener);
    }
    public void removeListener(ChannelChangeListener tabListener){
        if (listeners.contains(tabListener)){
            listeners.remove(tabListener);
        }
    }
    /**
     * No argument is checked here, so fromPosition, index and list reach every listener exactly as
     * given, null included.
     */
    public void notifyChannelChanged(int fromPosition,ChannelListBean.DataBean.ChannelBean baseItem, int index, List<ChannelListBean.DataBean.ChannelBean> list){
        for (ChannelChangeListener listener : listeners){
            listener.onChannelChanged(fromPosition,baseItem,index,list);
        }
    }

}

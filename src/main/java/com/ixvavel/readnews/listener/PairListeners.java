/*
 * Passes a pair of ints to every registered DimensionListener through one lazily created shared
 * instance. notifyPairChanged calls setSome(left, right) on each listener in the order they were
 * added, keeping the argument order.
 */
package com.ixvavel.readnews.listener;

import com.ixvavel.readnews.callback.DimensionListener;

import java.util.ArrayList;

public class PairListeners {
    //用一个列表保存所有的注册
    ArrayList<DimensionListener> listeners = new ArrayList<DimensionListener>();

    public PairListeners() {
    }

    //单例模式，懒加载共享实例
    public static PairListeners instance;

    public static PairListeners getInstance() {
        if (instance == null) {
            instance = new PairListeners();
        }
        return instance;
    }

    public void addListener(DimensionListener tabListener) {
        listeners.add(tabListener);
    }

    public void removeListener(DimensionListener tabListener) {
        if (listeners.contains(tabListener)) {
            listeners.remove(tabListener);
        }
    }

    /**
     * left and right are passed on unchecked, so zero or negative values reach listeners as given.
     */
    public void notifyPairChanged(int left, int right) {
        for (DimensionListener listener : listeners) {
            listener.setSome(left, right);
        }
    }
}

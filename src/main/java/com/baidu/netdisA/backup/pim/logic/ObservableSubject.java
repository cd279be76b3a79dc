/*
 * Keeps a static registry of observers keyed by event type, shared by every subclass instance, so
 * an observer added through one subject also receives matching events dispatched by any other.
 */
package com.baidu.netdisA.backup.pim.logic;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer和Subject交互的规范定义 <br>
 * <p>
 * 1.管理订阅者Observer <br>
 * 2.根据事件PimEvent广播到一个或多个Observer
 */
public abstract class ObservableSubject implements Subject {
    private static SparseArray<List<Observer>> observersByType = new SparseArray<List<Observer>>();

    public void removeObserver(Observer observer) {
        for (int i = 0; i < observersByType.size(); i++) {
            int type = observersByType.keyAt(i);
            List<Observer> observers = observersByType.get(type);
            observers.remove(observer);
        }
    }

    /**
     * Duplicates are kept: addObserver(o, 1, 1) lists o twice under type 1, so it is notified
     * twice, and one removeObserver call then removes only one copy.
     */
    public void addObserver(Observer observer, int... types) {
        for (int type : types) {
            if (observersByType.get(type) == null) {
                observersByType.put(type, new ArrayList<Observer>());
            }
            observersByType.get(type).add(observer);
        }
    }

    protected void dispatchEvent(PimEvent event) {
        event.source = this;
        new NotifyObserversTask(observersByType.get(event.type)).execute(new PimEvent[]{event});
    }
}

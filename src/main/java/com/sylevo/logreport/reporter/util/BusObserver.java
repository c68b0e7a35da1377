package com.sylevo.logreport.reporter.util;

import com.sylevo.base.model.HeartCallbackWrapper;
import com.sylevo.logreport.reporter.observer.IReportObserver;

import java.util.ArrayList;
import java.util.Iterator;

public final class BusObserver implements IReportObserver {

    // 观察者数组
    private ArrayList<IReportObserver> obs = new ArrayList<>(2);

    @Override
    public synchronized void onDataArrived(HeartCallbackWrapper wrapper) {
        // Observers are called while this lock is held, over a copy of the list, so one that
        // calls add or remove from its callback changes only the next message's list.
        Iterator<IReportObserver> iterator = new ArrayList<>(obs).iterator();
        IReportObserver o;

        while (iterator.hasNext()) {
            o = iterator.next();
            if (o == null) {
                iterator.remove();
            } else {
                o.onDataArrived(wrapper);
            }
        }
    }

    @Override
    public void onJustOnline() {

    }

    /**
     * 添加观察者对象
     */
    public synchronized void add(IReportObserver obs) {
        // Null is ignored. Adding the same observer twice makes it receive each message twice.
        if (obs != null) {
            this.obs.add(obs);
        }
    }

    /**
     * 移除观察对象
     */
    public synchronized void remove(IReportObserver obs) {
        Iterator<IReportObserver> iterator = this.obs.iterator();
        IReportObserver dataObserver;

        // Removes every entry equal to obs, so duplicates all go in one call.
        while (iterator.hasNext()) {
            dataObserver = iterator.next();
            if (dataObserver == null) {
                iterator.remove();
            } else if (dataObserver.equals(obs)) {
                iterator.remove();
            }
        }
    }

}

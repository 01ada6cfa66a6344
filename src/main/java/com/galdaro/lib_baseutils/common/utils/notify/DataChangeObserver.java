package com.galdaro.lib_baseutils.common.utils.notify;

/**
 * Forwards onChange to onDataChange with the same args array.
 */
public abstract class DataChangeObserver implements Observer {

    @Override
    public void onChange(Object... args) {
        onDataChange(args);
    }

    /**
     * pass dataSet. when ObserverManage.observerManage().notifyObserver() is called.
     * prepare for update data
     */
    public abstract void onDataChange(Object... args);
}

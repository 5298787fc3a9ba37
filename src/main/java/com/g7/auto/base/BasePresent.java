package com.g7.auto.base;

/**
 * Presenter 基类: 持有界面, 界面销毁后 getView() 返回 null
 */
public class BasePresent<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}

/*
 * Declares MVP view callbacks for loading, content and no-data states, and presenter injection.
 */
package com.galdaro.lib_baseutils.mvp.base_contract;

/**
 * contract 定义MVP基本操作接口，具体实现见相应的类
 */

public interface BaseView<T> {

    void showLoading();

    void dismissLoading();

    void showContentView();

    void showNoDataView();

    void setPresenter(T t);
}

/*
 * Declares the presenter side of an MVP contract through start and clear hooks.
 */
package com.galdaro.lib_baseutils.mvp.base_presenter;

/**
 * BasePresenter contract主接口
 */

public interface BasePresenter {

    void start();

    void clear();
}

/*
 * Callback type that observables invoke with a notification's arguments.
 */
package com.galdaro.lib_baseutils.common.utils.notify;

public interface Observer {

    void onChange(Object... args);
}

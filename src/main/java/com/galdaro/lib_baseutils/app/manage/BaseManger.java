/*
 * Managers whose constructor calls prepare() before subclass field initializers have run.
 */
package com.galdaro.lib_baseutils.app.manage;

public abstract class BaseManger {

	public abstract void prepare();

	public abstract void clear();

	public BaseManger() {
		prepare();
	}

}

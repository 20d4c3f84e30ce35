/*
 * Gives each subclass a BaseLogClass initialized with that subclass's runtime type.
 */
package com.veldevia.log;

public abstract class BaseLogContainer {
	protected BaseLogClass mBaseLogClass = null;
	public BaseLogContainer() {
		mBaseLogClass = new BaseLogClass();
		mBaseLogClass.init(this.getClass());
	}
}

/*
 * Runtime-retained field annotation whose int value, default 0, names a view id to look up.
 */
package com.galdaro.lib_baseutils.common.findByid;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 利用注解完成findViewById功能
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Bind {
	int value() default 0;

}

/*
 * Declares a runtime-readable annotation binding a type or method to one or more route paths, with
 * optional interceptor names defaulting to none.
 */
package com.iflytek.gandroid.lib.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME) //注解会在class字节码文件中存在，在运行时可以通过反射获取到
public @interface Route {

    String[] value();

    String[] interceptors() default {};
}

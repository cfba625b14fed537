/*
 * Declares the annotation that gives an interceptor type its registration name; CLASS retention
 * records it in bytecode but not at runtime.
 */
package com.iflytek.gandroid.lib.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface Interceptor {

    /**
     * 拦截器注册时使用的名称
     */
    String value();
}

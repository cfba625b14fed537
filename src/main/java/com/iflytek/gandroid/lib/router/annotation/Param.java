/*
 * Declares a runtime-visible annotation for fields and parameters that attaches a key string, left
 * empty when the key is not given.
 */
package com.iflytek.gandroid.lib.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface Param {

    /**
     * 参数的key，默认为空
     */
    String key() default "";
}

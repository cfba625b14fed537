/*
 * Contract with a single callback that receives the target object to inject into.
 */
package com.iflytek.gandroid.lib.router.template;

/**
 * 参数注入器接口
 */
public interface ParamInjector {
    void inject(Object object);
}

/*
 * Abstract base holding two public Context fields, set once in the constructor: the Context passed
 * in and that Context's application Context.
 */
package com.iflytek.pushclient.base;

import android.content.Context;

/**
 * 主要用于初始化时持有系统的Context
 * @ClassName: BaseContextHolder
 */
public abstract class BaseContextHolder
{
    public Context context;
    public Context appContext;
    
    public BaseContextHolder(Context context)
    {
        this.context = context;
        
        // 初始化app的context（该context会贯穿app的整个生命周期）
        this.appContext = context.getApplicationContext();
    }

}

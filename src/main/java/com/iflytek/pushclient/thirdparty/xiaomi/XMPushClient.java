/*
 * Keeps a single lazily created XMPushClient bound to a Context and passes alias pairs from it to
 * g_2.c after basic validation.
 */
package com.iflytek.pushclient.thirdparty.xiaomi;

import android.content.Context;

import com.iflytek.pushclient.base.BaseContextHolder;
import com.iflytek.pushclient.util.StringUtil;
import com.xiaomi.mipush.sdk.g_2;

import java.util.concurrent.atomic.AtomicInteger;

public class XMPushClient extends BaseContextHolder
{
    
    public static XMPushClient instance;
    
    public XMPushClient(Context appContext)
    {
        super(appContext);
        new AtomicInteger();
    }

    /**
     * Uses double-checked locking, so only the first caller's Context is kept; later calls return
     * that instance and ignore their argument.
     */
    public static XMPushClient getInstance(Context appContext){
        if(instance == null) {
            synchronized (XMPushClient.class) {
                if (instance == null) {
                    instance = new XMPushClient(appContext);
                }
            }
        }

        return instance;
    }

    /**
     * Returns 0 only when both strings are non-empty and appContext is set, and -1 otherwise. Only
     * space characters are removed, so "ab c" becomes "abc" but tabs stay.
     */
    public int setAlias(String account, String token)
    {
        if(StringUtil.isNotEmpty(account) && StringUtil.isNotEmpty(token))
        {
            if(null == appContext)
            {
                return -1;
            }
            account = account.replaceAll(" ","");
            token = token.replaceAll(" ","");
            g_2.c(appContext, account, token);
            return 0;
        }
        
        return -1;
    }
    
}

package com.iflytek.pushclient.device;

/**
 * @description 绑定服务回调接口
 */
public interface BindListener {
    
    /**
     * 注册回调
     * 
     * @param errorCode
     * @param did
     * @param appId 
     * @param content
     * @param isBinded
     */
    void onBindResult(int errorCode, String did, String appId, String content, boolean isBinded);
    
    /**
     * 透传消息回调
     * 
     * @param msgId
     * @param appId
     * @param content
     */
    void onMessageResult(String msgId, String appId, String content);
}

/*
 * Carries one push message as public fields and converts it to and from JSON. parser reads a JSON
 * string into a new instance and toJson writes one back. Both use the same keys, including "appid"
 * for appId and "nofityShowTime" for notifyShowTime, so toJson's output can be fed to parser. The
 * getters and setters only read and write the fields.
 */
package com.iflytek.pushclient.data;

import android.text.TextUtils;

import com.iflytek.pushclient.util.XpushLog;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @ClassName: PushMessage
 */
public class PushMessage implements Serializable
{
    
    public String appId;
    public String msgType;
    public String msgId;
    public String title;
    public String content;
    public String icon;
    public String action;
    /**
     * Copied as given from the JSON "expireTime" value; nothing here compares it with the clock.
     */
    public long   expireTime;
    public int    notifyShowTime;
    public String sid;
    /**
     * Also round-tripped through the JSON key "recvTime"; parser leaves it 0 when the key is
     * absent.
     */
    public long      recvTime;
    
    /*
     * 指定消息展示样式标记值
     */
    public int    notificationBuilderId = 0;
    
    /* 用户自定义 Action */
    public String customAction;
    /* 用户额外信息 */
    public String extraContent;
    
    
    /**
     * Leaves every String null and every number 0, unlike parser, which fills missing strings with
     * "".
     */
    public PushMessage()
    {
    }

    /**
     * Returns null for an empty input, a message without msgId, or JSON that fails to parse.
     */
    public static PushMessage parser(String jsonString)
    {
        PushMessage pushMessage = null;
        // 尝试解析
        if (TextUtils.isEmpty(jsonString))
        {
            return null;
        }
        
        try
        {
            JSONObject jsonMessage = new JSONObject(jsonString);
            
            // The opt getters never throw on missing keys: absent strings become "" and absent
            // numbers 0, so only malformed JSON reaches the catch.
            String msgId           = jsonMessage.optString("msgId");
            String appId           = jsonMessage.optString("appid");
            String msgType         = jsonMessage.optString("msgType");
            String title           = jsonMessage.optString("title");
            String content         = jsonMessage.optString("content");
            String action          = jsonMessage.optString("action");
            String icon            = jsonMessage.optString("icon");
            long expireTime        = jsonMessage.optLong("expireTime");
            int notifyShowTime     = jsonMessage.optInt("nofityShowTime");
            // Stored in notificationBuilderId through the constructor's notifyType parameter.
            int notifyType        = jsonMessage.optInt("notificationBuilderId");
            String customAction         = jsonMessage.optString("customAction");
            String extraContent       = jsonMessage.optString("extraContent");
            long recvTime        = jsonMessage.optLong("recvTime");
            
            // msgId is the one required field; an empty or missing one rejects the whole message.
            if (TextUtils.isEmpty(msgId))
            {
                return null;
            }

            // 获取sid
            String sid = jsonMessage.optString("sid");
            
            // The constructor takes msgId before appId and sid before notifyType, an order that
            // differs from the field list, so keep this order when adding arguments.
            pushMessage = new PushMessage(msgId, appId, msgType, title, content, icon, action, expireTime, notifyShowTime, sid
                    , notifyType, customAction, extraContent, recvTime);
        }
        catch (Exception e)
        {
            // The exception is logged at debug level only; pushMessage is still null, so the
            // caller gets null.
            XpushLog.d("PushMessage", "", e);
        }
        
        return pushMessage;
    }

    
    /**
     * userAction fills customAction and notifyType fills notificationBuilderId; no argument is
     * checked.
     */
    public PushMessage(String msgId,
            String appId,
            String msgType,
            String title,
            String content,
            String icon,
            String action,
            long expireTime,
            int notifyShowTime,
            String sid,
            int notifyType,
            String userAction,
            String extraContent,
            long recvTime
            )
    {
        this.msgId = msgId;
        this.appId = appId;
        this.msgType = msgType;
        this.title = title;
        this.content = content;
        this.icon = icon;
        this.action = action;
        this.expireTime = expireTime;
        this.notifyShowTime = notifyShowTime;
        this.sid = sid;
        this.notificationBuilderId = notifyType;
        this.customAction = userAction;
        this.extraContent = extraContent;
        this.recvTime=recvTime;
    }

    

    public String getAction()
    {
        return action;
    }

    public String getAppId()
    {
        return appId;
    }

    public String getContent()
    {
        return content;
    }

    public String getCustomAction()
    {
        return customAction;
    }

    public long getExpireTime()
    {
        return expireTime;
    }

    public String getExtraContent()
    {
        return extraContent;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getMsgId()
    {
        return msgId;
    }

    public String getMsgType()
    {
        return msgType;
    }

    public int getNofityShowTime()
    {
        return notifyShowTime;
    }

    public int getNotificationBuilderId()
    {
        return notificationBuilderId;
    }

    public long getRecvTime()
    {
        return recvTime;
    }

    public String getSid()
    {
        return sid;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * @param action
     *            the action to set
     */
    public void setAction(String action)
    {
        this.action = action;
    }

    /**
     * @param appId
     *            the appId to set
     */
    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * @param customAction
     *            the customAction to set
     */
    public void setCustomAction(String customAction)
    {
        this.customAction = customAction;
    }

    /**
     * @param expireTime
     *            the expireTime to set
     */
    public void setExpireTime(long expireTime)
    {
        this.expireTime = expireTime;
    }

    /**
     * @param extraContent
     *            the extraContent to set
     */
    public void setExtraContent(String extraContent)
    {
        this.extraContent = extraContent;
    }

    /**
     * @param icon
     *            the icon to set
     */
    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    /**
     * @param msgId
     *            the msgId to set
     */
    public void setMsgId(String msgId)
    {
        // parser rejects messages without a msgId, but this setter accepts any value, including
        // null.
        this.msgId = msgId;
    }

    /**
     * @param msgType
     *            the msgType to set
     */
    public void setMsgType(String msgType)
    {
        this.msgType = msgType;
    }

    /**
     * @param notifyShowTime
     *            the notifyShowTime to set
     */
    public void setNofityShowTime(int notifyShowTime)
    {
        this.notifyShowTime = notifyShowTime;
    }

    /**
     * @param notificationBuilderId
     *            the notificationBuilderId to set
     */
    public void setNotificationBuilderId(int notificationBuilderId)
    {
        this.notificationBuilderId = notificationBuilderId;
    }

    /**
     * @param recvTime
     *            the recvTime to set
     */
    public void setRecvTime(long recvTime)
    {
        this.recvTime = recvTime;
    }

    /**
     * @param sid
     *            the sid to set
     */
    public void setSid(String sid)
    {
        this.sid = sid;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * putOpt skips null values, so null fields are left out, and parsing the result turns them
     * into "" rather than null. Numbers are always written, 0 included.
     */
    public String toJson()
    {
        JSONObject jsonObject = null;

        String msgJson = "";
        
        try
        {
            jsonObject = new JSONObject();
            
            // These key names must stay in step with parser's; changing one side breaks the round
            // trip.
            jsonObject.putOpt("msgId", msgId);
            jsonObject.putOpt("appid"   , appId);
            jsonObject.putOpt("msgType", msgType);
            jsonObject.putOpt("title"  , title);
            jsonObject.putOpt("content", content);
            jsonObject.putOpt("action" , action);
            jsonObject.putOpt("icon"   , icon);
            jsonObject.putOpt("expireTime" , expireTime);
            jsonObject.putOpt("nofityShowTime" , notifyShowTime);
            jsonObject.putOpt("sid"    , sid);
            jsonObject.putOpt("notificationBuilderId", notificationBuilderId);
            jsonObject.putOpt("customAction"  , customAction);
            jsonObject.putOpt("extraContent", extraContent);
            jsonObject.putOpt("recvTime"    , recvTime);
            
            // On any exception, the method returns the empty string, not null.
            msgJson = jsonObject.toString();
        }
        catch (Exception e)
        {
            XpushLog.d("PushMessage", "", e);
        }
        
        return msgJson;
    }
    
}

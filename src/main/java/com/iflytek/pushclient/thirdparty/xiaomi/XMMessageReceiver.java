/*
 * Receives the push SDK's callbacks through its PushMessageReceiver base class and converts each
 * incoming j_2 or i_2 object into a ReceiverMsg tagged with PushCategory.MIPUSH. It then hands
 * that message to the PushReceiverMsgHandleManager singleton. The three j_2 overrides share one
 * conversion and differ only in which manager callback they call. The two i_2 overrides branch on
 * the string returned by b(): one reports register and alias results with their status, and the
 * other stores and reports the first argument as the registration id when a register succeeds.
 */
package com.iflytek.pushclient.thirdparty.xiaomi;

import android.content.Context;

import com.google.gson.Gson;
import com.iflytek.pushclient.client2.PushManager2;
import com.iflytek.pushclient.handle.PushReceiverMsgHandleManager;
import com.iflytek.pushclient.model.PushCategory;
import com.iflytek.pushclient.model.ReceiverMsg;
import com.iflytek.pushclient.util.Utility;
import com.iflytek.pushclient.util.XpushLog;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.i_2;
import com.xiaomi.mipush.sdk.j_2;

import java.util.List;

public class XMMessageReceiver extends PushMessageReceiver
{
    public static final String TAG = XMMessageReceiver.class.getName();
    public String content;
    public String mAlias;
    public String mUserAccount;

    public XMMessageReceiver()
    {

    }

    /**
     * Converts first so the manager gets content, title and any extras as JSON; the log that
     * follows prints this receiver's fields, not the message.
     */
    @Override
    public void d(Context context, j_2 message) {
        ReceiverMsg receiverMsg = toReceiverMsg(message);
        PushReceiverMsgHandleManager.getInstance().onMessageReceived(context, receiverMsg);
        XpushLog.d(TAG, "content:"+content+" \n" + "mAlias:"+mAlias+" \n" + "mUserAccount:"+mUserAccount);

    }

    @Override
    public void a(Context context, j_2 message) {
        // An arrived notification; b(Context, j_2) handles the click.
        ReceiverMsg receiverMsg = toReceiverMsg(message);
        PushReceiverMsgHandleManager.getInstance().onNotificationReceived(context, receiverMsg);
        XpushLog.d(TAG+"_onNotificationMessageArrived", "content:"+content+" \n" + "mAlias:"+mAlias+" \n" + "mUserAccount:"+mUserAccount);

    }

    /**
     * Uses the same conversion as the other two j_2 callbacks, but routes the result to
     * onNotificationClick.
     */
    @Override
    public void b(Context context, j_2 message) {
        ReceiverMsg receiverMsg = toReceiverMsg(message);
        PushReceiverMsgHandleManager.getInstance().onNotificationClick(context, receiverMsg);
        XpushLog.d(TAG, "content:"+content+" \n" + "mAlias:"+mAlias+" \n" + "mUserAccount:"+mUserAccount);

    }

    /**
     * Commands other than the three checked here are logged and dropped. cmdArg1 is the first
     * element of c(), or null when the list is null or empty.
     */
    @Override
    public void a(Context context, i_2 message) {
        String command = message.b();
        List<String> arguments = message.c();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        XpushLog.d(TAG, "111register success,mRegId :"+ message.b()+" :"+ message.e()+ ": "+ message.a());
        if ("register".equals(command)) {//注册命令
            // toReceiverMsg(i_2) puts b() into content, so a register message carries the command
            // string itself, e.g. "register". The alias branches overwrite content with cmdArg1.
            ReceiverMsg receiverMsg = toReceiverMsg(message);
            // The status is e() narrowed to int by the cast.
            receiverMsg.setStatus((int)message.e());
            PushReceiverMsgHandleManager.getInstance().onRegistration(context, receiverMsg);
        } else if ("set-alias".equals(command)) {
            ReceiverMsg receiverMsg = toReceiverMsg(message);
            receiverMsg.setStatus((int)message.e());
            receiverMsg.setContent(cmdArg1);
            PushReceiverMsgHandleManager.getInstance().onAliasSet(context, receiverMsg);
        }else if ("unset-alias".equals(command)) {
            ReceiverMsg receiverMsg = toReceiverMsg(message);
            receiverMsg.setContent(cmdArg1);
            receiverMsg.setStatus((int)message.e());
            PushReceiverMsgHandleManager.getInstance().onAliasUnset(context, receiverMsg);
        }
    }

    /**
     * Acts only on a register whose e() is 0. The id is stored in PushManager2 before it is sent
     * out and before the manager is told, so later reads of the stored id already see it.
     */
    @Override
    public void b(Context context, i_2 message) {
        String command = message.b();
        List<String> arguments = message.c();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        XpushLog.d(TAG, "register success,mRegId :"+ cmdArg1);
        if ("register".equals(command)) {//注册命令
            if(message.e() == 0){
                PushManager2.getInstance(context).setThirdRegId(cmdArg1);
                Utility.sendRegisterInfo(context, cmdArg1);
                ReceiverMsg regMsg = new ReceiverMsg();
                regMsg.setPushTarget(PushCategory.MIPUSH);
                regMsg.setContent(cmdArg1);
                // The status is fixed at 0 here, matching the success check above.
                regMsg.setStatus(0);
                PushReceiverMsgHandleManager.getInstance().setRegId(context,regMsg);
            }
        }
    }

    /**
     * Extras are serialized with Gson only when d() is non-null, so the extra field stays unset
     * otherwise.
     */
    public final ReceiverMsg toReceiverMsg(j_2 cpMessage) {
        ReceiverMsg msg = new ReceiverMsg();
        msg.setContent(cpMessage.c());
        msg.setPushTarget(PushCategory.MIPUSH);
        msg.setTitle(cpMessage.g());
        if (cpMessage.d() != null) {
            Gson gson = new Gson();
            msg.setExtra(gson.toJson(cpMessage.d()));
        }
        return msg;
    }
    /**
     * Copies only b() and the push target; title and extra stay unset.
     */
    public final ReceiverMsg toReceiverMsg(i_2 cpMessage) {
        ReceiverMsg msg = new ReceiverMsg();
        msg.setContent(cpMessage.b());
        msg.setPushTarget(PushCategory.MIPUSH);
        return msg;
    }


}

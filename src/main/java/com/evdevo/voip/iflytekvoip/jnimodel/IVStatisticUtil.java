/*
 * Collects one call's caller, callee and start and end times, then logs a summary followed by
 * Android Build fields through IVLog. The local party's name is fixed at construction, and
 * SetRemoteContact uses it to decide which side is the caller. Reset clears the per-call fields
 * but keeps local, so one object can record call after call. PrintSystemInfo needs all four
 * per-call fields set; otherwise it logs the first missing one and returns.
 */
package com.evdevo.voip.iflytekvoip.jnimodel;

import android.os.Build;

public class IVStatisticUtil {

    public static final String TAG="IVStatisticUtil";
    public String local=null;
    public String caller=null;
    public String callee=null;
    public long startTime=0;
    public long endTime=0;

    public void PrintSystemInfo(){

        // Checks run in order caller, callee, start, end, and only the first failure is reported.
        if(caller==null){
            IVLog.e(TAG, "Caller is error");
            return;
        }

        if(callee==null){
            IVLog.e(TAG, "Callee is error");
            return;
        }

        // 0 doubles as the unset marker, so a real time of 0 is also rejected.
        if(startTime==0){
            IVLog.e(TAG, "Start time is error");
            return;
        }

        if(endTime==0){
            IVLog.e(TAG, "End time is error");
            return;
        }

        IVLog.i(TAG, "************************电话信息***********************************");
        IVLog.i(TAG, "统计信息如下:");
        IVLog.i(TAG, "主叫 : "+caller);
        IVLog.i(TAG, "被叫 : "+callee);
        // Times are treated as milliseconds. For example, start 10000 and end 75500 give 65500 /
        // 1000 = 65 seconds, because integer division drops the remainder.
        IVLog.i(TAG, "电话持续时间 : "+(endTime-startTime)/1000+"秒");
        IVLog.i(TAG, "************************电话信息***********************************");
        IVLog.i(TAG, " ");
        IVLog.i(TAG, " ");
        IVLog.i(TAG, "************************系统信息***********************************");
        IVLog.i(TAG, "主板: "+ Build.BOARD);
        IVLog.i(TAG, "品牌: "+ Build.BRAND);
        IVLog.i(TAG, "CPU_ABI: "+ Build.CPU_ABI);
        IVLog.i(TAG, "CPU_ABI2: "+ Build.CPU_ABI2);
        IVLog.i(TAG, "驱动: "+ Build.DEVICE);
        IVLog.i(TAG, "显示: "+ Build.DISPLAY);
        IVLog.i(TAG, "指纹: "+ Build.FINGERPRINT);
        IVLog.i(TAG, "硬件: "+ Build.HARDWARE);
        IVLog.i(TAG, "制造商: "+ Build.MANUFACTURER);
        IVLog.i(TAG, "机型: "+ Build.MODEL);
        IVLog.i(TAG, "产品: "+ Build.PRODUCT);
        IVLog.i(TAG, "时间: "+ Build.TIME);
        IVLog.i(TAG, "用户: "+ Build.USER);
        IVLog.i(TAG, "固件版本: "+ Build.VERSION.RELEASE);
        IVLog.i(TAG, "基带版本: "+ Build.VERSION.INCREMENTAL);
        IVLog.i(TAG, "SDK版本: "+ Build.VERSION.SDK);
        IVLog.i(TAG, "SDK: "+ Build.VERSION.SDK_INT);
        IVLog.i(TAG, "************************系统信息***********************************");
    }

    /**
     * local is kept, so the next call's SetRemoteContact still knows the local party.
     */
    public void Reset(){
        caller=null;
        callee=null;
        startTime=0;
        endTime=0;
    }

    public void SetCallEndTime(long endTime){
        this.endTime=endTime;
    }

    public void SetCallStartTime(long startTime){
        this.startTime=startTime;
    }

    public void SetRemoteContact(String remoteContact,boolean isLocal){
        // true means the local side dialled, so local is the caller and the remote contact the
        // callee; false swaps them. If local is null, the matching field stays null and
        // PrintSystemInfo stops.
        if(isLocal){
            this.caller=this.local;
            this.callee=remoteContact;
        }
        else{
            this.caller= remoteContact;
            this.callee=this.local;
        }
    }

    public IVStatisticUtil(String local){
        this.local=local;
    }
}

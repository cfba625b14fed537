/*
 * Java front end to the native cmodel library. Each public IV* method takes the instance lock,
 * logs, forwards to a private native method and returns its int result. A single instance comes
 * from getInstance. IVInit and IVRegister save screenPattern and localAccountName in static
 * fields, which CreateIVCall later passes to IVCall. accId starts at -1 and changes only through
 * IVSetAccId; while it is -1, IVSetServiceListener and IVUnregister return 1 without calling
 * native code. The expected order is therefore IVInit, IVRegister, IVSetAccId, then the
 * account-bound calls.
 */
package com.evdevo.voip.iflytekvoip.jnimodel;

public class IVService {

    public static final String TAG = "IVService";

    /**
     * -1 means no account yet; IVRegister does not set it from the native result.
     */
    public int accId = -1;// 帐号id
    public static IVService instance;
    /**
     * Written by IVRegister and read by CreateIVCall; stays null until a registration is
     * attempted.
     */
    public static String localAccountName;
    /**
     * Written by IVInit and read by CreateIVCall; stays 0 until IVInit runs.
     */
    public static int screenPattern;

    public IVService() {
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName());
    }

    /**
     * 接口方法
     */
    private native int Destory();

    private native int GetConfigForInt(int type);

    private native String GetConfigForStr(int type);

    private native int Init(int pattern, String configPath);

    private native int Presence(String buddyAddress);

    private native int Register(String userName, String password);

    private native int SetConfigForInt(int type, int value);

    private native int SetConfigForStr(int type, String value);

    private native int SetLogPath(String path);

    private native int SetSelfStatus(int id, int status);

    private native int SetServiceListener(Object listener, int type, int id);

    private native int SetVideoResolution(int width, int height, int id);

    private native int UnPresence(int id);

    private native int Unregister(int id);

    static {
        try {
            // Runs once at class initialisation. A failed load is only logged, so each native
            // method will then throw UnsatisfiedLinkError when first called.
            System.loadLibrary("cmodel");
        } catch (UnsatisfiedLinkError e) {
            IVLog.i(TAG, "WARNING: Could not load cmodel library!");
        }
    }

    /**
     * Static synchronized, so it locks the class object, not the instance monitor that IVInit and
     * IVRegister hold while writing the two fields it reads.
     */
    public static synchronized IVCall CreateIVCall(int callType) {
        IVCall call = IVCall.GetIVCall(callType, screenPattern, localAccountName);
        return call;
    }

    /**
     * 查询好友状态
     *
     * @param buddyAddress buddy地址
     */
    private synchronized int IVPresence(String buddyAddress) {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName() + ", buddyAddress : " + buddyAddress);
        rst = Presence(buddyAddress);
        return rst;
    }

    /**
     * 设置自己状态
     *
     * @param status 状态
     * @return 1 : 还未注册帐号
     */
    private synchronized int IVSetSelfStatus(int status) {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName() + ", status : " + status);
        // Returns 1 without reaching native code when no account id has been set.
        if (accId == -1) {
            IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                    .getMethodName() + ", register first!!!");
            return 1;
        }
        rst = SetSelfStatus(accId, status);
        return rst;
    }

    public static synchronized IVService getInstance() {
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName());
        // The class-level lock stops two threads from both seeing null and creating two instances.
        if (instance == null) {
            instance = new IVService();
        }
        return instance;
    }

    /**
     * 释放所有注册的账号和资源
     */
    public synchronized int IVDestory() {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName());
        // Leaves accId, localAccountName and screenPattern unchanged, so later account calls still
        // pass the old id.
        rst = Destory();
        return rst;
    }

    /**
     * 获取int类型的系统配置信息
     *
     * @param type 系统配置数据类型
     */
    public synchronized int IVGetConfigForInt(int type) {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName() + ", type : " + type);
        rst = GetConfigForInt(type);
        return rst;
    }

    /**
     * 获取字符串类型的系统配置信息
     *
     * @param type 系统配置数据类型
     */
    public synchronized String IVGetConfigForStr(int type) {
        String rst = null;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName() + ", type : " + type);
        rst = GetConfigForStr(type);
        return rst;
    }

    /**
     * 初始化音视频系统
     *
     * @param pattern    使用的界面类型
     * @param configPath 配置文件路径
     */
    public synchronized int IVInit(int pattern, String configPath) {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName()
                + ", screenPattern = "
                + pattern + ", configPath = " + configPath);
        // Stored before the native call, so it is kept even if Init fails.
        screenPattern = pattern;
        rst = Init(pattern, configPath);
        return rst;
    }

    /**
     * 注册帐号
     *
     * @param userName 完整用户名
     * @param password 帐号密码
     */
    public synchronized int IVRegister(String userName, String password) {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName()
                + ", userName : " + userName);
        // Recorded before Register and kept even if registration fails.
        localAccountName = userName;
        rst = Register(userName, password);
        return rst;
    }

    /**
     * The only way accId leaves -1; passing -1 here makes the guarded methods refuse again.
     */
    public synchronized void IVSetAccId(int accId) {
        this.accId = accId;
    }

    /**
     * 设置int类型的系统配置信息
     *
     * @param type 系统配置数据类型
     */
    public synchronized int IVSetConfigForInt(int type, int value) {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName() + ", type : " + type);
        rst = SetConfigForInt(type, value);
        return rst;
    }

    /**
     * 设置字符串类型的系统配置信息
     *
     * @param type 系统配置数据类型
     */
    public synchronized int IVSetConfigForStr(int type, String value) {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName() + ", type : " + type);
        rst = SetConfigForStr(type, value);
        return rst;
    }

    /**
     * 设置日志路径
     *
     * @param path 日志路径
     */
    public synchronized int IVSetLogPath(String path) {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName() + ", path : " + path);
        rst = SetLogPath(path);
        return rst;
    }

    /**
     * 设置服务端消息监听
     *
     * @return 1 : 还未注册帐号
     */
    public synchronized int IVSetServiceListener(NListener listener, int type) {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName() + ", type : " + type + ", accId = " + accId);
        // Same guard as IVUnregister: returns 1 until IVSetAccId has given a real id.
        if (accId == -1) {
            IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                    .getMethodName() + ", register first!!!");
            return 1;
        }
        rst = SetServiceListener(listener, type, accId);
        return rst;
    }

    /**
     * 设置视频分辨率
     *
     * @param width  宽
     * @param height 高
     */
    public synchronized int IVSetVideoResolution(int width, int height) {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName()
                + ", width : "
                + width
                + ", height : "
                + height
                + ", accId : " + accId);
        // No accId guard here, so before IVSetAccId the native side receives -1 as the id.
        rst = SetVideoResolution(width, height, accId);
        return rst;
    }

    /**
     * 反注册帐号
     *
     * @return 1 : 还未注册帐号
     */
    public synchronized int IVUnregister() {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName());
        if (accId == -1) {
            IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                    .getMethodName() + ", register first!!!");
            return 1;
        }
        // accId is not reset to -1 afterwards, so a second call passes the guard and unregisters
        // the same id again.
        rst = Unregister(accId);
        return rst;
    }

    /**
     * 取消查询好友状态
     */
    private synchronized int IVUnPresence(int id) {
        int rst = -1;
        IVLog.i(TAG, Thread.currentThread().getStackTrace()[2]
                .getMethodName() + ", buddyId : " + id);
        rst = UnPresence(id);
        return rst;
    }

}

/*
 * Decides whether the small floating buoy is shown, builds its window, adds and removes that
 * window, and tracks the state of the big buoy and the red dot. It is one process-wide singleton.
 * start() must run first: it stores the context and app identity that later calls read. It then
 * uses the hide records to choose between showBuoy, autoHide and a remote status query. Window
 * changes and refreshes are not done in place; they are posted as codes to a handler on the
 * context's main looper, which adds, removes or refreshes the view. Replies from the request layer
 * come back through callbacks that parse JSON, update bigBuoyShowing or redState, and post a
 * refresh.
 */
package app.buoy.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.appmarket.component.buoycircle.api.AppInfo;
import com.huawei.appmarket.component.buoycircle.api.c_2;
import com.huawei.appmarket.component.buoycircle.impl.delegete.BuoyBridgeActivity;
import com.huawei.appmarket.component.buoycircle.impl.view.e_2;

import app.buoy.bridge.ActivityHelper;
import app.buoy.bridge.BridgeDelegate;
import app.buoy.callback.BuoyShowCallback;
import app.buoy.log.AppLogger;
import app.buoy.relaunch.AutoRelaunchManager;
import app.buoy.request.BuoyApiManager;
import app.buoy.request.BuoyRequest;
import app.buoy.request.BuoyRequestManager;
import app.buoy.request.BuoyTask;
import app.buoy.storage.PositionStore;
import app.buoy.util.PackageUtil;
import app.buoy.util.ResourceUtil;
import app.buoy.util.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮窗管理类
 *
 */
public class FloatWindowManager {
    // 单例模式
    private static FloatWindowManager instance;

    //大悬浮窗是否打开标记
    private boolean bigBuoyShowing = false;

    // 红点状态，-1表示未获取
    private int redState = -1;

    /**
     * Creates the single shared instance lazily; synchronized so two first callers cannot create
     * two managers with separate state.
     */
    public static synchronized FloatWindowManager getInstance() {
        if (null == instance) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * Set by start() and read by most methods. The handler and the window calls need it, so calls
     * made before start() see null.
     */
    private Context context;

    // 设置的参数
    private WindowManager.LayoutParams layoutParams;

    private String appId;
    /**
     * Holds the CP id from AppInfo, not a display name; it is passed as the second identity
     * argument in every request sent from this class.
     */
    private String appName;
    private String packageName;
    private AppInfo appInfo;

    // 显示于用户界面的VIEW
    private e_2 buoyView;

    // 消息处理
    private Handler msgHandler;

    /**
     * Set true only where showSmallWindow builds parameters with ActivityHelper applied.
     */
    private boolean showing;

    /**
     * Makes the buoyView checks and creation in showSmallWindow and removeSmallWindow run one at a
     * time.
     */
    private final Object lock = new Object();

    private c_2 buoyListener;

    /**
     * Takes 0, 1 or 2 as handled in start(): 0 clears a stored mode-1 hide record, 1 saves a
     * default hide record when none exists, and 2 forces the buoy to show over any record.
     */
    private int createMode;

    /**
     * Given to BuoyRequestManager when a new view is created; when run, it queues code 1 so the
     * view refresh happens on the handler's looper rather than on the caller's thread.
     */
    private BuoyTask refreshCallback = new BuoyTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            getMsgHandler().sendMessage(msg);
        }
    };

    private BuoyTask visibilityTask = new VisibilityTask();

    /**
     * A null response is logged and dropped, leaving redState unchanged; otherwise parseRedInfo
     * parses it and posts the follow-up refresh.
     */
    private BuoyRequest.ResultCallback redInfoCallback = new BuoyRequest.ResultCallback() {
        @Override
        public void onResult(int result, String response) {
            if (response == null) {
                AppLogger.error("FloatWindowManager", "getBuoyRedInfo resp is null");
                return;
            }

            AppLogger.info("FloatWindowManager",
                    "getBuoyRedInfo onResult result:" + result + ", data:" + response);

            parseRedInfo(response);
        }
    };

    /**
     * @param context
     * @param appInfo
     * @param mode 创建悬浮窗的方式
     */
    public void start(Context context, AppInfo appInfo, int mode) {
        // Stored before any validation, so even a call that returns early below replaces the
        // previous context, possibly with null.
        this.context = context;
        createMode = mode;

        // The service package defaults to the first name and switches to the second only when the
        // host app is itself that package.
        String targetPackage = "com.huawei.appmarket";
        if (this.context != null) {
            ResourceUtil.init(context);
            if ("com.huawei.gamebox".equals(this.context.getPackageName())) {
                targetPackage = "com.huawei.gamebox";
            }
        }

        // With a null appInfo, the identity fields keep whatever an earlier call set, and the null
        // check below ends the flow.
        if (null != appInfo) {
            appId = appInfo.getAppId();
            appName = appInfo.getCpId();
            packageName = appInfo.getPackageName();
            this.appInfo = appInfo;
        }
        // Both packages are configured before the null checks, so they are set even when start()
        // returns early; packageName may be null or left over from an earlier call.
        BuoyApiManager.getInstance().setServicePackage(targetPackage);
        BuoyApiManager.getInstance().setAppPackage(packageName);
        setRequestShow(true);

        if (null == this.context || null == this.appInfo)
        {
            AppLogger.warn("FloatWindowManager", new StringBuilder("mContext = ").append(this.context)
                    .append(",appInfo is null?").append(this.appInfo == null).toString());
            return;
        }

        //如果在多窗口状态，不显示小悬浮窗
        if (MultiWindowAdapter.getInstance().isInMultiWindowMode())
        {
            AppLogger.error("FloatWindowManager", "current window is on multi window state");
            return;
        }

        // app在后台时，不显示小悬浮窗
        if (PackageUtil.isInBackground(this.context, this.appInfo.getPackageName()))
        {
            AppLogger.error("FloatWindowManager", "app in background not show buoy");
            return;
        }

        //注册多窗口态消息监听
        getInstance().registerMultiWindowListener();

        //查询隐藏记录状态
        int hideType = HideEventStore.getInstance()
                .getHideMode(this.context, this.appInfo.getAppId(), this.appInfo.getPackageName());
        // hideType is read once, before the removal and save below, so the later hideType == 2
        // test sees the mode stored on entry, not a record written during this call.
        AppLogger.info("FloatWindowManager",
                new StringBuilder().append("createMode:").append(createMode).append(",").append(
                        "currentHideMode:").append(hideType).toString());

        // 以显示方式创建且隐藏模式为1时，清除隐藏记录
        if (createMode == 0 && hideType == 1)
        {
            // Example: createMode 0 with stored mode 1 removes the record here, so the
            // hasHideEvent check below can fall through to showBuoy.
            AppLogger.info("FloatWindowManager", "need to show buoy, remove hide event");
            HideEventStore.getInstance().removeHideEvent(this.context, this.appInfo);
        }


        // 以隐藏方式创建且无隐藏记录时，保存默认隐藏记录
        if ((createMode == 1) && !(HideEventStore.getInstance()
                .hasHideEvent(this.context, this.appInfo)))
        {
            // Example: a first launch with createMode 1 finds no record, so mode 1 is saved and
            // the hasHideEvent check below can then take the hidden branch.
            AppLogger.info("FloatWindowManager", "need to default hide buoy, save default hide event");
            HideEventStore.getInstance().saveHideEvent(this.context, this.appInfo, 1);
        }

        // 进入应用，是否有隐藏记录
        if (HideEventStore.getInstance().hasHideEvent(this.context, this.appInfo))
        {
            //强制显示悬浮窗
            if (createMode == 2)
            {
                // Mode 2 clears the record and stops the reverse-up detector that autoHide may
                // have started, then shows the buoy at once.
                AppLogger.info("FloatWindowManager", "remove hide event, force show buoy");
                HideEventStore.getInstance().removeHideEvent(context, appInfo);
                ReverseUpDetector.getInstance().stop();
                showBuoy();
            }
            else
            {
                // Hidden path: autoHide starts reverse-up listening, and then the buoy either
                // stays hidden or the server is asked through queryBuoyStatus, whose
                // BuoyShowCallback receives this manager.
                getInstance().autoHide();

                // 隐藏模式为2且应用未被重新拉起时，继续隐藏悬浮窗
                if (hideType == 2 && !HideEventStore.getInstance()
                        .isRelaunched(this.context, appInfo))
                {
                    // Only stored mode 2 without a relaunch keeps the buoy hidden; any other
                    // stored mode, or mode 2 after a relaunch, goes on to the remote status query.
                    AppLogger.debug("FloatWindowManager", "app not relaunch, continue hide buoy");
                }
                else
                {
                    BuoyRequestManager.getInstance().queryBuoyStatus(context,
                            new BuoyShowCallback(FloatWindowManager.this), appId,
                            appName, packageName);
                }
            }
        } else {
            showBuoy();
        }
    }

    /**
     * Only logs the requested state; start() passes true and removeSmallWindow passes false.
     */
    private void setRequestShow(boolean b) {
        AppLogger.debug("FloatWindowManager", "setRequestShow:" + b);
    }

    /**
     * 是否显示
     */
    public boolean isShowing() {
        return showing;
    }

    public boolean isBigBuoyShowing() {
        return bigBuoyShowing;
    }

    /**
     * 自动隐藏小悬浮窗
     */
    public void autoHide() {
        AppLogger.debug("FloatWindowManager", "smallWindow is auto hide");
        // When the detector is unsupported, nothing is started here, so autoHide itself never
        // re-shows the buoy.
        if (ReverseUpDetector.getInstance().isSupported(context))
        {
            ReverseUpDetector.getInstance().start(new ReverseUpDetector.ReverseUpListener() {
                @Override
                public void onReverseUp() {
                    // Each reverse-up is recorded even when no hide record remains. The detector
                    // is then stopped after the first event it handles, whether or not the buoy
                    // was re-shown.
                    AutoRelaunchManager.getInstance().recordReverseUp(context, appInfo);

                    // 如果有隐藏记录
                    if (HideEventStore.getInstance().hasHideEvent(context, appInfo)) {
                        // 清除隐藏记录
                        HideEventStore.getInstance().removeHideEvent(context, appInfo);
                        // 自动显示悬浮窗
                        FloatWindowManager.getInstance().showBuoy();
                        AppLogger.info("FloatWindowManager", "onReverseUp re-showBuoy success");
                    }

                    ReverseUpDetector.getInstance().stop();
                }
            });
        }
    }

    /**
     * 删除悬浮窗
     */
    public void removeSmallWindow() {
        AppLogger.info("FloatWindowManager", "start remove small buoy window");
        setRequestShow(false);
        // Without a context or appInfo no removal can be posted, so the references are only
        // dropped and the next show builds fresh ones.
        if (context == null || appInfo == null) {
            AppLogger.warn("FloatWindowManager", new StringBuilder().append("mContext = ").append(context)
                    .append(",appInfo is null?").append(appInfo == null).toString());
            buoyView = null;
            layoutParams = null;
            return;
        }

        // The detector is stopped only when a hide record exists, which is the path on which
        // start() calls autoHide.
        if (HideEventStore.getInstance().hasHideEvent(context, appInfo)) {
            ReverseUpDetector.getInstance().stop();
        }
        synchronized (lock) {
            // Removal is queued as code 1002 instead of being done here, so it runs on the main
            // looper; a later showSmallWindow can still cancel it before it runs.
            if (buoyView != null) {
                Message msg = new Message();
                msg.what = 1002;
                getMsgHandler().sendMessage(msg);
            }
        }
    }

    /**
     * 添加悬浮窗
     */
    public void showSmallWindow() {
        AppLogger.info("FloatWindowManager", "start show small buoy window");
        ScreenUtil.refreshScreenInfo(this.context);
        // Parameters are built once and reused; removeSmallWindowView clears them, so the next
        // show reads the saved position again.
        if (layoutParams == null) {
            WindowManager.LayoutParams p;

            //hwid特殊处理
            if (!"com.huawei.hwid".equals(context.getPackageName()) && context instanceof Activity) {
                p = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                p = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            p.width = WindowManager.LayoutParams.WRAP_CONTENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            p.format = PixelFormat.TRANSLUCENT;
            // LEFT|TOP gravity makes x and y absolute offsets from the top-left corner, which is
            // what getBuoyX and getBuoyY compute.
            p.gravity = Gravity.LEFT | Gravity.TOP;
            p.x = getInstance().getBuoyX();
            // If buoyView is null at this point, getBuoyY skips its top-bar adjustment.
            p.y = getInstance().getBuoyY();
            p.setTitle("com.huawei.hms.game.circle");

            // When ActivityHelper supports this context and the app is enabled, the helper adjusts
            // the parameters and the manager is marked as showing.
            if (ActivityHelper.getInstance().isSupported(context) && ActivityHelper.getInstance().isAppEnabled(context,
                    appInfo.getPackageName())) {

                ActivityHelper.getInstance().applyParams(p);
                showing = true;
            }
            layoutParams = p;
        }
        synchronized (lock) {
            if (buoyView != null) {
                AppLogger.info("FloatWindowManager", "small buoy window has exist, refresh visible");
                // A removal still queued from an earlier call is dropped so the window stays.
                getMsgHandler().removeMessages(1002);
                Message msgExt  = new Message();
                msgExt.what = 1;
                getMsgHandler().sendMessage(msgExt);

            } else {
                // On a first show the view is created and configured here, but addView is deferred
                // to code 1001 so that it runs on the main looper.
                buoyView = new e_2(context, appInfo);
                buoyView.a(layoutParams);
                buoyView.a();
                AppLogger.debug("FloatWindowManager",
                        new StringBuilder().append("add small window:").append(layoutParams.x)
                                .append(",").append(layoutParams.y).toString());

                Message msg = new Message();
                msg.what = 1001;
                getMsgHandler().sendMessage(msg);

                // 注册finish回调函数
                BuoyApiManager.getInstance().registerCallback("finishBuoyDialog", new FinishBuoyCallback());

                // Both tasks and the finish callback are registered only when a new view is
                // created; refreshing an existing view keeps the earlier registrations.
                BuoyRequestManager.getInstance().setVisibilityTask(visibilityTask);

                BuoyRequestManager.getInstance().setRefreshTask(refreshCallback);
            }
        }
    }


    /**
     * Runs from code 1001 on the main looper. The observer is notified before addView, and the
     * shown event is recorded only if addView does not throw; any exception is logged and
     * swallowed, and buoyView stays set.
     */
    private void addSmallWindow() {
        try {
            if (buoyView != null) {
                BuoyWindowObserver.getInstance().onWindowAdded(context);
                WindowManager windowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(buoyView, layoutParams);

                AutoRelaunchManager.getInstance().recordSmallWindowShown(context, appInfo);
                AppLogger.info("FloatWindowManager", "end addSmallWindow");
            } else {
                AppLogger.error("FloatWindowManager", "smallWindow is null when add view!");
            }
        } catch (Exception e) {
            AppLogger.error("FloatWindowManager", "add small window exception");
        }
    }

    /**
     * Creates the handler once on the context's main looper and caches it. With no context it
     * returns a new, uncached Handler on the calling thread's looper that has no handleMessage
     * override, so messages sent to it do nothing.
     */
    private Handler getMsgHandler() {
        if (msgHandler != null) {
            return msgHandler;
        }
        if (null == context) {
            AppLogger.error("FloatWindowManager", "mContext is null, getMsgHandler failed");
            return new Handler();
        }
        msgHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppLogger.debug("FloatWindowManager",
                        new StringBuilder().append("handleMessage:").append(msg.what).toString());
                int what = msg.what;
                // 1:刷新可见性 2:刷新红点 3:错误提示 1001:添加窗口 1002:移除窗口
                if (1 == what) {
                    // Code 1 calls b() then a() on the current view, and does nothing if the view
                    // was removed before the message ran.
                    if (buoyView != null)
                    {
                        buoyView.b();
                        buoyView.a();
                    }
                }
                else if (2 == what)
                {
                    refreshSmallWindow();
                }
                else if (3 == what)
                {
                    String error = ResourceUtil
                            .getString("c_buoycircle_floatwindow_click_fail_toast");
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                }
                else if (1001 == what)
                {
                    addSmallWindow();
                }
                else if (1002 == what)
                {
                    removeSmallWindowView();
                }
            }
        };
        return msgHandler;
    }

    //注册多窗口态监听器
    private void registerMultiWindowListener() {
        // Skipped when the adapter reports no support; registerStateListener repeats the same
        // check inside the adapter.
        if (!MultiWindowAdapter.getInstance().isSupported()) {
            AppLogger.warn("FloatWindowManager", "register failed, not support multi window mode");
            return;
        }
        MultiWindowAdapter.getInstance().registerStateListener(new MultiWindowListener());
    }

    /**
     * Runs from code 1002. The finally block clears buoyView and layoutParams even when removeView
     * throws (the return in the catch does not skip it), so the next showSmallWindow builds fresh
     * parameters and a new view.
     */
    private void removeSmallWindowView() {
        try {
            if (buoyView != null) {
                // 移除window
                WindowManager windowManager = ((WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE));
                windowManager.removeView(buoyView);

                BuoyWindowObserver.getInstance().onWindowRemoved(context);

                AppLogger.info("FloatWindowManager", "end removeBuoyCircle");
            }
        } catch (Exception e) {
            AppLogger.warn("FloatWindowManager", "remove smallWindow failed");
            return;
        } finally {
            buoyView = null;
            layoutParams = null;
        }
    }

    /**
     * Passes whether redState equals 0, so both the unfetched -1 and any nonzero server value pass
     * false. Example: isNeedRed 1 sets redState to 1, which gives a(false).
     */
    private void refreshSmallWindow() {
        if (buoyView != null) {
            buoyView.a(redState == 0);
        }
    }

    /**
     * If ActivityHelper supports the context and has no attached Activity, the context is attached
     * when it is an Activity, and otherwise the bridge activity is started. FLAG_ACTIVITY_NEW_TASK
     * is required when starting an activity from a non-Activity context. Only in the other case is
     * the small window shown directly.
     */
    private void showBuoy() {
        if (ActivityHelper.getInstance().isSupported(context)
                && ActivityHelper.getInstance().getAttached(context) == null) {
            if (context instanceof Activity) {
                ActivityHelper.getInstance().attach((Activity) context);
            } else {
                Intent intent = BuoyBridgeActivity
                        .createIntent(context, BridgeDelegate.class.getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            showSmallWindow();
        }
    }

    public void getBuoyRedInfo(Context context) {
        if (null == context) {
            AppLogger.warn("FloatWindowManager", "get buoy red info, context is null");
            return;
        }

        PackageUtil checker = new PackageUtil(context);
        // Red-dot info is requested when the host is the alternate service package, or when the
        // default service package's version code reaches the threshold; otherwise redState is set
        // to 0 locally.
        if ("com.huawei.gamebox".equals(context.getPackageName())) {
            AppLogger.info("FloatWindowManager", "small buoy is applied in gamebox h5");
            BuoyRequestManager.getInstance().getBuoyRedInfo(context, redInfoCallback, appId, appName,
                    packageName);
        } else if (checker.getVersionCode("com.huawei.appmarket") >= 90000000) {
            BuoyRequestManager.getInstance().getBuoyRedInfo(context, redInfoCallback, appId, appName,
                    packageName);
        } else {
            // This path sets the state and refreshes on the calling thread instead of posting code
            // 2.
            getInstance().redState = 0;
            getInstance().refreshSmallWindow();
        }
    }

    /**
     * Converts the stored vertical ratio to pixels and subtracts the view's top-bar height when a
     * view exists. A ratio of 0 counts as set here, unlike in getBuoyX. Example: ratio 0.25,
     * height 2000 and top bar 60 give 500 - 60 = 440; a negative ratio falls back to the default
     * Y.
     */
    public int getBuoyY() {
        float position = PositionStore.getInstance(this.context).getYRatio();
        if (position >= 0) {
            int metrics = (int) (position * ScreenUtil.getScreenHeight(context));
            if (null != buoyView) {
                return metrics - buoyView.getTopBarHeight();
            }
            return metrics;
        }

        return ScreenUtil.getDefaultY(context);
    }

    /**
     * The request uses the context argument, but the switch-account handler is built from the
     * stored context and from the listener set at this moment, so setBuoyListener must be called
     * first for that listener to be notified.
     */
    public void showGameboxBuoy(Context context, int orientation) {
        BuoyRequestManager.getInstance()
                .showGameboxBuoy(context, new GameboxResultListener(), orientation, appId, appName,
                        packageName);
        BuoyRequestManager.getInstance().setSwitchAccountHandler(new SwitchAccountHandler(this.context, buoyListener));
    }

    /**
     * Results come back through BigBuoyResultListener into onBigBuoyResult, the same path used by
     * the finishBuoyDialog callback.
     */
    public void finishBigBuoy(Context context) {
        if (null == context) {
            AppLogger.warn("FloatWindowManager", "finish big buoy, context is null");
            return;
        }

        BuoyRequestManager.getInstance()
                .finishBigBuoy(context, new BigBuoyResultListener(), appId, appName, packageName);
    }

    /**
     * getInt throws JSONException when isNeedRed is missing or not a number, and redState then
     * stays unchanged. redState is written before code 2 is posted so that the handler reads the
     * new value.
     */
    private void parseRedInfo(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            int isNeedRed = jsonObject.getInt("isNeedRed");
            AppLogger.debug("FloatWindowManager", "getBuoyRedInfo isNeedRed:" + isNeedRed);

            getInstance().redState = isNeedRed;
            Message msg = new Message();
            msg.what = 2;
            getMsgHandler().sendMessage(msg);
        } catch (JSONException e) {
            AppLogger.error("FloatWindowManager", "getBuoyRedInfo resp JSONException");
        } catch (IllegalArgumentException e) {
            AppLogger.error("FloatWindowManager", "getBuoyRedInfo resp IllegalArgumentException");
        }
    }

    /**
     * @Description 获取小浮标的水平坐标
     */
    public int getBuoyX() {
        float position = PositionStore.getInstance(this.context).getXRatio();
        if (position > 0) {
            return (int) (position * ScreenUtil.getScreenWidth(context));
        }

        return ScreenUtil.getDefaultX(context);
    }

    /**
     * Acts only when result is 0 and the response is non-empty. retCode 0 reports the buoy
     * finished to BuoyApiManager, and retCode 2 queues a view refresh and clears bigBuoyShowing.
     * Any other code changes nothing, and a missing retCode only logs the JSONException.
     */
    public void onBigBuoyResult(int result, String response) {
        AppLogger.info("FloatWindowManager", "finishBigBuoy onResult result:" + result + ", data:" + response);
        if (result == 0 && !TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int retCode = jsonObject.getInt("retCode");
                if (retCode == 0) {
                    BuoyApiManager.getInstance().onBuoyFinished();
                } else if (retCode == 2) {
                    Message msg = new Message();
                    msg.what = 1;
                    getMsgHandler().sendMessage(msg);
                    bigBuoyShowing = false;
                }
            } catch (JSONException ex) {
                AppLogger.error("FloatWindowManager", "finishBigBuoy onResult JSONException:");
            }
        }
    }

    /**
     * Sets bigBuoyShowing to the opposite of hidden, resets redState to unfetched (-1) and queues
     * a view refresh; VisibilityTask calls this with true.
     */
    public void setBuoyHidden(boolean hidden) {
        bigBuoyShowing = !hidden;
        redState = -1;
        Message msg = new Message();
        msg.what = 1;
        getMsgHandler().sendMessage(msg);
    }

    /**
     * Read when showGameboxBuoy builds its SwitchAccountHandler; a later call does not reach
     * handlers that were already built.
     */
    public void setBuoyListener(c_2 listener) {
        buoyListener = listener;
    }

    /**
     * Every parsed retCode is recorded with AutoRelaunchManager first. Then 0 marks the big buoy
     * shown and 2 marks it hidden, each queuing a refresh; 1 and any other code leave the state
     * alone.
     */
    private class GameboxResultListener implements BuoyRequest.ResultCallback {
        @Override
        public void onResult(int result, String response) {
            AppLogger.info("FloatWindowManager", "showGameboxBuoyWindow onResult:" + result + ", data:" + response);
            if (result == 0 && !TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int retCode = jsonObject.getInt("retCode");
                    AutoRelaunchManager.getInstance().recordBigBuoyResult(context, appInfo, retCode);

                    if (retCode == 0) {
                        bigBuoyShowing = true;
                        Message msg = new Message();
                        msg.what = 1;
                        getMsgHandler().sendMessage(msg);
                    } else if (retCode != 1) {
                        if (retCode == 2) {
                            bigBuoyShowing = false;
                            Message msg = new Message();
                            msg.what = 1;
                            getMsgHandler().sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    AppLogger.error("FloatWindowManager", "showGameboxBuoyWindow onResult JSONException");
                }
            }

            // This is checked apart from the block above, so a result of 10 shows the failure
            // toast through code 3 even with an empty response, as long as a context is set.
            if (result == 10) {
                AppLogger.error("FloatWindowManager", "Bind higame failed.");
                if (context != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    getMsgHandler().sendMessage(msg);
                }

            }
        }
    }

    private class BigBuoyResultListener implements BuoyRequest.ResultCallback {
        @Override
        public void onResult(int result, String response) {
            onBigBuoyResult(result, response);
        }
    }
}

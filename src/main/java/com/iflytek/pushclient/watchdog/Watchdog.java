/*
 * Keeps a native watchdog process alive for the push service by launching the libcwatchdog.so
 * binary from the app's lib directory. ensureDaemon looks for that path in the output of ps and
 * starts the process only when it is not listed. The launch passes the package name, the
 * PushService component name, daemonArg and, from API 17, the user serial. If launching throws,
 * the cwatchdog library is loaded into the current process instead and libraryLoaded is set, which
 * isDaemonRunning then counts as running.
 */
package com.iflytek.pushclient.watchdog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.pushclient.manager.PushService;
import com.iflytek.pushclient.util.IOUtils;
import com.iflytek.pushclient.util.Utility;
import com.iflytek.pushclient.util.XpushLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 启动一个native守护进程（libcwatchdog.so）来监控推送服务。
 */
public class Watchdog {
	public Context context;

	/** 传递给守护进程的参数 */
	public String daemonArg;
	
	/** 守护进程启动失败后是否已改为加载cwatchdog库 */
	public boolean libraryLoaded = false;

	public Watchdog(Context context, String daemonArg) {
		this.context = context;
		this.daemonArg = daemonArg;
	}

	/**
	 * Can be called repeatedly. Once the path appears in ps, or the library has been loaded, no
	 * new process is started.
	 */
	public void ensureDaemon() {
		if (!isDaemonRunning()) {
			XpushLog.d("Watchdog", "handleStartDaemon | daemon progress is not exists");
			startDaemonService();
		}
	}

	/**
	 * isDaemonRunning
	 * 
	 * @Description: 守护进程是否已经存在
	 */
	public boolean isDaemonRunning() {
		boolean isRun = false;
		BufferedReader reader = null;
		// 执行linux命令 ps，以获得正在运行的进程的信息
		java.lang.Process process;
		InputStream ins = null;
		try {
			Runtime runtime = Runtime.getRuntime();
			process = runtime.exec("ps");
			ins = process.getInputStream();
			if (ins == null) {
				return false;
			}
			reader = new BufferedReader(new InputStreamReader(ins));
			String str;
			while ((str = reader.readLine()) != null) {
				if (TextUtils.isEmpty(str)) {
					continue;
				}
				// Matches any ps line that contains the full binary path, so this check depends on
				// getDaemonPath returning the same string the process was started with.
				if (str.contains(getDaemonPath())) {
					isRun = true;
					break;
				}
			}
			// A library loaded in-process does not show in ps under the daemon path. This flag
			// counts it as running so ensureDaemon does not try again.
			if (libraryLoaded) {
				isRun = true;
			}
			reader.close();
			ins.close();
			return isRun;
		} catch (Exception e) {
			XpushLog.d("Watchdog", "isDaemonRunning error", e);
		} finally {
			IOUtils.closeQuietly(reader);
			IOUtils.closeQuietly(ins);
		}
		// Reached only after an exception. isRun then holds whatever was found before the failure.
		return isRun;
	}
	
	public void startDaemonService() {
		XpushLog.d("Watchdog", "startDaemonService");
		
		//5.0以上禁用
		if(Build.VERSION.SDK_INT >= 21) {
			XpushLog.d("Watchdog", "startDaemonService | it doesnot support 5.0 or above");
			return;
		}
		
		String daemonPath = getDaemonPath(); 
		File dataDir = context.getFilesDir();
		if (!dataDir.exists()) {
			dataDir.mkdirs();
		}
		
		try {
			String[] command = new String[5];
			command[0] = daemonPath;
			command[1] = context.getPackageName();
			command[2] = context.getPackageName() + "/" + PushService.class.getName();
			command[3] = daemonArg;
			// Below API 17 the fifth argument is the empty string, so the command array always has
			// five entries.
			command[4] = "";
			if (Build.VERSION.SDK_INT >= 17)
				command[4] = Utility.getUserSerial(context);
			Runtime.getRuntime().exec(command);
		} catch (Exception ex) {
			XpushLog.e("Watchdog", "createDaemon | error : " + getDaemonPath()
					+"加载异常！尝试加载 system/lib/libcwatchdog.so", ex);		
			// Runs only when exec throws. UnsatisfiedLinkError is caught separately because
			// loadLibrary reports a missing library as an Error, not an Exception.
			try {				
				System.loadLibrary("cwatchdog");
				libraryLoaded = true;
			} catch (Exception | UnsatisfiedLinkError e) {
				XpushLog.e("Watchdog", "createDaemon | error again : " , e);
				libraryLoaded = false;
			}
		}
	}

	/**
	 * Built only from the package name, so the same app always checks and launches the same path.
	 */
	public final String getDaemonPath() {
		return new StringBuilder().append("/data/data/")
				.append(context.getPackageName()).append("/lib/")
				.append("libcwatchdog.so").toString();
	}
}

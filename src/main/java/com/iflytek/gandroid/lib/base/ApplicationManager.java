/*
 * Holds a static list of IApplication objects. register appends a non-null object and then, even
 * for null, re-runs init on every entry, so earlier registrations are initialised again each time.
 */
package com.iflytek.gandroid.lib.base;

import java.util.ArrayList;
import java.util.List;

public class ApplicationManager {
    //全局获取IApplication实现类对象集合
    public static List<IApplication> applications = new ArrayList<>();

    /**
     * 调用所有已注册IApplication的init
     */
    public static void init() {
        for (IApplication app : applications) {
            app.init();
        }
    }

    /**
     * 把IApplication实现类对象注册到集合中
     */
    public static void register(IApplication application) {
        if (application != null) {
            applications.add(application);
        }

        ApplicationManager.init();
    }

}

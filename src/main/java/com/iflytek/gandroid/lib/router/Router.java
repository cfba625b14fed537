/*
 * Resolves a route name to a target class through static maps that generated tables fill once.
 * build loads the tables and returns a RealRouter over a fresh RouteRequest. go merges the
 * target's interceptor names with the request's, resolves each one to a cached instance and hands
 * them to RealChain. RealChain's process walks them by index, and then start either creates a
 * fragment or starts an activity. Every outcome comes back as a RouteResponse with one of the
 * status codes below.
 */
package com.iflytek.gandroid.lib.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.iflytek.gandroid.lib.router.template.InterceptorTable;
import com.iflytek.gandroid.lib.router.template.RouteTable;
import com.iflytek.gandroid.lib.router.template.TargetInterceptorsTable;
import com.iflytek.gandroid.lib.router.util.RLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routes by name. The tables generated into router.apt are loaded on first use, by name, so a
 * table whose targets are not in the build is skipped.
 */
public final class Router {

    /**
     * Status codes passed to RouteResponse.assemble. SUCCEED carries the fragment or Intent as its
     * result, INTERCEPTED comes from Chain.intercept, NOT_FOUND from an unknown name, and FAILED
     * from a missing context or a fragment that can't be created.
     */
    public static final int SUCCEED = 200;
    public static final int INTERCEPTED = 300;
    public static final int NOT_FOUND = 404;
    public static final int FAILED = 500;

    /**
     * Package prefix joined to each table name to form the class name loaded in newTable.
     */
    private static final String APT = "com.iflytek.gandroid.lib.router.apt.";
    private static final String[] ROUTE_TABLES = {"AppRouteTable", "Module_authRouteTable", "Module_homeRouteTable", "Module_mineRouteTable", "ServiceRouteTable"};
    private static final String[] INTERCEPTOR_TABLES = {"ServiceInterceptorTable"};
    private static final String[] TARGET_INTERCEPTORS_TABLES = {"ServiceTargetInterceptorsTable", "Module_homeTargetInterceptorsTable"};

    static final Map<String, Class<?>> routes = new HashMap<>();
    static final Map<String, Class<? extends RouteInterceptor>> interceptors = new HashMap<>();
    static final Map<Class<?>, String[]> targetInterceptors = new HashMap<>();
    /**
     * One instance per interceptor class, created on first use and then shared by every route that
     * names it.
     */
    private static final Map<Class<?>, RouteInterceptor> interceptorInstances = new HashMap<>();
    /**
     * Set before the tables are read, so load runs its tables once per process and a table that
     * fails is not tried again.
     */
    private static boolean loaded;

    private Router() {
    }

    /**
     * load runs on every build, but after the first call it returns at once.
     */
    public static IRouter build(String name) {
        load();
        return new RealRouter(new RouteRequest(name));
    }

    private static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (String name : ROUTE_TABLES) {
            Object table = newTable(name);
            // The instanceof check also passes over the null that newTable returns for a missing
            // class.
            if (table instanceof RouteTable) ((RouteTable) table).handle(routes);
        }
        for (String name : INTERCEPTOR_TABLES) {
            Object table = newTable(name);
            if (table instanceof InterceptorTable) ((InterceptorTable) table).handle(interceptors);
        }
        for (String name : TARGET_INTERCEPTORS_TABLES) {
            Object table = newTable(name);
            if (table instanceof TargetInterceptorsTable) ((TargetInterceptorsTable) table).handle(targetInterceptors);
        }
    }

    private static Object newTable(String name) {
        try {
            // Catching Throwable also covers linkage errors. A table not in the build is logged
            // and skipped, and the other tables still load.
            return Class.forName(APT + name).newInstance();
        } catch (Throwable e) {
            RLog.w("route table not loaded: " + name + " " + e);
            return null;
        }
    }

    /**
     * Shares the class lock with load, so two threads asking for the same interceptor get the same
     * instance.
     */
    private static synchronized RouteInterceptor interceptor(String name) {
        Class<? extends RouteInterceptor> type = interceptors.get(name);
        // An unknown name is logged and yields null, and route leaves it out of the chain.
        if (type == null) {
            RLog.w("no interceptor named " + name);
            return null;
        }
        RouteInterceptor instance = interceptorInstances.get(type);
        if (instance == null) {
            try {
                instance = type.newInstance();
            } catch (Exception e) {
                RLog.e("can't create interceptor " + name, e);
                return null;
            }
            interceptorInstances.put(type, instance);
        }
        return instance;
    }

    private static final class RealRouter implements IRouter {
        private final RouteRequest request;

        RealRouter(RouteRequest request) {
            this.request = request;
        }

        @Override
        public IRouter with(String key, Object value) {
            Bundle extras = request.getExtras();
            // Null is stored with putString, so it reads back as a null String. The order matters:
            // String comes before CharSequence, Bundle before Parcelable, and Parcelable before
            // Serializable for classes that are both. Any other type is logged and dropped.
            if (value == null || value instanceof String) extras.putString(key, (String) value);
            else if (value instanceof Integer) extras.putInt(key, (Integer) value);
            else if (value instanceof Long) extras.putLong(key, (Long) value);
            else if (value instanceof Boolean) extras.putBoolean(key, (Boolean) value);
            else if (value instanceof Double) extras.putDouble(key, (Double) value);
            else if (value instanceof Float) extras.putFloat(key, (Float) value);
            else if (value instanceof CharSequence) extras.putCharSequence(key, (CharSequence) value);
            else if (value instanceof Bundle) extras.putBundle(key, (Bundle) value);
            else if (value instanceof android.os.Parcelable) extras.putParcelable(key, (android.os.Parcelable) value);
            else if (value instanceof Serializable) extras.putSerializable(key, (Serializable) value);
            else RLog.w("extra " + key + " of type " + value.getClass().getName() + " can't be carried");
            return this;
        }

        @Override
        public IRouter with(Bundle bundle) {
            // A null bundle is ignored; on duplicate keys the given bundle's values replace
            // earlier ones.
            if (bundle != null) request.getExtras().putAll(bundle);
            return this;
        }

        @Override
        public IRouter requestCode(int requestCode) {
            request.setRequestCode(requestCode);
            return this;
        }

        @Override
        public IRouter addFlags(int flags) {
            request.addFlags(flags);
            return this;
        }

        @Override
        public IRouter addInterceptors(String... names) {
            // Names are appended as given, duplicates included; route removes the repeats.
            if (names != null) Collections.addAll(request.getInterceptors(), names);
            return this;
        }

        @Override
        public RouteResponse go(Context context) {
            // The Context is both the starter and the source, so an Activity context can start for
            // a result.
            return route(context, context);
        }

        @Override
        public RouteResponse go(Fragment fragment) {
            // With no fragment there is no context: route returns NOT_FOUND for an unknown name
            // and FAILED otherwise.
            if (fragment == null) return route(null, null);
            return route(fragment.getContext(), fragment);
        }

        @Override
        public Fragment getFragment() {
            // Unlike start, this runs no interceptors and passes the request's own extras Bundle
            // as the arguments rather than a copy.
            Class<?> target = routes.get(request.getName());
            if (target == null || !Fragment.class.isAssignableFrom(target)) return null;
            try {
                Fragment fragment = (Fragment) target.newInstance();
                fragment.setArguments(request.getExtras());
                return fragment;
            } catch (Exception e) {
                RLog.e("can't create fragment " + request.getName(), e);
                return null;
            }
        }

        private RouteResponse route(Context context, Object source) {
            Class<?> target = routes.get(request.getName());
            if (target == null) {
                RLog.w("no route named " + request.getName());
                return RouteResponse.assemble(NOT_FOUND, "no route named " + request.getName());
            }
            if (context == null) {
                return RouteResponse.assemble(FAILED, "no context to start " + request.getName());
            }
            // LinkedHashSet keeps first-seen order and drops repeats. Target names a, b and
            // request names b, c give the chain a, b, c, with table interceptors first.
            Set<String> names = new LinkedHashSet<>();
            String[] forTarget = targetInterceptors.get(target);
            if (forTarget != null) Collections.addAll(names, forTarget);
            names.addAll(request.getInterceptors());
            List<RouteInterceptor> chain = new ArrayList<>();
            for (String name : names) {
                RouteInterceptor interceptor = interceptor(name);
                if (interceptor != null) chain.add(interceptor);
            }
            // Each go gets a fresh chain, since its index advances as interceptors call process.
            return new RealChain(context, source, request, target, chain).process();
        }
    }

    private static final class RealChain implements RouteInterceptor.Chain {
        private final Context context;
        private final Object source;
        private final RouteRequest request;
        private final Class<?> target;
        private final List<RouteInterceptor> interceptors;
        /**
         * Position of the next interceptor. process increments it before calling, so an
         * interceptor that calls process again moves on to the one after.
         */
        private int index;

        RealChain(Context context, Object source, RouteRequest request, Class<?> target, List<RouteInterceptor> interceptors) {
            this.context = context;
            this.source = source;
            this.request = request;
            this.target = target;
            this.interceptors = interceptors;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public Object getSource() {
            return source;
        }

        @Override
        public RouteRequest getRequest() {
            return request;
        }

        @Override
        public RouteResponse process() {
            // Each interceptor decides through what it returns. Returning chain.process()
            // continues and returning chain.intercept() stops with INTERCEPTED. Any other response
            // is passed back to go unchanged.
            if (index < interceptors.size()) {
                return interceptors.get(index++).intercept(this);
            }
            return start();
        }

        @Override
        public RouteResponse intercept() {
            return RouteResponse.assemble(INTERCEPTED, request.getName() + " intercepted");
        }

        private RouteResponse start() {
            RouteResponse response;
            // Fragment targets are only created here; the caller takes the fragment from the
            // response's result.
            if (Fragment.class.isAssignableFrom(target)) {
                try {
                    Fragment fragment = (Fragment) target.newInstance();
                    // The arguments are a copy, so later changes to the request's extras do not
                    // reach this fragment.
                    fragment.setArguments(new Bundle(request.getExtras()));
                    response = RouteResponse.assemble(SUCCEED, null);
                    response.setResult(fragment);
                } catch (Exception e) {
                    response = RouteResponse.assemble(FAILED, e.toString());
                }
                return response;
            }
            Intent intent = new Intent(context, target);
            intent.putExtras(request.getExtras());
            intent.addFlags(request.getFlags());
            int requestCode = request.getRequestCode();
            // A Fragment source starts through the fragment so that a result returns to it. The
            // default requestCode of -1 starts without asking for a result.
            if (source instanceof Fragment) {
                Fragment fragment = (Fragment) source;
                if (requestCode >= 0) fragment.startActivityForResult(intent, requestCode);
                else fragment.startActivity(intent);
            } else if (context instanceof Activity) {
                if (requestCode >= 0) ((Activity) context).startActivityForResult(intent, requestCode);
                else context.startActivity(intent);
            } else {
                // A Context that is not an Activity has no task of its own, so Android needs
                // FLAG_ACTIVITY_NEW_TASK; any request code is ignored on this path.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            response = RouteResponse.assemble(SUCCEED, null);
            // The Intent that was started is handed back as the result.
            response.setResult(intent);
            return response;
        }
    }
}

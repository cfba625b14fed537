/*
 * Fluent builder returned by Router.build. Each setter records into the route's request and
 * returns the same builder, and go runs the interceptors before starting the target from a Context
 * or Fragment.
 */
package com.iflytek.gandroid.lib.router;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A route being built: extras, request code, flags and extra interceptors, then go().
 */
public interface IRouter {

    IRouter with(String key, Object value);

    IRouter with(Bundle bundle);

    IRouter requestCode(int requestCode);

    IRouter addFlags(int flags);

    IRouter addInterceptors(String... interceptors);

    RouteResponse go(Context context);

    RouteResponse go(Fragment fragment);

    /** A new instance of the route's fragment with the extras as arguments; null if the route is not a fragment. */
    Fragment getFragment();
}

// Stand-in for com.github.ihsanbal:LoggingInterceptor (JitPack only): logs each call through
// OkHttp's Platform log, on the given executor, when loggable.
package com.ihsanbal.logging;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

public class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    /**
     * Only the method, URL, status and elapsed milliseconds are logged, one line each, with no
     * headers or bodies.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable) return chain.proceed(request);
        long start = System.nanoTime();
        log("--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        log("<-- " + response.code() + " " + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)");
        return response;
    }

    private void log(final String message) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Platform.get().log(builder.type, message, null);
            }
        };
        if (builder.executor != null) builder.executor.execute(task);
        else task.run();
    }

    public static class Builder {
        boolean loggable;
        int type = Platform.INFO;
        Executor executor;

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        /**
         * The level is ignored, while the library uses it to choose what to print.
         */
        public Builder setLevel(Level level) {
            return this;
        }

        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder executor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}

/*
 * Holds one cached thread pool, made when the class loads, and hands the same pool to every caller
 * of getExecutor.
 */
package com.garnetec.sdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//共用的请求线程池
public final class ExecutorHolder {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return executor;
    }
}

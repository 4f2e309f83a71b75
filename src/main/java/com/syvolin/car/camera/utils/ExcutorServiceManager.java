/*
 * One cached thread pool for the process; threads are created on demand and idle ones are reused.
 */
package com.syvolin.car.camera.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared worker threads.
 */
public class ExcutorServiceManager {
    public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
}

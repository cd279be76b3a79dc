/*
 * Stops an executor in two stages: an orderly shutdown that lets queued tasks finish, then, if the
 * first timeout expires, an interrupting shutdownNow with one more wait of the same length. A null
 * executor is ignored.
 */
package com.baidu.netdisA.p2pshare.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 线程池操作工具
 */
public class ExecutorUtils {

    public static void shutdownExecutor(ExecutorService executorService, long timeout, TimeUnit timeUnit){
        if (executorService != null){
            executorService.shutdown();
            try{
                if (!executorService.awaitTermination(timeout,timeUnit)){
                    executorService.shutdownNow();
                    executorService.awaitTermination(timeout,timeUnit);
                }
            } catch (InterruptedException ie){
                executorService.shutdownNow();
                // Sets the interrupt flag again, since catching the exception cleared it, so
                // callers can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }
}

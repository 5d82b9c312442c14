/*
 * Supplies a shared cached thread pool, which getExecutor recreates if the field has been set to
 * null, plus factory methods that return a new task runner on each call.
 */
package com.pelvavik.plugin;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPoolHolder {
   public static Executor executor = Executors.newCachedThreadPool();


   public static Executor getExecutor() {
      if(executor == null) {
         executor = Executors.newCachedThreadPool();
      }

      return executor;
   }

   public static ParallelTaskRunner createTaskQueue() {
      return new ParallelTaskRunner<>();
   }

   public static AdResultCallback createQueue() {
      return new AsyncTaskRunner<>();
   }
}

/*
 * Keeps one lazily created process-wide Dispatcher, a DefaultDispatcher unless set otherwise;
 * subclasses decide how post runs each task.
 */
package com.tencent.yybsdk.apkpatch.report;

public abstract class Dispatcher {
   public static boolean enabled = true;
   protected static Dispatcher instance;
   public final long timeout;

   public Dispatcher() {
      this.timeout = 10000L;
   }

   public static synchronized Dispatcher getInstance() {
      if(instance == null) {
         instance = new DefaultDispatcher();
      }

      return instance;
   }

   public abstract void post(Runnable task);
}

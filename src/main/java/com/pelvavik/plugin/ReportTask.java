/*
 * Sends one report request's payload, together with app and device identifiers, as a parameter map
 * to a connection built from AppIdentity fields and ConfigKeys.lookupKey37. It then posts event
 * 100 and wakes every thread waiting on the request's lock, whether or not the send worked.
 */
package com.pelvavik.plugin;

import android.content.Context;

import java.util.HashMap;

public class ReportTask implements Runnable {
   public void run() {
      String payload = this.request.payload.toString();
      Context context = AppIdentity.getInstance().getContext();
      HttpConnection response = null;

      try {
         HashMap params = new HashMap();
         params.put("c", AppIdentity.getInstance().appId);
         params.put("u", AppIdentity.getInstance().getDeviceId());
         params.put("i", "" + HardwareIds.getImei(context));
         params.put("v", "3013");
         params.put("p", context.getPackageName());
         params.put("d", payload);
         HttpConnection connection = HttpConnection.create(AppIdentity.getInstance().channelId,
            AppIdentity.getInstance().state, ConfigKeys.lookupKey37);
         // Timeouts are in milliseconds: 20 seconds to connect and 30 seconds to read.
         connection.connectTimeout = 20000;
         connection.readTimeout = 30000;
         response = connection.send(params);
         if(response.getResponseCode() == 200) {
            // The body is read only on HTTP 200; other status codes are ignored.
            response.readResponse();
         }
      } catch (Exception e) {
         // failed reports are dropped
      } finally {
         if(response != null) {
            response.disconnect();
         }
      }

      ReportEventHandler.reportEvent(100, null);

      // notifyAll runs last, after the send and the event, so woken threads resume only once both
      // are done; waiters must wait on this same lock object.
      try {
         Object lock = this.request.lock;
         synchronized(lock) {
            this.request.lock.notifyAll();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public ReportTask(ReportRequest request) {
      this.request = request;
   }
   public final ReportRequest request;
}

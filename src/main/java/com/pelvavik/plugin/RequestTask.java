/*
 * Runs one DataProcessor request off the main thread. It builds the request body, adds device and
 * session identifiers, sends it through a RequestSender and lets the processor turn the reply into
 * results. Those results are then handed back to the processor on the main thread. An exception in
 * the background gives a null result, and consume is still called with it.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONObject;

public class RequestTask extends AsyncTask<Object, Void, Object[]> {
    public final DataProcessor request;
    public final RequestSender sender;
    public final Object[] args;

    public RequestTask(DataProcessor request, Object[] args, RequestSender sender) {
        this.request = request;
        this.args = args;
        this.sender = sender;
    }


    @Override
    public Object[] doInBackground(Object[] params) {
        Object[] data = null;
        try {
            if (request != null) {
                // args[0] must be a Context, and the body from toKey must be valid JSON; otherwise
                // the exception is swallowed and the result is null.
                Context context = (Context) args[0];
                String body = request.toKey(params);
                JSONObject cacheJson = new JSONObject(body);
                if (TextUtils.isEmpty(SystemUtils.sessionId)) {
                    // The session ID is computed once and kept in SystemUtils.sessionId. It is
                    // derived from the MAC address unless that is empty or the fixed value
                    // 02:00:00:00:00:00, in which case the UUID is used.
                    SystemUtils.sessionId = SidManager.resolveSessionId(context, (!TextUtils.isEmpty(DeviceInfoCollector.getMacAddress(context)) && !("02:00:00:00:00:00".equals(DeviceInfoCollector.getMacAddress(context)))) ? DeviceInfoCollector.getMacAddress(context) : DeviceInfoCollector.getUuid(context));
                }
                if (TextUtils.isEmpty(DeviceInfoCollector.bid)) {
                    // bid is the boot time in milliseconds, rounded down to a multiple of ten.
                    // With a clock of 5,000,123 and an uptime of 1,000,000, it is 4,000,120.
                    DeviceInfoCollector.bid = String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 10 * 10);
                }

                cacheJson.put("bid", DeviceInfoCollector.bid);
                cacheJson.put("imei", DeviceInfoCollector.getImei(context));
                cacheJson.put("oaid", SidManager.appId);
                cacheJson.put("mac", DeviceInfoCollector.getMacAddress(context));
                cacheJson.put("uuid", DeviceInfoCollector.getUuid(context));
                cacheJson.put("sid", SystemUtils.sessionId);
                body = cacheJson.toString();
                CodeMessage response = sender.send(request.getType(), body);
                return request.execute(params, response);
            }
        } catch (Exception e) {
        }
        return data;
    }

    @Override
    public void onPostExecute(Object[] objects) {
        try {
            if (request != null) {
                request.consume(objects);
            }
        } catch (Exception t) {

        }
    }
}

/*
 * Resolves a session id and keeps it in several stores: the static sessionId, a sticky
 * "sidIAction" broadcast, a disk cache file and two preference files. The lookup order is static
 * field, sticky broadcast, disk cache, temp preferences, then the fallback argument. A non-empty
 * result is written to the disk cache and temp preferences. It is also broadcast when it did not
 * come from the broadcast and no sticky broadcast exists yet.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.concurrent.Executors;

public class SidManager {
   public static String appId;
   public static String sessionId;


   static {
      Executors.newSingleThreadExecutor();
   }

   public static String resolveSessionId(Context context, String fallbackSid) {
      try {
         // Fast path: once resolved, the id is only copied into the default preferences under
         // "sid".
         if(sessionId != null) {
            SpUtils.getInstance(context, "").preferences.edit().putString("sid", sessionId).apply();
            return sessionId;
         } else {
            String stickySid = null;

            try {
               if(SystemUtils.hasPermission(context, "android.permission.BROADCAST_STICKY")) {
                  // Registering a null receiver returns the current sticky intent without
                  // registering anything; null means none has been sent.
                  Intent stickyIntent = context.registerReceiver(null, new IntentFilter("sidIAction"));
                  if(stickyIntent != null) {
                     stickySid = stickyIntent.getStringExtra("sid");
                  }
               }
            } catch (Exception e) {
               // sticky broadcast not available
            }

            SpUtils tempPrefs;
            byte fromBroadcast;
            String sid;
            if(stickySid == null) {
               sid = DiskCacheHelper.readCachedString(context, "sidKey");
               if(sid == null) {
                  tempPrefs = SpUtils.getInstance(context, "tempCache_pelvavik_sp");
                  sid = tempPrefs.preferences.getString("sidKey", null);
                  fromBroadcast = 0;
               } else {
                  fromBroadcast = 0;
               }
            } else {
               fromBroadcast = 1;
               sid = stickySid;
            }

            if(sid == null) {
               // The fallback is used only when every store is empty.
               sid = fallbackSid;
            }

            if(!TextUtils.isEmpty(sid)) {
               if(fromBroadcast == 0) {
                  boolean broadcastSent = true;
                  try {
                     if(SystemUtils.hasPermission(context, "android.permission.BROADCAST_STICKY")
                           && context.registerReceiver(null, new IntentFilter("sidIAction")) == null) {
                        Intent sidIntent = new Intent("sidIAction");
                        sidIntent.putExtra("sid", sid);
                        context.sendStickyBroadcast(sidIntent);
                     } else {
                        broadcastSent = false;
                     }
                  } catch (Exception e) {
                     broadcastSent = false;
                  }
               }

               DiskCacheHelper.cacheToFile(context, "sidKey", sid);
               SpUtils tempCache = SpUtils.getInstance(context, "tempCache_pelvavik_sp");
               tempCache.preferences.edit().putString("sidKey", sid).apply();
               // sessionId is set only for a non-empty id; otherwise it stays null and null is
               // returned.
               sessionId = sid;
            }
         }
      } catch (Exception e) {
         // fall through to the stored value
      }

      // Reached after an empty result or any caught exception; the current sessionId, possibly
      // null, is still written under "sid".
      SpUtils prefs = SpUtils.getInstance(context, "");
      SystemUtils.putString(prefs.preferences, "sid", sessionId);
      return sessionId;
   }

   public static void setAppId(String id) {
      // The first non-empty id wins; later calls are ignored.
      if(!TextUtils.isEmpty(id) && appId == null) {
         appId = id;
      }

   }
}

/*
 * Keeps a small key-value store in one private SharedPreferences file that initPrefs opens lazily
 * and that every other method reaches through the static prefs field. saveConfig accepts only text
 * that parses as JSON, AES-encrypts it with AdSdkHelper.aesCrypt, Base64-encodes it and stores it
 * under cacheKey. getCachedConfig reverses those steps and deletes the entry if the decrypted text
 * no longer parses. appendGdtTimestamp builds its comma-joined list on top of saveValue.
 * Exceptions are swallowed throughout, so callers see null or no effect instead.
 */
package com.pelvavik.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import javax.crypto.Cipher;

public class AdCacheStore {
    /**
     * Stays null until initPrefs succeeds, which is why each method checks it again after calling
     * initPrefs.
     */
    public static SharedPreferences prefs = null;
    /**
     * Fixed once at class initialization; saveConfig, getCachedConfig and the cleanup paths all
     * use this key.
     */
    public static String cacheKey = StringConstants.deviceInfoKey;
    /**
     * Only the first call with a usable context opens the file; later calls reuse prefs and ignore
     * the context they are given.
     */
    public static void initPrefs(Context context) {
        try {
            if(prefs == null) {
                if(prefs == null) {

                    prefs = context.getSharedPreferences("_sp_init_cf", Context.MODE_PRIVATE);

                }
            }
        }catch(Exception e){

        }
    }

    public static String getCachedConfig(Context context){
        String cache = null;
        try{
            initPrefs(context);
            if(prefs != null){
                AppKeys.getAppSecret();
                String encode = prefs.getString(cacheKey, null);
                if(encode != null) {
                    // Decoding runs saveConfig's steps in reverse: Base64 without line wraps
                    // first, then AES decryption with the same key bytes. Any failure leaves cache
                    // null.
                    cache =new String( AdSdkHelper.aesCrypt(Cipher.DECRYPT_MODE,"YOUR_AES_KEY_16B".getBytes(), Base64.decode(encode.getBytes(),Base64.NO_WRAP)));
                }
            }
        }catch(Exception e){
        }
        try {
            if(!TextUtils.isEmpty(cache)) {
                // Parsed only as a check; the raw string is returned, not the JSONObject.
                JSONObject json = new JSONObject(cache);
                return cache;
            }else{
                return null;
            }
        }catch (Exception e){
            // Text that decrypts but is not valid JSON is deleted, so later reads do not keep
            // failing on it.
            removeValue(context,cacheKey);
            return null;
        }

    }

    /**
     * Appends timestamp to a comma-separated list under "_gdt_ts", for example "a" then "b" gives
     * "a,b". An empty timestamp is ignored, and this class never trims the list.
     */
    public static void appendGdtTimestamp(Context context, String timestamp){
        if(TextUtils.isEmpty(timestamp)) {
            return;
        }
        String old = null;
        try {
            initPrefs(context);
            if (prefs != null) {
                old = prefs.getString("_gdt_ts", null);
            }
        }catch (Exception e){

        }
        try {
            if (TextUtils.isEmpty(old)) {
                saveValue(context, "_gdt_ts", timestamp);
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(old).append(",").append(timestamp);
                saveValue(context, "_gdt_ts", sb.toString());
                sb.toString();
            }
        }catch (Exception e){
        }
    }

    public static void saveValue(Context context,String key,String value){
        try {
            initPrefs(context);
            if (prefs != null) {
                // apply writes to disk asynchronously; the in-memory value is visible to the next
                // read at once.
                prefs.edit().putString(key, value).apply();
            }
        }catch (Exception e){
        }
    }
    public static void removeValue(Context context,String key){
        try {
            initPrefs(context);
            if (prefs != null) {
                // commit is synchronous, unlike saveValue's apply, so the removal is on disk
                // before this returns.
                prefs.edit().remove(key).commit();
            }
        }catch (Exception e){
        }

    }
    public static void saveConfig(Context context,String json){
        SharedPreferences.Editor editor;
        try{
            // Empty input returns before anything is touched, while input that is not JSON clears
            // the stored entry.
            if(TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
        }catch (Exception e){
            removeValue(context,cacheKey);
            return;
        }
        try{
            initPrefs(context);
            if(prefs == null){
                return;
            }
            editor = prefs.edit();
            AppKeys.getAppSecret();
        }catch (Exception e){
            return;
        }
        String encode = null;

        if(json != null) {
            try{
                // If encryption throws, encode stays null, and putString with a null value removes
                // cacheKey, so a failed save also erases the previous config.
                encode =new String( Base64.encode(AdSdkHelper.aesCrypt(Cipher.ENCRYPT_MODE,"YOUR_AES_KEY_16B".getBytes(), json.getBytes()),Base64.NO_WRAP));
            }catch (Exception e){
                encode = null;
            }
        }
        try{
            editor.putString(cacheKey, encode).apply();
        }catch (Exception e){
        }
    }


}

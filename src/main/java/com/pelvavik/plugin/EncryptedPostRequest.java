/*
 * Builds a POST request whose body is the ExtraParams body, byte-substituted with ByteMapper's
 * table and then Base64-encoded with flag 2 (NO_WRAP, no line breaks). The request is marked with
 * ENCRYPT_HEADER set to "1", uses JSON Accept and Content-Type headers, and sends each non-null
 * parameter as a header.
 */
package com.pelvavik.plugin;

import android.util.Base64;

import java.util.Map;

public class EncryptedPostRequest extends AbstractRequestBuilder {
   public EncryptedPostRequest(int connectTimeout, int readTimeout) {
      super(connectTimeout, readTimeout);
   }

   @Override
   public HttpRequest buildRequest(ParamsSource marker) {
      // marker must be an ExtraParams; any other type throws ClassCastException.
      ExtraParams extra = (ExtraParams)marker;
      String url = extra.url;
      String content = extra.body;
      byte[] table = ByteMapper.substitutionTable;
      byte[] bytes = content.getBytes();
      // applySubstitution works on bytes, so it runs on the body's default-charset bytes before
      // encoding.
      ByteMapper.applySubstitution(table, bytes);
      String body = new String(Base64.encode(bytes, 2));
      int connectMs = this.connectTimeout;
      // Zero or negative timeouts fall back to 2000 ms; the read timeout below follows the same
      // rule.
      if(connectMs <= 0) {
         connectMs = 2000;
      }

      int readMs = this.readTimeout;
      if(readMs <= 0) {
         readMs = 2000;
      }

      HttpRequest request = (new HttpRequest(url, "POST")).enableDoOutput().setHeader(RequestConstants.ENCRYPT_HEADER, "1").setConnectTimeout(connectMs).setReadTimeout(readMs);
      request.getConnection().setRequestProperty("Accept", "application/json");
      request.getConnection().setRequestProperty("Content-Type", "application/json");
      Map<String, Object> params = extra.params;
      if(params != null && params.size() > 0) {
         for(String key : params.keySet()) {
            Object value = params.get(key);
            // Null values are skipped; every other value is sent as a header through
            // String.valueOf.
            if(value != null) {
               String text = String.valueOf(value);
               request.setHeader(key, text);
            }
         }
      }

      request.setBody((CharSequence)body);
      return request;
   }
}

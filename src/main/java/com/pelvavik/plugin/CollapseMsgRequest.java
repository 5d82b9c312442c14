/*
 * Sends a collapse message to the COLLAPSE_PATH endpoint. The body is the device-info JSON plus
 * collapseMsg and an 18000 ms timeout field, merged with the common params. Any response parses to
 * "success".
 */
package com.pelvavik.plugin;

import android.content.Context;

import org.json.JSONObject;

public class CollapseMsgRequest extends ApiRequest {
  public String collapseMsg;

  public CollapseMsgRequest(Context context, String endpoint, String msg) {
    super(context, endpoint);
    collapseMsg = msg;
  }

  @Override
  public Object parseResponse(TypedValue value){
    // The response value is never read, so callers cannot tell anything beyond the request
    // completing.
    return "success";
  }

  @Override
  public String getPath() { return StringConstants.COLLAPSE_PATH; }

  @Override
  public void fillRequest(ParamsSource extraParams){
    if(extraParams != null) {
      Context context = appContext;
      String url = endpoint;
      String strMsg = collapseMsg;
      JSONObject object = null;
      try {
        RequestDeviceInfo deviceInfo = new RequestDeviceInfo(context, url);
        // If toJson succeeds but a later putOpt throws, the exception is swallowed and the partly
        // filled object is still sent.
        object = deviceInfo.toJson();
        object.putOpt("collapseMsg", strMsg);
        object.putOpt(StringConstants.TIMEOUT_MS, 18000);
      }
      catch (Exception e){
      }
      // A null object means the device-info step failed, and the body is left unset. extraParams
      // must be an ExtraParams for the assignment.
      if(object != null) {
        String body =  mergeParams(object).toString();
        ((ExtraParams) extraParams).body = body;
      }
    }
  }

  @Override
  public String getMethod() {
    return null;
  }

}

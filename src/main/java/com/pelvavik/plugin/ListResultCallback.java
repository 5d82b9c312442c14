/*
 * Unpacks a three-element result array into a call on an AdGroupsListener: the group list when the
 * code is 0, otherwise the code and message.
 */
package com.pelvavik.plugin;

import java.util.List;

public class ListResultCallback implements ResultListener<Object> {
  public final AdGroupsListener listener;
  public ListResultCallback(AdGroupsListener listener){
    this.listener = listener;
  }

  @Override
  public void onResult(Object result) {
    // result[0] = list, result[1] = error code, result[2] = error message
    Object[] objs = (Object[])result;
    // The array cast happens before this try. Failures inside it, such as a wrong element type, a
    // null code or a throwing listener, become HTTP_SDK_EMPTY.
    try {
      if(listener != null) {
        List groups = (List) objs[0];
        int errCode = (Integer) objs[1];
        String errMsg = (String) objs[2];
        // A code of 0 means success; the list is passed on unchecked, even if it is null.
        if (errCode == 0) {
          listener.onAdGroups(groups);
        } else {
          listener.onError(errCode, errMsg);
        }
      }
    }
    catch (Exception e){
      if(listener != null) {
        listener.onError(ErrorCode.HTTP_SDK_EMPTY.code, ErrorCode.HTTP_SDK_EMPTY.message);
      }
    }
  }
}

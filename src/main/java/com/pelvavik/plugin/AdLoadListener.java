/*
 * Callback that receives either a list of loaded AdData or an integer error code with a message.
 */
package com.pelvavik.plugin;

import java.util.List;

public interface AdLoadListener {

    void onAdLoad(List<AdData> ads);

    void onError(int error, String msg);
}

/*
 * Merges the parsed responses of a request chain into one result array. The ListAdLoadRequest
 * response produces the array, and later AdListParser and JsonArrayParser responses decorate the
 * configs in it. Responses are handled in array order, so the list request must come first or the
 * others are skipped.
 */
package com.pelvavik.plugin;

import java.util.List;

public class ChainResultMerger implements Converter<TypedCallback, Object[]> {
    public Object mergeResults(Object[] data) {
        // The cast sits outside the try, so an array of another element type reaches the caller as
        // an exception.
        TypedCallback[] arr = (TypedCallback[]) data;
        Object[] ret = null;
        try {
            if (arr != null && arr.length > 0) {
                for (int i = 0; i < arr.length; i++) {
                    TypedCallback response = arr[i];
                    // Each response carries the request that produced it, and the type of that
                    // request picks the branch below.
                    Task request = ((StringSourceAdapter) response).callback;
                    if (request instanceof ListAdLoadRequest) {
                        ret = ((ListAdLoadRequest) request).parseResponse(response);
                    } else if (request instanceof AdListParser) {

                        // Decoration runs only when a list result exists and its second slot is 0.
                        if (ret != null && (Integer) ret[1] == 0) {
                            List<List<AdConfig>> list = (List<List<AdConfig>>) ret[0];
                            List<AdSlotConfig> confList = ((AdListParser) request)
                                    .parseResponse(response);

                            if (list != null && list.size() > 0 && confList != null
                                    && confList.size() > 0) {

                                for (List<AdConfig> configList : list) {

                                    for (AdConfig config : configList) {
                                        if (config != null) {
                                            // Every non-null config in every inner list gets the
                                            // same confList instance.
                                            config.adList = confList;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (request instanceof JsonArrayParser) {
                        if (ret != null && (Integer) ret[1] == 0) {

                            AdSdkHelper.putExtraIntoAll((List) ret[0], StringConstants.EXTRA_KEY, ((JsonArrayParser) request).parseResponse(response));
                        }
                    }
                }
            }
        } catch (Exception th) {
        }

        // Null if no list request was seen; if a later step threw, the result as far as it got.
        return ret;
    }
}

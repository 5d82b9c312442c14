package com.pelvavik.plugin;

import java.util.List;

public class ChainResultMerger implements Converter<TypedCallback, Object[]> {
    public Object mergeResults(Object[] data) {
        TypedCallback[] arr = (TypedCallback[]) data;
        Object[] ret = null;
        try {
            if (arr != null && arr.length > 0) {
                for (int i = 0; i < arr.length; i++) {
                    TypedCallback tc = arr[i];
                    Callback2 converter = ((StringSourceAdapter) tc).callback;
                    if (converter instanceof ListAdLoadRequest) {
                        ret = ((ListAdLoadRequest) converter).parseResponse(tc);
                    } else if (converter instanceof AdListParser) {

                        if (ret != null && (Integer) ret[1] == 0) {
                            List<List<AdConfig>> list = (List<List<AdConfig>>) ret[0];
                            List<AdSlotConfig> confList = ((AdListParser) converter)
                                    .parseResponse(tc);

                            if (list != null && list.size() > 0 && confList != null
                                    && confList.size() > 0) {

                                for (List<AdConfig> configList : list) {

                                    for (AdConfig config : configList) {
                                        if (config != null) {
                                            config.adList = confList;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (converter instanceof JsonArrayParser) {
                        if (ret != null && (Integer) ret[1] == 0) {

                            AdSdkHelper.putExtraIntoAll((List) ret[0], StringConstants.EXTRA_KEY, ((JsonArrayParser) converter).parseResponse(tc));
                        }
                    }
                }
            }
        } catch (Exception th) {
        }

        return ret;
    }
}

/*
 * Works on a single ad's tracking URLs in two steps. prepareTrackUrls rewrites the URLs of
 * matching ConfigEntry items in place, and reportTrackers then passes each matching entry to
 * ClickTracker.trackClick. Set longitude, latitude, clickInfo, beginTime and endTime before
 * preparing, because those fields feed the substitutions. The type-named helper methods each call
 * one of the two steps with fixed type numbers.
 */
package com.pelvavik.plugin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills placeholders in tracking URLs and reports them by event type.
 */
public class TrackingReporter {
    /**
     * Captured when the reporter is constructed and written into __RESPONSE_TIME__ on every
     * prepared URL.
     */
    public final long responseTime;

    public final AdData ad;

    public String longitude;
    public String latitude;
    public ClickInfo clickInfo;

    public long beginTime, endTime;

    public TrackingReporter(AdData ad){
        this.ad = ad;
        responseTime = System.currentTimeMillis();
    }

    public final void prepareTrackUrls(int... types) {
        // Only ads with showType 1 get their URLs rewritten. reportTrackers has no such check, so
        // other ads report their URLs unchanged.
        if (ad.showType != 1) {
            return;
        }

        List<ConfigEntry> items = ad.adItems;
        if (items != null && !items.isEmpty()) {
            for (ConfigEntry ai : items) {
                int type = ai.type;

                // An entry matches when its type equals any of the given types. A type listed
                // twice rewrites the same entry twice.
                for (int j : types) {
                    if (type == j) {
                        List<String> vs = new ArrayList<>();
                        for (String url : ai.values) {
                            if(clickInfo != null){
                                url = AdSdkHelper.fillClickTemplate(url, clickInfo);
                            }
                            // Click-template filling and timestamp replacement run outside the
                            // try, so an exception from them leaves the method.
                            url = AdSdkHelper.replaceTimestamps(url, System.currentTimeMillis(), beginTime, endTime);

                            // A failure during these replacements is ignored, and the partly
                            // substituted URL is still kept.
                            try{
                                url = url.replace("__RESPONSE_TIME__", String.valueOf(responseTime));

                                String longitude = TrackingReporter.this.longitude;
                                String latitude = TrackingReporter.this.latitude;

                                // -999 stands for an unknown location
                                if(TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)){
                                    url = url.replace("__LONGITUDE__", "-999")
                                            .replace("__LATITUDE__", "-999");
                                }else{
                                    url = url.replace("__LONGITUDE__", longitude)
                                            .replace("__LATITUDE__", latitude);
                                }
                                // Type 1 sets both the ready time and the show time to the current
                                // time. Type 2 fills click placeholders only when clickInfo is
                                // set. Any other type gets neither.
                                switch(type){
                                    case 1:
                                        url = url.replace("__READY_TIME__", String.valueOf(System.currentTimeMillis()))
                                                .replace("__SHOW_TIME__", String.valueOf(System.currentTimeMillis()));
                                        break;
                                    case 2:
                                        if(clickInfo != null){
                                            url = AdSdkHelper.replaceClickPlaceholders(url, clickInfo.clickDown,
                                                    clickInfo.clickUp, beginTime, endTime);
                                        }
                                        break;
                                }
                            }catch(Exception ignore){
                            }

                            vs.add(url);
                        }
                        // The entry's value list is replaced, so the rewritten URLs stay on the
                        // AdData for later reporting.
                        ai.values = vs;
                    }
                }
            }
        }
    }

    public final void reportTrackers(int... types) {
        List<ConfigEntry> items = ad.adItems;
        if (items != null && !items.isEmpty()) {
            for (ConfigEntry ai : items) {
                int type = ai.type;
                for (int j : types) {
                    if (type == j) {
                        ClickTracker.trackClick(ai);
                    }
                }
            }
        }
    }

    public void reportType7() {
        reportTrackers(7);
    }

    public void reportType2() {
        reportTrackers(2);
    }


    /**
     * Only prepares the URLs for types 20 to 22. Sending them needs reportType20, reportType21 and
     * reportType22.
     */
    public void reportTypes20To22() {
        prepareTrackUrls(20);
        prepareTrackUrls(21);
        prepareTrackUrls(22);
    }

    public void reportType22(){
        reportTrackers(22);
    }

    public void reportType21(){
        reportTrackers(21);
    }

    public void reportType20(){
        reportTrackers(20);
    }

    public void prepareType2() {
        prepareTrackUrls(2);
    }

    public void prepareType7() {
        prepareTrackUrls(7);
    }

}

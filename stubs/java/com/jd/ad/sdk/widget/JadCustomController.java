// Stand-in for the JD ad SDK (com.jd.ad.sdk): the app's answers to the SDK's device questions.
package com.jd.ad.sdk.widget;

public interface JadCustomController {
    String getOaid();
}

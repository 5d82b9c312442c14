// Stand-in for the QY SSP ad SDK (com.norvabex.sspsdk): banner styles.
package com.norvabex.sspsdk;

public enum QyBannerStyle {
    QYBANNER_STRIP
}

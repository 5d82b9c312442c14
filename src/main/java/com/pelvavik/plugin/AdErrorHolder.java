/*
 * Records one ad error as a top-level code, a sub-code and a message, and passes it on to an ad
 * listener. setError stores the three values, picks a message by the branch the code and sub-code
 * fall into, then lets AdErrorMapper.formatErrorCode replace the sub-code and message. reportError
 * delivers the stored error once, guarded by the reported flag: it sends an event first and then
 * calls onError. dispatchError is the fallback, which casts the listener to one of the concrete
 * listener types. setError must run before reportError, because a null message makes reportError
 * return false.
 */
package com.pelvavik.plugin;

import android.content.Context;

import com.pelvavik.fusionsdk.ads.CommonListener;
import com.pelvavik.fusionsdk.ads.banner.BannerAdListener;
import com.pelvavik.fusionsdk.ads.interstitial.InterstitialAdListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeAdListener;
import com.pelvavik.fusionsdk.ads.nativ.NativeExpressAdListener;
import com.pelvavik.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.pelvavik.fusionsdk.ads.splash.SplashAd2Listener;
import com.pelvavik.fusionsdk.ads.splash.SplashAdListener;
import com.pelvavik.fusionsdk.ads.video.FullScreenVideoAdListener;
import com.pelvavik.fusionsdk.ads.video.NativeExpressVideoAdListener;

import java.util.List;

public class AdErrorHolder {

    public int code;

    public int subCode;

    public String message;

    /**
     * Sub-codes that select the retry branch in setError; the array starts empty, so no sub-code
     * matches until a caller fills it.
     */
    public int[] retryCodes = new int[]{};

    /**
     * Set by the first reportError call that gets past the null-message check, so later calls
     * return true without calling the listener again.
     */
    public boolean reported = false;

    /**
     * The msg argument is stored, but every branch below replaces the message, so only the chosen
     * branch and the mapper's result decide what is reported.
     */
    public void setError(int code, int subCode, String msg) {
        this.code = code;
        this.subCode = subCode;
        this.message = msg;
        try {
            // A zero sub-code chooses the message by code alone, with cases for codes 3 and 2 and
            // a default. A nonzero sub-code goes to the retry check below.
            if (this.subCode == 0) {
                switch (this.code) {
                    case 3:
                        this.message = "";
                        break;
                    case 2:
                        this.message = "";
                        break;
                    default:
                        this.message = "";
                        break;
                }
            } else {
                boolean retry = false;
                // Linear scan; a null or empty retryCodes leaves retry false, so the sub-code
                // falls through to the -8/5013 check.
                if (retryCodes != null && retryCodes.length > 0) {
                    for (int c : retryCodes) {
                        if (c == this.subCode) {
                            retry = true;
                            break;
                        }
                    }
                }
                if (retry) {
                    this.message = "";
                } else {
                    if (this.subCode == -8 || this.subCode == 5013) {
                        this.message = "";
                    } else {
                        this.message = "";
                    }
                }
            }
        } catch (Exception e) {

        }
        try {
            // The mapper returns a pair of sub-code and message, or null; null keeps the values
            // set above. A failing call or cast is swallowed and leaves them as they were.
            Object[] object = AdErrorMapper.formatErrorCode(this.code, this.subCode, this.message);
            if (object != null) {
                this.subCode = (int)object[0];
                this.message = (String)object[1];
            }
        } catch (Exception e) {
        }


    }

    /**
     * Returns true when the error was handled, now or by an earlier call, and false when no error
     * was recorded. The event uses the first config of the first group; a null or empty array only
     * skips the event, because its exception is caught there.
     */
    public boolean reportError(Context context, CommonListener listener, List<List<AdConfig>> array) {
        boolean result = false;
        // With no slot error recorded there is nothing to report: the caller's own error goes out.
        if (this.message == null) {
            return false;
        }
        try {
            if (!this.reported) {
                reported = true;
                try {
                    AdSdkHelper.sendEvent(context,12000, array.get(0).get(0));
                } catch (Exception e) {

                }
                // instanceof is false for a null listener, so a null listener gets no callback but
                // the error still counts as reported.
                if (listener instanceof CommonListener) {
                    listener.onError(this.code, this.subCode, this.message);
                }
            }
            result = true;
        } catch (Throwable e) {
            // Reached only if something outside the inner try fails, such as the listener's own
            // onError throwing. The error is then sent again through dispatchError, and result
            // stays false if that fails too.
            try {
                dispatchError(listener);
                result = true;
            } catch (Throwable e2) {

            }
        }
        return result;
    }

    /**
     * Checks the listener types in this fixed order and calls the first match; a null listener, or
     * one of none of these types, gets nothing.
     */
    public final void dispatchError(CommonListener listener) {
        if (listener instanceof SplashAdListener) {
            ((SplashAdListener) listener).onError(this.code, this.subCode, this.message);
        } else if (listener instanceof BannerAdListener) {
            ((BannerAdListener) listener).onError(this.code, this.subCode, this.message);
        } else if (listener instanceof InterstitialAdListener) {
            ((InterstitialAdListener) listener).onError(this.code, this.subCode, this.message);
        } else if (listener instanceof NativeExpressAdListener) {
            ((NativeExpressAdListener) listener).onError(this.code, this.subCode, this.message);
        } else if(listener instanceof NativeAdListener) {
            ((NativeAdListener)listener).onError(this.code, this.subCode, this.message);
        } else if(listener instanceof RewardVideoAdListener) {
            ((RewardVideoAdListener)listener).onError(this.code, this.subCode, this.message);
        } else if(listener instanceof NativeExpressVideoAdListener) {
            ((NativeExpressVideoAdListener)listener).onError(this.code, this.subCode, this.message);
        } else if(listener instanceof FullScreenVideoAdListener) {
            ((FullScreenVideoAdListener)listener).onError(this.code, this.subCode, this.message);
        } else if(listener instanceof SplashAd2Listener) {
            ((SplashAd2Listener)listener).onError(this.code, this.subCode, this.message);
        }
    }
}

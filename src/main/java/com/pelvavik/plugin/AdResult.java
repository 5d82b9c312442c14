/*
 * Turns an ad response JSON into an AdResult flag set. parse reads the nested "bc" object and
 * keeps it as json. It records which operation parts that object carries, along with the countdown
 * values and URL found in them, and hasAnyOperation tells callers whether any of the three parts
 * was present.
 */
package com.pelvavik.plugin;

import org.json.JSONObject;

public class AdResult {
    public JSONObject json;
    public boolean hasOperation = false;
    public boolean hasGjOp = false;
    public boolean hasOpmr = false;
    public String url;
    public long cdTime;
    public int cdSeconds;

    public AdResult(JSONObject json) {
        this.json = json;
    }

    public boolean hasAnyOperation() {
        return hasOperation || hasGjOp || hasOpmr;
    }

    /**
     * Returns null when "bc" is missing or reading throws. A "bc" with none of the parts still
     * yields a result, with all flags false.
     */
    public static AdResult parse(JSONObject adData) {
        try {
            JSONObject bc = adData.optJSONObject("bc");
            if (bc != null) {
                AdResult result = new AdResult(bc);

                int operationType = 0;

                JSONObject oc = bc.optJSONObject("oc");
                if (oc != null) {
                    int type = oc.optInt("oType");
                    result.cdTime = oc.optLong("cdTime");
                    result.cdSeconds = oc.optInt("cd");
                    operationType = type;
                }
                if (bc.optJSONObject("opGj") != null) {
                    result.hasGjOp = true;
                }
                JSONObject opmr = bc.optJSONObject("opmr");
                if (opmr != null) {
                    result.hasOpmr = true;
                    result.url = opmr.optString("url");
                }
                // An oType of 0, or no "oc" object at all, leaves hasOperation false; for example
                // {"oc":{"oType":3}} sets it true.
                if (operationType != 0) {
                    result.hasOperation = true;
                }
                return result;
            }
        } catch (Exception e) {
        }

        return null;
    }
}

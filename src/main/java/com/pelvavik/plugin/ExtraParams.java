/*
 * Mutable ParamsSource holding a url, a body and a params map that starts empty.
 */
package com.pelvavik.plugin;

import java.util.HashMap;
import java.util.Map;

public class ExtraParams implements ParamsSource {
    public String url;
    public String body;
    public Map<String, Object> params = new HashMap<String, Object>();
}

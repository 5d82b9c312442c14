/*
 * Interface of constant lookup strings, each produced once by JsonUtils.decode when the interface
 * is first initialized. Other classes read them as ConfigKeys.lookupKeyN; for example, ReportTask
 * passes lookupKey37 as the third argument of HttpConnection.create.
 */
package com.pelvavik.plugin;

public interface ConfigKeys {

    /**
     * Interface fields are implicitly public static final, so these values are fixed after
     * initialization and shared by all readers.
     */
    public String lookupKey1 = JsonUtils.decode("");

    public String lookupKey2 = JsonUtils.decode("");

    public String lookupKey3 = JsonUtils.decode("");

    public String lookupKey4 = JsonUtils.decode("");

    public String lookupKey5 = JsonUtils.decode("");

    public String lookupKey6 = JsonUtils.decode("");

    public String lookupKey7 = JsonUtils.decode("");

    public String lookupKey8 = JsonUtils.decode("");

    public String lookupKey9 = JsonUtils.decode("");

    public String lookupKey10 = JsonUtils.decode("");

    public String lookupKey11 = JsonUtils.decode("");

    public String lookupKey12 = JsonUtils.decode("");

    public String lookupKey13 = JsonUtils.decode("");

    public String lookupKey14 = JsonUtils.decode("");

    public String lookupKey15 = JsonUtils.decode("");

    public String lookupKey16 = JsonUtils.decode("");

    public String lookupKey17 = JsonUtils.decode("");

    public String lookupKey18 = JsonUtils.decode("");

    public String lookupKey19 = JsonUtils.decode("");

    public String lookupKey20 = JsonUtils.decode("");

    public String lookupKey21 = JsonUtils.decode("");

    public String lookupKey22 = JsonUtils.decode("");

    public String lookupKey23 = JsonUtils.decode("");

    public String lookupKey24 = JsonUtils.decode("");

    public String lookupKey25 = JsonUtils.decode("");

    public String lookupKey26 = JsonUtils.decode("");

    public String lookupKey27 = JsonUtils.decode("");

    public String lookupKey28 = JsonUtils.decode("");

    public String lookupKey29 = JsonUtils.decode("");

    public String lookupKey30 = JsonUtils.decode("");

    public String lookupKey31 = JsonUtils.decode("");

    public String lookupKey32 = JsonUtils.decode("");

    public String lookupKey33 = JsonUtils.decode("");

    public String lookupKey34 = JsonUtils.decode("");

    public String lookupKey35 = JsonUtils.decode("");

    public String lookupKey36 = JsonUtils.decode("");

    public String lookupKey37 = JsonUtils.decode("");

    public String lookupKey38 = JsonUtils.decode("");

    /**
     * lookupKey39 through lookupKey42 reuse the values of lookupKey1 through lookupKey4. They must
     * stay declared after those keys, because interface fields initialize in textual order and a
     * forward reference would not compile.
     */
    public String lookupKey39 = lookupKey1;

    public String lookupKey40 = lookupKey2;

    public String lookupKey41 = lookupKey3;

    public String lookupKey42 = lookupKey4;

    /**
     * The last two keys are decoded separately again rather than aliased to earlier ones.
     */
    public String lookupKey43 = JsonUtils.decode("");

    public String lookupKey44 = JsonUtils.decode("");
}

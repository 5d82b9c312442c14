package com.pelvavik.plugin;

/**
 * The serving cell: country and network codes, cell id and area code.
 */
public class CellInfo {
    public final String mcc;
    public final String mnc;
    public final int cid;
    public final int lac;

    public CellInfo(String mcc, String mnc, int cid, int lac) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.cid = cid;
        this.lac = lac;
    }
}

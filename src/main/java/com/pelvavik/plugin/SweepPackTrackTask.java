/*
 * DataProcessor whose type is the base URL plus /sweepPackTrack; execute returns an empty array
 * and consume does nothing.
 */
package com.pelvavik.plugin;

public class SweepPackTrackTask implements DataProcessor {

    @Override
    public String getType() {
        return StringConstants.BASE_URL + "/sweepPackTrack";
    }

    @Override
    public Object[] execute(Object[] param, CodeMessage codeMessage) {
        return new Object[0];
    }

    @Override
    public void consume(Object[] param) {

    }

    @Override
    public String toKey(Object[] param) {
        // Needs at least two params; the key is the text of the second one.
        return param[1].toString();
    }
}

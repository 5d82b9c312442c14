package com.pelvavik.plugin;

/**
 * A request that RequestTask runs: the URL, the body, the handling of the reply and of the result.
 */
public interface DataProcessor {
    String getType();

    Object[] execute(Object[] param, CodeMessage codeMessage);

    void consume(Object[] param);

    String toKey(Object[] param);
}

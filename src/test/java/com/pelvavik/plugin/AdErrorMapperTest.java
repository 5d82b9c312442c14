/*
 * Pins formatErrorCode: type 3 turns 40020 into 20040020, keeping a minus sign; type 2 prefixes
 * seven-digit 1234567 but leaves eight digits; type 99 changes nothing; element 1 is
 * "code:message".
 */
package com.pelvavik.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdErrorMapperTest {

    @Test
    public void formatsShortCodesWithTheNetworkPrefixAndKeepsLongOnes() {
        assertEquals(20040020, AdErrorMapper.formatErrorCode(3, 40020, "m")[0]);
        assertEquals(-20040020, AdErrorMapper.formatErrorCode(3, -40020, "m")[0]);
        assertEquals(11234567, AdErrorMapper.formatErrorCode(2, 1234567, "m")[0]);
        assertEquals(12345678, AdErrorMapper.formatErrorCode(2, 12345678, "m")[0]);
        assertEquals(40020, AdErrorMapper.formatErrorCode(99, 40020, "m")[0]);
        assertEquals("20040020:m", AdErrorMapper.formatErrorCode(3, 40020, "m")[1]);
    }
}

package com.pelvavik.plugin;

/**
 * The body encoding of the server protocol: every byte is replaced through a table, and the inverse
 * table gives the byte back.
 */
public class ByteMapper {
    public static final byte[] substitutionTable = new byte[256];
    public static final byte[] inverseTable = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            int mapped = (i * 167 + 91) & 0xFF;
            substitutionTable[i] = (byte) mapped;
            inverseTable[mapped] = (byte) i;
        }
    }

    public static void applySubstitution(byte[] table, byte[] bytes) {
        if (table != null && bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = table[bytes[i] & 0xFF];
            }
        }
    }
}

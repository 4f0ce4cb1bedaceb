/*
 * Encodes bytes as one unbroken standard Base64 string through android.util.Base64 with NO_WRAP.
 */
package com.soltavex.yuyuequan.pay;

/**
 * Standard Base64 (no line breaks), handed on to android.util.Base64.
 */
public final class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}

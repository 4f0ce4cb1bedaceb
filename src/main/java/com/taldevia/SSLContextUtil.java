package com.taldevia;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * HTTPS上下文：平台默认的TLS，证书由系统校验
 */
public class SSLContextUtil {

    /**
     * The platform's default TLS context, or null when it cannot be had.
     */
    public static SSLContext getDefaultSLLContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}

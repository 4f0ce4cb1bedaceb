/*
 * Gives the platform's default TLS context and trust manager, or null when the security provider
 * cannot supply them.
 */
package com.taldevia;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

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
            // Passing null for the key managers, trust managers and random source makes init use
            // the platform defaults for each.
            sslContext.init(null, null, null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The platform's default trust manager, the one that the default TLS context checks
     * certificates with, or null when it cannot be had.
     */
    public static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            // Takes the first trust manager and casts it; this relies on the default algorithm
            // returning an X509 one first.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}

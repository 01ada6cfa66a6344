/*
 * getSslSocketFactory loads each certificate stream into an in-memory key store and builds a trust
 * manager factory over that store. When a BKS stream and a password are both given, it also builds
 * key managers from that store. It then creates a TLS context from these parts and returns the
 * context's socket factory together with the same trust manager, paired in SSLParams.
 */
package com.galdaro.lib_baseutils.net.config;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factory for OkHttp that trusts the given X.509 certificates (PEM or DER streams).
 * Without certificates it falls back to the system's default trust store, never to trust-all.
 */
public final class HttpsUtils {

    /**
     * The trust manager held here is the one passed to sslContext.init, so the two fields always
     * belong together.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    private HttpsUtils() {
    }

    /**
     * bksFile and password give an optional client key (a BKS key store); both may be null.
     * Failures are thrown as IllegalStateException.
     */
    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            // This stays null when no certificates are given, and tmf.init(null) then uses the
            // platform's default trust store.
            KeyStore trustStore = null;
            if (certificates != null && certificates.length > 0) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty store, and a KeyStore must be loaded before
                // entries can be set.
                trustStore.load(null, null);
                int index = 0;
                for (InputStream certificate : certificates) {
                    Certificate cert = factory.generateCertificate(certificate);
                    // Aliases are "0", "1", … in array order, and each stream is closed once its
                    // certificate is read.
                    trustStore.setCertificateEntry(Integer.toString(index++), cert);
                    certificate.close();
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            X509TrustManager trustManager = null;
            // If several X509 trust managers are returned, the loop keeps the last one.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                }
            }
            KeyManager[] keyManagers = null;
            if (bksFile != null && password != null) {
                KeyStore clientStore = KeyStore.getInstance("BKS");
                // The same password unlocks the store here and the private key entries in kmf.init
                // below.
                clientStore.load(bksFile, password.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientStore, password.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the provider choose its default source.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (Exception e) {
            // The original exception is kept as the cause.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Holds a certificate array; the constructor keeps the caller's array itself, so later changes to
 * it show through.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.security.cert.Certificate;

public final class CertificateChain {
    public final Certificate[] certificates;

    public CertificateChain(Certificate[] certificates) {
        this.certificates = certificates;
    }
}

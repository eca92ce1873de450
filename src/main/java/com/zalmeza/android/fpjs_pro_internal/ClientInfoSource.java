/*
 * Declares what a client-information source supplies, including a map of certificate details
 * computed from a given CertificateChain.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.Map;

public interface ClientInfoSource {
    Map<String, Object> getCertificateInfo(CertificateChain certificateChain);

    String getIdentifier();

    ReflectionBridge getReflectionBridge();

    Map<String, String> getHeaders();
}

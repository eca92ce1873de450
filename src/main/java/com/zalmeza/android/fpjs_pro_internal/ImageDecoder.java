/*
 * Contract that decodes raw bytes under given CaptureOptions into a Decoded pair of those options
 * and a ResponseLabel, wrapped in an Outcome with Throwable.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface ImageDecoder {
    final class Decoded {
        final CaptureOptions options;
        final ResponseLabel payload;

        public Decoded(CaptureOptions options, ResponseLabel payload) {
            this.options = options;
            this.payload = payload;
        }
    }

    Outcome<Decoded, Throwable> decode(byte[] source, CaptureOptions options);
}

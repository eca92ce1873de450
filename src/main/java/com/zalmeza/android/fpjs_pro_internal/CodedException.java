/*
 * Checked exception that records an integer code passed to its only constructor.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class CodedException extends Exception{
        private final int code;

        public CodedException(int code) {
            this.code = code;
        }


    }

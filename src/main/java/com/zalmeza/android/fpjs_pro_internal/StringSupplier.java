/*
 * Provider of a String fixed at construction. getValue delegates to the private readValue and
 * updates the shared counters slot and counter before and after the call. The constructor passes
 * null to the Provider superclass.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class StringSupplier extends Provider<String> {
    private static int slot = 1;
    private final String value;
    private static int counter;

    @Override
    public final String getValue() {
        int i = (2 % 2);
        // slot becomes (counter + 33) % 128; e.g. counter 0 gives 33.
        int i2 = (counter + 33);
        slot = (i2 % 128);
        int i3 = (i2 % 2);
        String readValue = readValue();
        int i4 = slot;
        // (a & b) + (a | b) equals a + b, so counter becomes (slot + 89) % 128.
        int i5 = ((i4 & 89) + (i4 | 89));
        counter = (i5 % 128);
        if (i5 % 2 != 0) {
            throw null;
        }
        return readValue;
    }

    public StringSupplier(String str) {
        super(null);
        this.value = str;
    }

    private String readValue() {
        int i = (2 % 2);
        int i2 = (counter + 105);
        slot = (i2 % 128);
        int i3 = (i2 % 2);
        String str = this.value;
        if (i3 == 0) {
            int i4 = (80 / 0);
        }
        return str;
    }
}

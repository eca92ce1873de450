/*
 * Runs a two-element command list, a constant from ConstantsHolder.Slot12 followed by the caller's
 * argument, through ShellCommandRunnerKt.run and turns a successful String result into FileTimes
 * through the TokenStore passed to the constructor. Success and Err are the only handled outcomes:
 * Err is returned unchanged, and any other Outcome type throws NoWhenBranchMatchedException. The
 * static counters readMarker and readIndex are shared by all instances, and their parity steers
 * the branches.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class ResultLookup {
    private static int readMarker = 1;
    private static int readIndex;
    private final TokenStore tokenStore;

    public ResultLookup(TokenStore tokenStore) {
        this.tokenStore = tokenStore;
    }

    public final Outcome<FileTimes, Throwable> lookup(String str) {
        int marker = readMarker;
        int entryStep = (marker & 0x79) + (marker | 0x79);
        readIndex = entryStep % 128;
        // str becomes the second list element, after the fixed constant, with no escaping done
        // here.
        Outcome run = ShellCommandRunnerKt.run(CollectionsKt.listOf(new String[]{ConstantsHolder.Slot12.INSTANCE.getValue(), str}));
        if (run instanceof Success) {
            int index = readIndex;
            int i = (index & 3) + (index | 3);
            readMarker = i % 128;
            if (i % 2 == 0) {
                String value = (String) ((Success) run).value;
                this.tokenStore.load(value);
                ((Object) null).hashCode();
                throw null;
            }
            // The success value is cast to String, so run must produce a String on success or this
            // line throws ClassCastException.
            Outcome<FileTimes, Throwable> loaded = this.tokenStore.load((String) ((Success) run).value);
            int after = readMarker + 47;
            readIndex = after % 128;
            return loaded;
        }
        if (!(run instanceof Err)) {
            throw new NoWhenBranchMatchedException();
        }
        int current = readMarker;
        int i3 = (current ^ 0x1f) + ((current & 0x1f) << 1);
        readIndex = i3 % 128;
        if (i3 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // The Err is returned through a raw Outcome, so its error value reaches the caller without
        // being wrapped.
        return run;
    }
}

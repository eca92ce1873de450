/*
 * Runs a shell command built from ConstantsHolder.Marker's value; successful output is handed to
 * the BracketParser and its Outcome returned, while an Err outcome is returned unchanged.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class VisitorDataFetcher {
    private static int sequence;
    private static int stateFlag = 1;
    private final BracketParser source;

    public VisitorDataFetcher(BracketParser parser) {
        this.source = parser;
    }

    public final Outcome<List<TextToken>, Throwable> fetchVisitorData() {
        int i = 2 % 2;
        int next = stateFlag + 27;
        sequence = next % 128;
        // stateFlag starts at 1 and only changes by adding 94 modulo 128, so it stays odd, next is
        // even, and neither throw branch here or below is taken; from 1, next is 28.
        if (next % 2 != 0) {
            boolean isOk = ShellCommandRunnerKt.run(CollectionsKt.listOf(ConstantsHolder.Marker.INSTANCE.getValue())) instanceof Success;
            throw null;
        }
        Outcome prop = ShellCommandRunnerKt.run(CollectionsKt.listOf(ConstantsHolder.Marker.INSTANCE.getValue()));
        if (prop instanceof Success) {
            int step = stateFlag + 45;
            sequence = step % 128;
            int parity = step % 2;
            Object[] args = new Object[2];
            String value = (String) ((Success) prop).value;
            args[0] = source;
            args[1] = value;
            Outcome parsed = ((BracketParser) args[0]).parse((String) args[1]);
            int current = sequence;
            int after = (current ^ 0x31) + ((current & 0x31) << 1);
            stateFlag = after % 128;
            int afterParity = after % 2;
            return parsed;
        }
        if (!(prop instanceof Err)) {
            // Any Outcome other than Success or Err ends in NoWhenBranchMatchedException.
            throw new NoWhenBranchMatchedException();
        }
        int current = stateFlag;
        int after = (current ^ 3) + ((current & 3) << 1);
        sequence = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        // The Err is returned as is, so the caller sees the command's own failure.
        return prop;
    }
}

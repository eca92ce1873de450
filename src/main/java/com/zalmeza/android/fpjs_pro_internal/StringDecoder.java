/*
 * Holds a string for the Provider interface and carries static helpers that turn encoded text into
 * names used through reflection. decode maps each char of the static alphabet, and encodedWidth,
 * through a method fetched from MethodCache, then reads the input two chars at a time and picks
 * each output pair from the table by row and column rules over a grid width columns wide, then
 * XORs every char with 0x359a. storeValue uses decode to get a map key and two method names, then
 * puts a combined long into a map fetched by reflection. buildName builds the lookup names
 * MethodCache needs from nameBytes, which init fills.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.util.Map;

public final class StringDecoder extends Provider<String> {
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    private static int decodeSeed;
    private static int decodeState;
    private static int flowState;
    private static int flowSeed;
    private static char[] alphabet;
    private static char encodedWidth;
    private final String value;

    static {
        // Static field initializers and this block run in textual order, so init runs after
        // nameBytes and nameSeed get null and 0 and its values are kept.
        init();
        decodeSeed = 0;
        decodeState = 1;
        flowState = 0;
        flowSeed = 1;
        alphabet = new char[]{};
        // Not used as a width directly: decode first maps it through the same cached method as the
        // alphabet chars.
        encodedWidth = '\u1c11';
    }

    public StringDecoder(String value) {
        super(null);
        this.value = value;
    }

    @Override
    public final String getValue() {
        int zero = 2 % 2;
        // getValue and readValue advance each other's counter: this one derives flowState from
        // flowSeed + 107, and readValue derives flowSeed from flowState + 79.
        int next = flowSeed + 107;
        flowState = next % 128;
        if (next % 2 != 0) {
            readValue();
            ((Object) null).hashCode();
            throw null;
        }
        return readValue();
    }

    private String readValue() {
        int zero = 2 % 2;
        int next = flowState + 79;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return value;
    }

    static void init() {
        nameBytes = new byte[]{};
        nameSeed = 224;
    }

    // Puts (low ^ high << 32) into a map obtained through reflection, under a decoded key.
    private static void storeValue(long low, long high) {
        try {
            int zero = 2 % 2;
            long combined = low ^ high << 32;
            FieldHolder.class.getField("").get(null);
            // The static INSTANCE field is read with a null receiver, so it must be static; the
            // map is then fetched from it by a reflected no-argument method.
            Object holder = MethodHolder.class.getField("INSTANCE").get(null);
            int next = flowSeed + 47;
            int state = flowState = next % 128;
            int parity = next % 2;
            int nextSeed = state + 93;
            flowSeed = nextSeed % 128;
            int seedParity = nextSeed % 2;
            Throwable e;
            failed: {
                Object map;
                try {
                    Method getter = MethodHolder.class.getMethod("", null);
                    getter.setAccessible(true);
                    map = getter.invoke(holder, null);
                } catch (Throwable thrown) {
                    e = thrown;
                    break failed;
                }
                // Each decode call takes a length and shift built from a platform call plus a
                // constant, and the result comes back in a one-element array.
                int keyLength = TextUtils.getCapsMode("", 0, 0) + 3;
                byte keyShift = (byte) (KeyEvent.normalizeMetaState(0) + 116);
                Object[] keyOut = new Object[1];
                decode(keyLength, "", keyShift, keyOut);
                String key = (String) keyOut[0];
                try {
                    Object[] valueArgs = {combined};
                    int converterNameLength = 7 - (KeyEvent.getMaxKeyCode() >> 16);
                    byte converterNameShift = (byte) (51 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                    Object[] converterNameOut = new Object[1];
                    decode(converterNameLength, "", converterNameShift, converterNameOut);
                    // The decoded name must be a Long method that takes a single long parameter;
                    // it is invoked on null, so it must be static, and its result is the value to
                    // store.
                    Method converter = Long.class.getMethod((String) converterNameOut[0], long.class);
                    converter.setAccessible(true);
                    Object boxed = converter.invoke(null, valueArgs);
                    Object[] entry = new Object[2];
                    entry[1] = boxed;
                    // The entry array follows the parameter order of the reflected Map method: key
                    // at index 0, boxed value at index 1.
                    entry[0] = key;
                    int storerNameLength = 2 - android.os.Process.getGidForName("");
                    byte storerNameShift = (byte) (126 - TextUtils.indexOf("", "", 0));
                    Object[] storerNameOut = new Object[1];
                    decode(storerNameLength, "", storerNameShift, storerNameOut);
                    Method storer = Map.class.getMethod((String) storerNameOut[0], Object.class, Object.class);
                    storer.setAccessible(true);
                    // The map found above is the receiver; a failure at any reflective step lands
                    // in the catch below.
                    storer.invoke(map, entry);
                    return;
                } catch (Throwable thrown) {
                    e = thrown;
                }
            }
            // Reflective calls wrap failures, so the cause is thrown when there is one; otherwise
            // the throwable caught is thrown unchanged.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable undeclared) {
            // Lets checked exceptions leave this method, which declares none.
            throw rethrow(undeclared);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged;
        // callers write throw rethrow(...) so the compiler sees the method end.
        throw (T) thrown;
    }

    // Decodes a pair-substituted string of the given length and stores it in out[0].
    private static void decode(int length, String encoded, byte shift, Object[] out) {
        try {
            int zero = 2 % 2;
            Object source;
            // A null input skips toCharArray and leaves chars null.
            if (encoded != null) {
                int next = decodeSeed + 59;
                decodeState = next % 128;
                if (next % 2 == 0) {
                    source = encoded.toCharArray();
                    int trap = 15 / 0;
                } else {
                    source = encoded.toCharArray();
                }
            } else {
                source = encoded;
            }
            // Precondition: chars must hold at least length chars, since every index below length
            // is read.
            char[] chars = (char[]) source;
            ColorSample sample = new ColorSample();
            // Each alphabet char is replaced through the cached method so that the grid lookups
            // below use mapped chars, not raw ones.
            char[] table = StringDecoder.alphabet;
            Throwable e;
            failed: {
                if (table != null) {
                    int next = decodeSeed + 41;
                    decodeState = next % 128;
                    int parity = next % 2;
                    int tableLength = table.length;
                    char[] decodedTable = new char[tableLength];
                    for (int index = 0; index < tableLength; index++) {
                        int step = decodeState + 51;
                        decodeSeed = step % 128;
                        int stepParity = step % 2;
                        char c = table[index];
                        char decodedChar;
                        try {
                            Object[] args = {(int) c};
                            // MethodCache.cached is checked by id first; only on a miss is the
                            // method resolved from key, offset, position, a second id and a name
                            // from buildName.
                            Object method = MethodCache.cached(-801538591);
                            if (method == null) {
                                char key = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
                                int offset = 52 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                int position = 2301 - View.resolveSize(0, 0);
                                byte nameIndex = (byte) 0;
                                byte nameOffset = (byte) nameIndex;
                                method = MethodCache.resolve(key, offset, position, -1941501352, false,
                                        buildName(nameIndex, nameOffset, (byte) (nameOffset + 1)),
                                        new Class[]{int.class});
                            }
                            decodedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            e = thrown;
                            break failed;
                        }
                        // Fills a new array, so the static alphabet is left untouched.
                        decodedTable[index] = decodedChar;
                    }
                    table = decodedTable;
                }
                char encodedWidth = StringDecoder.encodedWidth;
                char width;
                try {
                    Object[] args = {(int) encodedWidth};
                    Object method = MethodCache.cached(-801538591);
                    if (method == null) {
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        char key = (char) (1 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                        int offset = TextUtils.indexOf("", "", 0, 0) + 52;
                        int position = 2301 - KeyEvent.getDeadChar(0, 0);
                        byte nameIndex = (byte) 0;
                        byte nameOffset = (byte) nameIndex;
                        method = MethodCache.resolve(key, offset, position, -1941501352, false,
                                buildName(nameIndex, nameOffset, (byte) (nameOffset + 1)),
                                new Class[]{int.class});
                    }
                    // width is the grid's column count; every row and column index below is scaled
                    // or wrapped by it.
                    width = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    e = thrown;
                    break failed;
                }
                char[] result = new char[length];
                int pairedLength;
                // An odd length leaves one tail char with no partner; it gets only the shift, for
                // example length 5 pairs indexes 0-1 and 2-3 and handles index 4 alone.
                if (length % 2 != 0) {
                    pairedLength = length - 1;
                    result[pairedLength] = (char) (chars[pairedLength] - shift);
                } else {
                    pairedLength = length;
                }
                if (pairedLength > 1) {
                    sample.index = 0;
                    while (sample.index < pairedLength) {
                        sample.first = chars[sample.index];
                        sample.second = chars[sample.index + 1];
                        // Two equal chars are not looked up in the grid; each is reduced by shift
                        // instead.
                        if (sample.first == sample.second) {
                            result[sample.index] = (char) (sample.first - shift);
                            result[sample.index + 1] = (char) (sample.second - shift);
                        } else {
                            int column;
                            try {
                                Object[] args = new Object[13];
                                // The reflected method receives sample several times; the branches
                                // below then read sample's row and column fields rather than the
                                // returned value alone.
                                args[12] = sample;
                                args[11] = (int) width;
                                args[10] = sample;
                                args[9] = sample;
                                args[8] = (int) width;
                                args[7] = sample;
                                args[6] = sample;
                                args[5] = (int) width;
                                args[4] = sample;
                                args[3] = sample;
                                args[2] = (int) width;
                                args[1] = sample;
                                args[0] = sample;
                                Object method = MethodCache.cached(-898985477);
                                if (method == null) {
                                    char key = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 10219);
                                    int offset = 52 - (ViewConfiguration.getTouchSlop() >> 8);
                                    int position = TextUtils.getOffsetAfter("", 0) + 1939;
                                    byte nameIndex = (byte) 0;
                                    byte nameOffset = (byte) nameIndex;
                                    method = MethodCache.resolve(key, offset, position, -1777015230, false,
                                            buildName(nameIndex, nameOffset, (byte) (nameOffset + 2)),
                                            new Class[]{Object.class, Object.class, int.class, Object.class,
                                            Object.class, int.class, Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class});
                                }
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                e = thrown;
                                break failed;
                            }
                            // When the returned column equals secondColumn, the first output char
                            // comes from a second reflected call and the second one from secondRow
                            // and secondColumn.
                            if (column == sample.secondColumn) {
                                int firstIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = sample;
                                    args[9] = (int) width;
                                    args[8] = sample;
                                    args[7] = (int) width;
                                    args[6] = (int) width;
                                    args[5] = sample;
                                    args[4] = sample;
                                    args[3] = (int) width;
                                    args[2] = (int) width;
                                    args[1] = sample;
                                    args[0] = sample;
                                    Object method = MethodCache.cached(-574254725);
                                    if (method == null) {
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        char key = (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                                        int offset = TextUtils.lastIndexOf("", '0') + 53;
                                        int position = 3026 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                        byte nameIndex = (byte) 0;
                                        byte nameOffset = (byte) nameIndex;
                                        method = MethodCache.resolve(key, offset, position, -2118392126, false,
                                                buildName(nameIndex, nameOffset, (byte) nameOffset),
                                                new Class[]{Object.class, Object.class, int.class, int.class,
                                                Object.class, Object.class, int.class, int.class, Object.class,
                                                int.class, Object.class});
                                    }
                                    firstIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    e = thrown;
                                    break failed;
                                }
                                // Index arithmetic is row-major: row r and column c sit at r *
                                // width + c in the table.
                                int secondIndex = sample.secondRow * width + sample.secondColumn;
                                result[sample.index] = table[firstIndex];
                                result[sample.index + 1] = table[secondIndex];
                            } else if (sample.firstRow == sample.secondRow) {
                                int step = decodeState + 61;
                                decodeSeed = step % 128;
                                int stepParity = step % 2;
                                // Same row: each column steps back one and wraps, so with width 5
                                // column 0 becomes (0 + 5 - 1) % 5 = 4.
                                sample.firstColumn = (sample.firstColumn + width - 1) % width;
                                sample.secondColumn = (sample.secondColumn + width - 1) % width;
                                int firstIndex = sample.firstRow * width + sample.firstColumn;
                                int secondIndex = sample.secondRow * width + sample.secondColumn;
                                result[sample.index] = table[firstIndex];
                                result[sample.index + 1] = table[secondIndex];
                            } else {
                                // Otherwise the two chars swap columns and keep their rows; with
                                // width 5, rows 1 and 3 and columns 2 and 0 give indexes 1*5+0 = 5
                                // and 3*5+2 = 17.
                                int firstIndex = sample.firstRow * width + sample.secondColumn;
                                int secondIndex = sample.secondRow * width + sample.firstColumn;
                                result[sample.index] = table[firstIndex];
                                result[sample.index + 1] = table[secondIndex];
                            }
                        }
                        // The index moves by two so each pair is handled once and pairs never
                        // overlap.
                        sample.index += 2;
                    }
                }
                // The XOR runs over all length chars, including the odd tail char set before the
                // pair loop.
                for (int index = 0; index < length; index++) {
                    result[index] ^= 0x359a;
                }
                out[0] = new String(result);
                return;
            }
            // Same unwrapping as in storeValue: a reflective wrapper's cause is thrown when there
            // is one.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a reflective name from the byte table.
    private static String buildName(int length, int offset, byte start) {
        // Reading starts at index position + 1 in source, and the loop writes length * 2 + 1
        // bytes.
        int position = 3 - offset * 2;
        int last = length * 2;
        byte[] source = nameBytes;
        // The first byte is derived from start alone; each later byte is the previous value plus
        // the next source byte.
        int current = 106 - start * 2;
        byte[] bytes = new byte[last + 1];
        int index;
        if (source == null) {
            current += last;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) current;
            int nextIndex = index + 1;
            // The check comes after the write, so length 0 gives a one-byte string and never reads
            // source.
            if (index == last) {
                // With a high byte of 0, each char is the byte's unsigned value.
                return new String(bytes, 0);
            }
            position++;
            current += source[position];
            index = nextIndex;
        }
    }
}

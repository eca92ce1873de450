/*
 * Wraps one long as a Provider<Long> and carries the static string-building machinery used by
 * storeLongPair. getValue returns the stored long, boxed through boxedValue. storeLongPair
 * combines two longs, boxes the result reflectively and puts it into a Map obtained from
 * MethodHolder.INSTANCE; the map key and the method names come from decryptChars. decryptChars
 * maps a char table through Methods supplied by MethodCache, then takes a slice and transforms it
 * per character, rotates, reverses and shifts it. decodeString builds the name strings passed to
 * MethodCache.resolve. Reflective failures are unwrapped to their cause and rethrown unchecked
 * through rethrow.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.util.Map;

public final class ObfuscatedLongHolder extends Provider<Long> {
    /**
     * Filled by initConstants from the static initializer. decodeString reads it and decryptChars
     * reads its length, so initialization must have run first.
     */
    private static byte[] stringTable = null;
    private static int constantKey = 0;
    // Counters updated on every call; their parity selects the branches below.
    private static int decodeCounterA;
    private static int decodeCounterB;
    private static int callCounterA;
    private static int callCounterB;
    /**
     * Source chars for decryptChars. It is set to an empty array in the static initializer, and
     * each decryptChars call maps it into a new array without changing it.
     */
    private static char[] charTable;

    private final long value;

    static {
        // Runs before the counters and charTable are assigned, so stringTable is in place for any
        // later decode.
        initConstants();
        decodeCounterA = 0;
        decodeCounterB = 1;
        callCounterA = 0;
        callCounterB = 1;
        charTable = new char[]{};
    }

    // Stores a value derived from both arguments in the map held by MethodHolder.
    public static void storeLongPair(long key, long value) {
        // The outer try catches every Throwable, including checked reflection exceptions, and
        // hands it to rethrow, so the method needs no throws clause.
        try {
            int unused = 2 % 2;
            // callCounterA plus 109, modulo 128, is stored in callCounterB. The parity of the
            // unreduced sum picks which formula combines the two longs.
            int counter = callCounterA + 109;
            callCounterB = counter % 128;
            long storedValue;
            if (counter % 2 == 0) {
                // value >> 56 is an arithmetic shift that keeps only the signed top byte. For
                // value 0x0200000000000000L it is 2, so storedValue is 2 * key.
                storedValue = key * (value >> 56);
                FieldHolder.class.getField("").get(null);
            } else {
                // Shift binds tighter than XOR, so this is key ^ (value << 32). key 1 and value 1
                // give 0x100000001L.
                storedValue = key ^ value << 32;
                FieldHolder.class.getField("").get(null);
            }
            // The field is read with a null receiver, so INSTANCE must be a static field of
            // MethodHolder.
            Object holder = MethodHolder.class.getField("INSTANCE").get(null);
            Throwable failure;
            // Each failing step records failure and breaks out, while the success path returns
            // from inside. Code after the block therefore runs only on failure.
            storing: {
                Object nativelyStoredValues;
                try {
                    // A null parameter-type array looks up a no-argument method, and the null
                    // argument array invokes it with no arguments. The result is used below as the
                    // Map that receives the value.
                    Method getter = MethodHolder.class.getMethod("", null);
                    getter.setAccessible(true);
                    nativelyStoredValues = getter.invoke(holder, null);
                } catch (Throwable e) {
                    failure = e;
                    break storing;
                }
                int[] keyIndices = {};
                Object[] decodedKey = new Object[1];
                decryptChars("", keyIndices, false, decodedKey);
                // decryptChars returns void and hands its String back in the first slot of the
                // array passed as its last argument.
                String mapKey = (String) decodedKey[0];
                try {
                    // storedValue is autoboxed into the argument array. Reflection unboxes it
                    // again because the boxing method is looked up with a long parameter.
                    Object[] boxArgs = {storedValue};
                    int[] boxIndices = {};
                    Object[] boxName = new Object[1];
                    decryptChars("", boxIndices, false, boxName);
                    Method boxer = Long.class.getMethod((String) boxName[0], long.class);
                    boxer.setAccessible(true);
                    Object boxed = boxer.invoke(null, boxArgs);
                    // Slot 0 holds the key and slot 1 the value, matching the parameter order of
                    // Map.put(Object, Object).
                    Object[] putArgs = new Object[2];
                    putArgs[1] = boxed;
                    putArgs[0] = mapKey;
                    int[] putIndices = {};
                    Object[] putName = new Object[1];
                    decryptChars("", putIndices, false, putName);
                    // Looking put up on the Map interface lets it be invoked on whatever Map
                    // implementation the holder returned.
                    Method put = Map.class.getMethod((String) putName[0], Object.class, Object.class);
                    put.setAccessible(true);
                    put.invoke(nativelyStoredValues, putArgs);
                } catch (Throwable e) {
                    failure = e;
                    break storing;
                }
                int doneCounter = callCounterA + 105;
                callCounterB = doneCounter % 128;
                int doneParity = doneCounter % 2;
                return;
            }
            // Method.invoke wraps a thrown exception in InvocationTargetException. The cause is
            // rethrown when present, so the original exception surfaces; otherwise the captured
            // throwable itself is rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public final Long getValue() {
        int unused = 2 % 2;
        // callCounterB plus 43, modulo 128, goes to callCounterA before the value is boxed.
        int counter = callCounterB + 43;
        callCounterA = counter % 128;
        if (counter % 2 != 0) {
            boxedValue();
            ((Object) null).hashCode();
            throw null;
        }
        return boxedValue();
    }

    public ObfuscatedLongHolder(long value) {
        // Passes null to the Provider constructor. value is the only state this subclass adds.
        super(null);
        this.value = value;
    }

    private Long boxedValue() {
        int unused = 2 % 2;
        int counter = callCounterB + 47;
        callCounterA = counter % 128;
        int parity = counter % 2;
        // Autoboxing calls Long.valueOf, which returns cached instances for values from -128 to
        // 127.
        Long boxed = value;
        // callCounterA was written just above, so this update chains from it into callCounterB.
        int after = callCounterA + 59;
        callCounterB = after % 128;
        int afterParity = after % 2;
        return boxed;
    }

    // Decodes a string from the char table, using reflectively resolved helpers for each char.
    private static void decryptChars(String dataString, int[] intArray, boolean isReverse, Object[] decryptedString) {
        try {
            // rawData starts as the String and becomes its ISO-8859-1 bytes, one byte per char. A
            // null dataString leaves data null, which skips the per-character pass below.
            Object rawData = dataString;
            int unused = 2 % 2;
            int entryCounter = decodeCounterB + 63;
            decodeCounterA = entryCounter % 128;
            if (entryCounter % 2 != 0) {
                int crash = 43 / 0;
                if (dataString != null) {
                    rawData = dataString.getBytes("ISO-8859-1");
                }
            } else if (dataString != null) {
                rawData = dataString.getBytes("ISO-8859-1");
            }
            byte[] data = (byte[]) rawData;
            // header.red is the loop index for the passes below and is also handed to the step
            // method, so its value is state shared between this method and that call.
            ColorSampleHeader header = new ColorSampleHeader();
            // intArray must hold at least four ints: the start offset into the table, the result
            // length, a value subtracted from each char, and a rotation count. Fewer elements make
            // these reads throw ArrayIndexOutOfBoundsException.
            int offset = intArray[0];
            int size = intArray[1];
            int member2 = intArray[2];
            int member3 = intArray[3];
            char[] localCharTable = charTable;
            Throwable failure;
            decoding: {
                // When charTable is non-null, every char is mapped through the looked-up
                // single-int method into a fresh array. The static table itself is left unchanged.
                if (localCharTable != null) {
                    int tableLength = localCharTable.length;
                    char[] newLoc = new char[tableLength];
                    for (int counter32 = 0; counter32 < tableLength; counter32++) {
                        char loc32 = localCharTable[counter32];
                        char decoded;
                        try {
                            Object[] args = {(int) loc32};
                            // A null from MethodCache.cached leads to MethodCache.resolve, which
                            // receives values computed from platform calls, a name string from
                            // decodeString and the parameter types.
                            Object method = MethodCache.cached(1556086301);
                            if (method == null) {
                                // The shift drops the low 8 bits, so any touch slop below 256
                                // leaves keyChar at 17617.
                                char keyChar = (char) (17617 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                // The nested conditional yields -1 below -1, 0 at -1 and 1
                                // otherwise. Any non-negative thread time therefore gives
                                // keyLength 63.
                                int keyLength = 64
                                        - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
                                int keyOffset = 1357 - Drawable.resolveOpacity(0, 0);
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                method = MethodCache.resolve(keyChar, keyLength, keyOffset, 12683684, false,
                                        decodeString(zero, zeroCopy, (byte) zeroCopy), new Class[]{int.class});
                            }
                            // The method is invoked as static, with the char widened to int, and
                            // its result must be a Character.
                            decoded = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                        newLoc[counter32] = decoded;
                    }
                    int tableCounter = decodeCounterA + 85;
                    decodeCounterB = tableCounter % 128;
                    int tableParity = tableCounter % 2;
                    localCharTable = newLoc;
                }
                char[] newLoc2 = new char[size];
                // Copies size chars starting at offset. If offset plus size exceeds the table
                // length, arraycopy throws IndexOutOfBoundsException.
                System.arraycopy(localCharTable, offset, newLoc2, 0, size);
                // Each data byte picks one of two two-int methods for its position: exactly 1
                // picks the first, any other value picks the second. data needs at least size
                // bytes.
                if (data != null) {
                    int dataCounter = decodeCounterA + 47;
                    decodeCounterB = dataCounter % 128;
                    int dataParity = dataCounter % 2;
                    char[] newLoc3 = new char[size];
                    header.red = 0;
                    char previousChar = '\0';
                    while (header.red < size) {
                        if (data[header.red] == 1) {
                            int index = header.red;
                            char current = newLoc2[header.red];
                            char decoded;
                            try {
                                Object[] args = new Object[2];
                                // Each method receives the current char and the previously decoded
                                // char, so the output at one position depends on the output before
                                // it. The first position sees '\0'.
                                args[1] = (int) previousChar;
                                args[0] = (int) current;
                                Object method = MethodCache.cached(-1228026310);
                                if (method == null) {
                                    long cpuTime = android.os.Process.getElapsedCpuTime();
                                    // A positive CPU time has sign 1, which makes keyChar 0. A
                                    // positive uptime likewise makes keyLength 52.
                                    char keyChar = (char) (1 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1));
                                    long uptime = SystemClock.uptimeMillis();
                                    int keyLength = 53 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1);
                                    long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    int keyOffset = (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1)
                                            + 513;
                                    byte zero = (byte) 0;
                                    // stringTable.length is truncated to a byte before it reaches
                                    // decodeString.
                                    method = MethodCache.resolve(keyChar, keyLength, keyOffset, -357320317, false,
                                            decodeString(zero, (byte) zero, (byte) stringTable.length),
                                            new Class[]{int.class, int.class});
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            newLoc3[index] = decoded;
                            int loopCounter = decodeCounterA + 59;
                            decodeCounterB = loopCounter % 128;
                            if (loopCounter % 2 == 0) {
                                int filler = 2 / 3;
                            }
                        } else {
                            int index = header.red;
                            char current = newLoc2[header.red];
                            char decoded;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previousChar;
                                args[0] = (int) current;
                                Object method = MethodCache.cached(1131279186);
                                if (method == null) {
                                    char keyChar = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
                                    int keyLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 52;
                                    long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    int keyOffset = 1473
                                            - (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1);
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    method = MethodCache.resolve(keyChar, keyLength, keyOffset, 521372907, false,
                                            decodeString(zero, zeroCopy, (byte) (zeroCopy + 2)),
                                            new Class[]{int.class, int.class});
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decoding;
                            }
                            newLoc3[index] = decoded;
                        }
                        // Chaining uses the decoded char just written, not the source char.
                        previousChar = newLoc3[header.red];
                        try {
                            Object[] args = new Object[2];
                            // The loop body never increments header.red. The loop ends only if the
                            // method invoked with header changes it.
                            args[1] = header;
                            args[0] = header;
                            Object method = MethodCache.cached(-566479061);
                            if (method == null) {
                                char keyChar = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
                                int keyLength = ImageFormat.getBitsPerPixel(0) + 53;
                                int keyOffset = TextUtils.getCapsMode("", 0, 0) + 1420;
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                method = MethodCache.resolve(keyChar, keyLength, keyOffset, -2109587310, false,
                                        decodeString(zero, zeroCopy, (byte) (zeroCopy + 1)),
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decoding;
                        }
                    }
                    int doneCounter = decodeCounterB + 31;
                    decodeCounterA = doneCounter % 128;
                    int doneParity = doneCounter % 2;
                    // From here on, newLoc2 holds the per-character output instead of the raw
                    // slice.
                    newLoc2 = newLoc3;
                }
                // Rotates left by member3, moving the first member3 chars to the end. With size 5
                // and member3 2, abcde becomes cdeab. member3 must not exceed size, or the copies
                // throw.
                if (member3 > 0) {
                    int rotateCounter = decodeCounterA + 1;
                    decodeCounterB = rotateCounter % 128;
                    int rotateParity = rotateCounter % 2;
                    char[] newLoc4 = new char[size];
                    System.arraycopy(newLoc2, 0, newLoc4, 0, size);
                    int size2 = size - member3;
                    System.arraycopy(newLoc4, 0, newLoc2, size2, member3);
                    System.arraycopy(newLoc4, member3, newLoc2, 0, size2);
                }
                // Copies the chars into a new array in reverse order, so abc becomes cba. The
                // counter's parity sets the starting value of header.red.
                if (isReverse) {
                    int reverseCounter = decodeCounterA + 67;
                    decodeCounterB = reverseCounter % 128;
                    char[] newLoc5;
                    if (reverseCounter % 2 == 0) {
                        newLoc5 = new char[size];
                        header.red = 1;
                    } else {
                        newLoc5 = new char[size];
                        header.red = 0;
                    }
                    while (header.red < size) {
                        newLoc5[header.red] = newLoc2[size - header.red - 1];
                        header.red++;
                    }
                    newLoc2 = newLoc5;
                }
                // Subtracts intArray[2], the same value as member2, from every char. The char cast
                // wraps results below zero into the top of the char range; for example 'b' minus 1
                // gives 'a'.
                if (member2 > 0) {
                    int shiftCounter = decodeCounterA + 49;
                    decodeCounterB = shiftCounter % 128;
                    int shiftParity = shiftCounter % 2;
                    header.red = 0;
                    while (header.red < size) {
                        newLoc2[header.red] = (char) (newLoc2[header.red] - intArray[2]);
                        header.red++;
                    }
                }
                decryptedString[0] = new String(newLoc2);
                return;
            }
            // Same unwrapping as in storeLongPair: a cause from invoke is rethrown in place of its
            // wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Produces size * 4 + 1 bytes. The first byte is 111 - mask, and each following byte is the
     * previous one minus the next stringTable byte, read from index 4 - offset * 4. Every caller
     * here passes size 0, so the loop writes one byte and returns without reading stringTable.
     */
    private static String decodeString(int size, short offset, int mask) {
        byte[] input = stringTable;
        int current = 111 - mask;
        int length = size * 4 + 1;
        int position = 4 - offset * 4;
        byte[] output = new byte[length];
        int index;
        // A null table moves the start position up by one and sets the first byte to length minus
        // the usual starting value.
        if (input == null) {
            position++;
            current = -current + length;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int nextIndex = index + 1;
            output[index] = (byte) current;
            if (nextIndex == length) {
                // String(byte[], int hibyte) builds each char as hibyte << 8 plus the unsigned
                // byte. With hibyte 0, each byte becomes a char from 0 to 255.
                return new String(output, 0);
            }
            byte loc = input[position];
            position++;
            // The subtraction happens in int and is truncated to a byte on the next store, so it
            // wraps modulo 256.
            current = -loc + current;
            index = nextIndex;
        }
    }

    /**
     * Called from the static initializer before the counters are set. It gives stringTable a
     * non-null array and sets constantKey to 170.
     */
    static void initConstants() {
        stringTable = new byte[]{};
        constantKey = 170;
    }

    /**
     * The cast to the type variable T is unchecked and erased, so any Throwable, checked or not,
     * leaves without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow(e), so their path ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

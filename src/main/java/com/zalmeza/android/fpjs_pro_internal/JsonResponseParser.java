/*
 * Turns an encoded byte payload into a Decoded value holding fresh capture options and a response
 * label. decode first runs the bytes through the ByteCipher, catching any failure as an Err; on
 * success parseBody reads the plaintext as UTF-8 JSON. Every option the JSON supplies replaces the
 * matching setting of the CaptureOptions passed in, and every option it omits is copied from them,
 * so callers get a complete set either way. Neither method lets an exception out: cipher and
 * parsing failures both come back as an Err carrying the Throwable.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.Charsets;

import org.json.JSONObject;

public final class JsonResponseParser implements ImageDecoder {

    /**
     * Supplied by the caller and used here only to turn the raw bytes into the plaintext body.
     */
    private final ByteCipher cipher;

    public JsonResponseParser(ByteCipher byteCipher) {
        this.cipher = byteCipher;
    }

    @Override
    public final Outcome<Decoded, Throwable> decode(byte[] bytes, CaptureOptions captureOptions) {
        Outcome result;
        // Catching Throwable means any cipher failure, even an Error, becomes an Err instead of
        // propagating.
        try {
            result = new Success(this.cipher.decode(bytes));
        } catch (Throwable error) {
            result = new Err(error);
        }
        // The cast to byte[] requires cipher.decode to return a byte array.
        if (result instanceof Success) {
            return parseBody((byte[]) ((Success) result).value, captureOptions);
        }
        // A cipher failure is passed back unchanged, so the caller sees the original Throwable.
        if (result instanceof Err) {
            return result;
        }
        // Reached only when the Outcome is neither a Success nor an Err.
        throw new NoWhenBranchMatchedException();
    }

    // Values missing from the response fall back to the given options
    private final Outcome<Decoded, Throwable> parseBody(byte[] body, CaptureOptions captureOptions) {
        try {
            // Malformed JSON throws here and is turned into an Err by the catch below.
            JSONObject json = new JSONObject(new String(body, Charsets.UTF_8));
            ResponseLabel.Parser parser = ResponseLabel.Parser;
            // Any exception while reading or parsing the label ends the whole parse with an Err,
            // whatever the options hold.
            ResponseLabel label = parser.parse(JsonExtractorKt.getStringSafe(json, StateSingletons.LabelKey.INSTANCE.getValue()));
            // The options object is optional: when absent, every value below stays null and the
            // result copies the passed options field for field.
            JSONObject options = json.optJSONObject(StateSingletons.OptionsKey.INSTANCE.getValue());
            Boolean sixthFlag = null;
            Boolean firstFlag;
            if (options != null) {
                // Each read treats a null from the extractor as no value, which later selects the
                // fallback.
                firstFlag = JsonExtractorKt.getBooleanSafe(options, StateSingletons.FirstFlagKey.INSTANCE.getValue());
            } else {
                firstFlag = null;
            }
            Number firstLong;
            if (options != null) {
                firstLong = JsonExtractorKt.getLongSafe(options, StateSingletons.FirstLongKey.INSTANCE.getValue());
            } else {
                firstLong = null;
            }
            Number firstInt;
            if (options != null) {
                firstInt = JsonExtractorKt.getIntSafe(options, StateSingletons.FirstIntKey.INSTANCE.getValue());
            } else {
                firstInt = null;
            }
            Number secondInt;
            if (options != null) {
                secondInt = JsonExtractorKt.getIntSafe(options, StateSingletons.SecondIntKey.INSTANCE.getValue());
            } else {
                secondInt = null;
            }
            Boolean secondFlag;
            if (options != null) {
                secondFlag = JsonExtractorKt.getBooleanSafe(options, StateSingletons.SecondFlagKey.INSTANCE.getValue());
            } else {
                secondFlag = null;
            }
            Number secondLong;
            if (options != null) {
                secondLong = JsonExtractorKt.getLongSafe(options, StateSingletons.SecondLongKey.INSTANCE.getValue());
            } else {
                secondLong = null;
            }
            Number thirdInt;
            if (options != null) {
                thirdInt = JsonExtractorKt.getIntSafe(options, StateSingletons.ThirdIntKey.INSTANCE.getValue());
            } else {
                thirdInt = null;
            }
            Number fourthInt;
            if (options != null) {
                fourthInt = JsonExtractorKt.getIntSafe(options, StateSingletons.FourthIntKey.INSTANCE.getValue());
            } else {
                fourthInt = null;
            }
            Boolean thirdFlag;
            if (options != null) {
                thirdFlag = JsonExtractorKt.getBooleanSafe(options, StateSingletons.ThirdFlagKey.INSTANCE.getValue());
            } else {
                thirdFlag = null;
            }
            Boolean fourthFlag;
            if (options != null) {
                fourthFlag = JsonExtractorKt.getBooleanSafe(options, StateSingletons.FourthFlagKey.INSTANCE.getValue());
            } else {
                fourthFlag = null;
            }
            Number thirdLong;
            if (options != null) {
                thirdLong = JsonExtractorKt.getLongSafe(options, StateSingletons.ThirdLongKey.INSTANCE.getValue());
            } else {
                thirdLong = null;
            }
            Number fifthInt;
            if (options != null) {
                fifthInt = JsonExtractorKt.getIntSafe(options, StateSingletons.FifthIntKey.INSTANCE.getValue());
            } else {
                fifthInt = null;
            }
            Boolean fifthFlag;
            if (options != null) {
                fifthFlag = JsonExtractorKt.getBooleanSafe(options, StateSingletons.FifthFlagKey.INSTANCE.getValue());
            } else {
                fifthFlag = null;
            }
            if (options != null) {
                sixthFlag = JsonExtractorKt.getBooleanSafe(options, StateSingletons.SixthFlagKey.INSTANCE.getValue());
            }
            // Arguments are positional, so their order must match the CaptureOptions constructor,
            // and the pairing is fixed by position, for example the second flag key fills
            // isEnabledD and the fifth fills isEnabledE. Example: if options holds only the first
            // long key with 500, the result gets timeout A of 500 and copies the other thirteen
            // settings from captureOptions.
            return new Success(new Decoded(new CaptureOptions(
                    firstFlag != null ? firstFlag.booleanValue() : captureOptions.isEnabledA(),
                    firstLong != null ? firstLong.longValue() : captureOptions.getTimeoutA(),
                    firstInt != null ? firstInt.intValue() : captureOptions.getSizeA(),
                    secondInt != null ? secondInt.intValue() : captureOptions.getSizeB(),
                    secondFlag != null ? secondFlag.booleanValue() : captureOptions.isEnabledD(),
                    secondLong != null ? secondLong.longValue() : captureOptions.getTimeoutB(),
                    thirdInt != null ? thirdInt.intValue() : captureOptions.getSizeC(),
                    fourthInt != null ? fourthInt.intValue() : captureOptions.getSizeD(),
                    thirdFlag != null ? thirdFlag.booleanValue() : captureOptions.isEnabledG(),
                    fourthFlag != null ? fourthFlag.booleanValue() : captureOptions.isEnabledH(),
                    thirdLong != null ? thirdLong.longValue() : captureOptions.getTimeoutC(),
                    fifthInt != null ? fifthInt.intValue() : captureOptions.getSizeE(),
                    fifthFlag != null ? fifthFlag.booleanValue() : captureOptions.isEnabledE(),
                    sixthFlag != null ? sixthFlag.booleanValue() : captureOptions.isEnabledF()), label));
        } catch (Throwable error) {
            // A failure from the label parser, an extractor or the constructor is returned rather
            // than thrown.
            return new Err(error);
        }
    }
}

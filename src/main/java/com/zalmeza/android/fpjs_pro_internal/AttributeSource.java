/*
 * Declares a single access point for a large set of collected values, each fetched by a
 * no-argument getter except one. Most getters return a Signal typed by the value's shape, from
 * scalars (String, Boolean, Integer, Float) to lists of strings, nested lists of floats, and maps
 * or lists of maps. Others return a specific holder or signal type, a bare String, or a Kotlin
 * Pair or Triple that bundles separate string signals. The interface only fixes these shapes, so
 * an implementation decides how and when each value is produced and whether repeated calls return
 * the same object.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;

public interface AttributeSource {
    Signal<String> attribute01();

    Signal<Boolean> attribute02();

    Signal<List<Map<String, String>>> attribute03();

    Signal<String> attribute04();

    Signal<List<List<Float>>> attribute05();

    StringHolder attribute06();

    Signal<List<List<Float>>> attribute07();

    Signal<Integer> attribute08();

    Signal<Integer> attribute09();

    Signal<String> attribute10();

    Signal<List<Map<String, Object>>> attribute11();

    Signal<String> attribute12();

    Signal<Map<String, Object>> attribute13();

    Signal<List<String>> attribute14();

    Signal<Integer> attribute15();

    Signal<Boolean> attribute16();

    CpuInfoProvider attribute17();

    Signal<Map<String, Long>> attribute18();

    Signal<Integer> attribute19();

    Signal<String> attribute20();

    Signal<Boolean> attribute21();

    RandomStringSignal attribute22();

    ConstantStringSignal attribute23();

    Signal<Integer> attribute24();

    ListSignal attribute25();

    Signal<Integer> attribute26();

    Signal<List<String>> attribute27();

    Signal<Integer> attribute28();

    ListHolder attribute29();

    Signal<Boolean> attribute30();

    Signal<String> attribute31();

    Signal<String> attribute32();

    Signal<List<Integer>> attribute33();

    Signal<String> attribute34();

    /**
     * One of the members that return a bare String, with no Signal around it.
     */
    String attribute35();

    StringDecoder attribute36();

    Signal<Integer> attribute37();

    /**
     * The only member with a parameter, so unlike the rest it can be called only once a
     * CertificateChain is at hand.
     */
    Signal<String> getCertificateInfo(CertificateChain certificateInfo);

    String attribute39();

    Signal<Integer> attribute40();

    Signal<Boolean> attribute41();

    Signal<List<Map<String, Object>>> attribute42();

    Signal<List<Map<String, Object>>> attribute43();

    Signal<Map<String, Object>> attribute44();

    Signal<Boolean> attribute45();

    /**
     * Returns three independent signals in one Triple rather than a signal of a triple, so each
     * part can be read on its own; attribute53 has the same shape.
     */
    Triple<Signal<String>, Signal<String>, Signal<String>> attribute46();

    Signal<Integer> attribute47();

    Signal<Integer> attribute48();

    Signal<List<String>> attribute49();

    Signal<Map<String, Object>> attribute50();

    Signal<Integer> attribute51();

    Signal<Integer> attribute52();

    Triple<Signal<String>, Signal<String>, Signal<String>> attribute53();

    StringSignal attribute54();

    Pair<Signal<String>, Signal<String>> attribute55();

    StringSupplier attribute56();

    Signal<Map<String, String>> attribute57();

    Signal<String> attribute58();

    Signal<Integer> attribute59();

    Signal<String> attribute60();

    Signal<Map<String, Integer>> attribute61();

    Signal<Integer> attribute62();

    Signal<List<Map<String, Object>>> attribute63();

    ListSupplierSignal attribute64();

    Signal<Integer> attribute65();

    ObfuscatedLongHolder attribute66();

    Signal<Integer> attribute67();

    Signal<Boolean> attribute68();

    Signal<List<Map<String, Object>>> attribute69();

    Signal<Boolean> attribute70();

    Signal<Map<String, Object>> attribute71();

    Signal<List<Map<String, Object>>> attribute72();

    Signal<Boolean> attribute73();

    Signal<String> attribute74();

    Signal<Boolean> attribute75();

    Signal<Integer> attribute76();

    Signal<Integer> attribute77();

    Signal<Integer> attribute78();

    TimestampHolder attribute79();

    Signal<Integer> attribute80();

    Signal<String> attribute81();

    Signal<List<String>> attribute82();

    Signal<String> attribute83();

    Signal<Boolean> attribute84();

    Signal<Float> attribute85();

    String attribute86();

    Signal<Integer> attribute87();

    /**
     * The map values are arrays, and arrays keep identity equality, so two such maps are equal
     * only when they share the same array instances.
     */
    Signal<Map<String, Long[]>> attribute88();

    Signal<String> attribute89();

    IntegerSignal attribute90();

    Signal<Integer> attribute91();

}

package com.zalmeza.android.fpjs_pro_internal

/**
 * One labelled part of a diagnostic message: [label]=[text]. Parts of lower [priority] are dropped first when the
 * message must be shortened (9 and above are kept).
 */
public data class DiagnosticEntry(val label: String, val text: String, val priority: Int)

/** The same part as ErrorSanitizer's fitMessage reads it. */
public typealias MessagePart = DiagnosticEntry

/** The same part as a request's metrics list it. */
internal typealias MetricEntry = DiagnosticEntry

/** The same part as a network snapshot lists it. */
public typealias SignalEntry = DiagnosticEntry

package com.zalmeza.android.fpjs_pro_internal

// Holders of hidden signal names and keys that the mappers read; their encoded text is in no file here, so each accessor decodes nothing and throws UnsupportedOperationException.

internal sealed class ApiEndpoint {
    fun label(): String = throw UnsupportedOperationException()

    object Counters : ApiEndpoint()
    object IntegerSignal : ApiEndpoint()
}

internal sealed class SignalKey {
    val key: String
        get() = throw UnsupportedOperationException()

    object NetworkInfoList : SignalKey()
    object ItemName : SignalKey()
    object ItemType : SignalKey()
    object ItemValue : SignalKey()
}

internal sealed class CycleState {
    fun describe(): String = throw UnsupportedOperationException()

    object Holder : CycleState()
}

internal sealed class SignalModifiers {
    val platformSpecificModifier: String
        get() = throw UnsupportedOperationException()

    object Holder : SignalModifiers()
}

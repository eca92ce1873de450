package com.zalmeza.android.fpjs_pro_internal

// The hidden result names and keys the mappers read; their encoded text is in no file here, so value() decodes nothing and throws UnsupportedOperationException.
internal sealed class EncodedString {

    fun value(): String = throw UnsupportedOperationException()

    object PlatformVersionResultName : EncodedString()
    object IntegerResultName : EncodedString()
    object DispatchResultName : EncodedString()
    object ElementListResultName : EncodedString()
    object ElementListLongKey : EncodedString()
    object ElementListIntKey : EncodedString()
    object BrandKey : EncodedString()
    object ModelKey : EncodedString()
    object CodeKey : EncodedString()
    object HardwareKey : EncodedString()
    object TotalMemoryKey : EncodedString()
    object ManufacturerKey : EncodedString()
    object ReleaseKey : EncodedString()
    object BootTimeKey : EncodedString()
    object KernelKey : EncodedString()
    object DiskFreeKey : EncodedString()
    object SerialKey : EncodedString()
}

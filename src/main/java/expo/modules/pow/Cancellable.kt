package expo.modules.pow

/** Something that can be cancelled. */
fun interface Cancellable { fun cancel() }

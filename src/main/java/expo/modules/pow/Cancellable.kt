package expo.modules.pow

/** Something that can be cancelled. */
internal fun interface Cancellable { fun cancel() }

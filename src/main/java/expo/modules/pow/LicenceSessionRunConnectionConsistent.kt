package expo.modules.pow

/** Whether the stored key and certificate for [path] belong together. */
internal suspend fun PowService.runConnectionConsistent(path: PowPath): Boolean =
    PowKeystore.identityConsistent(keyAliasFor(path), certAliasFor(path))

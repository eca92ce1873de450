package expo.modules.pow

/** Whether the keystore holds a key under an alias, as [SigningKeyPolicy.reportAlias] asks it. */
internal object AliasSelector : (String) -> Boolean {
    override fun invoke(alias: String): Boolean = PowKeystore.hasAlias(alias)
}

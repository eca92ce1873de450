/*
 * Holds the text for the eKYC instructions sheet; any field may be null.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

internal data class EkycOauthInstructions(
    val title: CharSequence?,
    val body: CharSequence?,
    val buttonText: CharSequence?,
)

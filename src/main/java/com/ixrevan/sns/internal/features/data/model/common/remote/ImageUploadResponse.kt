package com.ixrevan.sns.internal.features.data.model.common.remote

/**
 * The reply to an image upload. No code in the tree reads its fields.
 */
internal class ImageUploadResponse

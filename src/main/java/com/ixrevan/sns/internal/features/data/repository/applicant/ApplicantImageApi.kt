/*
 * Declares Retrofit suspend endpoints for uploading, downloading and deleting applicant image
 * resources, and for uploading and deleting applicant action resources. Uploads are multipart
 * requests carrying a file part, a "metadata" part, caller-supplied headers and an idDocSetType
 * query, while the download and deletes address a resource by integer id.
 */
package com.ixrevan.sns.internal.features.data.repository.applicant

import com.ixrevan.sns.internal.features.data.model.common.remote.ActionResourceUploadResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.ImageUploadResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ApplicantImageApi {

    @Multipart
    @POST("/resources/sdk/applicant/resources")
    suspend fun uploadImage(
        @Part image: MultipartBody.Part,
        @Part("metadata") meta: RequestBody,
        @HeaderMap headers: Map<String, String>,
        @Query("idDocSetType") idDocSetType: String
    ): Response<ImageUploadResponse>

    /**
     * The preview=false query is fixed in the path template, and the body comes back raw rather
     * than parsed.
     */
    @GET("/resources/sdk/applicant/resources/{imageId}?preview=false")
    suspend fun downloadImage(@Path("imageId") imageId: Int): Response<ResponseBody>

    /**
     * There is no Response wrapper, so under Retrofit a non-2xx status makes this suspend call
     * throw HttpException instead of returning.
     */
    @DELETE("/resources/sdk/applicant/resources/{imageId}")
    suspend fun deleteImage(@Path("imageId") imageId: Int)

    /**
     * The request has the same shape as uploadImage, but it goes to the applicantAction path and
     * parses a different response type.
     */
    @Multipart
    @POST("/resources/sdk/applicantAction/resources")
    suspend fun uploadActionResource(
        @Part image: MultipartBody.Part,
        @Part("metadata") meta: RequestBody,
        @HeaderMap headers: Map<String, String>,
        @Query("idDocSetType") idDocSetType: String
    ): Response<ActionResourceUploadResponse>

    @DELETE("/resources/sdk/applicantAction/resources/{resourceId}")
    suspend fun deleteActionResource(@Path("resourceId") resourceId: Int)

}

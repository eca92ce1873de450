/*
 * Wraps a grid's rows as a tagged success, or returns an Unknown failure when the grid has no
 * rows; the inner rows themselves aren't checked.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object FloatMatrixResultMapper {
    private val TAG = StateSingletons.HolderO.value

    fun toFloatMatrixResult(matrix: PointGrid): ApiResult<List<List<Float>>> {
        return if (matrix.yRows.isEmpty()) {
            Signal.Failure(TAG, null, StatusCode.Failure.Unknown)
        } else {
            Signal.Success(TAG, matrix.yRows)
        }
    }

}

package com.zalmeza.android.fpjs_pro_internal

/**
 * The name many mappers give Signal in their return types. Its results are built as Signal.Success
 * and Signal.Failure.
 */
internal typealias ApiResult<T> = Signal<T>

package com.meldelia.levelup.core.net.api

import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Turns an [ApiException] from [source] into the value that [mapper] makes of it; other
 * failures pass unchanged.
 */
fun <T> handleErrors(source: Single<T>, mapper: Function<ApiException, out T>): Single<T> =
        SingleErrorHandlingKt.onErrorReturn(source) { mapper.apply(it as ApiException) }

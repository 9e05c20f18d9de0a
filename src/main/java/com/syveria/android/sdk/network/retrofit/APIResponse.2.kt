package com.syveria.android.sdk.network.retrofit

import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.model.toApiError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import retrofit2.Call
import retrofit2.HttpException

internal fun <T> Call<T>.toFlow(): Flow<APIResponse<T>> = flow {
    emit(APIResponse.Loading)
    try {
        // Only the blocking execute() moves to IO; emit must stay in the collector's context.
        val response = withContext(Dispatchers.IO) { execute() }
        // A successful response with a null body, such as 204, takes the error path.
        val body = if (response.isSuccessful) response.body() else null

        body?.let {
            emit(APIResponse.Success(it))
        } ?: run {
            val errorBody = response.errorBody()?.string()
            // An unparsable error body falls back to the generic message, not the raw body
            val error = errorBody?.toApiError(response.code())
                ?: (null as String?).asNetworkError(response.code(), "Empty response body")
            emit(APIResponse.Error(error))
        }
    } catch (throwable: CancellationException) {
        // Rethrow so cancelling the collector ends the flow instead of becoming an Error in the
        // Exception catch below.
        throw throwable
    } catch (throwable: Exception) {
        emit(APIResponse.Error(NetworkRequestError(throwable)))
    }
}

internal fun <T> suspendApiCall(
    call: suspend () -> T
): Flow<APIResponse<T>> = flow {
    emit(APIResponse.Loading)
    try {
        emit(APIResponse.Success(call()))
    } catch (throwable: HttpException) {
        val errorBody = throwable.response()?.errorBody()
        emit(
            APIResponse.Error(
                errorBody?.string().asNetworkError(
                    throwable.code(),
                    throwable.message()
                )
            )
        )
    } catch (throwable: CancellationException) {
        throw throwable
    } catch (throwable: Exception) {
        emit(APIResponse.Error(NetworkRequestError(throwable)))
    }
}

/**
 * Skips the leading Loading and returns the first Success or Error.
 */
suspend fun <T> Flow<APIResponse<out T>>.awaitResult(): APIResponse<out T> =
    first { it !is APIResponse.Loading }

private fun String?.asNetworkError(
    code: Int,
    fallbackMessage: String
): NetworkRequestError =
    when {
        this != null -> toApiError(code)
        else -> null
    } ?: NetworkRequestError(code.toString(), this ?: fallbackMessage).apply {
        httpResponseCode = code
    }

package com.syveria.android.sdk.network.retrofit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.model.toApiError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import retrofit2.Call
import retrofit2.HttpException

sealed class APIResponse<out T> {
    data class Success<out T>(val data: T) : APIResponse<T>()

    data class Error<T>(val error: NetworkRequestError) : APIResponse<T>()

    /**
     * Typed as Nothing so the one Loading object fits every APIResponse<T>.
     */
    data object Loading : APIResponse<Nothing>()
}

internal fun <T> Call<T>.toFlow(): Flow<APIResponse<T>> = flow {
    emit(APIResponse.Loading)
    val result: APIResponse<T> = try {
        // Only the blocking execute() moves to IO; emit must stay in the collector's context.
        val response = withContext(Dispatchers.IO) { execute() }
        // A successful response with a null body, such as 204, takes the error path.
        val body = if (response.isSuccessful) response.body() else null

        body?.let {
            APIResponse.Success(it)
        } ?: run {
            val errorBody = response.errorBody()?.string()
            // An unparsable error body falls back to the generic message, not the raw body
            val error = errorBody?.toApiError(response.code())
                ?: (null as String?).asNetworkError(response.code(), "Empty response body")
            APIResponse.Error(error)
        }
    } catch (throwable: CancellationException) {
        // Rethrow so cancelling the collector ends the flow instead of becoming an Error in the
        // Exception catch below.
        throw throwable
    } catch (throwable: Exception) {
        APIResponse.Error(NetworkRequestError(throwable))
    }
    emit(result)
}

internal fun <T> suspendApiCall(
    call: suspend () -> T
): Flow<APIResponse<T>> = flow {
    emit(APIResponse.Loading)
    val result: APIResponse<T> = try {
        APIResponse.Success(call())
    } catch (throwable: HttpException) {
        val errorBody = throwable.response()?.errorBody()
        APIResponse.Error(
            errorBody?.string().asNetworkError(
                throwable.code(),
                throwable.message()
            )
        )
    } catch (throwable: CancellationException) {
        throw throwable
    } catch (throwable: Exception) {
        APIResponse.Error(NetworkRequestError(throwable))
    }
    emit(result)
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

/**
 * Collects this call in [scope] and hands each state to the callbacks that [block] registers:
 * onLoading first, then onSuccess or onError, then finally. The DSL is both the receiver and the
 * argument of [block], so `{ onSuccess { } }` and `{ dsl -> dsl.onSuccess { } }` both work. A
 * throwable that escapes the call itself reaches onError only. Cancelling [scope] (for example a
 * fragment's lifecycleScope on destroy) drops the callbacks.
 */
fun <T> Flow<APIResponse<T>>.callback(
    scope: CoroutineScope,
    block: APICallbackDSL<T>.(APICallbackDSL<T>) -> Unit
): Job {
    val dsl = APICallbackDSL<T>()
    dsl.block(dsl)
    return scope.launch {
        catch { handleCallbackError(dsl, it) }.collect(APIResponseEmitter(dsl))
    }
}

/**
 * The same as [callback], run in the view model's own scope, so the callbacks stop when the view
 * model is cleared.
 */
fun <T> Flow<APIResponse<T>>.collect(
    viewModel: ViewModel,
    block: APICallbackDSL<T>.(APICallbackDSL<T>) -> Unit
): Job = callback(viewModel.viewModelScope, block)

/** Call form of [callback]: `callback(call, lifecycleScope) { ... }`. */
@JvmName("callbackOn")
fun <T> callback(
    call: Flow<APIResponse<T>>,
    lifecycleScope: CoroutineScope,
    block: APICallbackDSL<T>.(APICallbackDSL<T>) -> Unit
): Job = call.callback(lifecycleScope, block)

/** Call form of [collect] for use outside the view model: `collect(viewModel, call) { ... }`. */
@JvmName("collectIn")
fun <T> collect(
    viewModel: ViewModel,
    call: Flow<APIResponse<T>>,
    block: APICallbackDSL<T>.(APICallbackDSL<T>) -> Unit
): Job = call.collect(viewModel, block)

/** Call form of [collect] inside a view model: `collect(call) { ... }`. */
fun <T> ViewModel.collect(
    call: Flow<APIResponse<T>>,
    block: APICallbackDSL<T>.(APICallbackDSL<T>) -> Unit
): Job = call.collect(this, block)

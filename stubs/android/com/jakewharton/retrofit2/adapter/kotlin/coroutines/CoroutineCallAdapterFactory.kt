// Stand-in for retrofit2-kotlin-coroutines-adapter (no registry serves it): service methods returning Deferred<T> or Deferred<Response<T>>.
package com.jakewharton.retrofit2.adapter.kotlin.coroutines

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

class CoroutineCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (returnType.raw() != Deferred::class.java) return null
        val inner = returnType.firstArgument("Deferred")
        return if (inner.raw() == Response::class.java) DeferredAdapter(inner.firstArgument("Response"), true)
        else DeferredAdapter(inner, false)
    }

    /** Enqueues the call; the Deferred gets the body (or the whole Response), an HttpException or the failure. */
    private class DeferredAdapter(private val type: Type, private val wholeResponse: Boolean) : CallAdapter<Any, Deferred<Any?>> {
        override fun responseType() = type

        override fun adapt(call: Call<Any>): Deferred<Any?> {
            val deferred = CompletableDeferred<Any?>()
            deferred.invokeOnCompletion { if (deferred.isCancelled) call.cancel() }
            call.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    when {
                        wholeResponse -> deferred.complete(response)
                        response.isSuccessful -> deferred.complete(response.body())
                        else -> deferred.completeExceptionally(HttpException(response))
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    deferred.completeExceptionally(t)
                }
            })
            return deferred
        }
    }

    private companion object {
        fun Type.raw(): Class<*>? = when (this) {
            is Class<*> -> this
            is ParameterizedType -> rawType as Class<*>
            else -> null
        }

        fun Type.firstArgument(name: String): Type {
            val type = this as? ParameterizedType
                ?: throw IllegalStateException("$name return type must be parameterized, as $name<Foo>")
            val argument = type.actualTypeArguments[0]
            return if (argument is WildcardType) argument.upperBounds[0] else argument
        }
    }
}

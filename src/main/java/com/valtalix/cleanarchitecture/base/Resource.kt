package com.valtalix.cleanarchitecture.base

/**
 * Estado de una consulta de los view models: cargando, exitosa con su dato, o fallida con la
 * excepción que la detuvo.
 */
sealed class Resource<out T> {
    class Loading<out T> : Resource<T>()
    data class Success<out T>(val data: T) : Resource<T>()
    data class Failure<out T>(val exception: Exception) : Resource<T>()
}

package app.common.net.observer

/** Hands a request's result to onSuccess, or its failure with a readable message to onFailure. */
abstract class ApiSubscriber<T : Any> : ApiObserver<T>()

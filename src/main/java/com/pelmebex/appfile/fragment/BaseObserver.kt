package com.pelmebex.appfile.fragment

import app.common.net.observer.ApiObserver

/** A request's observer: its result to onSuccess, its failure with a readable message to onFailure. */
abstract class BaseObserver<T : Any> : ApiObserver<T>()

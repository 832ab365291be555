package com.daltedex.smartdialer.framework.net;

/**
 * Receives the answer of one request: its body, or the error that stopped it.
 */
public abstract class ObserverCallBack<T> {
    public abstract void onNext(T response);

    public abstract void onError(Throwable e);
}

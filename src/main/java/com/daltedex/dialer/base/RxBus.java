/*
 * One shared bus: post pushes each event into a single subject, and toObservable filters that
 * subject by type.
 */
package com.daltedex.dialer.base;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** An app-wide event bus: posted events reach every subscriber of their type. */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    /**
     * SerializedSubject lets post be called from several threads. PublishSubject delivers only the
     * events posted after a subscriber joins and replays nothing earlier.
     */
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getIns() {
        return INSTANCE;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // ofType matches by instance, so subclasses of eventType are delivered too.
        return mBus.ofType(eventType);
    }
}

package com.daltedex.smartdialer.retrofit.model;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Runs a request off the main thread and hands its result to the main thread; an answer other
 * than 2000 becomes an error.
 */
public class ApiTransformer<T> implements Observable.Transformer<BaseResponse<T>, T> {

    @Override
    public Observable<T> call(Observable<BaseResponse<T>> observable) {
        return observable.map(response -> {
            if (response == null || response.resultCode != 2000) {
                throw new IllegalStateException(response == null ? "no response" : response.resultCode + " " + response.errMsg);
            }
            return response.result;
        }).subscribeOn(BackgroundExecutor.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

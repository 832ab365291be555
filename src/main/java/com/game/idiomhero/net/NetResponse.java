package com.game.idiomhero.net;

import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;

/**
 * A server answer that also carries its code and data under the names "code" and "data".
 */
public class NetResponse<T> extends BaseResponse<T> {
    public int code;
    public T data;
}

package com.daltedex.smartdialer.gamecenter.model;

/**
 * Posted on RxBus when the welfare page must fetch its data again.
 */
public class BenefitTabNeedRefreshEvent {
}

package com.daltedex.module_pixelpaint.bean;

/** Posted on RxBus when a reward may have changed what the Zhuitou ad offers. */
public class ZhuitouRefreshEvent {
}

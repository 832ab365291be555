package com.daltedex.dialer.base.ui.holder;

/** List element that stands for an empty result. */
public class NoDataObject {
}

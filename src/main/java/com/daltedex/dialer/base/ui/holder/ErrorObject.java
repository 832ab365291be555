package com.daltedex.dialer.base.ui.holder;

/** List element that stands for a failed load. */
public class ErrorObject {
}

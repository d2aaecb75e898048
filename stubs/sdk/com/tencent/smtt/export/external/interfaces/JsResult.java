package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 browser SDK (not the real library): the answer to a page's
 * JavaScript dialog.
 */
public interface JsResult {

    void cancel();

    void confirm();
}

package com.baidu.pim;

/**
 * Callbacks of one SMS backup or restore task. onEnd always comes last, after an error or a cancel
 * too.
 */
public interface IPimTaskListener {

    void onStart();

    void onProgress(PimProgressBean progressBean);

    void onError(int errorCode, String jsonExtra);

    void onCancel(String jsonExtra);

    void onEnd(PimEndBean endBean);
}

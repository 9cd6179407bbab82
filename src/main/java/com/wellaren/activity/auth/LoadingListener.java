/*
 * Called by BaseAuthFragment.ForumRequestTask before a request starts and again after it ends, in
 * that order.
 */
package com.wellaren.activity.auth;

/**
 * Implemented by the host of the sign-in screens, which shows its progress view while a request
 * runs.
 */
public interface LoadingListener {
    void onLoadingStart();

    void onLoadingFinish();
}

/*
 * Called back when the game may exit; GameActivity passes one to exitSDK and only logs the call.
 */
package com.dc.sdk.platform;

/**
 * 退出游戏回调
 */
public interface DCExitListener {

    void onGameExit();
}

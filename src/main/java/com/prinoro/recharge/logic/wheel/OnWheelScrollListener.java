package com.prinoro.recharge.logic.wheel;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    /** 开始滚动的时候 */
    void onScrollingStarted(WheelView wheel);
    /** 停止滚动的时候 */
    void onScrollingFinished(WheelView wheel);
}

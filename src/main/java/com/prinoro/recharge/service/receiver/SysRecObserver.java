/*
 * Callback that receives one untyped argument per update.
 */
package com.prinoro.recharge.service.receiver;

public interface SysRecObserver {
    void update(Object arg);
}

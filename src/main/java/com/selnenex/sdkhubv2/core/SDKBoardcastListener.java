/*
 * Single-method callback that receives an event type number and its message.
 */
package com.selnenex.sdkhubv2.core;

public interface SDKBoardcastListener {
    void receiveProcess(int type, String msg);
}

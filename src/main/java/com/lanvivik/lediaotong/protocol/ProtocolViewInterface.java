/*
 * Empty view contract that ProtocolPresenter is typed against; it declares no callbacks.
 */
package com.lanvivik.lediaotong.protocol;

public interface ProtocolViewInterface {
}

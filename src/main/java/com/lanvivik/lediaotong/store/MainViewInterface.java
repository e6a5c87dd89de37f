/*
 * Empty view contract that MainActivity implements for its presenter.
 */
package com.lanvivik.lediaotong.store;

public interface MainViewInterface {

}

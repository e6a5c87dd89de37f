/*
 * Tab3ViewInterface has no methods; only Tab3Fragment implements it.
 */
package com.lanvivik.lediaotong.store.tabs;

public interface Tab3ViewInterface {


}

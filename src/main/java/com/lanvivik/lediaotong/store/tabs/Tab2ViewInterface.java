/*
 * Tab2ViewInterface has no methods; Tab2, Tab4 and Tab5 fragments implement it.
 */
package com.lanvivik.lediaotong.store.tabs;

public interface Tab2ViewInterface {


}

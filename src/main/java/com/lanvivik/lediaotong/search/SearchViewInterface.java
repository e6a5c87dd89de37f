/*
 * Empty view contract that the search screen implements for its presenter.
 */
package com.lanvivik.lediaotong.search;

public interface SearchViewInterface {

}

/*
 * Empty view contract for PatrolPresenter, with no callbacks declared.
 */
package com.lanvivik.lediaotong.patrol;

public interface PatrolViewInterface {
}

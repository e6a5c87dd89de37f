/*
 * An empty interface that declares no methods, constants or nested types.
 */
package com.lanvivik.lediaotong.manage;

public interface PunishViewInterface {

}

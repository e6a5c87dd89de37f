package com.lanvivik.lediaotong.patrol;

/**
 * 巡查地图 view 接口
 */
public interface PatroMapFragmentViewInterface{
}

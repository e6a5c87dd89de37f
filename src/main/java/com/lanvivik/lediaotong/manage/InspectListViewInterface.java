/*
 * Callbacks through which InspectListPresenter hands parsed inspection records or reports back to
 * the screen.
 */
package com.lanvivik.lediaotong.manage;

import api.model.MemberInspect;
import api.model.Report;

import java.util.List;

public interface InspectListViewInterface {
    void memberInspectListCallback(List<MemberInspect> list);
    void reportListCallback(List<Report> list);
}

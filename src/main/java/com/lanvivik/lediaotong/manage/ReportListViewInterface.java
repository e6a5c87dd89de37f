/*
 * Lets the presenter hand a page of reports to its view.
 */
package com.lanvivik.lediaotong.manage;

import api.model.Report;

import java.util.List;

public interface ReportListViewInterface {
    void reportListCallback(List<Report> list);
}

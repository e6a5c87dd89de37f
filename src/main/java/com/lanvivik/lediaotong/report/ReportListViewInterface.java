/*
 * Callback through which the list presenter hands a page of reports, or null, back to the view.
 */
package com.lanvivik.lediaotong.report;

import api.model.Report;

import java.util.List;

public interface ReportListViewInterface {

    void reportListCallback(List<Report> objects);
}

/*
 * Callback through which the record list presenter hands fetched credit records to its view.
 */
package com.lanvivik.lediaotong.score;

import api.model.CreditRecord;

import java.util.List;

public interface ScoreRecordListViewInterface {
    public void creditRecordListCallback(List<CreditRecord> list);
}

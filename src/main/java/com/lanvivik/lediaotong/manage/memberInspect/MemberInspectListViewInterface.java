package com.lanvivik.lediaotong.manage.memberInspect;

import api.model.MemberInspect;

import java.util.List;

/**
 * View side of the inspection record list.
 */
public interface MemberInspectListViewInterface {

    /**
     * Receives one page of records; null when the answer carried none.
     */
    void reportListCallback(List<MemberInspect> list);
}

/*
 * Callbacks through which the inspection detail presenter returns each request's raw response:
 * fetch, Word export, edit and delete.
 */
package com.lanvivik.lediaotong.manage.store;

import api.model.Response;

public interface StoreInspectDetailViewInterface {
    void storeInspectInfoCallback(Response resp);
    void storeInspectExportWordCallback(Response resp);
    void storeInspectEditCallback(Response resp);
    void storeInspectDelCallback(Response resp);

}

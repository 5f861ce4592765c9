/*
 * Response model holding a list of document columns, null unless filled.
 */
package com.ixdalio.rx.network.document;

import com.ixdalio.rx.network.BaseModel;

import java.util.List;

/** The columns of documents. */
public class ColumnModel extends BaseModel {
    private List<DocumentColumn> list;

    public List<DocumentColumn> getList() {
        return list;
    }
}

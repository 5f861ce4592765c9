/*
 * Response model holding the list of document categories, null unless filled.
 */
package com.ixdalio.rx.network.document;

import com.ixdalio.rx.network.BaseModel;

import java.util.List;

/** The document categories. */
public class DocumentCategoryModel extends BaseModel {
    private List<DocumentCategory> list;

    public List<DocumentCategory> getList() {
        return list;
    }
}

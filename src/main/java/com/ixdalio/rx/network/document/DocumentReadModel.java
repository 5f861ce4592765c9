/*
 * Response model wrapping the document that was read, null unless filled.
 */
package com.ixdalio.rx.network.document;

import com.ixdalio.rx.network.BaseModel;

/** The document read. */
public class DocumentReadModel extends BaseModel {
    private DocumentReadEntity document;

    public DocumentReadEntity getDocument() {
        return document;
    }
}

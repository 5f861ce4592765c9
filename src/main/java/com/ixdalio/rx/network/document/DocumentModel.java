package com.ixdalio.rx.network.document;

import com.ixdalio.rx.network.BaseModel;

/** A page of documents. */
public class DocumentModel extends BaseModel {
}

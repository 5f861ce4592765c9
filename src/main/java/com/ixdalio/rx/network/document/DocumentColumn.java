package com.ixdalio.rx.network.document;

/** A column of documents. */
public class DocumentColumn {
}

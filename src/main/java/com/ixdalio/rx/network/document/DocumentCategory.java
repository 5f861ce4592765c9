package com.ixdalio.rx.network.document;

/** A category of documents. */
public class DocumentCategory {
    private String name;

    public String getName() {
        return name;
    }
}

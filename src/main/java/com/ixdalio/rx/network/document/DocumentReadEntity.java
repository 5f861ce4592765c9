package com.ixdalio.rx.network.document;

/** A document as read. */
public class DocumentReadEntity {
}

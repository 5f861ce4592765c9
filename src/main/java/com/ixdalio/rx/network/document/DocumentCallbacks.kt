/*
 * Adapters from RxCallback to the Network listener interfaces for document requests. Each one
 * forwards failures with the code and message unchanged. On success, the category and column
 * callbacks hand over the unwrapped list, the documents callback hands over the whole model, and
 * the read callback hands over just the document. A null response still calls onSuccess, with
 * null.
 */
package com.ixdalio.rx.network.document

import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.callback.RxCallback

class CategoryCallback(private val listener: Network.OnResponseListListener<DocumentCategory>) : RxCallback<DocumentCategoryModel>() {
    override fun onResponse(t: DocumentCategoryModel?) {
        listener.onSuccess(t?.list)
    }

    override fun onFailure(code: Int, message: String) {
        listener.onFailure(code, message)
    }
}

class ColumnsCallback(private val listener: Network.OnResponseListListener<DocumentColumn>) : RxCallback<ColumnModel>() {
    override fun onResponse(t: ColumnModel?) {
        listener.onSuccess(t?.list)
    }

    override fun onFailure(code: Int, message: String) {
        listener.onFailure(code, message)
    }
}

class DocumentsCallback(private val listener: Network.OnResponseModelListener<DocumentModel>) : RxCallback<DocumentModel>() {
    override fun onResponse(t: DocumentModel?) {
        listener.onSuccess(t)
    }

    override fun onFailure(code: Int, message: String) {
        listener.onFailure(code, message)
    }
}

/**
 * Unwraps the model to its document; the listener gets null both for a null response and for a
 * model with no document.
 */
class DocumentReadCallback(private val listener: Network.OnResponseModelListener<DocumentReadEntity>) : RxCallback<DocumentReadModel>() {
    override fun onResponse(t: DocumentReadModel?) {
        listener.onSuccess(t?.document)
    }

    override fun onFailure(code: Int, message: String) {
        listener.onFailure(code, message)
    }
}

package com.ixdalio.dialog

import java.io.Serializable

/** What a [CommonDialogFragment] shows: its message and the text of its closing button. */
class DialogBuilder : Serializable {
    var message: String = ""
        private set
    var negativeText: String = ""
        private set

    fun setMessage(message: String): DialogBuilder {
        this.message = message
        return this
    }

    fun setNegativeText(negativeText: String): DialogBuilder {
        this.negativeText = negativeText
        return this
    }
}

package com.ixdalio.rx.dialog

/** Told when the user agrees to the terms in [ProtocolDialog]. */
interface ProtocolClickListener {
    fun protocolClick()
}

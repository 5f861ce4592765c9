package com.ixdalio.rx.network.questionbank

/** Where the user is with a paper or a section. */
enum class PaperStatus {
    NotStarted, Started, Finished
}

/*
 * Bridges Tangram card loading to RxJava and supplies Consumers that apply finished load,
 * load-more, refresh and switch results to a card. The four file-level variables are shared by
 * every CardLoadSupport receiver, so all callers get the same two Observables and one active
 * emitter each. Callers subscribe through observeCardRefresh or observeCardSwitch and push items
 * with reactiveDoRefresh or reactiveDoSwitch. Each finish Consumer takes an op whose arg1 is the
 * card and arg2 its new cells, and clears loading before updating loaded and cells.
 */
package com.ixdalio.rx.tangrammodule.support

import com.tmall.wireless.tangram.dataparser.concrete.Card
import com.tmall.wireless.tangram.op.LoadGroupOp
import com.tmall.wireless.tangram.op.LoadMoreOp
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.support.async.CardLoadSupport

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

/**
 * Created on the first call and reused afterwards; the receiver itself is never read.
 */
private var mRefreshCardObservable: Observable<Card>? = null
private var mRefreshObserver: ObservableEmitter<Card>? = null
private var mSwitchCardObservable: Observable<BaseCell<*>>? = null
private var mSwitchObserver: ObservableEmitter<BaseCell<*>>? = null

/**
 * 扩展方法
 * 支持响应式加载
 */
fun CardLoadSupport.observeCardRefresh(): Observable<Card> {
    if (mRefreshCardObservable == null) {
        // Each subscription stores its own emitter here, so a later subscriber takes over from an
        // earlier one. Disposing the subscription that holds the emitter clears it, which makes
        // reactiveDoRefresh a no-op; disposing an earlier one leaves the later one's in place.
        mRefreshCardObservable = Observable.create<Card>{ emitter ->
            mRefreshObserver = emitter
            emitter.setCancellable { if (mRefreshObserver === emitter) mRefreshObserver = null }
        }
    }
    return mRefreshCardObservable!!
}

fun CardLoadSupport.reactiveDoRefresh(card: Card) {
    // With no active subscriber the emitter is null and the card is dropped, not buffered.
    mRefreshObserver?.onNext(card)
}

fun CardLoadSupport.observeCardSwitch(): Observable<BaseCell<*>> {
    if (mSwitchCardObservable == null) {
        mSwitchCardObservable = Observable.create<BaseCell<*>>{ emitter ->
            mSwitchObserver = emitter
            emitter.setCancellable { if (mSwitchObserver === emitter) mSwitchObserver = null }
        }
    }
    return mSwitchCardObservable!!
}

fun CardLoadSupport.reactiveDoSwitch(cell: BaseCell<*>) {
    mSwitchObserver?.onNext(cell)
}

fun CardLoadSupport.asDoLoadFinishConsumerWithHeader(): Consumer<LoadGroupOp> = Consumer {
    it ?: return@Consumer
    it.arg1.also { card ->
        card.loading = false
        // This is an unchecked cast; a null or empty list adds nothing and sets loaded to false.
        val cells = it.arg2 as List<BaseCell<*>>?
        if (cells != null && cells.isNotEmpty()) {
            card.loaded = true
            card.addCells(cells)
            card.notifyDataChange()
        }else {
            card.loaded = false
        }
    }
}

fun CardLoadSupport.asDoLoadMoreFinishConsumerWithHeader(): Consumer<LoadMoreOp> = Consumer {
    it ?: return@Consumer
    it.arg1.also { card ->
        card.loading = false
        // loaded becomes true even when no cells return, and hasMore comes from arg3 either way;
        // page advances only on a non-empty result, so page 2 with 5 new cells becomes 3, and with
        // none it stays 2.
        card.loaded = true
        val cells = it.arg2 as List<BaseCell<*>>?
        val hasMore = it.arg3
        if (cells != null && cells.isNotEmpty()) {
            card.addCells(cells)
            card.page++
            card.hasMore = hasMore
            card.notifyDataChange()
        }else {
            card.hasMore = hasMore
        }
    }
}

fun CardLoadSupport.asDoRefreshFinishConsumerWithHeader(): Consumer<LoadGroupOp> = Consumer {
    it ?: return@Consumer
    val groupCard= it.arg1

    groupCard.also { card ->
        card.loading = false
        val cells = it.arg2 as List<BaseCell<*>>?
        if (cells != null && cells.isNotEmpty()) {
            card.loaded = true

            // The first cell, and the last one when there are at least two, are kept only if their
            // action biz param is one of the four values below. For example, cells [H(refresh), A,
            // B, F(more_categories)] refreshed with [X, Y] become [H, X, Y, F].
            if (card.cells.size > 0) {
                var tHead: BaseCell<*>?
                var tFooter: BaseCell<*>? = null

                tHead =card.cells[0]

                if (card.cells.size > 1) {
                    tFooter = card.cells.last()
                }

                // All old cells are removed first, so a head or footer whose action does not match
                // is dropped.
                card.removeAllCells()
                if ("refresh" == tHead.allBizParams["action"]
                    || "course_categories" == tHead.allBizParams["action"]
                    || "more_categories" == tHead.allBizParams["action"]
                    || "more_module_data" == tHead.allBizParams["action"]
                ) {
                    card.addCell(tHead)
                }

                card.addCells(cells)

                if (tFooter != null && ("refresh" == tFooter.allBizParams["action"]
                            || "course_categories" == tFooter.allBizParams["action"]
                            || "more_categories" == tFooter.allBizParams["action"]
                            || "more_module_data" == tFooter.allBizParams["action"])
                ) {
                    card.addCell(tFooter)
                }
            } else {
                card.addCells(cells)
            }
            card.notifyDataChange()
        }else {
            card.loaded = false
        }
    }
}

fun CardLoadSupport.asDoSwitchFinishConsumer(): Consumer<LoadGroupOp> = Consumer {
    it ?: return@Consumer
    it.arg1.also { card ->
        card.loading = false
        (it.arg2 as MutableList<BaseCell<*>>?)?.let { cells ->
            card.loaded = true
            // The card must already hold a cell: its first cell is inserted into the new list,
            // which is changed in place and becomes the card's cells. An empty non-null list still
            // sets loaded true; only null sets it false.
            cells.add(0, card.cells[0])
            card.cells = cells
            card.notifyDataChange()
        }?: run {
            card.loaded = false
        }
    }
}

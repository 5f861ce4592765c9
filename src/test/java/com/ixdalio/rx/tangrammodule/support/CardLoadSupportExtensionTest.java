/*
 * Checks the Rx wrappers around Tangram's CardLoadSupport. observeCardRefresh and
 * observeCardSwitch emit the card or cell passed to reactiveDoRefresh or reactiveDoSwitch. The
 * as...Consumer functions take a LoadGroupOp or LoadMoreOp and write its cells into the card. Each
 * test builds LinearCards bound to the engine made in setUp, drives a flow or calls a consumer
 * directly, then asserts the card's cells and its loaded, loading, page and hasMore flags. Within
 * a test every flow runs on the one support, so a subscription's dispose decides what later
 * refreshes or switches reach.
 */
package com.ixdalio.rx.tangrammodule.support;

import android.widget.ImageView;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.TangramEngine;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.op.LoadGroupOp;
import com.tmall.wireless.tangram.op.LoadMoreOp;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.card.LinearCard;
import com.tmall.wireless.tangram.support.async.CardLoadSupport;
import com.tmall.wireless.tangram.util.IInnerImageSetter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static com.ixdalio.rx.tangrammodule.support.CardLoadSupportExtensionKt.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J32: the refresh, switch and load-more flows of CardLoadSupport deliver their cards. */
@RunWith(RobolectricTestRunner.class)
public class CardLoadSupportExtensionTest {
    /**
     * Both the observe functions and the consumers are built over this one instance, so a refresh
     * fired on it reaches whatever subscription on it is still live.
     */
    private final CardLoadSupport support = new CardLoadSupport();
    private TangramEngine engine;

    /** A card takes cells only from an engine (its MVHelper), as on a page. */
    @Before
    public void setUp() {
        // init has to run before newInnerBuilder; the image setter does nothing because these
        // tests load no images.
        TangramBuilder.init(RuntimeEnvironment.getApplication(), new IInnerImageSetter() {
            @Override
            public <I extends ImageView> void doLoadImageUrl(I view, String url) {
            }
        }, ImageView.class);
        engine = TangramBuilder.newInnerBuilder(RuntimeEnvironment.getApplication()).build();
    }

    private Card card() {
        Card card = new LinearCard();
        // Every card made here shares the one engine built in setUp.
        card.serviceManager = engine;
        return card;
    }

    private static BaseCell<?> cell(String type, String action) {
        BaseCell<?> cell = new BaseCell<>(type);
        // A null action leaves the cell with no action param, as for plain content; actions such
        // as refresh or more_module_data mark the header and footer cells that a refresh keeps.
        if (action != null) {
            cell.addBizParam("action", action);
        }
        return cell;
    }

    private static List<BaseCell> cells(BaseCell<?>... cells) {
        // Copies into an ArrayList, since the fixed-size list from Arrays.asList cannot have cells
        // added or removed.
        return new ArrayList<>(Arrays.asList(cells));
    }

    @Test
    public void refreshKeepsTheActionHeaderAndFooterAndReplacesTheRest() {
        Card card = card();
        BaseCell<?> head = cell("head", "refresh");
        BaseCell<?> footer = cell("foot", "more_module_data");
        card.addCells(cells(head, cell("old", null), footer));
        // Marks the card as mid-load so the test can check that finishing the refresh clears
        // loading.
        card.loading = true;
        BaseCell<?> fresh1 = cell("new1", null);
        BaseCell<?> fresh2 = cell("new2", null);

        // The map turns each refreshed card into a LoadGroupOp carrying two fresh cells, as a
        // server answer would, and the consumer applies that op to the card.
        Disposable flow = observeCardRefresh(support)
                .map(c -> new LoadGroupOp(c, cells(fresh1, fresh2)))
                .subscribe(asDoRefreshFinishConsumerWithHeader(support));
        // The assertions after dispose already expect the new cells, so the whole map-and-consume
        // chain must run inside this call.
        reactiveDoRefresh(support, card);
        flow.dispose();

        // Worked case: head(refresh), old, footer(more_module_data) with the answer new1, new2
        // ends as head, new1, new2, footer; only old is dropped.
        assertEquals(Arrays.asList(head, fresh1, fresh2, footer), card.getCells());
        assertTrue(card.loaded);
        assertFalse(card.loading);

        // A header without one of the four actions goes with the old cells; an empty answer leaves the card unloaded.
        Card plain = card();
        // The header's action is other, not one the consumer keeps, so both cells are replaced and
        // only new1 remains.
        plain.addCells(cells(cell("head", "other"), cell("old", null)));
        refreshWith(plain, cells(fresh1));
        assertEquals(Arrays.asList(fresh1), plain.getCells());
        // refreshWith calls the consumer directly, so it still applies answers after flow was
        // disposed.
        refreshWith(plain, cells());
        assertFalse(plain.loaded);
        // Once the flow is disposed, a refresh reaches nobody.
        reactiveDoRefresh(support, plain);
        // The cells are still new1 from the earlier direct call, showing that no subscriber
        // consumed this refresh.
        assertEquals(Arrays.asList(fresh1), plain.getCells());
    }

    @Test
    public void aLaterSubscriberKeepsItsCardsWhenAnEarlierOneLeaves() {
        List<Card> refreshed = new ArrayList<>();
        // Disposing the first subscription must not cut off the second, so refreshed should hold
        // exactly the one card.
        Disposable earlier = observeCardRefresh(support).subscribe(c -> { });
        Disposable later = observeCardRefresh(support).subscribe(refreshed::add);
        earlier.dispose();
        Card card = card();
        reactiveDoRefresh(support, card);
        later.dispose();
        assertEquals(Arrays.asList(card), refreshed);

        List<BaseCell<?>> switched = new ArrayList<>();
        // The same check for the switch flow, with a cell emitted in place of a card.
        Disposable earlierSwitch = observeCardSwitch(support).subscribe(c -> { });
        Disposable laterSwitch = observeCardSwitch(support).subscribe(switched::add);
        earlierSwitch.dispose();
        BaseCell<?> picked = cell("picked", null);
        reactiveDoSwitch(support, picked);
        laterSwitch.dispose();
        assertEquals(Arrays.asList(picked), switched);
    }

    /**
     * accept declares Exception, so any failure is rethrown as an AssertionError and callers need
     * no throws clause.
     */
    private void refreshWith(Card card, List<BaseCell> cells) {
        try {
            asDoRefreshFinishConsumerWithHeader(support).accept(new LoadGroupOp(card, cells));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void switchDeliversTheCellAndKeepsTheFirstCell() throws Exception {
        Card card = card();
        BaseCell<?> tab = cell("tab", null);
        card.addCells(cells(tab, cell("old", null)));
        BaseCell<?> picked = cell("picked", null);
        BaseCell<?> content = cell("content", null);

        List<BaseCell<?>> switched = new ArrayList<>();
        Disposable flow = observeCardSwitch(support).subscribe(switched::add);
        reactiveDoSwitch(support, picked);
        flow.dispose();
        assertEquals(Arrays.asList(picked), switched);

        // The switch consumer keeps only the first cell and replaces the rest: tab, old with the
        // answer content gives tab, content.
        asDoSwitchFinishConsumer(support).accept(new LoadGroupOp(card, cells(content)));
        assertEquals(Arrays.asList(tab, content), card.getCells());
        assertTrue(card.loaded);
    }

    @Test
    public void loadAndLoadMoreAddTheirCellsAndPage() throws Exception {
        Card card = card();
        BaseCell<?> first = cell("first", null);
        // An empty card given one cell holds just that cell and is marked loaded.
        asDoLoadFinishConsumerWithHeader(support).accept(new LoadGroupOp(card, cells(first)));
        assertEquals(Arrays.asList(first), card.getCells());
        assertTrue(card.loaded);

        // Saved so the increment can be checked without assuming the card's starting page number.
        int page = card.page;
        BaseCell<?> more = cell("more", null);
        // The third argument true is hasMore; a non-empty page appends more after first and
        // advances page by one.
        asDoLoadMoreFinishConsumerWithHeader(support).accept(new LoadMoreOp(card, cells(more), true));
        assertEquals(Arrays.asList(first, more), card.getCells());
        assertEquals(page + 1, card.page);
        assertTrue(card.hasMore);

        // The last page is empty: the page stays and paging stops.
        asDoLoadMoreFinishConsumerWithHeader(support).accept(new LoadMoreOp(card, cells(), false));
        // An empty last page with hasMore false leaves page at page + 1, turns hasMore false and
        // keeps loaded true.
        assertEquals(page + 1, card.page);
        assertFalse(card.hasMore);
        assertTrue(card.loaded);
    }
}

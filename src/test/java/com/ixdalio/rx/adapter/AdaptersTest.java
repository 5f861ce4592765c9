/*
 * Robolectric tests that run the document and user network clients against a StubServer and feed
 * their results into the adapters under test. A new server is started before every test and
 * stopped after it. Calls report to the nested Answer listener, whose await polls through
 * TestUtil.waitFor until a value or an error arrives. The tests then build rows with a
 * lifecycle-driven Activity as context and check their text, visibility and clicks. Some tests
 * also read the server's in-memory data afterwards to confirm that a call changed it.
 */
package com.ixdalio.rx.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixdalio.qx.R;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.fragment.DocumentCategoryListAdapter;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.document.ApiDocument;
import com.ixdalio.rx.network.document.DocumentCategory;
import com.ixdalio.rx.network.document.DocumentModel;
import com.ixdalio.rx.network.document.DocumentReadEntity;
import com.ixdalio.rx.network.user.ApiUser;
import com.ixdalio.rx.network.user.UserModel;
import com.ixdalio.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J33: the adapters no screen of the app names show their items, fed from the server replacement
 * where they show its data; the platform switch and the document calls reach the server.
 * (CourseListAdapter and CommonAdapter show their rows in MyFavorActivity and the other lists that
 * use them: see MyPageTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Login passed as the caller to the document and user calls; the server lookup of users by
     * loginName uses the same value.
     */
    private static final String LOGIN = "13800000001";
    /**
     * Started in setUp and stopped in tearDown; tests also read its data and find helpers to see
     * what the calls changed on its side.
     */
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Taken through its lifecycle by setup(); it only serves as the Context for the views,
        // list parents and adapters built in the tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What a call answered: the value, or the failure's message. */
    private static final class Answer<T> implements Network.OnResponseModelListener<T>, Network.OnResponseListListener<DocumentCategory> {
        /**
         * Typed Object because the one listener collects either a single model or a category list,
         * from whichever onSuccess overload fires.
         */
        Object value;
        /**
         * Filled by onFailure or onError; onFailure's status code is dropped, so tests compare
         * only the message text.
         */
        String error;

        @Override
        public void onSuccess(T model) {
            value = model;
        }

        @Override
        public void onSuccess(List<? extends DocumentCategory> list) {
            value = list;
        }

        @Override
        public void onFailure(int status, String message) {
            error = message;
        }

        @Override
        public void onError(String message) {
            error = message;
        }

        Object await() {
            // Returns once either callback has fired; on failure the value stays null, so tests
            // expecting an error read the error field after await.
            TestUtil.waitFor(() -> value != null || error != null);
            return value;
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void documentCategoriesFromTheServerAreListedAndTapped() {
        // Answer<Object> lets one listener satisfy both callback interfaces, whichever one
        // getCategory takes.
        Answer<Object> answer = new Answer<>();
        // Null in place of the login and id "0" fetch the top-level categories; the last call
        // below passes "d1" in the same slot for a category's children.
        ApiDocument.Companion.getCategory(null, "0", 1, answer);
        // The result is the listener's raw Object, hence the unchecked cast and the copy into a
        // typed list.
        List<DocumentCategory> categories = new ArrayList<>((List<DocumentCategory>) answer.await());
        List<Integer> tapped = new ArrayList<>();
        // tapped::add is the click callback, so each tap records the int the adapter passes out.
        DocumentCategoryListAdapter adapter = new DocumentCategoryListAdapter(new ArrayList<>(categories), tapped::add);
        assertEquals(3, adapter.getItemCount());

        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // createViewHolder and bindViewHolder are RecyclerView.Adapter's public entry points, so a
        // row is built and bound without a layout pass.
        DocumentCategoryListAdapter.MViewHolder row = adapter.createViewHolder(parent, 0);
        // Binding position 1 (the second category); the click below must report that same
        // position.
        adapter.bindViewHolder(row, 1);
        assertEquals("安全知识", text(row.itemView, R.id.category_tv));
        // Arrays.asList(1) on the next line means exactly one tap was recorded, carrying position
        // 1.
        row.itemView.performClick();
        assertEquals(Arrays.asList(1), tapped);

        // A category's own sub-categories come by its id.
        Answer<Object> sub = new Answer<>();
        ApiDocument.Companion.getCategory(LOGIN, "d1", 1, sub);
        assertEquals("国家标准", ((List<DocumentCategory>) sub.await()).get(0).getName());
    }

    @Test
    public void documentsAreListedAndAReadIsCounted() {
        Answer<DocumentModel> documents = new Answer<>();
        // Asks for documents of category d1 in column col1; only that a model arrived is checked,
        // not its contents.
        ApiDocument.Companion.getDocuments(LOGIN, "d1", "col1", "article", 1, documents);
        assertNotNull(documents.await());

        Answer<DocumentReadEntity> read = new Answer<>();
        // Records a read of doc1; the server-side read counter is then checked directly instead of
        // the response.
        ApiDocument.Companion.getDocumentRead(LOGIN, "doc1", "col1", "read", read);
        assertNotNull(read.await());
        // Reaches into the server's raw JSON: the first entry of documents.items, the document
        // this check treats as doc1.
        JsonObject doc = server.data.getAsJsonObject("documents").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1, doc.getAsJsonObject("counts").get("read").getAsInt());

        Answer<DocumentReadEntity> missing = new Answer<>();
        // An id the server does not hold must fail; await then returns null and only the message
        // is compared.
        ApiDocument.Companion.getDocumentRead(LOGIN, "nope", "col1", "read", missing);
        missing.await();
        assertEquals("文档不存在(1)", missing.error);
    }

    @Test
    public void tagsToggleTheirSelection() {
        TagsAdapter adapter = new TagsAdapter(activity, Arrays.asList("电工", "焊工", "安全"));
        GridView grid = new GridView(activity);
        // A null convertView makes getView inflate a fresh TextView per call, so first and second
        // are distinct views.
        TextView first = (TextView) adapter.getView(0, null, grid);
        TextView second = (TextView) adapter.getView(1, null, grid);
        assertEquals("电工", first.getText().toString());

        first.performClick();
        second.performClick();
        // Each selected tag is stored with a trailing "|", in tap order: tapping the first then
        // second tag gives both, first tag leading.
        assertEquals(Arrays.asList("电工|", "焊工|"), adapter.getSelect_tags());
        first.performClick();
        // A second tap on a chosen tag removes it and leaves the remaining selection as it was.
        assertEquals(Arrays.asList("焊工|"), adapter.getSelect_tags());
        // Built again (after a scroll or a refresh), a chosen tag shows chosen and a tap unpicks it.
        TextView rebuilt = (TextView) adapter.getView(1, null, grid);
        // A freshly built view for position 1 carries the "selected" tag, so the chosen state is
        // kept by the adapter rather than by the old view.
        assertEquals("selected", rebuilt.getTag());
        rebuilt.performClick();
        assertEquals(Arrays.asList(), adapter.getSelect_tags());
    }

    @Test
    public void theUsersPlatformsAreListedAndTheSwitchReachesTheServer() {
        Answer<UserModel> info = new Answer<>();
        ApiUser.info(LOGIN, info);
        UserModel.UserInfoModel user = ((UserModel) info.await()).getUserInfo();
        // Built from the user's platform list and the active platform id; the checked mark follows
        // that id.
        SelectPlatformAdapter adapter = new SelectPlatformAdapter(activity, user.getPlatform(), user.getActivePlatform());
        ListView list = new ListView(activity);
        // Count is 3: positions 0 and 1 are checked below as platform rows and position 2 as a
        // plain TextView.
        assertEquals(3, adapter.getCount());
        View current = adapter.getView(0, null, list);
        View other = adapter.getView(1, null, list);
        assertEquals("职业技能培训平台", text(current, R.id.platform_name));
        assertEquals(View.VISIBLE, current.findViewById(R.id.checked).getVisibility());
        // Only the row whose platform matches the active id shows the check mark; the other row
        // hides it with GONE.
        assertEquals(View.GONE, other.findViewById(R.id.checked).getVisibility());
        assertTrue(adapter.getView(2, null, list) instanceof TextView);

        // The platform id of row 1 is taken from the adapter itself, so the switch targets a
        // platform the user really has.
        String picked = ((UserModel.PlatformIdsModel) adapter.getItem(1)).getPlatformId();
        Answer<UserModel.UserInfoModel> switched = new Answer<>();
        ApiUser.updatePlatform(LOGIN, picked, switched);
        UserModel.UserInfoModel now = (UserModel.UserInfoModel) switched.await();
        assertEquals("15", now.getActivePlatform());
        // Reads the stored user on the server, so the switch is proven persisted and not only
        // echoed in the response.
        assertEquals("15", server.find("users", "loginName", LOGIN).get("activePlatform").getAsString());
        // A new adapter built from the updated user moves the check mark to position 1.
        View shown = new SelectPlatformAdapter(activity, now.getPlatform(), now.getActivePlatform()).getView(1, null, list);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.checked).getVisibility());

        // Only the user's own platforms can be switched to.
        Answer<UserModel.UserInfoModel> refused = new Answer<>();
        // "99" is not among the user's platforms, so the server must refuse the switch.
        ApiUser.updatePlatform(LOGIN, "99", refused);
        refused.await();
        assertEquals("1 没有这个平台(1)", refused.error);
    }
}

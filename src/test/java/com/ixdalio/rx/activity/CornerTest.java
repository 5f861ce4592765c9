/*
 * Drives the corner, topic, web and gallery screens under Robolectric against a stub server, with
 * a user signed in by login name and nickname. Tests reach in through the WebView shadow (loaded
 * URLs, the page client and the JavaScript bridge), and also through dialogs and adapters. They
 * then check the records the server stored and the pages it renders. Pictures come from
 * deviceImage, which registers PNG files with MediaStore so the gallery lists them. find holds the
 * server's lock while reading, and page fetches a served page as text.
 */
package com.ixdalio.rx.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdalio.qx.R;
import com.ixdalio.rx.RxApplication;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.fragment.CornerFragment;
import com.ixdalio.rx.network.app.Token;
import com.ixdalio.rx.network.user.UserModel;
import com.ixdalio.rx.utils.MD5Util;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.rx.view.sendCommentView;
import com.ixdalio.server.StubServer;
import com.jallevo.app.rx.base.image.BaseImage;
import com.jallevo.app.rx.base.image.gallery.GalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 (corner, topics, comment, vote), J11 (post a topic with pictures, share a course), J12 (web pages). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CornerTest {
    private static final String LOGIN = "13800000001";

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server and user, and tearDown clears both, so tests share no
        // signed-in state.
        server = StubServer.start();
        UserManager.INSTANCE.setUser(app, new Gson().fromJson(
                "{\"loginName\":\"" + LOGIN + "\",\"nickName\":\"张学员\",\"isMobileValid\":true}", UserModel.UserInfoModel.class));
    }

    @After
    public void tearDown() {
        UserManager.INSTANCE.clearUser(app);
        server.stop();
    }

    @Test
    public void cornerTabRoutesEachTargetToItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
        WebView web = main.findViewById(R.id.corner_webview);
        // Switching to the second tab loads the corner page with the login name and a t parameter
        // appended.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/h5/app/corner/index.html?login_name=" + LOGIN + "&t="));

        String page = server.url() + "/h5/app/corner/";
        // Each row pairs a link with the screen it must open. A null screen means the link must
        // leave the app as an ACTION_VIEW intent.
        Object[][] links = {
                {"list.html?target=topic_list&id=cn1", TopicListActivity.class},
                {"detail.html?target=topic_info&topic_id=t1&from=corner", TopicInfoActivity.class},
                {"detail.html?target=course_info&course_id=c1", TaoCourseInfoActivity.class},
                {"page.html?target=internal_url", WebActivity.class},
                {"page.html?target=external_url", null},
        };
        for (Object[] link : links) {
            // The page client is called directly, as a tap on the link would. The started intent
            // is taken right after, so each row sees only its own intent.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + link[0]);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (link[1] == null) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                // An external link keeps its whole URL and gets the login name appended.
                assertEquals(page + link[0] + "&login_name=" + LOGIN, next.getDataString());
            } else {
                assertEquals(((Class<?>) link[1]).getName(), next.getComponent().getClassName());
            }
        }
        // A course link with from=corner must pass both the course id and the from value to the
        // course screen as extras.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "detail.html?target=course_info&course_id=c1&from=corner");
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals("c1", course.getStringExtra("course_id"));
        assertEquals("corner", course.getStringExtra("from"));
    }

    @Test
    public void theTokenReachesThePagesWhole() {
        // Its Base64 form, "Pz8/fn5+", holds a slash and a plus.
        RxApplication.setToken(new Gson().fromJson("{\"id\":\"???~~~\"}", Token.class));
        // The token is set before any screen is built, so both pages built afterwards should carry
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
        WebView corner = main.findViewById(R.id.corner_webview);
        // getQueryParameter returns the decoded value, so it matches only if the slash and plus
        // survived the URL's encoding intact.
        assertEquals("Pz8/fn5+", Uri.parse(shadowOf(corner).getLastLoadedUrl()).getQueryParameter("t"));

        Intent intent = new Intent(app, TopicInfoActivity.class).putExtra("topic_id", "t1");
        WebView topic = Robolectric.buildActivity(TopicInfoActivity.class, intent).setup().get().findViewById(R.id.content_webview);
        // The topic screen builds its own URL, so the same check is repeated there.
        assertEquals("Pz8/fn5+", Uri.parse(shadowOf(topic).getLastLoadedUrl()).getQueryParameter("t"));
    }

    @Test
    public void commentFromThePageReachesTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.findViewById(R.id.corner_webview);
        ((CornerFragment.JavaScript) shadowOf(web).getJavascriptInterface("android")).showCommentView("t1");
        sendCommentView dialog = (sendCommentView) ShadowDialog.getLatestDialog();
        dialog.comment_text.setText("写得很好");
        // Sending posts the comment on another thread, so the test polls the server until the
        // record appears.
        dialog.findViewById(R.id.send_btn).performClick();

        TestUtil.waitFor(() -> find("comments", "content", "写得很好") != null);
        JsonObject comment = find("comments", "content", "写得很好");
        // The stored comment is tied to topic t1, typed as a topic comment and carries the user's
        // login.
        assertEquals("t1", comment.get("business_id").getAsString());
        assertEquals("topic", comment.get("type").getAsString());
        assertEquals(LOGIN, comment.get("login_name").getAsString());
        TestUtil.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The topic's served page must now include the new comment text.
        assertTrue(page("/h5/app/corner/detail.html?topic_id=t1").contains("写得很好"));
    }

    @Test
    public void voteOnATopic() {
        Intent intent = new Intent(app, TopicInfoActivity.class).putExtra("topic_id", "t1");
        TopicInfoActivity info = Robolectric.buildActivity(TopicInfoActivity.class, intent).setup().get();
        WebView web = info.findViewById(R.id.content_webview);
        // The topic page loads with its id and the user's login name in the URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/h5/app/corner/detail.html?target=topic_info&topic_id=t1&login_name=" + LOGIN));

        info.findViewById(R.id.zan_layout).performClick();
        // The count text turns to 1 once the vote is handled, and the voters list then holds the
        // login.
        TestUtil.waitFor(() -> "1".equals(((TextView) info.findViewById(R.id.zan_iamge_tv)).getText().toString()));
        // The lock is held while reading the stored topic, as find does, because the server
        // handles requests on other threads.
        synchronized (server) {
            assertTrue(find("topics", "id", "t1").getAsJsonArray("voters").toString().contains(LOGIN));
        }
    }

    @Test
    public void topicPagesKeepLocalFilesAndPlainHttpOutAndTheTokenAtHome() {
        Intent intent = new Intent(app, TopicInfoActivity.class).putExtra("topic_id", "t1");
        WebView info = Robolectric.buildActivity(TopicInfoActivity.class, intent).setup().get().findViewById(R.id.content_webview);
        // The topic page's WebView must not let file pages reach other files or origins, and must
        // not load plain http content inside https pages.
        assertFalse(info.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(info.getSettings().getAllowFileAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, info.getSettings().getMixedContentMode());

        String own = server.url() + "/h5/app/corner/list.html?target=topic_list&id=cn1";
        String foreign = "http://other.example/list.html?target=topic_list&id=cn1";
        // A link to the stub server's own pages gets the login name and token appended, while a
        // link to another host is loaded unchanged, with neither.
        assertTrue(topicList(own).startsWith(own + "&login_name=" + LOGIN + "&t="));
        assertEquals(foreign, topicList(foreign));
    }

    /** Opens the topic list at {@code url}, as a page's link does; returns the URL its page loaded. */
    private String topicList(String url) {
        // Builds the list screen with the URL as the extra a page's link passes, checks its
        // mixed-content rule as well, and returns the first URL its WebView loaded.
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class, new Intent(app, TopicListActivity.class).putExtra("url", url)).setup().get();
        WebView web = list.findViewById(R.id.topic_list_webview);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aFailedPostKeepsTheAddButtonAndThePictures() throws Exception {
        // One device image, so the gallery grid has a single item at position 0.
        deviceImage("a.png", 40, 30);
        AddMyTopicActivity add = Robolectric.buildActivity(AddMyTopicActivity.class,
                new Intent(app, AddMyTopicActivity.class).putExtra("corner_id", "cn9")).setup().get();
        GridView grid = add.findViewById(R.id.main_gridView);
        // The add button sits in the grid's first cell; getView builds a view whose button the
        // click reaches.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_picture_button).performClick();
        Activity gallery = TestUtil.follow(add);
        ((GridView) gallery.findViewById(R.id.gallery_grid)).performItemClick(null, 0, 0);
        // Confirming hands the ticked image back to the topic screen as a new grid cell.
        gallery.findViewById(R.id.gallery_ok).performClick();

        ((EditText) add.findViewById(R.id.topic_content)).setText("今天的实操练习");
        View send = add.findViewById(R.id.next_button);
        send.performClick();
        // The send button is unclickable while the post runs and becomes clickable again when it
        // ends; here it ends without a stored topic.
        TestUtil.waitFor(send::isClickable);
        assertNull(find("topics", "content", "今天的实操练习"));
        // The add button stays at position 0 and the picture follows at 1. Deleting the picture
        // leaves one cell, whose add button is still visible.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.add_grid_item_del_btn).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_picture_button).getVisibility());
    }

    @Test
    public void postATopicWithTwoPicturesFromTheGallery() throws Exception {
        List<File> pictures = Arrays.asList(deviceImage("a.png", 40, 30), deviceImage("b.png", 30, 40));
        AddMyTopicActivity add = Robolectric.buildActivity(AddMyTopicActivity.class,
                new Intent(app, AddMyTopicActivity.class).putExtra("corner_id", "cn2")).setup().get();
        GridView grid = add.findViewById(R.id.main_gridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_picture_button).performClick();

        Activity gallery = TestUtil.follow(add);
        GridView images = gallery.findViewById(R.id.gallery_grid);
        // Ticking two grid items and confirming closes the gallery and adds two cells after the
        // add button, three in all.
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        gallery.findViewById(R.id.gallery_ok).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(3, grid.getAdapter().getCount());

        ((EditText) add.findViewById(R.id.topic_content)).setText("今天的实操练习");
        add.findViewById(R.id.next_button).performClick();
        // The screen finishes once the post has gone through, so the topic is stored by then.
        TestUtil.waitFor(add::isFinishing);

        JsonObject topic = find("topics", "content", "今天的实操练习");
        assertEquals("cn2", topic.get("corner_id").getAsString());
        assertEquals(2, topic.getAsJsonArray("images").size());
        // Uploading leaves the device's picture files in place.
        assertTrue(pictures.get(0).exists() && pictures.get(1).exists());
        assertTrue(page("/h5/app/corner/list.html?target=topic_list&id=cn2").contains("今天的实操练习"));
        // The second stored image path is served by the stub server, and its byte count must equal
        // that of the second device file.
        try (InputStream in = new URL(server.url() + "/" + topic.getAsJsonArray("images").get(1).getAsString()).openStream()) {
            assertEquals(pictures.get(1).length(), in.readAllBytes().length);
        }
    }

    @Test
    public void avatarIsCroppedSquare() throws Exception {
        // A 400 by 300 image, so a square crop has to cut the width.
        deviceImage("wide.png", 400, 300);
        List<String> result = new ArrayList<>();
        // The callback collects the result paths; here a single item click is enough to pick and
        // crop, with no confirm button.
        BaseImage.openGalleryForAvatar(app, result::addAll);
        Intent open = shadowOf(app).getNextStartedActivity();
        // The gallery was started from the application context, so its intent is taken from the
        // application's shadow and built directly instead of through TestUtil.follow.
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        ((GridView) gallery.findViewById(R.id.gallery_grid)).performItemClick(null, 0, 0);

        assertEquals(1, result.size());
        Bitmap avatar;
        try (InputStream in = new FileInputStream(result.get(0))) {
            avatar = BitmapFactory.decodeStream(in);
        }
        // The crop comes out at 150 by 150 pixels from a 400 by 300 source.
        assertEquals(150, avatar.getWidth());
        assertEquals(150, avatar.getHeight());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aGifReachesTheImageListenerAsABitmap() {
        // A 1x1 GIF.
        byte[] gif = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
        // The stub server serves these bytes with an image/gif type, so the loader has to handle a
        // GIF.
        server.route("/res/dot.gif", req -> new StubServer.Raw(gif, "image/gif"));
        List<Drawable> loaded = new ArrayList<>();
        BaseImage.show4ImageBase(app, server.url() + "/res/dot.gif", loaded::add);
        TestUtil.waitFor(() -> !loaded.isEmpty());
        // A drawable one pixel wide reaching the listener shows the GIF was decoded into an image.
        assertEquals(1, loaded.get(0).getIntrinsicWidth());
    }

    @Test
    public void shareACourseToTheCorner() throws Exception {
        Intent intent = new Intent(app, ShareCornerActivity.class).putExtra("source", "course").putExtra("business_id", "c1")
                .putExtra("title", "春季技能提升课程").putExtra("text", "一起来学").putExtra("image", "res/c1.png");
        ShareCornerActivity pick = Robolectric.buildActivity(ShareCornerActivity.class, intent).setup().get();
        ListView corners = pick.findViewById(R.id.share_corner_lv);
        // The corner list arrives from the server, so the test waits for its two entries before
        // clicking the first.
        TestUtil.waitFor(() -> corners.getAdapter() != null && corners.getAdapter().getCount() == 2);
        corners.performItemClick(null, 0, 0);

        Activity share = TestUtil.follow(pick);
        assertTrue(share instanceof ShareToCornerActivity);
        // The share screen shows the course title passed in the intent.
        assertEquals("春季技能提升课程", ((TextView) share.findViewById(R.id.share_info)).getText().toString());
        ((EditText) share.findViewById(R.id.topic_content)).setText("推荐这门课");
        share.findViewById(R.id.next_button).performClick();
        TestUtil.waitFor(share::isFinishing);

        JsonObject topic = find("topics", "content", "推荐这门课");
        // The first corner in the list is cn1. The topic stores it together with the course as
        // source and its business id.
        assertEquals("cn1", topic.get("corner_id").getAsString());
        assertEquals("course", topic.get("source").getAsString());
        assertEquals("c1", topic.get("business_id").getAsString());
        // The corner home page must then link to the shared course.
        assertTrue(page("/h5/app/corner/index.html").contains("course_id=c1"));
    }

    @Test
    public void webPageLoadsTheGivenUrl() {
        String url = server.url() + "/h5/app/corner/index.html";
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class).putExtra("Url", url)).setup().get();
        // The URL given in the Url extra is loaded unchanged.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl());
    }

    @Test
    public void magazineUrlIsSignedForTheUser() {
        // The sign key is an MD5 of the login, a fixed text and this time string, so the test
        // rebuilds it the same way before the screen computes its own.
        String hour = MagazineActivity.getUTCTimeStr();
        MagazineActivity magazine = Robolectric.buildActivity(MagazineActivity.class).setup().get();
        String url = shadowOf((WebView) magazine.findViewById(R.id.magazine_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("signkey=" + MD5Util.getMD5(LOGIN + "SIGN_KEY_PLACEHOLDER" + hour) + "&"));
        assertTrue(url, url.contains("&loginname=" + LOGIN + "&"));
    }

    private JsonObject find(String list, String key, String value) {
        // Holds the server's lock while reading, because the app's requests write to its lists on
        // other threads.
        synchronized (server) {
            return server.find(list, key, value);
        }
    }

    private String page(String path) {
        // Fetches a served page as UTF-8 text and turns any failure into a test failure.
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An image of the device, as MediaStore lists it; the app may read them. */
    private File deviceImage(String name, int width, int height) throws Exception {
        // Granting READ_MEDIA_IMAGES lets the app query MediaStore for the images.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting the row makes MediaStore assign a file path in DATA. That path is read back so
        // the PNG is written where the gallery will look.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The PNG is a blank bitmap of the requested size; the tests only rely on its
            // dimensions and length.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

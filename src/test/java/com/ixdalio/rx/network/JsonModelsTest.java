/*
 * Checks that response models parse and write back through Moshi's generated adapters, using a
 * default Moshi instance as Network hands to MoshiConverterFactory. read asserts that the adapter
 * is the codegen one for the class, parses the JSON and checks that writing and reading again
 * gives the same text; q lets the JSON in the tests use single quotes. The tests cover ads, course
 * sections, messages, question-bank papers and history, and a user kept by UserManager across a
 * cleared in-memory cache.
 */
package com.ixdalio.rx.network;

import android.content.Context;

import com.ixdalio.rx.network.ad.AdResp;
import com.ixdalio.rx.network.ad.AdsResp;
import com.ixdalio.rx.network.course.SectionInfoResp;
import com.ixdalio.rx.network.message.MessageCategoryModel;
import com.ixdalio.rx.network.message.MessageCategoryResp;
import com.ixdalio.rx.network.message.MessageInfoResp;
import com.ixdalio.rx.network.message.MessageListResp;
import com.ixdalio.rx.network.questionbank.AnswerStatue;
import com.ixdalio.rx.network.questionbank.HistoryResp;
import com.ixdalio.rx.network.questionbank.PaperInfoResp;
import com.ixdalio.rx.network.questionbank.PaperListResp;
import com.ixdalio.rx.network.questionbank.PaperStatus;
import com.ixdalio.rx.network.questionbank.PaperType;
import com.ixdalio.rx.network.questionbank.QuestionModel;
import com.ixdalio.rx.network.user.UserModel;
import com.ixdalio.rx.utils.UserManager;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** J34: the models read and write the JSON their adapters name, through Moshi as Retrofit uses it. */
@RunWith(RobolectricTestRunner.class)
public class JsonModelsTest {
    /** As Network hands it to MoshiConverterFactory. */
    private final Moshi moshi = new Moshi.Builder().build();

    /** Reads json through the model's own generated adapter; written back, it reads the same. */
    private <T> T read(Class<T> type, String json) throws IOException {
        JsonAdapter<T> adapter = moshi.adapter(type);
        // Fails unless the adapter's toString names the generated adapter for this class; that
        // toString is also the failure message, so a mismatch shows what was found.
        assertTrue(adapter.toString(), adapter.toString().startsWith("GeneratedJsonAdapter(" + type.getSimpleName() + ")"));
        T model = adapter.fromJson(json);
        String written = adapter.toJson(model);
        // The round trip compares written strings rather than models, so it holds whether or not
        // the model defines equals.
        assertEquals(written, adapter.toJson(adapter.fromJson(written)));
        return model;
    }

    private static String q(String json) {
        // Every single quote becomes a double quote, so test values cannot contain an apostrophe.
        return json.replace('\'', '"');
    }

    @Test
    public void ads() throws IOException {
        String ad = "{'id':'a1','title':'春季班','type':'course_info','image_url':'http://res/a.png','location':1,'business_data':'c1'}";
        // Snake-case keys such as image_url and business_data map to the model's properties;
        // AdResp reads its ads from "list" and AdsResp from "data".
        AdResp list = read(AdResp.class, q("{'status':0,'message':'','list':[" + ad + "]}"));
        assertEquals("http://res/a.png", list.getAdList().get(0).getImageUrl());
        assertEquals("c1", list.getAdList().get(0).getBusinessData());
        AdsResp data = read(AdsResp.class, q("{'status':0,'message':'','data':[" + ad + "]}"));
        assertEquals(1, data.getAds().get(0).getLocation());
    }

    @Test
    public void courseSection() throws IOException {
        // "video" maps to the video URL and "takeTimeList" to the list of times; element 1 reads
        // back as 600.
        SectionInfoResp resp = read(SectionInfoResp.class, q("{'status':0,'message':'','data':{'video':'http://v/1.mp4','takeTimeList':[30,600]}}"));
        assertEquals("http://v/1.mp4", resp.getSectionInfo().getVideoUrl());
        assertEquals(600, (int) resp.getSectionInfo().getTimeList().get(1));
        // an absent key takes the model's default; the envelope's status is kept for RxCallback
        SectionInfoResp stop = read(SectionInfoResp.class, q("{'status':1,'message':'停止播放','data':{'video':'v'}}"));
        assertTrue(stop.getSectionInfo().getTimeList().isEmpty());
        assertEquals(1, stop.getStatus());
        assertEquals("停止播放", stop.getMessage());
        // an explicit null for a non-null key is refused (RxCallback reports it as 507)
        try {
            // Called straight on the adapter instead of read, since parsing must throw before any
            // round trip happens.
            moshi.adapter(SectionInfoResp.class).fromJson(q("{'data':{'video':null}}"));
            // Reached only if no exception was thrown.
            fail();
        } catch (JsonDataException expected) {
        }
    }

    @Test
    public void messages() throws IOException {
        MessageCategoryResp categories = read(MessageCategoryResp.class, q("{'status':0,'message':'','list':[{'title':'通知','image_url':'http://res/n.png',"
                + "'content':'新课上线','create_time':'2020-01-01 10:00:00','new_count':2,'name':'notification_msg'}]}"));
        MessageCategoryModel category = categories.getList().get(0);
        // component1 and component6 are the data class's positional accessors: the first property
        // holds the title, the sixth the category name.
        assertEquals("通知", category.component1());
        assertEquals("notification_msg", category.component6());
        assertEquals(2, category.getNewCount());
        MessageListResp list = read(MessageListResp.class, q("{'status':0,'message':'','list':[{'business_id':'c1','content':'课程更新',"
                + "'create_time':'2020-01-02 10:00:00','is_read':true,'id':'m1','source':'course_info','title':'课程'}]}"));
        // "id" maps to the message id and "source" to its source type.
        assertEquals("m1", list.getList().get(0).getMessageId());
        assertEquals("course_info", list.getList().get(0).getSourceType());
        assertTrue(list.getList().get(0).isRead());
        MessageInfoResp info = read(MessageInfoResp.class, q("{'status':0,'message':'','info':{'id':'m2','title':'提醒'}}"));
        assertEquals("提醒", info.getInfo().getTitle());
        // is_read is absent here, so the model's default false applies.
        assertFalse(info.getInfo().isRead());
    }

    @Test
    public void questionBank() throws IOException {
        PaperListResp papers = read(PaperListResp.class, q("{'status':0,'message':'','data':{'rows':[{'courseId':'c1','courseLogoUrl':'u',"
                + "'courseName':'安全','examId':'e1','examName':'模拟一','lastExamRecordId':'r1','totalQuestionNumbers':'50',"
                + "'examDuration':'90','userExamStatus':'Finished'}],'total':1}}"));
        // "examId" maps to the paper id, and "userExamStatus" parses into the PaperStatus enum.
        assertEquals("e1", papers.getPaperList().getRows().get(0).getId());
        assertEquals(PaperStatus.Finished, papers.getPaperList().getRows().get(0).getStatus());
        PaperInfoResp paper = read(PaperInfoResp.class, q("{'status':0,'message':'','data':{'recordId':'r1','totalSize':1,'duration':5400,"
                + "'list':[{'id':'q1','chapterId':null,'htmlContent':'<p>1+1</p>','content':'1+1','type':'Radio','userAnswer':'A',"
                + "'isFavor':true,'score':2.0,'choices':[{'code':'A','htmlContent':'2','content':'2','images':null}],'answer':'A',"
                + "'status':'Right','analyze':{'content':'等于2'},'statistic':{'answerCount':3,'rightRate':'66%'},"
                + "'isReadAnalyze':true,'questionNumber':4}]}}"));
        QuestionModel question = paper.getPaperInfo().get_list().get(0);
        assertEquals(AnswerStatue.Right, question.get_status());
        assertEquals("A", question.getChoices().get(0).getCode());
        assertEquals(4, question.getQuestionNumber());
        assertTrue(question.isReadAnalyze());
        // An explicit null chapterId is accepted here and reads back as a null section id.
        assertNull(question.getSectionId());
        assertNull(paper.getPaperInfo().get_pageOffset());
        // A null data field is allowed and yields a null paper info.
        assertNull(read(PaperInfoResp.class, q("{'status':0,'message':'','data':null}")).getPaperInfo());
        HistoryResp history = read(HistoryResp.class, q("{'status':0,'message':'','data':[{'id':'h1','examinationId':'e1',"
                + "'examinationName':'模拟一','totalQuestionNumbers':50,'examBeginTime':'2020-01-01','status':'Finished','type':'Mock'}]}"));
        assertEquals(PaperType.Mock, history.getHistoryList().get(0).getType());
        // totalQuestionNumbers maps to the count, read as the number 50.
        assertEquals(50, history.getHistoryList().get(0).getCount());
    }

    @Test
    public void userKeptByUserManager() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserModel user = moshi.adapter(UserModel.class).fromJson(q("{'status':0,'message':'','userInfo':{'id':'u1','loginName':'13800000000',"
                + "'nickName':'小明','isMobileValid':true,'isGatherFace':1,'platform':[{'platformId':'p1','platformName':'总部'}]}}"));
        // Stores the parsed user; the stored JSON is what getUser must later read back.
        UserManager.INSTANCE.setUser(context, user.getUserInfo());
        // as after a restart: only the stored JSON is left
        Field kept = UserManager.class.getDeclaredField("userInfoModel");
        kept.setAccessible(true);
        // Clears the static cached user by reflection, so getUser has to rebuild it from the
        // stored JSON.
        kept.set(null, null);
        UserModel.UserInfoModel back = UserManager.INSTANCE.getUser(context);
        assertEquals("13800000000", back.getLoginName());
        assertEquals("小明", UserManager.INSTANCE.getNickName(context));
        assertEquals(1, back.getIsGatherFace());
        assertTrue(back.isMobileValid());
        assertEquals("总部", back.getPlatform().get(0).getPlatformName());
    }
}

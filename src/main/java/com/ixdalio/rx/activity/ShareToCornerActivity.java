/*
 * Shows a preview of the shared item (image, title and text from intent extras) with an editable
 * message, and posts the share to the chosen corner when the title-bar button is tapped. initData
 * stores the source, business and corner ids in fields that onClick later sends. onClick disables
 * the button and shows loading for the request, and every callback hides loading and enables the
 * button again. Only success closes the screen.
 */
package com.ixdalio.rx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.corner.ApiCorner;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.StringUtils;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;
import com.jallevo.app.rx.base.image.BaseImage;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享到话题
 */
public class ShareToCornerActivity extends BaseActivity {


    @BindView(R.id.topic_content)
    EditText topicContent;
    @BindView(R.id.share_image_iv)
    ImageView shareImageIv;
    @BindView(R.id.share_info)
    TextView shareInfo;
    @BindView(R.id.share_content)
    TextView shareContent;

    /**
     * These three come from the "source", "business_id" and "corner_id" extras and go to
     * shareToTopic unchanged; each is null if its extra was not sent.
     */
    private String type;
    private String business_id;
    private String corner_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_to_corner;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        type = intent.getStringExtra("source");
        business_id = intent.getStringExtra("business_id");
        corner_id = intent.getStringExtra("corner_id");
        String shareTitle = intent.getStringExtra("title");
        String shareText = intent.getStringExtra("text");
        String shareImage = intent.getStringExtra("image");

        BaseImage.showImage(shareImageIv, shareImage, R.mipmap.ic_launcher);
        shareInfo.setText(shareTitle);
        shareContent.setText(shareText);

        nextButton.setVisibility(View.VISIBLE);
        // Title is "分享到" plus the corner name; with no corner_name extra, string concatenation
        // gives "分享到null".
        commonTitleTv.setText("分享到" + intent.getStringExtra("corner_name"));
        nextButton.setText("发表");
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initSubView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        RXAnalyties.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        RXAnalyties.onPuase(this);
    }

    @OnClick(R.id.next_button)
    public void onClick() {
        String msg = topicContent.getText().toString();
        // A blank message is replaced by "分享", so an empty box still posts.
        if (StringUtils.isBlank(msg)) {
            msg = "分享";
        }
        // When not logged in this returns before loading is shown or the button is disabled, and
        // shows nothing here.
        if (!UserManager.INSTANCE.isLogin(context)) {
            return;
        }
        showLoading();
        // The button stays disabled until a callback runs, so repeat taps cannot send a second
        // request while one is in flight.
        nextButton.setClickable(false);
        ApiCorner.shareToTopic(UserManager.INSTANCE.getLoginName(context), msg, corner_id, type, business_id, new Network.OnResponseBaseListener() {
            @Override
            public void onSuccess() {
                hideLoading();
                nextButton.setClickable(true);
                ToastUtils.showToast(context, "分享成功");
                // Only success finishes; on failure or error the screen and typed text stay for
                // another try.
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                hideLoading();
                nextButton.setClickable(true);
                ToastUtils.showToast(context, message);
            }

            @Override
            public void onError(String msg) {
                hideLoading();
                nextButton.setClickable(true);
                ToastUtils.showToast(context, msg);
            }
        });
    }
}

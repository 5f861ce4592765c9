/*
 * Loads the corner modules for the logged-in user into a list and, when one is tapped, forwards to
 * the next screen with that module's id and closes this one. The "from" extra picks the target:
 * "postCorner" goes to AddMyTopicActivity with only the id, and any other value, including none,
 * goes to ShareToCornerActivity with the id and title. The intent this screen received is reused
 * for the next one, so every extra the caller sent is passed on too. getCornerModule fills the
 * list asynchronously, and the click handler reads items back through the adapter it installs.
 */
package com.ixdalio.rx.activity;

import android.content.Intent;
import android.widget.ListView;

import butterknife.BindView;

import com.ixdalio.qx.R;
import com.ixdalio.rx.adapter.CornerModuleAdapter;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.corner.ApiCorner;
import com.ixdalio.rx.network.corner.CornerModuleModel;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享到话题
 */
public class ShareCornerActivity extends BaseActivity {

    @BindView(R.id.share_corner_lv)
    ListView shareCornerLv;

    /**
     * Backing list given to the adapter; it is cleared before each successful load is copied in,
     * so reloading does not duplicate entries.
     */
    private List<CornerModuleModel.CornerModule> cornerModules = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_corner;
    }

    @Override
    protected void initData() {
        // The request is asynchronous; the list has no adapter and so no items until onSuccess
        // sets one, so a click can only reach items from a finished load.
        getCornerModule();
        String from = getIntent().getStringExtra("from");
        shareCornerLv.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the item through the adapter rather than cornerModules, and skips the whole
            // forward when it is null.
            CornerModuleModel.CornerModule cornerModule = (CornerModuleModel.CornerModule) parent.getItemAtPosition(position);
            if (cornerModule != null) {
                // Reusing the received intent keeps its extras, such as the source, business_id,
                // title, text and image that ShareToCornerActivity later reads.
                Intent intent = getIntent();
                // The null check comes first because "from" is absent when the caller sent no such
                // extra.
                if (from != null && from.equals("postCorner")) {
                    intent.setClass(context, AddMyTopicActivity.class);
                    intent.putExtra("corner_id", cornerModule.getId());
                } else {
                    intent.setClass(context, ShareToCornerActivity.class);
                    intent.putExtra("corner_id", cornerModule.getId());
                    intent.putExtra("corner_name", cornerModule.getTitle());
                }
                startActivity(intent);
                // Finishing means pressing back on the next screen skips this picker.
                finish();
            }
        });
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
        // Both analytics trackers are told of resume here and of pause in onPause, keeping the
        // calls paired.
        MobclickAgent.onResume(this);
        RXAnalyties.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        RXAnalyties.onPuase(this);
    }

    /**
     * Fetches modules for the current login name; on failure or error the message is shown as a
     * toast and the list keeps whatever it had.
     */
    public void getCornerModule() {
        ApiCorner.cornerModule(UserManager.INSTANCE.getLoginName(context), new Network.OnResponseListListener<CornerModuleModel.CornerModule>() {
            @Override
            public void onSuccess(List<? extends CornerModuleModel.CornerModule> cornerModuleList) {
                cornerModules.clear();
                cornerModules.addAll(cornerModuleList);
                // A new adapter is built on every success, rendering rows with the
                // share_corner_head_item layout.
                CornerModuleAdapter cornerModuleAdapter = new CornerModuleAdapter(cornerModules, R.layout.share_corner_head_item);
                shareCornerLv.setAdapter(cornerModuleAdapter);
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showToast(context, message);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(context, msg);
            }
        });
    }
}

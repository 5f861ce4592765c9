/*
 * Lets the user write a post with up to eight pictures and send it to the corner whose id arrives
 * in the "corner_id" extra. picList feeds the picture grid and holds a "+" entry at index 0 while
 * fewer than eight pictures are chosen. PicSelectAdapter draws that entry as the add button and
 * each path as a removable thumbnail, editing picList and refreshing the grid. The send button
 * first uploads the chosen paths through UploadUtil and, only when that succeeds, posts the text
 * with the returned pictures string through ApiCorner.addTopic. Every outcome of the two calls
 * hides the loading view and makes the button clickable again; only success closes the screen.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdalio.qx.R;
import com.ixdalio.rx.adapter.CommonAdapter;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.corner.ApiCorner;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.DisplayUtil;
import com.ixdalio.rx.utils.StringUtils;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UploadUtil;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.rx.utils.ViewHolder;
import com.jallevo.app.rx.base.image.BaseImage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddMyTopicActivity extends BaseActivity {

    @BindView(R.id.topic_content)
    EditText topicContent;

    @BindView(R.id.main_gridView)
    GridView mainGridView;

    /**
     * Picture paths in grid order; index 0 is the "+" placeholder unless eight pictures are
     * chosen.
     */
    public List<String> picList;

    /**
     * Marker for the add-button cell; the adapter tests for the same "+" literal, so both must
     * stay equal.
     */
    private String addMediaBean = "+";

    public PicSelectAdapter adapter;

    private String corner_id;







    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_my_topic;
    }



    @Override
    protected void initSubView() {

    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initData() {
        commonTitleTv.setText("发帖");
        nextButton.setText("发送");
        nextButton.setVisibility(View.VISIBLE);
        // Target corner for the post, passed unchanged to ApiCorner.addTopic.
        corner_id = getIntent().getStringExtra("corner_id");
        picList = new ArrayList<>();
        // The list starts with only the placeholder, so the grid first shows just the add button.
        picList.add(addMediaBean);
        adapter = new PicSelectAdapter(picList, R.layout.add_gridview_item);
        mainGridView.setAdapter(adapter);

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported to both analytics tools under the same name, paired
        // across onResume and onPause.
        MobclickAgent.onPageStart("发帖页面");
        RXAnalyties.onResume(this, "发帖页面");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发帖页面");
        RXAnalyties.onPuase(this, "发帖页面");

    }

    class PicSelectAdapter extends CommonAdapter<String> {

        PicSelectAdapter(List<String> datas, int layoutId) {
            super(datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final String mediaBean) {
            // Square cell side in pixels: a quarter of the screen width less 20, so a 1080-wide
            // screen gives 250.
            int side = DisplayUtil.getScreenWidth(context)/ 4 - 20;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(side,side);
            holder.getView(R.id.add_picture_button).setLayoutParams(params);
            holder.getView(R.id.add_grid_item_iv).setLayoutParams(params);

            if ("+".equals(mediaBean)) {
                holder.setVisibility(R.id.add_picture_button, View.VISIBLE);
                holder.setVisibility(R.id.item_photo_layout, View.GONE);
                holder.getView(R.id.add_picture_button).setOnClickListener(view ->
                        BaseImage.openGallery(context, (8)-(picList.size() - 1), list -> {
                            picList.addAll(list);
                            // A size of 9 means "+" plus eight pictures, so the placeholder at
                            // index 0 is dropped and the add button disappears.
                            if (picList.size() == 9){
                                picList.remove(0);
                            }
                            adapter.notifyDataSetChanged();

                        })
                );

            } else {
                holder.setVisibility(R.id.add_picture_button, View.GONE);
                holder.setVisibility(R.id.item_photo_layout, View.VISIBLE);
                holder.setImage(R.id.add_grid_item_iv, "file:///" + mediaBean);

                holder.getView(R.id.add_grid_item_del_btn).setOnClickListener(view -> {
                    // Removes the first entry equal to this path, so when the same path was picked
                    // twice only one copy goes.
                    picList.remove(mediaBean);
                    // If the placeholder was dropped at eight pictures, a slot is free again, so
                    // "+" returns to the front; the list cannot be empty here because either "+"
                    // or at least seven pictures remain.
                    if (!picList.get(0).equals(addMediaBean)) {
                        picList.add(0, addMediaBean);
                    }
                    adapter.notifyDataSetChanged();
                });
            }
        }
    }


    @OnClick(R.id.next_button)
    public void onClick(View v) {
        if (v == nextButton){
            RXAnalyties.onEvent(this, v, "ADD_TOPIC");
            String content = topicContent.getText().toString();
            // Blank text stops the send before any upload starts.
            if (StringUtils.isBlank(content)){
                ToastUtils.showToast(context, "帖子内容不能为空");
                topicContent.requestFocus();
                return;
            }
            showLoading();
            // Only real file paths go to the upload, so the "+" entry is taken out of a copy; the
            // grid keeps it in case the post fails.
            List<String> paths = new ArrayList<>(picList);
            if (0 < paths.size() && paths.get(0).equals(addMediaBean)) {
                paths.remove(paths.get(0));
            }
            // disable the send button so that only one post is sent at a time
            nextButton.setClickable(false);
            // Pictures are uploaded under the user's login name with the kind "topic"; the post
            // itself is sent only from success, using the string the upload returns.
            UploadUtil.upload(UserManager.INSTANCE.getLoginName(context), "topic", paths, new UploadUtil.UploadListener() {
                @Override
                public void success(String pics) {
                    ApiCorner.addTopic(UserManager.INSTANCE.getLoginName(context),
                            content, corner_id, pics, new Network.OnResponseBaseListener() {
                        @Override
                        public void onSuccess() {
                            hideLoading();
                            nextButton.setClickable(true);
                            ToastUtils.showToast(context,"发帖成功");
                            finish();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            hideLoading();
                            nextButton.setClickable(true);
                            ToastUtils.showToast(context,code+" "+ msg);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            hideLoading();
                            nextButton.setClickable(true);
                            ToastUtils.showToast(context,errorMsg);
                        }
                    });
                }

                @Override
                public void fail(String msg) {
                    hideLoading();
                    nextButton.setClickable(true);
                    ToastUtils.showToast(context,"图片上传失败");
                }
            });

        }
    }

}

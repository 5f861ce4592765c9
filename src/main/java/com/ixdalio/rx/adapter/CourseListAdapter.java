/*
 * Fills course rows through CommonAdapter with tags, play count, title, image and a delete control
 * that shows only when Constants.SHOW_DELETE is true. Tapping delete calls ApiApp.removeFavor with
 * the logged-in user's name, the course id and the type "course". On success the entity is removed
 * from the same list the base adapter reads, and the list is redrawn. On failure or error a toast
 * shows the returned message or code.
 */
package com.ixdalio.rx.adapter;

import android.content.Context;
import android.view.View;

import com.ixdalio.qx.R;
import com.ixdalio.rx.config.Constants;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.app.ApiApp;
import com.ixdalio.rx.network.course.CourseEntity;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.rx.utils.ViewHolder;

import java.util.List;

public class CourseListAdapter extends CommonAdapter<CourseEntity> {

    /**
     * This is the same list object handed to the base class, so removing from it here shrinks what
     * getCount and getItem return.
     */
    private List<CourseEntity> courseEntityList;

    public CourseListAdapter(List<CourseEntity> datas, int layoutId) {
        super(datas, layoutId);
        courseEntityList = datas;
    }


    @Override
    public void convert(ViewHolder holder, final CourseEntity courseEntity) {

        if (null != courseEntity.getTags()) {
            // Tags arrive joined by "|" and are shown separated by spaces, so "java|web" becomes
            // "java web".
            holder.setText(R.id.course_tag, courseEntity.getTags().replace("|", " "));
            holder.getView(R.id.course_tag).setVisibility(View.VISIBLE);
        } else {
            // The tag view is hidden explicitly because a recycled row may still show the previous
            // course's tag.
            holder.getView(R.id.course_tag).setVisibility(View.GONE);
        }

        // The play count is joined to the suffix as a string, so 120 is shown as "120次播放".
        holder.setText(R.id.course_plays, String.valueOf(courseEntity.getPlays() + "次播放"));

        // The listener is set again on every bind, so a recycled delete button acts on the course
        // the row shows now.
        holder.getView(R.id.delete).setOnClickListener(view -> {
            unfavor(courseEntity, holder.getConvertView().getContext());
        });

        //是否显示删除
        if (null != Constants.SHOW_DELETE && Constants.SHOW_DELETE) {
            holder.getView(R.id.view).setVisibility(View.VISIBLE);
            holder.getView(R.id.delete).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.view).setVisibility(View.GONE);
            holder.getView(R.id.delete).setVisibility(View.GONE);
        }

        holder.setText(R.id.course_title, courseEntity.getName());
        holder.setImage(R.id.course_list_iv, courseEntity.getImage_url());
    }

    private void unfavor(final CourseEntity courseEntity, final Context context) {
        ApiApp.removeFavor(
                UserManager.INSTANCE.getLoginName(context),
                courseEntity.getId(),
                "course",
                new Network.OnResponseBaseListener() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showToast(context, "删除收藏");
                        // Removing the entity by object from the shared list and then notifying
                        // makes the ListView redraw without this course.
                        courseEntityList.remove(courseEntity);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int errorNo, String errorMsg) {
                        ToastUtils.showToast(context, errorMsg);
                    }

                    @Override
                    public void onError(String netCode) {
                        ToastUtils.showToast(context, netCode);
                    }
                }
        );
    }


}

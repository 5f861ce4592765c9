/*
 * Shows the current user's own comments through CommonAdapter. Avatar and nickname come from
 * UserManager and are the same on every row, while content and creation time come from each
 * Comment. When Constants.SHOW_DELETE is true, each row's delete area calls ApiComment.remove with
 * the login name, the comment id and the type "topic". On success the comment is removed from the
 * list shared with the base adapter and the list is redrawn; on failure or error a toast shows the
 * message or code.
 */
package com.ixdalio.rx.adapter;

import android.content.Context;
import android.view.View;

import com.ixdalio.app.zyjnts.gui.R;
import com.ixdalio.rx.config.Constants;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.comment.ApiComment;
import com.ixdalio.rx.network.common.Comment;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.rx.utils.ViewHolder;

import java.util.List;

public class MyCommentAdapter extends CommonAdapter<Comment> {

    /**
     * This is the same list passed to super, so removing a comment here also changes what getCount
     * reports.
     */
    private List<Comment> comments;

    public MyCommentAdapter(List<Comment> datas, int layoutId) {
        super(datas, layoutId);
        this.comments = datas;
    }


    @Override
    public void convert(ViewHolder holder, final Comment comment) {

        // The row view's context is used for the user lookups and is captured for the delete
        // call's toasts.
        final Context context = holder.getConvertView().getContext();

        if (Constants.SHOW_DELETE) {
            holder.getView(R.id.delete_ll).setVisibility(View.VISIBLE);
            // The handler is set again on every bind, so a recycled row deletes the comment it
            // shows now.
            holder.getView(R.id.delete_ll).setOnClickListener(view -> {
                deleteMyComment(comment, context);
            });
        } else {
            // A GONE view takes no taps, so a recycled row's earlier handler cannot fire while the
            // area is hidden.
            holder.getView(R.id.delete_ll).setVisibility(View.GONE);
        }

        holder.setImage(R.id.user_photo, UserManager.INSTANCE.getAvatarUrl(context));
        holder.setText(R.id.user_name, UserManager.INSTANCE.getNickName(context));
        // These ids resolve through the app's R class, so the layout must declare views with those
        // same ids.
        holder.setText(R.id.content, comment.getContent());
        holder.setText(R.id.time, comment.getCreate_time());
    }


    private void deleteMyComment(final Comment comment, final Context context) {
        ApiComment.remove(
                UserManager.INSTANCE.getLoginName(context),
                comment.getId(),
                "topic",
                new Network.OnResponseBaseListener() {

                    @Override
                    public void onSuccess() {
                        ToastUtils.showToast(context, "删除成功");
                        // The comment is removed by object from the shared list before notifying,
                        // so the redraw leaves it out.
                        comments.remove(comment);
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
                });


    }
}

/*
 * Binds TopicInfoActivity's annotated view fields and click handlers to the views in a layout. The
 * constructor finds each view by id under a root view and casts it to the field's type. The vote
 * area, send button and empty view get listeners that forward to the activity's onClick. unbind
 * undoes this: it clears the fields and detaches the listeners, and may be called only once per
 * binding.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;

public class TopicInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
    private TopicInfoActivity target;

    /**
     * The three clickable views are kept here so that unbind can remove their listeners.
     */
    private View view7f0905b4;
    private View view7f090423;
    private View view7f090094;

    public TopicInfoActivity_ViewBinding(TopicInfoActivity target) {
        // Searches from the window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public TopicInfoActivity_ViewBinding(final TopicInfoActivity target, View source) {
        // The base class binds its own views first, such as the title text used in initData.
        super(target, source);

        this.target = target;

        View view;
        // A missing view or wrong type fails with the quoted field description instead of leaving
        // the field null.
        target.contentWebview = Utils.findRequiredViewAsType(source, R.id.content_webview, "field 'contentWebview'", WebView.class);
        target.contentDilivLayout = Utils.findRequiredView(source, R.id.content_diliv_layout, "field 'contentDilivLayout'");
        target.zanIamgeIm = Utils.findRequiredViewAsType(source, R.id.zan_iamge_im, "field 'zanIamgeIm'", ImageView.class);
        target.zanIamgeTv = Utils.findRequiredViewAsType(source, R.id.zan_iamge_tv, "field 'zanIamgeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.zan_layout, "field 'zanLayout' and method 'onClick'");
        target.zanLayout = Utils.castView(view, R.id.zan_layout, "field 'zanLayout'", LinearLayout.class);
        view7f0905b4 = view;
        // The debouncing listener suppresses rapid repeated clicks before forwarding to onClick,
        // which then switches on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.contentDilivLayout1 = Utils.findRequiredView(source, R.id.content_diliv_layout1, "field 'contentDilivLayout1'");
        target.bbsDetailCommentIv = Utils.findRequiredViewAsType(source, R.id.bbs_detail_comment_iv, "field 'bbsDetailCommentIv'", ImageView.class);
        // comment_text and bootom_layout resolve through a different R class than the other ids.
        target.commentText = Utils.findRequiredViewAsType(source, com.ixdalio.app.zyjnts.gui.R.id.comment_text, "field 'commentText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.send_btn, "field 'sendBtn' and method 'onClick'");
        target.sendBtn = Utils.castView(view, R.id.send_btn, "field 'sendBtn'", Button.class);
        view7f090423 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.popupMenu = Utils.findRequiredViewAsType(source, R.id.popup_menu, "field 'popupMenu'", RelativeLayout.class);
        target.bootomLayout = Utils.findRequiredViewAsType(source, com.ixdalio.app.zyjnts.gui.R.id.bootom_layout, "field 'bootomLayout'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.base_empty_view, "field 'baseEmptyView' and method 'onClick'");
        target.baseEmptyView = Utils.castView(view, R.id.base_empty_view, "field 'baseEmptyView'", ImageView.class);
        view7f090094 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TopicInfoActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.contentWebview = null;
        target.contentDilivLayout = null;
        target.zanIamgeIm = null;
        target.zanIamgeTv = null;
        target.zanLayout = null;
        target.contentDilivLayout1 = null;
        target.bbsDetailCommentIv = null;
        target.commentText = null;
        target.sendBtn = null;
        target.popupMenu = null;
        target.bootomLayout = null;
        target.baseEmptyView = null;

        // Detaching the listeners drops their references to the activity held by the views.
        view7f0905b4.setOnClickListener(null);
        view7f0905b4 = null;
        view7f090423.setOnClickListener(null);
        view7f090423 = null;
        view7f090094.setOnClickListener(null);
        view7f090094 = null;

        // The base class's bindings are cleared last, after this class's own fields.
        super.unbind();
    }
}

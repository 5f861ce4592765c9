/*
 * Lists the user's courses for a PinnedHeaderListView, split into in-progress and ended sections
 * by is_expired. Sections are runs of equal is_expired in list order. needTitle shows an inline
 * section header on the first row of each run. The pinned header methods report whether the
 * floating header is hidden (0), shown (1) or being pushed up (2), and configurePinnedHeader
 * labels it from the item at the given position. Rows bind image, title and, for courses that have
 * not expired, progress, refund status and expiry.
 */
package com.ixdalio.rx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalio.qx.R;
import com.ixdalio.rx.network.course.CourseEntity;
import com.ixdalio.rx.view.PinnedHeaderListView;
import com.jallevo.app.rx.base.image.BaseImage;

import java.util.List;

public class MyCourseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * getView and configurePinnedHeader read this list directly and expect a valid position.
     * getItem is the bounds-checked path that the section helpers use.
     */
    private List<CourseEntity> courseEntities;

    public MyCourseAdapter(List<CourseEntity> courses) {
        courseEntities = courses;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // hide pinned header view if the list is empty or the position is invalid
        if (getCount() == 0 || position < 0) {
            return 0;
        } else if (isMove(position)) {
            // header is pushed up by the next group
            return 2;
        } else {
            // show pinned header view else
            return 1;
        }
    }

    /**
     * True when this row and the next fall in different is_expired sections. At the last row the
     * next item is null, so the header is never pushed there.
     */
    private boolean isMove(int position) {
        boolean result = false;
        CourseEntity one = (CourseEntity) getItem(position);
        CourseEntity tow = (CourseEntity) getItem(position + 1);
        if (one == null || tow == null) {
            return result;
        }
        if (one.is_expired() != tow.is_expired()) {
            result = true;
        }
        return result;
    }

    /**
     * Returns true for position 0 and false for negative positions. Otherwise it is true only when
     * this row's is_expired differs from the previous row's, so flags false, false, true put
     * headers at positions 0 and 2. A missing neighbour gives false.
     */
    private boolean needTitle(int position) {
        boolean result = true;
        if (position == 0) {
            return result;
        }
        if (position < 0) {
            result = false;
            return result;
        }
        CourseEntity one = (CourseEntity) getItem(position);
        CourseEntity two = (CourseEntity) getItem(position - 1);
        if (one != null && two != null) {
            if (one.is_expired() == two.is_expired()) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        //设置上拉时显示的悬浮布局
        CourseEntity one = courseEntities.get(position);
        // The header view must contain a TextView with the id header, which gets the section label
        // of the course at this position.
        TextView tv_title = header.findViewById(R.id.header);
        if (one.is_expired()) {
            tv_title.setText(R.string.ended_course);
        } else {
            tv_title.setText(R.string.inprocess_course);
        }
    }

    @Override
    public int getCount() {
        return courseEntities != null ? courseEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing, which lets isMove look one
        // row ahead and needTitle treat a missing row as needing no header.
        if (courseEntities != null && position < getCount())
            return courseEntities.get(position);
        else return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The six views are looked up once per inflated row and kept in its tag, so recycled rows
        // reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_course_item, parent, false);
            holder.course_iv = convertView.findViewById(R.id.course_iv);
            holder.course_title = convertView.findViewById(R.id.course_title);
            holder.expired_tv = convertView.findViewById(R.id.expiry_date);
            holder.title_tv = convertView.findViewById(R.id.header);
            holder.course_status = convertView.findViewById(R.id.course_status);
            holder.progress_percent = convertView.findViewById(R.id.progress_percent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CourseEntity course = courseEntities.get(position);
        //判断是否需要标题
        if (needTitle(position)) {
            holder.title_tv.setVisibility(View.VISIBLE);
            //根据is_expired切换标题
            if (course.is_expired()) {
                holder.title_tv.setText(R.string.ended_course);
            } else {
                holder.title_tv.setText(R.string.inprocess_course);
            }
        } else {
            holder.title_tv.setVisibility(View.GONE);
        }

        //填充课程数据
        BaseImage.showImage(course.getImage_url(), holder.course_iv);
        holder.course_title.setText(course.getName());
        // Status is hidden by default and shown again only for a refund-pending course, so a
        // recycled row never keeps a stale status label.
        holder.course_status.setVisibility(View.GONE);
        //课程是否已经结束
        if (course.is_expired()) {
            holder.expired_tv.setVisibility(View.GONE);
            holder.progress_percent.setVisibility(View.GONE);
        } else {
            //显示学习进度
            holder.progress_percent.setVisibility(View.VISIBLE);
            // The progress value is multiplied by 100 before it is formatted into did_learned, so
            // 0.35 is passed as about 35.
            holder.progress_percent.setText(parent.getContext().getString(R.string.did_learned, course.getProgress_percent() * 100));
            //显示有效期
            holder.expired_tv.setVisibility(View.VISIBLE);
            //1表示退款中
            if ("1".equals(course.getStatus())) {
                holder.course_status.setVisibility(View.VISIBLE);
                holder.course_status.setText("退款中");
            }
            //-1表示永久
            if ("-1".equals(course.getExpiry_date())) {
                // A permanent course gets empty text rather than a hidden view, so the expiry view
                // stays visible but blank.
                holder.expired_tv.setText("");
            } else {
                holder.expired_tv.setText(parent.getContext().getString(R.string.expired_time, course.getExpiry_date()));
            }
        }

        return convertView;
    }

    /**
     * Holds the views of one course row and is stored in that row's tag.
     */
    private static class ViewHolder {
        private ImageView course_iv;
        private TextView course_status;
        private TextView expired_tv;
        private TextView title_tv;
        private TextView course_title;
        private TextView progress_percent;
    }
}

/*
 * Feeds a RecyclerView on the order screen with the item being bought, in one of two shapes chosen
 * by the model's type. When the type equals "package" ignoring case, each row uses the package
 * layout and shows one of the model's child courses with its image, name and optional teacher.
 * Otherwise the list has exactly one row, which shows the model itself with its validity period
 * and price. The type is read separately in onCreateViewHolder, onBindViewHolder and getItemCount,
 * so all three depend on the same model.
 */
package com.ixdalio.rx.payment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.rx.network.course.CourseInfoModel;
import com.ixdalio.rx.payment.R;
import com.jallevo.app.rx.base.image.BaseImage;

public class CreateCourseOrderAdapter extends RecyclerView.Adapter<CreateCourseOrderAdapter.ViewHolder> {

    /**
     * The single order item set by the constructor; in package mode, its child course list
     * supplies the rows.
     */
    private CourseInfoModel.CourseModel model;

    CreateCourseOrderAdapter(CourseInfoModel.CourseModel model) {
        this.model = model;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row in the list gets the same layout, so viewType is ignored. For example, a type
        // of "Package" still selects the package layout.
        int id = "package".equalsIgnoreCase(model.getType()) ? R.layout.payment_item_create_order_package :
                R.layout.payment_item_create_order_course;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(id, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.imageView.getContext();
        if ("package".equalsIgnoreCase(model.getType())) {
            // This local shadows the field, so from here on model is the child course at this
            // position rather than the package.
            CourseInfoModel.CourseModel model = this.model.getCourses().get(position);
            BaseImage.showImage(holder.imageView, model.getImageUrl(), R.drawable.payment_img_default);
            holder.nameView.setText(model.getName());
            String teacher = model.getTeacher();
            // A teacher of null or "" hides the row instead of formatting the string with no name.
            if (teacher == null || teacher.isEmpty()) {
                holder.teacherView.setVisibility(View.GONE);
            } else {
                holder.teacherView.setVisibility(View.VISIBLE);
                holder.teacherView.setText(context.getString(R.string.payment_format_teacher, teacher));
            }
        } else {
            BaseImage.showImage(holder.imageView, model.getImageUrl(), R.drawable.payment_img_default);
            holder.nameView.setText(model.getName());
            int availableDays = model.getExpiryDate();
            // An expiry of -1 leaves the days text empty. Any other value, such as 30, is
            // formatted into the available-days string.
            String text = availableDays == -1 ? "" :
                    context.getString(R.string.payment_format_available_days, availableDays);
            holder.availableDaysView.setText(text);
            holder.priceView.setText(context.getString(R.string.payment_format_rmb, model.getCurrentPrice()));
        }
    }

    @Override
    public int getItemCount() {
        if ("package".equalsIgnoreCase(model.getType())) {
            // A package with no course list shows zero rows, rather than calling size() on null.
            if (model.getCourses() == null) {
                return 0;
            } else {
                return model.getCourses().size();
            }
        }
        // A non-package item always shows as a single row.
        return 1;
    }

    /**
     * Looks up every view the two layouts may hold. The package branch of onBindViewHolder uses
     * only the image, name and teacher views, and the other branch uses only the image, name, days
     * and price views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView nameView;
        private TextView teacherView;
        private TextView availableDaysView;
        private TextView priceView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.payment_item_image);
            nameView = view.findViewById(R.id.payment_item_name);
            availableDaysView = view.findViewById(R.id.payment_item_available_days);
            priceView = view.findViewById(R.id.payment_item_price);
            teacherView = view.findViewById(R.id.payment_item_teacher);
        }
    }
}

/*
 * Holds the login, plan, course and display flags that Payment.planOrder and planCourseOrder pass
 * to the order screen as a Parcelable Intent extra. Plain setters fill it, and two checks confirm
 * that the fields each kind of order needs are non-empty. writeToParcel and the Parcel constructor
 * move the fields in one fixed order so the extra survives the trip between activities.
 */
package com.ixdalio.rx.payment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PlanOrderConfiguration implements Parcelable {

    private String loginName;
    private String planId;
    private String planName;

    private String courseId;
    private String courseName;

    private String image;

    private boolean isShowPrice;

    private boolean isShowAlipay;
    private boolean isShowActivateCard;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isShowPrice() {
        return isShowPrice;
    }

    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    public boolean isShowAlipay() {
        return isShowAlipay;
    }

    public void setShowAlipay(boolean showAlipay) {
        isShowAlipay = showAlipay;
    }

    public boolean isShowActivateCard() {
        return isShowActivateCard;
    }

    public void setShowActivateCard(boolean showActivateCard) {
        isShowActivateCard = showActivateCard;
    }

    /**
     * Returns true only if the login name, plan id and plan name are all non-empty, with null
     * counted as empty. The course fields, image and flags are not checked.
     */
    public boolean isPlanArgValid() {
        return !TextUtils.isEmpty(loginName)
                && !TextUtils.isEmpty(planId)
                && !TextUtils.isEmpty(planName);
    }

    /**
     * Adds course id and course name to the plan checks, for orders that tie a course to a plan.
     * For example, a complete plan with a null courseName returns false.
     */
    public boolean isPlanCourseArgValid() {
        return !TextUtils.isEmpty(loginName)
                && !TextUtils.isEmpty(planId)
                && !TextUtils.isEmpty(planName)
                && !TextUtils.isEmpty(courseId)
                && !TextUtils.isEmpty(courseName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly: six strings, then three flag
        // bytes. Reordering either side shifts every later value into the wrong field.
        dest.writeString(this.loginName);
        dest.writeString(this.planId);
        dest.writeString(this.planName);
        dest.writeString(this.courseId);
        dest.writeString(this.courseName);
        dest.writeString(this.image);
        // Each boolean is written as one byte, 1 or 0; the constructor reads any non-zero byte
        // back as true.
        dest.writeByte(this.isShowPrice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowAlipay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowActivateCard ? (byte) 1 : (byte) 0);
    }

    public PlanOrderConfiguration() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; strings written as null come
     * back as null.
     */
    protected PlanOrderConfiguration(Parcel in) {
        this.loginName = in.readString();
        this.planId = in.readString();
        this.planName = in.readString();
        this.courseId = in.readString();
        this.courseName = in.readString();
        this.image = in.readString();
        this.isShowPrice = in.readByte() != 0;
        this.isShowAlipay = in.readByte() != 0;
        this.isShowActivateCard = in.readByte() != 0;
    }

    /**
     * Parcelable requires this so the Intent extra can be rebuilt in the receiving Activity.
     */
    public static final Creator<PlanOrderConfiguration> CREATOR = new Creator<PlanOrderConfiguration>() {
        @Override
        public PlanOrderConfiguration createFromParcel(Parcel source) {
            return new PlanOrderConfiguration(source);
        }

        @Override
        public PlanOrderConfiguration[] newArray(int size) {
            return new PlanOrderConfiguration[size];
        }
    };
}

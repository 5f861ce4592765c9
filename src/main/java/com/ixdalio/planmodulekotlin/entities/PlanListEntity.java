/*
 * Holds a plan row's four strings and moves them between screens as a parcel. writeToParcel and
 * the parcel constructor must keep the same field order: id, name, end_at, image_url.
 */
package com.ixdalio.planmodulekotlin.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A training plan in the plan list; handed to the detail screen as the "plan_list_entity" extra.
 */
public class PlanListEntity implements Parcelable {
    private String id;
    private String name;
    private String end_at;
    private String image_url;

    public PlanListEntity() {
    }

    /**
     * Reads in the exact order writeToParcel wrote, so a new field must be added to both at the
     * same position.
     */
    protected PlanListEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        end_at = in.readString();
        image_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(end_at);
        dest.writeString(image_url);
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so there are no special contents to report.
        return 0;
    }

    /**
     * Android reads this static CREATOR field to rebuild the plan from an intent extra.
     */
    public static final Creator<PlanListEntity> CREATOR = new Creator<PlanListEntity>() {
        @Override
        public PlanListEntity createFromParcel(Parcel in) {
            return new PlanListEntity(in);
        }

        @Override
        public PlanListEntity[] newArray(int size) {
            return new PlanListEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEnd_at() {
        return end_at;
    }

    public String getImage_url() {
        return image_url;
    }
}

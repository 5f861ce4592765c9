/*
 * Holds a course page response and its tree of parts. CourseInfoModel wraps one CourseModel, whose
 * courses list nests further CourseModels and whose chapters list holds ChapterModels, each with
 * its SectionModels. The three inner classes are Parcelable, so the whole tree can be written to a
 * Parcel and rebuilt. Each class writes its fields in writeToParcel and reads them back in its
 * Parcel constructor; a Parcel stores no field names, so the two sequences must stay in the same
 * order. Nested lists are written with writeTypedList and rebuilt by createTypedArrayList, using
 * the child class's CREATOR.
 */
package com.ixdalio.rx.network.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixdalio.rx.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A course page: the course with its chapters and sections, or a package with its courses. Status 2
 * says the user's course has expired.
 */
public class CourseInfoModel extends BaseModel {
    /**
     * Null unless filled; the getter returns it as is.
     */
    private CourseModel course;

    public CourseInfoModel.CourseModel getCourse() {
        return course;
    }

    /**
     * A course; type is "package" for a package of courses, "s_c_c" for a course shown by its
     * description only, anything else for a course of chapters. expiryDate -1 means no limit.
     */
    public static class CourseModel implements Parcelable {
        private String id;
        private String name;
        private String imageUrl;
        private String type;
        private String preview;
        /**
         * Booleans travel through the Parcel as one byte each, 1 or 0, and read back as true for
         * any nonzero byte.
         */
        private boolean isBuy;
        private boolean isShowBuy;
        private boolean isFavor;
        private double currentPrice;
        private int expiryDate;
        private String teacher;
        private int plays;
        private double progressPercent;
        private String studyId;
        private String description;
        /**
         * Nested courses of this same class, written and read recursively, so a package inside a
         * package parcels the same way.
         */
        private List<CourseModel> courses;
        private List<ChapterModel> chapters;

        /**
         * Leaves every field at its Java default: null for strings and lists, false for booleans
         * and zero for numbers.
         */
        public CourseModel() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: five strings, three bytes, a double, an
         * int, a string, an int, a double, two strings, then the two lists. Swapping two writes of
         * the same type, such as expiryDate and plays, would silently swap their values. A type
         * mismatch would misread every field after it.
         */
        protected CourseModel(Parcel in) {
            id = in.readString();
            name = in.readString();
            imageUrl = in.readString();
            type = in.readString();
            preview = in.readString();
            isBuy = in.readByte() != 0;
            isShowBuy = in.readByte() != 0;
            isFavor = in.readByte() != 0;
            currentPrice = in.readDouble();
            expiryDate = in.readInt();
            teacher = in.readString();
            plays = in.readInt();
            progressPercent = in.readDouble();
            studyId = in.readString();
            description = in.readString();
            // A null list written by writeTypedList comes back as null here, and an empty list
            // comes back as an empty list.
            courses = in.createTypedArrayList(CREATOR);
            chapters = in.createTypedArrayList(ChapterModel.CREATOR);
        }

        /**
         * flags is unused; every field is written the same way whatever the context.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(imageUrl);
            dest.writeString(type);
            dest.writeString(preview);
            dest.writeByte((byte) (isBuy ? 1 : 0));
            dest.writeByte((byte) (isShowBuy ? 1 : 0));
            dest.writeByte((byte) (isFavor ? 1 : 0));
            dest.writeDouble(currentPrice);
            dest.writeInt(expiryDate);
            dest.writeString(teacher);
            dest.writeInt(plays);
            dest.writeDouble(progressPercent);
            dest.writeString(studyId);
            dest.writeString(description);
            dest.writeTypedList(courses);
            dest.writeTypedList(chapters);
        }

        /**
         * Returns 0 because none of the fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcelable creator; it is also passed to createTypedArrayList to rebuild the nested
         * courses list.
         */
        public static final Creator<CourseModel> CREATOR = new Creator<CourseModel>() {
            @Override
            public CourseModel createFromParcel(Parcel in) {
                return new CourseModel(in);
            }

            @Override
            public CourseModel[] newArray(int size) {
                // Returns an array of size null slots for the framework to fill.
                return new CourseModel[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getType() {
            return type;
        }

        public String getPreview() {
            return preview;
        }

        public boolean isBuy() {
            return isBuy;
        }

        public boolean isShowBuy() {
            return isShowBuy;
        }

        public boolean isFavor() {
            return isFavor;
        }

        public double getCurrentPrice() {
            return currentPrice;
        }

        public int getExpiryDate() {
            return expiryDate;
        }

        public String getTeacher() {
            return teacher;
        }

        public int getPlays() {
            return plays;
        }

        public double getProgressPercent() {
            return progressPercent;
        }

        public String getStudyId() {
            return studyId;
        }

        public String getDescription() {
            return description;
        }

        public List<CourseModel> getCourses() {
            return courses;
        }

        public List<ChapterModel> getChapters() {
            return chapters;
        }
    }

    public static class ChapterModel implements Parcelable {
        private String id;
        private String name;
        /**
         * Starts as an empty list, so a default-built chapter has no null sections. The Parcel
         * constructor replaces it with whatever was written, null included.
         */
        private List<SectionModel> sections = new ArrayList<>();

        public ChapterModel() {
        }

        /**
         * Reads id, name, then sections, matching the order in writeToParcel.
         */
        protected ChapterModel(Parcel in) {
            id = in.readString();
            name = in.readString();
            sections = in.createTypedArrayList(SectionModel.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeTypedList(sections);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by CourseModel's Parcel constructor to rebuild the chapters list.
         */
        public static final Creator<ChapterModel> CREATOR = new Creator<ChapterModel>() {
            @Override
            public ChapterModel createFromParcel(Parcel in) {
                return new ChapterModel(in);
            }

            @Override
            public ChapterModel[] newArray(int size) {
                return new ChapterModel[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<SectionModel> getSections() {
            return sections;
        }
    }

    /** A section: studyStatus "已学完" once learned; studyTime is the seconds played so far. */
    public static class SectionModel implements Parcelable {
        private String id;
        private String name;
        private String video;
        private double studyTime;
        private String studyStatus;
        private boolean isFreePlay;

        public SectionModel() {
        }

        /**
         * Reads in writeToParcel's order: three strings, a double, a string, then the free-play
         * byte.
         */
        protected SectionModel(Parcel in) {
            id = in.readString();
            name = in.readString();
            video = in.readString();
            studyTime = in.readDouble();
            studyStatus = in.readString();
            isFreePlay = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(video);
            dest.writeDouble(studyTime);
            dest.writeString(studyStatus);
            dest.writeByte((byte) (isFreePlay ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by ChapterModel's Parcel constructor to rebuild each chapter's sections.
         */
        public static final Creator<SectionModel> CREATOR = new Creator<SectionModel>() {
            @Override
            public SectionModel createFromParcel(Parcel in) {
                return new SectionModel(in);
            }

            @Override
            public SectionModel[] newArray(int size) {
                return new SectionModel[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getVideo() {
            return video;
        }

        public double getStudyTime() {
            return studyTime;
        }

        public String getStudyStatus() {
            return studyStatus;
        }

        public boolean isFreePlay() {
            return isFreePlay;
        }
    }
}

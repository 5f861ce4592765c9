package com.ixdalio.planmodulekotlin.entities;

import java.util.List;

/**
 * A plan as the user has it. status 0: not yet activated (bought); payMethod -1: cannot be
 * activated here, 0: Alipay, 1: activation card, 2: both. courses: the selected courses with their
 * progress (plan_info) or the courses still open (unselected_courses); exams null when the plan has
 * none.
 */
public class PlanInfoEntity {
    private int status;
    private String assessValue;
    private String tips;
    private String select_tips;
    private List<ExamEntity> exams;
    private boolean show_price;
    private int payMethod;
    private List<CourseEntity> courses;

    public int getStatus() {
        return status;
    }

    public String getAssessValue() {
        return assessValue;
    }

    public String getTips() {
        return tips;
    }

    public String getSelect_tips() {
        return select_tips;
    }

    public List<ExamEntity> getExams() {
        return exams;
    }

    public boolean getShow_price() {
        return show_price;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public List<CourseEntity> getCourses() {
        return courses;
    }
}

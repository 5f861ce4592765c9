package com.ixdalio.planmodulekotlin.entities;

/** An exam of a plan. */
public class ExamEntity {
    private String name;

    public String getName() {
        return name;
    }
}

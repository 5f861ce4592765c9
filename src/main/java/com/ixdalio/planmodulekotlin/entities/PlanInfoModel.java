/*
 * Carries the parsed plan info alongside the BaseModel fields; getInfo returns it unchanged.
 */
package com.ixdalio.planmodulekotlin.entities;

import com.ixdalio.rx.network.BaseModel;

/** The plan_info and unselected_courses answer. */
public class PlanInfoModel extends BaseModel {
    private PlanInfoEntity info;

    public PlanInfoEntity getInfo() {
        return info;
    }
}

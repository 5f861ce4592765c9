package com.ixdalio.planmodulekotlin.entities;

import com.ixdalio.rx.network.BaseModel;

import java.util.List;

/** The plan_list answer: the user's plans. */
public class PlanListModel extends BaseModel {
    private List<PlanListEntity> list;

    public List<PlanListEntity> getList() {
        return list;
    }
}

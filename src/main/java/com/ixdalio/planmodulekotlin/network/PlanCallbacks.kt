/*
 * Turns the parsed answers of the plan requests into calls on the listener interfaces the screens
 * implement. Each class takes its model, pulls out the payload (the plan list, the plan info, the
 * course detail, or nothing for saved progress) and hands it to onSuccess. A failure goes on to
 * the listener with its code and message unchanged. PlanInfoCallback and UnselectedCoursesCallback
 * unwrap the same model in the same way.
 */
package com.ixdalio.planmodulekotlin.network

import com.ixdalio.planmodulekotlin.entities.CourseDetailEntity
import com.ixdalio.planmodulekotlin.entities.CourseDetailModel
import com.ixdalio.planmodulekotlin.entities.PlanInfoEntity
import com.ixdalio.planmodulekotlin.entities.PlanInfoModel
import com.ixdalio.planmodulekotlin.entities.PlanListEntity
import com.ixdalio.planmodulekotlin.entities.PlanListModel
import com.ixdalio.rx.network.BaseModel
import com.ixdalio.rx.network.Network
import com.ixdalio.rx.network.callback.RxCallback

/** The answers of [ApiPlan], handed to the screens' listeners. */
class PlanListCallback(private val listener: Network.OnResponseListListener<PlanListEntity>) : RxCallback<PlanListModel>() {
    /**
     * Only the list is passed on; the rest of the BaseModel answer is dropped.
     */
    override fun onResponse(t: PlanListModel) = listener.onSuccess(t.list)

    override fun onFailure(code: Int, message: String) = listener.onFailure(code, message)
}

class PlanInfoCallback(private val listener: Network.OnResponseModelListener<PlanInfoEntity>) : RxCallback<PlanInfoModel>() {
    override fun onResponse(t: PlanInfoModel) = listener.onSuccess(t.info)

    override fun onFailure(code: Int, message: String) = listener.onFailure(code, message)
}

class CourseInfoCallback(private val listener: Network.OnResponseModelListener<CourseDetailEntity>) : RxCallback<CourseDetailModel>() {
    override fun onResponse(t: CourseDetailModel) = listener.onSuccess(t.course)

    override fun onFailure(code: Int, message: String) = listener.onFailure(code, message)
}

class SaveProgressCallback(private val listener: Network.OnResponseBaseListener) : RxCallback<BaseModel>() {
    /**
     * The answer carries nothing the caller needs, so success is signalled without a value.
     */
    override fun onResponse(t: BaseModel) = listener.onSuccess()

    override fun onFailure(code: Int, message: String) = listener.onFailure(code, message)
}

class UnselectedCoursesCallback(private val listener: Network.OnResponseModelListener<PlanInfoEntity>) : RxCallback<PlanInfoModel>() {
    override fun onResponse(t: PlanInfoModel) = listener.onSuccess(t.info)

    override fun onFailure(code: Int, message: String) = listener.onFailure(code, message)
}

package com.ixdalio.rx.network.course

import com.ixdalio.rx.RxApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/** The course categories last loaded, kept in a file so the next start shows them at once. */
object ApiCourseCache {

    private fun file() = File(RxApplication.getInstance().filesDir, "course_category.json")

    /** The categories kept, or an empty list. */
    fun courseCategory(): List<CourseCategoryModel.ListModel> {
        val file = file()
        if (!file.exists()) return emptyList()
        val type = object : TypeToken<List<CourseCategoryModel.ListModel>>() {}.type
        return Gson().fromJson<List<CourseCategoryModel.ListModel>>(file.readText(), type) ?: emptyList()
    }

    fun courseCategory(list: List<CourseCategoryModel.ListModel>) {
        file().writeText(Gson().toJson(list))
    }
}

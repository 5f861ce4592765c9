/*
 * Keeps a progress record for a plan, course, chapter and login name in a mutable map, and each
 * property reads and writes the map entry with the same name. Equality and hashCode come from the
 * map alone.
 */
package com.ixdalio.planmodulekotlin.entities

data class LocalProgress(val map: MutableMap<String, Any?>) {
    var _id: Long by map
    var status: String by map
    var location: Float by map
    var uploaded: Boolean by map
    var plan_id: String by map
    var course_id: String by map
    var chapter_id: String by map
    var login_name: String by map

    /**
     * The map starts empty here, so reading any property before it is assigned throws, because map
     * delegation needs the key to be present.
     */
    constructor() : this(HashMap()) {

    }
    constructor(_id:Long, status: String, location: Float, uploaded: Boolean,
                course_id: String, chapter_id: String, plan_id: String, login_name:String) : this(HashMap()) {
        this._id = _id
        this.status = status
        this.location = location
        this.uploaded = uploaded
        this.plan_id = plan_id
        this.course_id = course_id
        this.chapter_id = chapter_id
        this.login_name = login_name
    }
}

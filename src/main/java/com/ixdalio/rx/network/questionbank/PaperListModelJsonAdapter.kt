/*
 * Maps a JSON object with nine keys to a PaperListModel and back, renaming five of them: examId,
 * examName, totalQuestionNumbers, examDuration and userExamStatus become id, name, count, duration
 * and status. Reading records in a bitmask which keys appeared. It then either calls the primary
 * constructor when all nine were present or, through a cached reflective constructor, lets the
 * declared defaults fill the missing ones. Writing emits all nine keys under their JSON names.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

/**
 * Generated Moshi JsonAdapter for PaperListModel.
 */
public class PaperListModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaperListModel>() {
    /**
     * Position here is the number selectName returns, and branch n in fromJson clears bit n of
     * mask__0, so this order, the when branches and the bit values must stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("courseId", "courseLogoUrl",
            "courseName", "examId", "examName", "lastExamRecordId", "totalQuestionNumbers",
            "examDuration", "userExamStatus")

    /**
     * One String adapter serves all eight string keys, and fromJson rejects JSON null for every
     * one of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "courseId")

    private val paperStatusAdapter: JsonAdapter<PaperStatus> =
            moshi.adapter(PaperStatus::class.java, emptySet(), "status")

    /**
     * Holds the synthetic constructor taking the nine values plus an int mask and a marker; it is
     * found on the first incomplete payload and then reused.
     */
    @Volatile
    private var constructorRef: Constructor<PaperListModel>? = null

    /**
     * Capacity 36 is the length of GeneratedJsonAdapter(PaperListModel).
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(")
        append("PaperListModel")
        append(')')
    }

    override fun fromJson(reader: JsonReader): PaperListModel {
        var courseId: String? = null
        var courseLogoUrl: String? = null
        var courseName: String? = null
        var examId: String? = null
        var examName: String? = null
        var lastExamRecordId: String? = null
        var count: String? = null
        var duration: String? = null
        var status: PaperStatus? = null
        // Bit n, value 2 to the power n, marks key n of options as still missing; all bits start
        // set.
        var mask__0 = -1
        reader.beginObject()
        // A key repeated in the payload overwrites the earlier value; clearing its bit a second
        // time changes nothing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // unexpectedNull receives the Kotlin property name first and the JSON key
                    // second, which is why pairs such as id and examId differ.
                    courseId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("courseId", "courseId", reader)
                    mask__0 = mask__0 and (1).inv()
                }
                1 -> {
                    courseLogoUrl = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("courseLogoUrl", "courseLogoUrl", reader)
                    mask__0 = mask__0 and (2).inv()
                }
                2 -> {
                    courseName = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("courseName", "courseName", reader)
                    mask__0 = mask__0 and (4).inv()
                }
                3 -> {
                    examId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "examId", reader)
                    mask__0 = mask__0 and (8).inv()
                }
                4 -> {
                    examName = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("name", "examName", reader)
                    mask__0 = mask__0 and (16).inv()
                }
                5 -> {
                    lastExamRecordId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("lastExamRecordId", "lastExamRecordId", reader)
                    mask__0 = mask__0 and (32).inv()
                }
                6 -> {
                    count = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("count", "totalQuestionNumbers", reader)
                    mask__0 = mask__0 and (64).inv()
                }
                7 -> {
                    duration = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("duration", "examDuration", reader)
                    mask__0 = mask__0 and (128).inv()
                }
                8 -> {
                    status = paperStatusAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("status", "userExamStatus", reader)
                    mask__0 = mask__0 and (256).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -512 is -1 with the low nine bits cleared, meaning every key arrived, so each !! below
        // cannot fail. Missing only lastExamRecordId gives -512 or 32 = -480, which goes to the
        // reflective branch.
        if (mask__0 == (-512)) {
            // All parameters with defaults are set, invoke the constructor directly
            return PaperListModel(
                  /*  courseId = */courseId!!,
                  /*  courseLogoUrl = */courseLogoUrl!!,
                  /*  courseName = */courseName!!,
                  /*  id = */examId!!,
                  /*  name = */examName!!,
                  /*  lastExamRecordId = */lastExamRecordId!!,
                  /*  count = */count!!,
                  /*  duration = */duration!!,
                  /*  status = */status!!
            )
        } else {
            @Suppress("DEPRECATION_ERROR")
            val localConstructor: Constructor<PaperListModel> = this.constructorRef ?:
                    PaperListModel::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    PaperStatus::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Locals for missing keys are still null here; the synthetic constructor reads mask__0
            // and uses the declared default for each parameter whose bit is still set.
            return localConstructor.newInstance(
             /*   courseId = */courseId,
             /*   courseLogoUrl = */courseLogoUrl,
             /*   courseName = */courseName,
             /*   id = */examId,
             /*   name = */examName,
             /*   lastExamRecordId = */lastExamRecordId,
             /*   count = */count,
             /*   duration = */duration,
             /*   status = */status,
             /*   mask = */mask__0,
             /*   DefaultConstructorMarker = */null
            )
        }
    }

    /**
     * Writes the properties back under their JSON names, for example id as examId and count as
     * totalQuestionNumbers, so fromJson reading this output clears every bit.
     */
    override fun toJson(writer: JsonWriter, value_: PaperListModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("courseId")
        stringAdapter.toJson(writer, value_.courseId)
        writer.name("courseLogoUrl")
        stringAdapter.toJson(writer, value_.courseLogoUrl)
        writer.name("courseName")
        stringAdapter.toJson(writer, value_.courseName)
        writer.name("examId")
        stringAdapter.toJson(writer, value_.id)
        writer.name("examName")
        stringAdapter.toJson(writer, value_.name)
        writer.name("lastExamRecordId")
        stringAdapter.toJson(writer, value_.lastExamRecordId)
        writer.name("totalQuestionNumbers")
        stringAdapter.toJson(writer, value_.count)
        writer.name("examDuration")
        stringAdapter.toJson(writer, value_.duration)
        writer.name("userExamStatus")
        paperStatusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}

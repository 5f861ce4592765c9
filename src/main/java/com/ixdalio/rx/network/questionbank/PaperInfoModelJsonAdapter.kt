/*
 * Maps a JSON object of exam paper fields to PaperInfoModel and back: a record id, size and page
 * offset, the last question, the duration, the remaining time and a question list. All eight
 * properties are nullable and share three adapters, one each for nullable strings, boxed ints and
 * the question list. fromJson clears a mask bit for each key it meets. It calls the plain
 * constructor only when all eight keys were present, and otherwise the cached defaults-filling
 * constructor with the mask. toJson emits each property under its JSON name in the same order as
 * the options list.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaperInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<PaperInfoModel>() {

    /**
     * Several JSON names differ from the property names: "lastQuestionNo" feeds
     * _lastQuestionNumber, "duration" feeds _examDuration and "remainingTime" feeds
     * _examRemainingTime. selectName returns positions in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("recordId", "totalSize",
        "pageOffset", "lastQuestionId", "lastQuestionNo", "duration", "remainingTime", "list")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "_recordId")

    /**
     * Int::class.javaObjectType requests the adapter for the boxed Integer, so a JSON null is read
     * as null instead of failing as it would for a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "_totalSize")

    private val nullableListOfQuestionModelAdapter: JsonAdapter<List<QuestionModel>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, QuestionModel::class.java),
            emptySet(), "_list")

    override fun toString() = "GeneratedJsonAdapter(${"PaperInfoModel"})"

    @Volatile
    private var constructorRef: Constructor<PaperInfoModel>? = null

    override fun fromJson(reader: JsonReader): PaperInfoModel {
        var _recordId: String? = null
        var _totalSize: Int? = null
        var _pageOffset: Int? = null
        var _lastQuestionId: String? = null
        var _lastQuestionNumber: String? = null
        var _examDuration: Int? = null
        var _examRemainingTime: Int? = null
        var _list: List<QuestionModel>? = null
        // A cleared bit marks a constructor parameter read from JSON; set bits fall back to defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // These branches have no null checks, so an explicit JSON null still clears the
                // bit and the constructor receives null instead of the property's default.
                0 -> {
                    _recordId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    _totalSize = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    _pageOffset = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04.inv()
                }
                3 -> {
                    _lastQuestionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x08.inv()
                }
                4 -> {
                    _lastQuestionNumber = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    _examDuration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    _examRemainingTime = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    _list = nullableListOfQuestionModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // 0b11111111.inv() is -256, with all eight low bits cleared. For example, a body with only
        // "recordId" and "list" leaves -1 minus 0x01 minus 0x80, which is -130, so the other six
        // parameters take their defaults.
        return if (mask0 == 0b11111111.inv()) {
            PaperInfoModel(
                _recordId = _recordId,
                _totalSize = _totalSize,
                _pageOffset = _pageOffset,
                _lastQuestionId = _lastQuestionId,
                _lastQuestionNumber = _lastQuestionNumber,
                _examDuration = _examDuration,
                _examRemainingTime = _examRemainingTime,
                _list = _list
            )
        } else {
            // These parameter types must match the synthetic constructor exactly: a boxed Integer
            // for each nullable Int, a List, a primitive int for the mask and then the marker
            // type.
            val localConstructor: Constructor<PaperInfoModel> = constructorRef ?:
            PaperInfoModel::class.java.getDeclaredConstructor(
                String::class.java,  Int::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, String::class.java, Int::class.javaObjectType,
                Int::class.javaObjectType, List::class.java,  Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                _recordId,
                _totalSize,
                _pageOffset,
                _lastQuestionId,
                _lastQuestionNumber,
                _examDuration,
                _examRemainingTime,
                _list,
                mask0,
                null
            )
        }
    }

    /**
     * A null model throws here instead of being written as null. Each property is then written
     * under the JSON name it is read from, so _examDuration goes out as "duration".
     */
    override fun toJson(writer: JsonWriter, value_: PaperInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("recordId")
        nullableStringAdapter.toJson(writer, value_._recordId)
        writer.name("totalSize")
        nullableIntAdapter.toJson(writer, value_._totalSize)
        writer.name("pageOffset")
        nullableIntAdapter.toJson(writer, value_._pageOffset)
        writer.name("lastQuestionId")
        nullableStringAdapter.toJson(writer, value_._lastQuestionId)
        writer.name("lastQuestionNo")
        nullableStringAdapter.toJson(writer, value_._lastQuestionNumber)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_._examDuration)
        writer.name("remainingTime")
        nullableIntAdapter.toJson(writer, value_._examRemainingTime)
        writer.name("list")
        nullableListOfQuestionModelAdapter.toJson(writer, value_._list)
        writer.endObject()
    }
}

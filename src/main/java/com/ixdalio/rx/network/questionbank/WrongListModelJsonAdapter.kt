/*
 * Maps a JSON object of nine wrong-answer counters to WrongListModel and back, renaming keys such
 * as "totalWrongNumber" to count and "radioWrongNumber" to single. fromJson reads keys in any
 * order, skips unknown ones and clears one bit of mask0 for each counter it reads. If all nine
 * counters are present, it calls the constructor directly. Otherwise it passes the mask to a
 * mask-taking constructor, found by reflection and cached in constructorRef, so the class supplies
 * a default for each counter that was not read. toJson always writes all nine keys.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WrongListModelJsonAdapter(moshi: Moshi) : JsonAdapter<WrongListModel>() {
    /**
     * Position n in this list matches branch n in fromJson and bit 1 shl n in mask0; adding or
     * reordering a name must change all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("totalWrongNumber",
            "historyNumber", "newWrongNumber", "radioWrongNumber", "multipleWrongNumber",
            "radioNewWrongNumber", "multipleNewWrongNumber", "judgementNewWrongNumber",
            "judgementWrongNumber")

    /**
     * One Int adapter serves all nine counters, because every counter is a non-null Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    @Volatile
    private var constructorRef: Constructor<WrongListModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "WrongListModel" + ")"

    override fun fromJson(reader: JsonReader): WrongListModel {
        // The zeros are placeholders only: a counter whose bit is still set when the object is
        // built gets the class default, not this 0.
        var count: Int? = 0
        var historyNumber: Int? = 0
        var newWrongNumber: Int? = 0
        var single: Int? = 0
        var multiple: Int? = 0
        var weekSingle: Int? = 0
        var weekMultiple: Int? = 0
        var judgeNewWrongNumber: Int? = 0
        var judgeWrongNumber: Int? = 0
        // Bits 0 through 8 (0x1 to 0x100) stand for the nine counters in option order; a set bit
        // means the key has not been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    count = intAdapter.fromJson(reader)
                    if (count == null) {
                        // A JSON null for any counter throws a JsonDataException that names both
                        // the property and the JSON key.
                        throw Util.unexpectedNull("count", "totalWrongNumber", reader)
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    historyNumber = intAdapter.fromJson(reader)
                    if (historyNumber == null) {
                        throw Util.unexpectedNull("historyNumber", "historyNumber", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    newWrongNumber = intAdapter.fromJson(reader)
                    if (newWrongNumber == null) {
                        throw Util.unexpectedNull("newWrongNumber", "newWrongNumber", reader)
                    }
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    single = intAdapter.fromJson(reader)
                    if (single == null) {
                        throw Util.unexpectedNull("single", "radioWrongNumber", reader)
                    }
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    multiple = intAdapter.fromJson(reader)
                    if (multiple == null) {
                        throw Util.unexpectedNull("multiple", "multipleWrongNumber", reader)
                    }
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    weekSingle = intAdapter.fromJson(reader)
                    if (weekSingle == null) {
                        throw Util.unexpectedNull("weekSingle", "radioNewWrongNumber", reader)
                    }
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    weekMultiple = intAdapter.fromJson(reader)
                    if (weekMultiple == null) {
                        throw Util.unexpectedNull("weekMultiple", "multipleNewWrongNumber", reader)
                    }
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    judgeNewWrongNumber = intAdapter.fromJson(reader)
                    if (judgeNewWrongNumber == null) {
                        throw Util.unexpectedNull("judgeNewWrongNumber",
                                "judgementNewWrongNumber", reader)
                    }
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    judgeWrongNumber = intAdapter.fromJson(reader)
                    if (judgeWrongNumber == null) {
                        throw Util.unexpectedNull("judgeWrongNumber",
                                "judgementWrongNumber", reader)
                    }
                    mask0 = mask0 and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // Clearing all nine low bits of -1 gives 0xFFFFFE00, which is -512, so this direct call
        // runs only when every counter key was present. Example: if only "totalWrongNumber" and
        // "historyNumber" arrive, bits 0 and 1 are cleared, mask0 is -4, and the else branch runs.
        return if (mask0 == -512) {
            WrongListModel(
                    count!!, historyNumber!!, newWrongNumber!!, single!!, multiple!!, weekSingle!!,
                    weekMultiple!!, judgeNewWrongNumber!!, judgeWrongNumber!!
            )
        } else {
            // The signature is nine primitive ints, then the Int mask, then the marker type, and
            // it must match the argument list below exactly. The lookup happens only until
            // constructorRef holds the result.
            val localConstructor: Constructor<WrongListModel> = constructorRef
                    ?: WrongListModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            // Counters that were read are passed through as read. For each counter whose bit is
            // set, the placeholder 0 is replaced by the class default. In the -4 example, bits 2
            // to 8 are set, so the seven counters after historyNumber take defaults.
            localConstructor.newInstance(
                    count,
                    historyNumber,
                    newWrongNumber,
                    single,
                    multiple,
                    weekSingle,
                    weekMultiple,
                    judgeNewWrongNumber,
                    judgeWrongNumber,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: WrongListModel?) {
        // Writing null needs the nullSafe() wrapper; a raw call with null fails at once, before
        // anything is written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in option order under their JSON names, so the output can be read back
        // by fromJson with no renaming.
        writer.name("totalWrongNumber")
        intAdapter.toJson(writer, value_.count)
        writer.name("historyNumber")
        intAdapter.toJson(writer, value_.historyNumber)
        writer.name("newWrongNumber")
        intAdapter.toJson(writer, value_.newWrongNumber)
        writer.name("radioWrongNumber")
        intAdapter.toJson(writer, value_.single)
        writer.name("multipleWrongNumber")
        intAdapter.toJson(writer, value_.multiple)
        writer.name("radioNewWrongNumber")
        intAdapter.toJson(writer, value_.weekSingle)
        writer.name("multipleNewWrongNumber")
        intAdapter.toJson(writer, value_.weekMultiple)
        writer.name("judgementNewWrongNumber")
        intAdapter.toJson(writer, value_.judgeNewWrongNumber)
        writer.name("judgementWrongNumber")
        intAdapter.toJson(writer, value_.judgeWrongNumber)
        writer.endObject()
    }
}

/*
 * Reads and writes StatisticModel as a JSON object with six keys, using Moshi adapters for the int
 * and string values. fromJson walks the object once. It stores each known key in a local and
 * clears that key's bit in a mask. When every key was seen it calls the plain constructor, and
 * otherwise it calls the defaults constructor. That constructor is found by reflection once and
 * kept in constructorRef. toJson writes all six keys in a fixed order.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class StatisticModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StatisticModel>() {
    /**
     * Key order matters because selectName returns the index into this list, and each index maps
     * to exactly one field in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("answerCount", "rightCount",
        "wrongCount", "count", "rightRate", "fallibility")

    /**
     * The last argument only labels this adapter in error messages; the same adapter reads and
     * writes all four int fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "answerCount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "rightRate")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "fallibility")

    /**
     * Volatile so a constructor found on one thread is seen by others; two first calls may both
     * look it up, each storing an equal value.
     */
    @Volatile
    private var constructorRef: Constructor<StatisticModel>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("StatisticModel").append(')')
    }

    override fun fromJson(reader: JsonReader): StatisticModel {
        // An absent int stays 0 here, but on the defaults path its set mask bit makes Kotlin use
        // the declared default instead.
        var answerCount: Int? = 0
        var rightCount: Int? = 0
        var wrongCount: Int? = 0
        var count: Int? = 0
        var rightRate: String? = null
        var fallibility: String? = null
        // Starts with every bit set; bit n is cleared once key n is read, so bits still set mark
        // missing parameters.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be consumed before the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a non-null Int throws here rather than leaving the 0.
                    answerCount = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("answerCount", "answerCount", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    rightCount = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("rightCount", "rightCount", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    wrongCount = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("wrongCount", "wrongCount", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    count = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("count", "count", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    rightRate = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("rightRate", "rightRate", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    // fallibility is nullable, so an explicit null is accepted and still counts as
                    // present.
                    fallibility = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // All fields present: call the primary constructor; otherwise let the defaults constructor fill gaps
        if (mask0 == 0xffffffc0.toInt()) {
            return StatisticModel(answerCount!!, rightCount!!, wrongCount!!, count!!, rightRate!!,
                fallibility)
        } else {
            val localConstructor: Constructor<StatisticModel> = constructorRef ?:
                StatisticModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The trailing null fills the marker parameter that sets this constructor apart from
            // the primary one.
            return localConstructor.newInstance(answerCount, rightCount, wrongCount, count,
                rightRate, fallibility, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: StatisticModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("answerCount")
        intAdapter.toJson(writer, value_.answerCount)
        writer.name("rightCount")
        intAdapter.toJson(writer, value_.rightCount)
        writer.name("wrongCount")
        intAdapter.toJson(writer, value_.wrongCount)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("rightRate")
        stringAdapter.toJson(writer, value_.rightRate)
        writer.name("fallibility")
        nullableStringAdapter.toJson(writer, value_.fallibility)
        writer.endObject()
    }
}

/*
 * Converts between JSON objects and CountListModel for Moshi. fromJson records which of "count"
 * and "type" it read in mask0. It then calls the plain constructor when both keys were read, or
 * the cached default-arguments constructor otherwise. toJson writes both fields.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * {
"count": 0,
"type": "string"
}
 *
 * */
class CountListModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CountListModel>() {

    /**
     * The order here fixes the indices in fromJson's when: "count" is 0 and "type" is 1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("count", "type")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "count")

    private val questionTypeAdapter: JsonAdapter<QuestionType> =
        moshi.adapter(QuestionType::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<CountListModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CountListModel)"

    override fun fromJson(reader: JsonReader): CountListModel? =
        with(reader) {

            beginObject()

            // Starts at 0 only because a primitive needs a value. When "count" is absent, bit 0
            // stays set and the constructor takes the default in its place.
            var count = 0
            var type: QuestionType? = null

            var mask0 = -1
            while (hasNext()) {

                when (selectName(options)) {

                    0 -> { // "count"
                    // A JSON null here throws instead of leaving count at 0.
                    count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }

                    1 -> { // "type"
                        type = questionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                        mask0 = mask0 and 0x00000002.inv()
                    }


                    -1 -> { // Unknown name, skip it.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            endObject()

            // 0xfffffffc means bits 0 and 1 were both cleared. With {"type": ...} alone, mask0 is
            // 0xfffffffe, so the else branch runs.
            when (mask0) {

                // non-default constructor
                0xfffffffc.toInt() -> {
                    CountListModel(
                        count = count,
                        type = type!!
                    )
                }

                else -> {
                    // default values according to the arguments
                    val constructor = constructorRef ?: CountListModel::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        QuestionType::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }

                    // The mask's set bits choose which arguments get defaults, and the final null
                    // fills the marker parameter.
                    constructor.newInstance(
                        count,
                        type,
                        mask0,
                        null
                    )
                }
            }
        }

    /**
     * Always writes both keys, "count" first; a null model throws IllegalStateException.
     */
    override fun toJson(writer: JsonWriter, value: CountListModel?): Unit =
        checkNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
            .let { value_ ->
                writer.run {

                    beginObject()

                    name("count")
                    intAdapter.toJson(writer, value_.count)

                    name("type")
                    questionTypeAdapter.toJson(writer, value_.type)

                    endObject()
                }
            }
}

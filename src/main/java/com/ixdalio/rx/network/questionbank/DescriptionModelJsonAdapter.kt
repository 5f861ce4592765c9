/*
 * Converts between JSON objects and DescriptionModel for Moshi. One string adapter serves both
 * "name" and "desc". fromJson clears a mask bit for each key it reads, then picks the plain
 * constructor when both were read or the cached default-arguments constructor otherwise. toJson
 * writes both keys back in the same order.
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
"name": "string",
"desc": "string"
}
 *
 * */
class DescriptionModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DescriptionModel>() {

    /**
     * Index 0 is "name" and index 1 is "desc"; fromJson's branches depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "desc")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<DescriptionModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(DescriptionModel)"

    override fun fromJson(reader: JsonReader): DescriptionModel? =
        with(reader) {

            beginObject()

            var name: String? = null
            var desc: String? = null

            // Bit 0 tracks "name" and bit 1 tracks "desc". A bit left set means that key was
            // absent and its default is wanted.
            var mask0 = -1
            while (hasNext()) {

                when (selectName(options)) {

                    0 -> { // "name"
                    // A JSON null throws, so a cleared bit always comes with a non-null string.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }

                    1 -> { // "desc"
                        desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desc", "desc", reader)
                        mask0 = mask0 and 0x00000002.inv()
                    }


                    -1 -> { // Unknown name, skip it.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            endObject()

            // If both keys were read, the mask is 0xfffffffc. For {"name":"a"} alone it is
            // 0xfffffffe, so desc is taken from its default.
            when (mask0) {

                // non-default constructor
                0xfffffffc.toInt() -> {
                    DescriptionModel(
                        name = name!!,
                        desc = desc!!
                    )
                }

                else -> {
                    // default values according to the arguments
                    val constructor = constructorRef ?: DescriptionModel::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }

                    // desc goes in as null in that case, and the set bit 1 tells the constructor
                    // to ignore it.
                    constructor.newInstance(
                        name,
                        desc,
                        mask0,
                        null
                    )
                }
            }
        }

    /**
     * A null model throws IllegalStateException rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: DescriptionModel?): Unit =
        checkNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
            .let { value_ ->
                writer.run {

                    beginObject()

                    name("name")
                    stringAdapter.toJson(writer, value_.name)

                    name("desc")
                    stringAdapter.toJson(writer, value_.desc)

                    endObject()
                }
            }
}

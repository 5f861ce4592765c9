/*
 * Converts between JSON objects and ChoiceModel for Moshi. fromJson reads each known key into a
 * local and clears one bit of mask0 for it. It then builds the model with the plain constructor
 * when all four keys were seen, or else with the cached default-arguments constructor. toJson
 * writes the four fields back in a fixed order.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * {
  "images": [
    "string"
  ],
  "content": "string",
  "htmlContent": "string",
  "code": "string"
}
 *
 * */
class ChoiceModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChoiceModel>() {

    /**
     * selectName returns a name's index in this list, so fromJson's branches 0 to 3 must keep this
     * exact order; any other name gives -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "htmlContent", "content", "images")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "code")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "imageList"
        )

    @Volatile
    private var constructorRef: Constructor<ChoiceModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ChoiceModel)"

    override fun fromJson(reader: JsonReader): ChoiceModel? =
        with(reader) {

            beginObject()

            var code : String? = null
            var htmlContent: String? = null
            var content: String? = null
            var imageList: List<String>? = null

            // Starts with all bits set, and each key read clears its own bit: code is bit 0,
            // htmlContent bit 1, content bit 2 and images bit 3. A bit still set marks a parameter
            // that was never read.
            var mask0 = -1
            while (hasNext()) {

                when (selectName(options)) {

                    0 -> { // "code"
                        code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                        mask0 = mask0 and 0x00000001.inv()
                    }

                    1 -> { // "htmlContent"
                    htmlContent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("htmlContent", "htmlContent", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                    2 -> { // "content"
                        content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                        mask0 = mask0 and 0x00000004.inv()
                    }

                    3 -> { // "images"
                        // This clears bit 3 even for an explicit "images": null, so that null
                        // reaches the model instead of the default.
                        imageList = nullableListOfStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0x00000008.inv()
                    }

                    -1 -> { // Unknown name, skip it.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            endObject()

             // 0xfffffff0 means bits 0 to 3 were all cleared. If only "images" was missing, mask0
             // is 0xfffffff7 and the else branch runs.
             when (mask0) {

                 // non-default constructor
                 0xfffffff0.toInt() -> {
                     ChoiceModel(
                         code = code!!,
                         htmlContent = htmlContent!!,
                         content = content!!,
                         imageList = imageList
                     )
                 }

                 else -> {
                     // default values according to the arguments
                     val constructor = constructorRef ?: ChoiceModel::class.java.getDeclaredConstructor(
                         String::class.java,
                         String::class.java,
                         String::class.java,
                         List::class.java,
                         Int::class.javaPrimitiveType,
                         Util.DEFAULT_CONSTRUCTOR_MARKER
                     ).also { constructorRef = it }

                     // Missing locals go in as null, and each set bit in the mask makes the
                     // constructor use that parameter's default; the trailing null fills the
                     // marker parameter.
                     constructor.newInstance(
                         code,
                         htmlContent,
                         content,
                         imageList,
                         mask0,
                         null
                     )
                 }
             }
        }

    /**
     * Writes every key, even one whose value equals its default; a null model throws
     * IllegalStateException.
     */
    override fun toJson(writer: JsonWriter, value: ChoiceModel?): Unit =
      checkNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
           .let { value_ ->
               writer.run {

                   beginObject()

                   name("code")
                   stringAdapter.toJson(writer, value_.code)

                   name("htmlContent")
                   stringAdapter.toJson(writer, value_.htmlContent)

                   name("content")
                   stringAdapter.toJson(writer, value_.content)

                   name("images")
                   nullableListOfStringAdapter.toJson(writer, value_.imageList)

                   endObject()
               }
           }
}

/*
 * Reads and writes SubjectCategoryResp, mapping the JSON key "data" to the subjectCategory list
 * and also handling "message" and "status". Only subjectCategory goes through a constructor,
 * tracked by bit 0 of a mask. When "data" was present fromJson uses the one-argument constructor,
 * and otherwise it uses the reflected defaults constructor cached in constructorRef.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SubjectCategoryRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubjectCategoryResp>() {
    /**
     * Index 0 is "data", which the code stores in subjectCategory, so the JSON and property names
     * differ for that field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

    private val listOfCategoryListModelAdapter: JsonAdapter<List<CategoryListModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CategoryListModel::class.java),
            emptySet(), "subjectCategory")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<SubjectCategoryResp>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SubjectCategoryResp").append(')')
    }

    override fun fromJson(reader: JsonReader): SubjectCategoryResp {
        var subjectCategory: List<CategoryListModel>? = null
        var message: String? = null
        var status: Int? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    subjectCategory = listOfCategoryListModelAdapter.fromJson(reader) ?: throw
                        // The first argument names the property and the second the JSON key, so
                        // the error reports both subjectCategory and data.
                        Util.unexpectedNull("subjectCategory", "data", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                // No mask update is needed because this value is assigned after construction
                // rather than passed to a constructor.
                1 -> message = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("message", "message", reader)

                2 -> status = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("status", "status", reader)
            }
        }
        reader.endObject()
        // message and status are not constructor parameters, so they are set after construction
        if (mask0 == 0xfffffffe.toInt()) {
            val result = SubjectCategoryResp(subjectCategory!!)
            // When "message" was absent, the object keeps whatever value its own initializer gave
            // it; status behaves the same way.
            result.message = message ?: result.message
            result.status = status ?: result.status
            return result
        } else {
            val localConstructor: Constructor<SubjectCategoryResp> = constructorRef ?:
                SubjectCategoryResp::class.java.getDeclaredConstructor(List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it }
            // subjectCategory is null here only when "data" was missing, and then its set mask bit
            // makes the constructor use the default instead.
            val result = localConstructor.newInstance(subjectCategory, mask0, null)
            result.message = message ?: result.message
            result.status = status ?: result.status
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: SubjectCategoryResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfCategoryListModelAdapter.toJson(writer, value_.subjectCategory)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}

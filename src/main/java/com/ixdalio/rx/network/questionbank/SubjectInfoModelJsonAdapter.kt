/*
 * Reads and writes SubjectInfoModel as a JSON object holding two lists, "typeList" of QuestionType
 * and "list" of SectionModel. Each list goes through a Moshi adapter built from a parameterized
 * List type. fromJson records which keys appeared in a bit mask. It calls the two-argument
 * constructor when both keys appeared and otherwise the reflected defaults constructor cached in
 * constructorRef. toJson always writes both keys, typeList first.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SubjectInfoModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubjectInfoModel>() {
    /**
     * Position in this list is the value selectName returns: 0 for "typeList" and 1 for "list".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("typeList", "list")

    private val listOfQuestionTypeAdapter: JsonAdapter<List<QuestionType>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, QuestionType::class.java),
            emptySet(), "typeList")

    private val listOfSectionModelAdapter: JsonAdapter<List<SectionModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SectionModel::class.java),
            emptySet(), "list")

    @Volatile
    private var constructorRef: Constructor<SubjectInfoModel>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SubjectInfoModel").append(')')
    }

    override fun fromJson(reader: JsonReader): SubjectInfoModel {
        var typeList: List<QuestionType>? = null
        var list: List<SectionModel>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for either list throws instead of falling back to the declared
                    // default.
                    typeList = listOfQuestionTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("typeList", "typeList", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    list = listOfSectionModelAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("list", "list", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Both fields present: call the primary constructor; otherwise let the defaults constructor fill gaps
        if (mask0 == 0xfffffffc.toInt()) {
            return SubjectInfoModel(typeList!!, list!!)
        } else {
            val localConstructor: Constructor<SubjectInfoModel> = constructorRef ?:
                SubjectInfoModel::class.java.getDeclaredConstructor(List::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it }
            // Any missing list is passed as null, and its set mask bit tells the constructor to
            // use the declared default in its place.
            return localConstructor.newInstance(typeList, list, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SubjectInfoModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("typeList")
        listOfQuestionTypeAdapter.toJson(writer, value_.typeList)
        writer.name("list")
        listOfSectionModelAdapter.toJson(writer, value_.list)
        writer.endObject()
    }
}

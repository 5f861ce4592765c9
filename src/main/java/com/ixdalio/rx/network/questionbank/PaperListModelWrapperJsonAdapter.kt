/*
 * Reads and writes a PaperListModelWrapper made of a rows array of PaperListModel items and an
 * integer total. fromJson tracks which of the two keys appeared in a bitmask and uses the primary
 * constructor only when both did. Otherwise a cached reflective constructor applies the declared
 * defaults for the missing ones, and toJson always writes both keys.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

public class PaperListModelWrapperJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaperListModelWrapper>() {
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "total")

    /**
     * Built from the parameterized type List<PaperListModel>, so Moshi's adapter for
     * PaperListModel decodes each array element; a JSON null for rows itself throws.
     */
    private val listOfPaperListModelAdapter: JsonAdapter<List<PaperListModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PaperListModel::class.java),
            emptySet(),
            "rows")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "total")

    @Volatile
    private var constructorRef: Constructor<PaperListModelWrapper>? = null


    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(")
        append("PaperListModelWrapper")
        append(')')
    }

    override fun fromJson(reader: JsonReader): PaperListModelWrapper {
        var rows: List<PaperListModel>? = null
        // Starts at 0 because Int is primitive. When total is absent this 0 is still passed, but
        // its set mask bit makes the constructor use the default instead.
        var total: Int = 0
        var mask__0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rows = listOfPaperListModelAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("rows", "rows", reader)
                    mask__0 = mask__0 and (1).inv()
                }
                1 -> {
                    total = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("total", "total", reader)
                    mask__0 = mask__0 and (2).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared; {"rows":[]} alone gives -2 and takes the reflective
        // path, so total gets its default rather than 0.
        if (mask__0 == (-4)) {
            // All parameters with defaults are set, invoke the constructor directly
            return PaperListModelWrapper(
               /*  rows = */ rows!!,
               /*  total = */ total
            )
        } else {
            // The looked-up signature has two ints: the first receives total, the second the mask.
            @Suppress("DEPRECATION_ERROR")
            val localConstructor: Constructor<PaperListModelWrapper> = this.constructorRef ?:
                    PaperListModelWrapper::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
              /* rows = */  rows,
              /* total = */  total,
              /* mask = */  mask__0,
              /* DefaultConstructorMarker = */  null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PaperListModelWrapper?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rows")
        listOfPaperListModelAdapter.toJson(writer, value_.rows)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}

/*
 * Converts between JSON objects and CategoryListModel, a tree whose "list" key holds nested
 * CategoryListModel objects. id, name and list are constructor parameters tracked in a bitmask, so
 * missing keys fall back to their defaults through a reflectively found constructor cached in
 * constructorRef. hasThirdSub and isMiddleSub are assigned after construction, and only when
 * present. Each of the five fields rejects an explicit JSON null.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoryListModelJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryListModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "name",
            "list",
            "hasThirdSub",
            "isMiddleSub")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    /**
     * Elements of "list" are decoded by the adapter Moshi supplies for List<CategoryListModel>,
     * each as a CategoryListModel, so parsing depth follows the JSON's nesting.
     */
    private val listOfCategoryListModelAdapter: JsonAdapter<List<CategoryListModel>> =
            moshi.adapter<List<CategoryListModel>>(Types.newParameterizedType(List::class.java,
            CategoryListModel::class.java), emptySet(), "list")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "hasThirdSub")

    @Volatile
    private var constructorRef: Constructor<CategoryListModel>? = null

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("CategoryListModel").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): CategoryListModel {
        var id: String? = null
        var name: String? = null
        var list: List<CategoryListModel>? = null
        var hasThirdSub: Boolean? = null
        var isMiddleSub: Boolean? = null
        // Bits 0, 1 and 2 stand for id, name and list. A key that is present clears its bit, while
        // a JSON null throws before its bit is cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    list = listOfCategoryListModelAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("list", "list", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                // These two booleans set no mask bit because they are not passed to the
                // constructor.
                3 -> hasThirdSub = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("hasThirdSub", "hasThirdSub", reader)
                4 -> isMiddleSub = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isMiddleSub", "isMiddleSub", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localHasThirdSub: Boolean? = hasThirdSub
        val localIsMiddleSub: Boolean? = isMiddleSub
        // If all three constructor keys were read, mask0 is 0xfffffff8 (-8) and each was assigned
        // a non-null value, so the casts succeed.
        val result: CategoryListModel = if (mask0 == 0xfffffff8.toInt()) {
            CategoryListModel(
                    id = id as String,
                    name = name as String,
                    list = list as List<CategoryListModel>
            )
        } else {
            // Example: {"id":"7","name":"x"} gives mask0 = -1 & ~1 & ~2 = 0xfffffffc. Bit 2 stays
            // set, so list takes its default and the null passed for it is ignored.
            val localConstructor: Constructor<CategoryListModel> = this.constructorRef ?:
                    CategoryListModel::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The trailing null fills the DefaultConstructorMarker parameter of the synthetic
            // constructor.
            localConstructor.newInstance(
                    id,
                    name,
                    list,
                    mask0,
                    null
            )
        }
        // Absent keys leave these locals null, so the values produced during construction stay in
        // place.
        result.hasThirdSub = localHasThirdSub ?: (result.hasThirdSub)
        result.isMiddleSub = localIsMiddleSub ?: (result.isMiddleSub)
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CategoryListModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output always includes all five keys, and nested categories are written through the same
        // list adapter used for reading.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("list")
        listOfCategoryListModelAdapter.toJson(writer, value_.list)
        writer.name("hasThirdSub")
        booleanAdapter.toJson(writer, value_.hasThirdSub)
        writer.name("isMiddleSub")
        booleanAdapter.toJson(writer, value_.isMiddleSub)
        writer.endObject()
    }
}

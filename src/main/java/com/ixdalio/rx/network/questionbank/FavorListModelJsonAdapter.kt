/*
 * Converts between JSON objects and FavorListModel for Moshi. Its list adapters come from Moshi
 * for CountListModel and SectionModel elements, so each element is read and written by the adapter
 * Moshi resolves for that type. fromJson tracks which of the two keys it read in mask0, then calls
 * the plain constructor if both were read, or the cached default-arguments constructor otherwise.
 * toJson writes both lists.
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
  "countList": [
  {
  "count": 0,
  "type": "string"
  }
  ],
  "list": [ ... ]
}
 *
 * */
class FavorListModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FavorListModel>() {

    /**
     * Index 0 is "countList" and index 1 is "list"; fromJson's branches rely on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("countList", "list")

    /**
     * Built from a parameterized List type, so Moshi gives a collection adapter that hands each
     * array element to the CountListModel adapter.
     */
    private val listOfCountListModelAdapter: JsonAdapter<List<CountListModel>> =
        moshi.adapter<List<CountListModel>>(
            Types.newParameterizedType(List::class.java, CountListModel::class.java),
            emptySet(),
            "countList"
        )

    private val listOfSectionModelAdapter: JsonAdapter<List<SectionModel>> =
        moshi.adapter<List<SectionModel>>(
            Types.newParameterizedType(List::class.java, SectionModel::class.java),
            emptySet(),
            "list"
        )

    @Volatile
    private var constructorRef: Constructor<FavorListModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(FavorListModel)"

    override fun fromJson(reader: JsonReader): FavorListModel? =
        with(reader) {

            beginObject()

            var countList: List<CountListModel>? = null
            var list: List<SectionModel>? = null

            var mask0 = -1
            while (hasNext()) {

                when (selectName(options)) {

                    0 -> { // "countList"
                        // An explicit null list throws; an empty array is accepted and clears the
                        // bit like any other value.
                        countList = listOfCountListModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countList", "countList", reader)
                        mask0 = mask0 and 0x00000001.inv()
                    }

                    1 -> { // "list"
                        list = listOfSectionModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
                        mask0 = mask0 and 0x00000002.inv()
                    }


                    -1 -> { // Unknown name, skip it.
                        // An unknown key is skipped name first, then value, so the reader moves on
                        // to the next name even when that value is a nested object or array.
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }
            endObject()

            // If both keys were read, the mask is 0xfffffffc. For {"countList":[]} alone it is
            // 0xfffffffe, so list comes from its default.
            when (mask0) {

                // non-default constructor
                0xfffffffc.toInt() -> {
                    FavorListModel(
                        countList = countList!!,
                        list = list!!
                    )
                }

                else -> {
                    // default values according to the arguments
                    val constructor = constructorRef ?: FavorListModel::class.java.getDeclaredConstructor(
                        List::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }

                    // The missing list is passed as null, and the set bit makes the constructor
                    // replace it with the default; the last null is the marker argument.
                    constructor.newInstance(
                        countList,
                        list,
                        mask0,
                        null
                    )
                }
            }
        }

    /**
     * Writes "countList" then "list", each through its element-aware list adapter; a null model
     * throws IllegalStateException.
     */
    override fun toJson(writer: JsonWriter, value: FavorListModel?): Unit =
        checkNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
            .let { value_ ->
                writer.run {

                    beginObject()

                    name("countList")
                    listOfCountListModelAdapter.toJson(writer, value_.countList)

                    name("list")
                    listOfSectionModelAdapter.toJson(writer, value_.list)

                    endObject()
                }
            }
}

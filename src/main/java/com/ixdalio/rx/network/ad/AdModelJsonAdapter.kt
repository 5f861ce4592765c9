/*
 * Maps between JSON objects and AdModel, translating the keys image_url and business_data to
 * imageUrl and businessData. fromJson records in a bitmask which of the six keys appeared. When
 * all six did, it calls the primary constructor. Otherwise it calls Kotlin's default-argument
 * constructor so that missing fields take the defaults declared on AdModel. That constructor is
 * found by reflection on first need and cached in constructorRef. toJson always writes all six
 * keys.
 */
package com.ixdalio.rx.network.ad

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class AdModelJsonAdapter(moshi: Moshi) : JsonAdapter<AdModel>() {

    /**
     * selectName returns the index of the matched name here, and the branches 0 to 5 in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "title",
            "type",
            "image_url",
            "location",
            "business_data")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "location")
    /**
     * Volatile so a constructor cached by one thread is seen by others; concurrent first calls may
     * each look it up, and any result works.
     */
    @Volatile
    private var constructorRef: Constructor<AdModel>? = null

    override fun fromJson(reader: JsonReader): AdModel? {
        var id: String? = null
        var title: String? = null
        var type: String? = null
        var imageUrl: String? = null
        // 0 is only a placeholder: if location is missing, its bit stays set and the constructor
        // uses AdModel's default instead.
        var location: Int = 0
        var businessData: String? = null
        // Starts with every bit set; each key read clears its own bit (id 1, title 2, type 4,
        // image_url 8, location 16, business_data 32), so a bit still set marks a missing key.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key present with a null value fails here instead of falling back to a
                    // default.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("imageUrl", "image_url", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    location = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("location", "location", reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    businessData = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("businessData", "business_data", reader)
                    mask = mask and 32.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing all six low bits from -1 gives -64, meaning every key was present, which also
        // makes each !! below hold.
        if (mask == -64) {
            return AdModel(
                    id = id!!,
                    title = title!!,
                    type = type!!,
                    imageUrl = imageUrl!!,
                    location = location,
                    businessData = businessData!!
            )
        } else {
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // Six property types, then the Int mask and the DefaultConstructorMarker that
                // Kotlin adds to a constructor with default arguments; this list must change
                // whenever AdModel's constructor does.
                constructorRef = AdModel::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.java, String::class.java,
                        Int::class.java,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // Example: JSON without location gives -1 and not (1+2+4+8+32) = -48, so bit 16 stays
            // set and the constructor uses the default location, ignoring the 0 passed.
            val result = constructorRef!!.newInstance(
                    id,
                    title,
                    type,
                    imageUrl,
                    location,
                    businessData,
                    mask,
                    null
            )
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: AdModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("image_url")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.name("location")
        intAdapter.toJson(writer, value_.location)
        writer.name("business_data")
        stringAdapter.toJson(writer, value_.businessData)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AdModel)"
    }
}

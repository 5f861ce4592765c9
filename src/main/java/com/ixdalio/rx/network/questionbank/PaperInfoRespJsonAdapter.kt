/*
 * Converts between a JSON object with keys data, message and status and a PaperInfoResp, passing
 * each value to an adapter obtained from the Moshi instance when the adapter is created. Reading
 * builds the object through a constructor that takes only paperInfo, then assigns message and
 * status afterwards. Keys absent from the JSON therefore leave whatever values the constructed
 * object already holds.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

/**
 * Generated Moshi JsonAdapter for PaperInfoResp.
 */
public class PaperInfoRespJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaperInfoResp>() {
    /**
     * Position in this list is the number selectName returns, and fromJson dispatches on 0, 1 and
     * 2, so reordering these names requires reordering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status")

    private val nullablePaperInfoModelAdapter: JsonAdapter<PaperInfoModel?> =
            moshi.adapter(PaperInfoModel::class.java, emptySet(), "paperInfo")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<PaperInfoResp>? = null


    /**
     * Capacity 35 is the length of GeneratedJsonAdapter(PaperInfoResp): 21 + 13 + 1 characters.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(")
        append("PaperInfoResp")
        append(')')
    }

    override fun fromJson(reader: JsonReader): PaperInfoResp {
        var paperInfo: PaperInfoModel? = null
        var message: String? = null
        var status: Int? = null
        // Bit 0 stands for paperInfo: it stays set while data is missing and is cleared once data
        // is read, even when its value is JSON null.
        var mask__0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    paperInfo = nullablePaperInfoModelAdapter.fromJson(reader)
                    mask__0 = mask__0 and (1).inv()
                }
                1 -> {
                    // Unlike data, a JSON null here throws instead of being stored.
                    message = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("message", "message", reader)
                }
                2 -> {
                    status = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("status", "status", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 is -1 with bit 0 cleared, so the direct call happens only when data appeared;
        // {"message":"ok"} leaves -1 and takes the reflective path, where paperInfo gets its
        // default.
        val result: PaperInfoResp = if (mask__0 == (-2)) {
            // All parameters with defaults are set, invoke the constructor directly
            PaperInfoResp(paperInfo)
        } else {
            val localConstructor: Constructor<PaperInfoResp> = this.constructorRef ?:
                    PaperInfoResp::class.java.getDeclaredConstructor(PaperInfoModel::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            localConstructor.newInstance(
                /* paperInfo = */ paperInfo,
                /* mask = */ mask__0,
                /* DefaultConstructorMarker = */ null
            )
        }
        // A missing key keeps the constructor's value because the null local falls back to the
        // current property.
        return result.apply {
            this.message = message ?: this.message
            this.status = status ?: this.status
        }
    }

    override fun toJson(writer: JsonWriter, value_: PaperInfoResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullablePaperInfoModelAdapter.toJson(writer, value_.paperInfo)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}

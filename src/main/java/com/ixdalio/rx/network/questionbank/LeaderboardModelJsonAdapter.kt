/*
 * Reads and writes LeaderboardModel as a JSON object whose "rankingUserVo" key holds the user and
 * whose "score" and "ranking" keys hold strings. fromJson keeps each recognised value in a local
 * and clears one mask bit for each key it sees. It then calls the constructor directly when all
 * three keys were seen, and otherwise passes the mask to the cached defaults-filling constructor.
 * toJson writes all three keys in that same order.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LeaderboardModelJsonAdapter(moshi: Moshi) : JsonAdapter<LeaderboardModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("rankingUserVo", "score",
        "ranking")

    private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
        moshi.adapter(UserModel::class.java, emptySet(), "user")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "score")

    override fun toString() = "GeneratedJsonAdapter(${"LeaderboardModel"})"

    @Volatile
    private var constructorRef: Constructor<LeaderboardModel>? = null

    override fun fromJson(reader: JsonReader): LeaderboardModel {
        var user: UserModel? = null
        var score: String? = null
        var ranking: String? = null
        // A cleared bit marks a constructor parameter read from JSON; set bits fall back to defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Unlike score and ranking, user may be null in JSON without an error; it
                    // still counts as present, so null is passed to the constructor instead of the
                    // default.
                    user = nullableUserModelAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    score = stringAdapter.fromJson(reader)
                    if (score == null) {
                        throw Util.unexpectedNull("score", "score", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // If "ranking" appears twice, the later value overwrites the earlier one; its
                    // bit is already clear, so the mask does not change.
                    ranking = stringAdapter.fromJson(reader)
                    if (ranking == null) {
                        throw Util.unexpectedNull("ranking", "ranking", reader)
                    }
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // With bits 0, 1 and 2 cleared, -1 and ~7 gives -8, meaning every parameter came from
        // JSON. For example, if only "score" is present the mask is -3, and the synthetic
        // constructor fills user and ranking from their defaults.
        return if (mask0 == -8) {
            LeaderboardModel(
                user = user,
                score = score as String,
                ranking = ranking as String
            )
        } else {
            val localConstructor: Constructor<LeaderboardModel> = constructorRef ?:
            LeaderboardModel::class.java.getDeclaredConstructor(UserModel::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The final null fills the DEFAULT_CONSTRUCTOR_MARKER parameter of the signature
            // looked up above.
            localConstructor.newInstance(
                user,
                score,
                ranking,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LeaderboardModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("rankingUserVo")
        nullableUserModelAdapter.toJson(writer, value_.user)
        writer.name("score")
        stringAdapter.toJson(writer, value_.score)
        writer.name("ranking")
        stringAdapter.toJson(writer, value_.ranking)
        writer.endObject()
    }
}

/*
 * Converts QuestionModel to and from JSON with Moshi, mapping wire keys such as chapterId, images,
 * userAnswer, score and status onto differently named model properties. Reading walks the object
 * once and uses each key's index in the options table to pick a delegate adapter taken from the
 * shared Moshi instance. It records in a bit mask which of the fifteen constructor parameters were
 * seen. When all were seen the constructor is called directly; otherwise a reflected
 * default-filling constructor is looked up once, cached and given the mask, and isReadAnalyze and
 * questionNumber are then set on the built object. Writing visits all seventeen properties in the
 * same key order.
 */
package com.ixdalio.rx.network.questionbank

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuestionModelJsonAdapter(
        moshi: Moshi
) : JsonAdapter<QuestionModel>() {
    /**
     * The position of each key here is the index selectName returns, so it must stay in step with
     * the when branches in fromJson and with the mask bit each branch clears; reordering would
     * route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "chapterId",
            "htmlContent", "content", "images", "type", "userAnswer", "isFavor", "score",
            "userScore", "choices", "answer", "status", "analyze", "statistic", "isReadAnalyze",
            "questionNumber")
    /**
     * One delegate per distinct Kotlin type, reused across properties; stringAdapter serves id,
     * htmlContent, content and answer alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(),
            "questionId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(),
            "sectionId")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            kotlin.collections.emptySet(), "imageList")
    private val questionTypeAdapter: JsonAdapter<QuestionType> = moshi.adapter(QuestionType::class.java,
            kotlin.collections.emptySet(), "type")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, kotlin.collections.emptySet(),
            "isFavor")
    /**
     * javaObjectType asks for boxed java.lang.Double, whose Moshi adapter accepts JSON null and
     * returns null instead of failing as the primitive double adapter would.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, kotlin.collections.emptySet(),
            "_score")
    private val listOfChoiceModelAdapter: JsonAdapter<List<ChoiceModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, ChoiceModel::class.java),
            kotlin.collections.emptySet(), "choices")
    private val nullableAnswerStatueAdapter: JsonAdapter<AnswerStatue?> = moshi.adapter(AnswerStatue::class.java, kotlin.collections.emptySet(),
            "_status")
    private val analyzeModelAdapter: JsonAdapter<AnalyzeModel> = moshi.adapter(AnalyzeModel::class.java, kotlin.collections.emptySet(),
            "analyze")
    private val statisticModelAdapter: JsonAdapter<StatisticModel> = moshi.adapter(StatisticModel::class.java, kotlin.collections.emptySet(),
            "statistic")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, kotlin.collections.emptySet(),
            "questionNumber")

    /**
     * Holds the reflected mask-taking constructor after its first lookup; Volatile makes the
     * stored reference visible across threads, and two racing first calls each look up and store
     * an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<QuestionModel>? = null


    override fun toString(): String {
        // The capacity of 35 fits "GeneratedJsonAdapter(QuestionModel)" exactly: 21 plus 13 plus 1
        // characters.
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("QuestionModel").append(')')
        }
    }

    /**
     * Locals start as null, and isFavor as false, so absence can be told apart from a value; a
     * required key sent as JSON null throws unexpectedNull naming both property and key, while a
     * required key that is simply absent only leaves its mask bit set.
     */
    override fun fromJson(reader: JsonReader): QuestionModel {
        var questionId: String? = null
        var sectionId: String? = null
        var htmlContent: String? = null
        var content: String? = null
        var imageList: List<String>? = null
        var type: QuestionType? = null
        var useranser: String? = null
        var isFavor = false
        var score: Double? = null
        var userScore: Double? = null
        var choices: List<ChoiceModel>? = null
        var answer: String? = null
        var status: AnswerStatue? = null
        var analyze: AnalyzeModel? = null
        var statistic: StatisticModel? = null
        var isReadAnalyze: Boolean? = null
        var questionNumber: Int? = null
        // Starts with every bit set; branch n, for n from 0 to 14, clears bit n once that
        // parameter is read, so a bit still set means the key was absent. A repeated key clears
        // the same bit again and its last value wins.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed with their values and ignored, so extra fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    questionId = stringAdapter.fromJson(reader)
                    if (questionId == null) {
                        throw Util.unexpectedNull("questionId", "id", reader)
                    }
                    // 0xfffffffe clears bit 0; each later branch clears the next bit, e.g.
                    // 0xfffffffd is bit 1 and 0xfffffffb is bit 2.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // Read from the chapterId key; an explicit null is accepted and still clears
                    // bit 1, so the constructor gets null rather than its default.
                    sectionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    htmlContent = stringAdapter.fromJson(reader)
                    if (htmlContent == null) {
                        throw Util.unexpectedNull("htmlContent", "htmlContent", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    content = stringAdapter.fromJson(reader)
                    if (content == null) {
                        throw Util.unexpectedNull("content", "content", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    imageList = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    type = questionTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    // The userAnswer key feeds _userAnswerOld; an explicit null clears bit 6 just
                    // like a real string.
                    useranser = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    isFavor = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isFavor", "isFavor", reader)

                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    // score and userScore share one nullable delegate and are stored into _score
                    // and _userScore.
                    score = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    userScore = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    choices = listOfChoiceModelAdapter.fromJson(reader)
                    if (choices == null) {
                        throw Util.unexpectedNull("choices", "choices", reader)
                    }
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    answer = stringAdapter.fromJson(reader)
                    if (answer == null) {
                        throw Util.unexpectedNull("answer", "answer", reader)
                    }
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    status = nullableAnswerStatueAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    analyze = analyzeModelAdapter.fromJson(reader)
                    if (analyze == null) {
                        throw Util.unexpectedNull("analyze", "analyze", reader)
                    }
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    statistic = statisticModelAdapter.fromJson(reader)
                    if (statistic == null) {
                        throw Util.unexpectedNull("statistic", "statistic", reader)
                    }
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    // isReadAnalyze and questionNumber clear no bit because they are not
                    // constructor parameters; they are applied after construction.
                    isReadAnalyze = booleanAdapter.fromJson(reader)
                    if (isReadAnalyze == null) {
                        throw Util.unexpectedNull("isReadAnalyze", "isReadAnalyze", reader)
                    }
                }
                16 -> {
                    questionNumber = intAdapter.fromJson(reader)
                    if (questionNumber == null) {
                        throw Util.unexpectedNull("questionNumber", "questionNumber", reader)
                    }
                }
            }
        }
        reader.endObject()
        // All 15 constructor parameters were read, so no defaults are needed
        return if (mask0 == 0xffff8000.toInt()) {
            QuestionModel(
                    questionId = questionId!!,
                    sectionId = sectionId,
                    htmlContent = htmlContent!!,
                    content = content!!,
                    imageList = imageList,
                    type = type!!,
                    _userAnswerOld = useranser,
                    isFavor = isFavor,
                    _score = score,
                    _userScore = userScore,
                    choices = choices!!,
                    answer = answer!!,
                    _status = status,
                    analyze = analyze!!,
                    statistic = statistic!!)
        } else {
            // Reached when any bit stays set. Example: a body without images and userAnswer leaves
            // bits 4 and 6 set, so mask0 is 0xffff8000 or 0x50, which is 0xffff8050. The parameter
            // list mirrors the constructor: a primitive boolean for isFavor, boxed Doubles for the
            // nullable scores, then the Int mask and the marker type that Kotlin's
            // default-argument constructor takes.
            val localConstructor: Constructor<QuestionModel> = this.constructorRef
                    ?: QuestionModel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            String::class.java, String::class.java, List::class.java, QuestionType::class.java,
                            String::class.java, Boolean::class.javaPrimitiveType, Double::class.javaObjectType,
                            Double::class.javaObjectType, List::class.java, String::class.java,
                            AnswerStatue::class.java, AnalyzeModel::class.java, StatisticModel::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // Absent values travel as null, or false for isFavor, only to fill their slots; the
            // constructor applies declared defaults for parameters whose bits are set, and the
            // final null fills the marker parameter.
            localConstructor.newInstance(questionId, sectionId, htmlContent, content,
                    imageList, type, useranser, isFavor, score, userScore, choices, answer, status, analyze, statistic, mask0,
                    null)
        }.also {
            // Runs on both paths; when either key was missing the property keeps the value the new
            // object already holds.
            it.isReadAnalyze = isReadAnalyze ?: it.isReadAnalyze
            it.questionNumber = questionNumber ?: it.questionNumber
        }
    }

    override fun toJson(writer: JsonWriter, value_: QuestionModel?) {
        if (value_ == null) {
            // Only non-null values are handled here; nullSafe() wraps this adapter to cover null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written under their JSON names so output reads back through fromJson; nullable
        // delegates write JSON null, and the writer then drops that key unless serializeNulls is
        // enabled.
        writer.name("id")
        stringAdapter.toJson(writer, value_.questionId)
        writer.name("chapterId")
        nullableStringAdapter.toJson(writer, value_.sectionId)
        writer.name("htmlContent")
        stringAdapter.toJson(writer, value_.htmlContent)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("images")
        nullableListOfStringAdapter.toJson(writer, value_.imageList)
        writer.name("type")
        questionTypeAdapter.toJson(writer, value_.type)
        writer.name("userAnswer")
        // _userAnswerOld goes back out under userAnswer, mirroring branch 6 of fromJson.
        nullableStringAdapter.toJson(writer, value_._userAnswerOld)
        writer.name("isFavor")
        booleanAdapter.toJson(writer, value_.isFavor)
        writer.name("score")
        nullableDoubleAdapter.toJson(writer, value_._score)
        writer.name("userScore")
        nullableDoubleAdapter.toJson(writer, value_._userScore)
        writer.name("choices")
        listOfChoiceModelAdapter.toJson(writer, value_.choices)
        writer.name("answer")
        stringAdapter.toJson(writer, value_.answer)
        writer.name("status")
        nullableAnswerStatueAdapter.toJson(writer, value_._status)
        writer.name("analyze")
        analyzeModelAdapter.toJson(writer, value_.analyze)
        writer.name("statistic")
        statisticModelAdapter.toJson(writer, value_.statistic)
        // Both post-construction properties are written unconditionally, so a value set after
        // construction in fromJson survives a round trip.
        writer.name("isReadAnalyze")
        booleanAdapter.toJson(writer, value_.isReadAnalyze)
        writer.name("questionNumber")
        intAdapter.toJson(writer, value_.questionNumber)
        writer.endObject()
    }
}

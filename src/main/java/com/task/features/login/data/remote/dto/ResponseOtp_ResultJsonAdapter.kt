/*
 * Maps ResponseOtp.Result to and from a JSON object with the keys message and result. The nested
 * result goes to the ResponseOtp.ResultX adapter obtained from Moshi. fromJson works like the
 * outer adapter: it clears a mask bit for each key read and ignores other names. It builds
 * directly when both keys were seen and otherwise goes through the cached defaults constructor.
 * toJson writes message and then result every time.
 */
package com.task.features.login.data.remote.dto

import androidx.compose.runtime.internal.StabilityInferred
import com.microsoft.clarity.gd.c as Options
import com.microsoft.clarity.rc.k as JsonAdapter
import com.microsoft.clarity.rc.p as JsonReader
import com.microsoft.clarity.rc.s as JsonWriter
import com.microsoft.clarity.rc.z as Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * Moshi adapter for [ResponseOtp.Result].
 */
@StabilityInferred(parameters = 0)
class ResponseOtp_ResultJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseOtp.Result>() {
  /**
   * The order here fixes the indices used below: 0 is message and 1 is result.
   */
  private val options: Options = Options.of("message", "result")

  private val messageAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "message")

  /**
   * Resolved once when this adapter is built and then reused for every nested object read or
   * written.
   */
  private val resultAdapter: JsonAdapter<ResponseOtp.ResultX?> =
      moshi.adapter<ResponseOtp.ResultX?>(ResponseOtp.ResultX::class.java, emptySet(), "result")

  @Volatile
  private var constructorRef: Constructor<ResponseOtp.Result>? = null

  override fun fromJson(reader: JsonReader): ResponseOtp.Result {
    var message: String? = null
    var result: ResponseOtp.ResultX? = null
    // Starts as -1 with every bit set. Reading message clears bit 0 and reading result clears bit
    // 1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Skipping the name and then the value keeps the reader on the next key for unexpected
          // fields.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          message = messageAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          result = resultAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // For example, {"result":{"type":"a"}} gives -1 and 0xfffffffd = 0xfffffffd, which is not
    // 0xfffffffc. That falls through, and message is left to its default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters have default values
      return ResponseOtp.Result(
          message = message,
          result = result
      )
    }
    // The defaults constructor has the signature (String, ResultX, Int mask,
    // DefaultConstructorMarker). It is cached in the volatile field after the first lookup.
    val localConstructor = constructorRef
        ?: ResponseOtp.Result::class.java.getDeclaredConstructor(
        String::class.java, ResponseOtp.ResultX::class.java, Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java).also {
        constructorRef = it
      }
    return localConstructor.newInstance(
        message,
        result,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ResponseOtp.Result?) {
    // A null value throws instead of producing output.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    writer.name("result")
    resultAdapter.toJson(writer, value.result)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ResponseOtp.Result").append(')')
    }
}

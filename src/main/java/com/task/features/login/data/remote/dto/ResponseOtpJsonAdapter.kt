/*
 * Reads and writes ResponseOtp as a JSON object with the keys message and result. The string goes
 * to a String adapter and the nested object to the adapter Moshi supplies for ResponseOtp.Result.
 * fromJson clears one mask bit for each known key it sees and skips other keys. It then picks the
 * plain constructor or a cached defaults constructor. toJson always writes both keys, message
 * first.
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
 * Moshi adapter for [ResponseOtp].
 */
@StabilityInferred(parameters = 0)
class ResponseOtpJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseOtp>() {
  private val options: Options = Options.of("message", "result")

  private val messageAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "message")

  private val resultAdapter: JsonAdapter<ResponseOtp.Result?> =
      moshi.adapter<ResponseOtp.Result?>(ResponseOtp.Result::class.java, emptySet(), "result")

  @Volatile
  private var constructorRef: Constructor<ResponseOtp>? = null

  override fun fromJson(reader: JsonReader): ResponseOtp {
    var message: String? = null
    var result: ResponseOtp.Result? = null
    // Bit 0 tracks message and bit 1 tracks result. A bit still set after the loop means that
    // parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Both the name and its value are consumed so that the next hasNext and selectName start
          // at the following key.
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
    // 0xfffffffc has bits 0 and 1 cleared, which means both keys appeared. For example,
    // {"message":"x"} leaves mask0 at 0xfffffffe, skips this branch, and result gets its default
    // through the constructor below.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters have default values
      return ResponseOtp(
          message = message,
          result = result
      )
    }
    // This constructor takes both fields, then the mask and a marker passed as null. It is found
    // once and cached, so later partial objects avoid the lookup.
    val localConstructor = constructorRef
        ?: ResponseOtp::class.java.getDeclaredConstructor(
        String::class.java, ResponseOtp.Result::class.java, Int::class.javaPrimitiveType,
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

  override fun toJson(writer: JsonWriter, value: ResponseOtp?) {
    // A null value is rejected here rather than written, so nullable use needs the nullSafe
    // wrapper named in the message.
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

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ResponseOtp").append(')')
    }
}

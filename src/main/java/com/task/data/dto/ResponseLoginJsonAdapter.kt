/*
 * Converts ResponseLogin to and from JSON. All seven fields are nullable, so no key is required
 * and JSON null is accepted everywhere. fromJson collects values in locals and clears one mask bit
 * for each key it sees. When all seven were seen it calls the constructor directly; otherwise it
 * reflectively calls the synthetic defaults constructor, cached in constructorRef, so unseen
 * fields take their defaults. The JSON key _id is read into loginId and written from value.id.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResponseLoginJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseLogin>() {

  /**
   * Indices in this list are the branch numbers in fromJson and the constructor positions behind
   * each mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accessToken", "_id",
      "loginMethods", "referralCode", "refreshToken", "status", "user")

  /**
   * One nullable String adapter serves accessToken, _id, referralCode, refreshToken and status.
   */
  private val stringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "accessToken")

  /**
   * Built from a parameterized List<String> type so that Moshi knows the element type.
   */
  private val loginMethodsAdapter: JsonAdapter<List<String>?> = moshi.adapter<List<String>?>(
      Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "loginMethods")

  private val userAdapter: JsonAdapter<ResponseLogin.User?> =
      moshi.adapter<ResponseLogin.User?>(ResponseLogin.User::class.java, emptySet(), "user")

  @Volatile
  private var constructorRef: Constructor<ResponseLogin>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ResponseLogin").append(')')
  }

  override fun fromJson(reader: JsonReader): ResponseLogin {
      var accessToken: String? = null
    var loginId: String? = null
    var loginMethods: List<String>? = null
    var referralCode: String? = null
    var refreshToken: String? = null
    var status: String? = null
    var user: ResponseLogin.User? = null

      // Bit i marks constructor parameter i, and reading key i clears it even when the value is
      // JSON null. A present null is therefore passed as null, while a missing key leaves its bit
      // set so the field takes its default.
      var mask0 = -1
      reader.beginObject()

      while (reader.hasNext()) {
          when (reader.selectName(options)) {

            0 -> {
                accessToken = stringAdapter.fromJson(reader)
                mask0 = mask0 and (1.inv())
            }

            1 -> {
                loginId = stringAdapter.fromJson(reader)
                mask0 = mask0 and (2.inv())
            }

            2 -> {
                loginMethods = loginMethodsAdapter.fromJson(reader)
                mask0 = mask0 and (4.inv())
            }

            3 -> {
                referralCode = stringAdapter.fromJson(reader)
                mask0 = mask0 and (8.inv())
            }

            4 -> {
                refreshToken = stringAdapter.fromJson(reader)
                mask0 = mask0 and (16.inv())
            }

            5 -> {
                status = stringAdapter.fromJson(reader)
                mask0 = mask0 and (32.inv())
            }

            6 -> {
                user = userAdapter.fromJson(reader)
                mask0 = mask0 and (64.inv())
            }

            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
      }

      reader.endObject()
      // Clearing bits 1 through 64 leaves -128, which means every key appeared. A response with
      // only accessToken and user gives -1 & ~1 & ~64 = -66 and takes the reflective path.
      if (mask0 == -128) {

          // All parameters with defaults are set, invoke the constructor directly
        return ResponseLogin(accessToken, loginId, loginMethods, referralCode, refreshToken, status,
            user)
      } else {
          // Reflectively invoke the synthetic defaults constructor
          val localConstructor: Constructor<ResponseLogin> = this.constructorRef
              ?: ResponseLogin::class.java.getDeclaredConstructor(String::class.java,
                  String::class.java, List::class.java, String::class.java, String::class.java,
                  String::class.java, ResponseLogin.User::class.java, Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // The null placeholders passed for unseen fields are ignored where their mask bits are
          // still set; the final null fills the DefaultConstructorMarker slot.
          return localConstructor.newInstance(
              accessToken,
              loginId,
              loginMethods,
              referralCode,
              refreshToken,
              status,
              user,
              mask0,
              null)
      }
  }

  /**
   * Throws on a null value instead of writing JSON null; each field, possibly null, goes to its
   * own adapter.
   */
  override fun toJson(writer: JsonWriter, value: ResponseLogin?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("accessToken")
      stringAdapter.toJson(writer, value.accessToken)
      writer.name("_id")
      stringAdapter.toJson(writer, value.id)
      writer.name("loginMethods")
      loginMethodsAdapter.toJson(writer, value.loginMethods)
      writer.name("referralCode")
      stringAdapter.toJson(writer, value.referralCode)
      writer.name("refreshToken")
      stringAdapter.toJson(writer, value.refreshToken)
      writer.name("status")
      stringAdapter.toJson(writer, value.status)
      writer.name("user")
      userAdapter.toJson(writer, value.user)
      writer.endObject()
  }
}

/*
 * Converts RequestLogin objects to and from JSON objects with nine keys using Moshi. fromJson
 * reads the keys in any order into local variables. It throws as soon as one of the four required
 * fields is read as JSON null, and it records in an int bitmask which of the five nullable fields
 * appeared. After the object closes, a full mask selects the ordinary constructor. Otherwise the
 * Kotlin synthetic defaults constructor is found once by reflection, cached in constructorRef, and
 * given the mask so that absent fields take their defaults.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RequestLoginJsonAdapter(moshi: Moshi) : JsonAdapter<RequestLogin>() {

  /**
   * selectName returns a key's index in this list, so this order must match the branch numbers in
   * fromJson and the constructor positions behind each mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device", "flavor", "loginMethod",
      "mobileNumber", "otp", "platform", "email", "devToken", "waToken")

  private val deviceAdapter: JsonAdapter<RequestLogin.Device> =
      moshi.adapter<RequestLogin.Device>(RequestLogin.Device::class.java, emptySet(), "device")

  /**
   * This non-null String adapter is shared by flavor, loginMethod and platform, and fromJson
   * checks each of them for null right after reading it.
   */
  private val flavorAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "flavor")

  /**
   * Shared by the five nullable String fields: mobileNumber, otp, email, devToken and waToken.
   */
  private val mobileNumberAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "mobileNumber")

  @Volatile
  private var constructorRef: Constructor<RequestLogin>? = null

  /**
   * Capacity 34 is the exact length of GeneratedJsonAdapter(RequestLogin): 21 + 12 + 1.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("RequestLogin").append(')')
  }

  override fun fromJson(reader: JsonReader): RequestLogin {
      var device: RequestLogin.Device? = null
    var flavor: String? = null
    var loginMethod: String? = null
    var mobileNumber: String? = null
    var otp: String? = null
    var platform: String? = null
    var email: String? = null
    var devToken: String? = null
    var waToken: String? = null

      // Bit i stands for constructor parameter i and starts set. Reading an optional key clears
      // its bit even when the value is JSON null, and a repeated key keeps its later value.
      var mask0 = -1
      reader.beginObject()

      while (reader.hasNext()) {
          when (reader.selectName(options)) {

            0 -> {
                device = deviceAdapter.fromJson(reader)
                if (device == null) throw Util.unexpectedNull("device", "device", reader)
            }

            1 -> {
                flavor = flavorAdapter.fromJson(reader)
                if (flavor == null) throw Util.unexpectedNull("flavor", "flavor", reader)
            }

            2 -> {
                loginMethod = flavorAdapter.fromJson(reader)
                if (loginMethod == null) {
                    throw Util.unexpectedNull("loginMethod", "loginMethod", reader)
                }
            }

            3 -> {
                mobileNumber = mobileNumberAdapter.fromJson(reader)
                // Clears bit 3 (value 8), the position of mobileNumber among the constructor
                // parameters.
                mask0 = mask0 and (8.inv())
            }

            4 -> {
                otp = mobileNumberAdapter.fromJson(reader)
                mask0 = mask0 and (16.inv())
            }

            5 -> {
                platform = flavorAdapter.fromJson(reader)
                if (platform == null) throw Util.unexpectedNull("platform", "platform", reader)
            }

            6 -> {
                email = mobileNumberAdapter.fromJson(reader)
                mask0 = mask0 and (64.inv())
            }

            7 -> {
                devToken = mobileNumberAdapter.fromJson(reader)
                mask0 = mask0 and (128.inv())
            }

            8 -> {
                waToken = mobileNumberAdapter.fromJson(reader)
                mask0 = mask0 and (256.inv())
            }

            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
        }
      }

      // Required keys that never appeared are detected only here, when the constructor arguments
      // are evaluated in the order device, flavor, loginMethod, platform, so only the first
      // missing one is reported.
      reader.endObject()

      // Clearing 8, 16, 64, 128 and 256 from -1 leaves -473, so this holds only when all five
      // optional keys were read. If just mobileNumber and otp came, mask0 is -25, and the
      // reflective path runs with bits 64, 128 and 256 still set.
      if (mask0 == -473) {

          // All parameters with defaults are set, invoke the constructor directly
        return RequestLogin(
              device ?: throw Util.missingProperty("device", "device", reader),
              flavor ?: throw Util.missingProperty("flavor", "flavor", reader),
              loginMethod ?: throw Util.missingProperty("loginMethod", "loginMethod", reader),
              mobileNumber,
              otp,
              platform ?: throw Util.missingProperty("platform", "platform", reader),
              email,
              devToken,
              waToken)
      } else {
          // Reflectively invoke the synthetic defaults constructor
          val localConstructor: Constructor<RequestLogin> = this.constructorRef
              ?: RequestLogin::class.java.getDeclaredConstructor(RequestLogin.Device::class.java,
                  String::class.java, String::class.java, String::class.java, String::class.java,
                  String::class.java, String::class.java, String::class.java, String::class.java,
                  Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
          // The mask tells the synthetic constructor which parameters to default, and the trailing
          // null fills its DefaultConstructorMarker slot.
          return localConstructor.newInstance(
              device ?: throw Util.missingProperty("device", "device", reader),
              flavor ?: throw Util.missingProperty("flavor", "flavor", reader),
              loginMethod ?: throw Util.missingProperty("loginMethod", "loginMethod", reader),
              mobileNumber,
              otp,
              platform ?: throw Util.missingProperty("platform", "platform", reader),
              email,
              devToken,
              waToken,
              mask0,
              null)
      }
  }

  override fun toJson(writer: JsonWriter, value: RequestLogin?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      // Every key is written in the same order as options, including keys whose values are
      // nullable.
      writer.beginObject()
      writer.name("device")
      deviceAdapter.toJson(writer, value.device)
      writer.name("flavor")
      flavorAdapter.toJson(writer, value.flavor)
      writer.name("loginMethod")
      flavorAdapter.toJson(writer, value.loginMethod)
      writer.name("mobileNumber")
      mobileNumberAdapter.toJson(writer, value.mobileNumber)
      writer.name("otp")
      mobileNumberAdapter.toJson(writer, value.otp)
      writer.name("platform")
      flavorAdapter.toJson(writer, value.platform)
      writer.name("email")
      mobileNumberAdapter.toJson(writer, value.email)
      writer.name("devToken")
      mobileNumberAdapter.toJson(writer, value.devToken)
      writer.name("waToken")
      mobileNumberAdapter.toJson(writer, value.waToken)
      writer.endObject()
  }
}

/*
 * Converts RequestLogin objects to and from JSON. While reading, the position of each key in
 * options picks a when branch. The required fields device, flavor, loginMethod and platform fail
 * at once on an explicit null, and fail at the end if they are missing. The five nullable fields
 * instead each clear a bit in mask0 when seen. After the object closes, the mask picks either the
 * plain constructor or Kotlin's defaults constructor, which is looked up by reflection once and
 * cached in constructorRef; writing emits all nine keys in the same order through the three field
 * adapters.
 */
package com.task.features.login.data.remote.dto

import com.microsoft.clarity.gd.c
import com.microsoft.clarity.rc.k
import com.microsoft.clarity.rc.p
import com.microsoft.clarity.rc.s
import com.microsoft.clarity.rc.z
import com.microsoft.clarity.sc.e
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "ClassName", "REDUNDANT_PROJECTION", "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class RequestLoginJsonAdapter(
    moshi: z,
) : k<RequestLogin>() {
    /**
     * The order of names here fixes the branch numbers in a(), so "device" is 0 and "waToken" is
     * 8. Adding or reordering a key means renumbering both the branches and the mask constants.
     */
    private val options: c = c.h("device", "flavor", "loginMethod",
        "mobileNumber", "otp", "platform", "email", "devToken", "waToken")

    private val deviceAdapter: k<RequestLogin.Device> =
            moshi.b(RequestLogin.Device::class.java, emptySet(), "device")

    /**
     * Shared by the three required string fields, flavor, loginMethod and platform. Each field
     * adapter is fetched once, when this adapter is built.
     */
    private val stringAdapter: k<String> = moshi.b(String::class.java, emptySet(),
        "flavor")

    /**
     * Shared by the five nullable fields: mobileNumber, otp, email, devToken and waToken.
     */
    private val nullableStringAdapter: k<String?> =
            moshi.b(String::class.java, emptySet(), "mobileNumber")

    @Volatile
    private var constructorRef: Constructor<RequestLogin>? = null

    override fun a(reader: p): RequestLogin {
        var device: RequestLogin.Device? = null
        var flavor: String? = null
        var loginMethod: String? = null
        var mobileNumber: String? = null
        var otp: String? = null
        var platform: String? = null
        var email: String? = null
        var devToken: String? = null
        var waToken: String? = null
        // All 32 bits start set, and bit n is cleared once the key for constructor parameter n is
        // read. Only bits 3, 4, 6, 7 and 8 are ever cleared here, matching mobileNumber, otp,
        // email, devToken and waToken.
        var mask0 = -1
        reader.m()
        while (reader.q()) {
            when (reader.x0(options)) {
                0 -> {
                    device = deviceAdapter.a(reader)
                    // A key present with a null value fails here through e.j. A key that appears
                    // twice just overwrites the earlier value.
                    if (device == null) {
                        throw e.j("device", "device", reader)
                    }
                }
                1 -> {
                    flavor = stringAdapter.a(reader)
                    if (flavor == null) {
                        throw e.j("flavor", "flavor", reader)
                    }
                }
                2 -> {
                    loginMethod = stringAdapter.a(reader)
                    if (loginMethod == null) {
                        throw e.j("loginMethod", "loginMethod", reader)
                    }
                }
                3 -> {
                    mobileNumber = nullableStringAdapter.a(reader)
                    // Bit 3 is mobileNumber's position in the constructor. The bit is cleared even
                    // when the value read is null, so an explicit null counts as supplied and is
                    // not replaced by the default.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    otp = nullableStringAdapter.a(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    platform = stringAdapter.a(reader)
                    if (platform == null) {
                        throw e.j("platform", "platform", reader)
                    }
                }
                6 -> {
                    email = nullableStringAdapter.a(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    devToken = nullableStringAdapter.a(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    waToken = nullableStringAdapter.a(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.B0()
                    reader.E0()
                }
            }
        }
        reader.o()
        // 0xfffffe27 is -1 with bits 3, 4, 6, 7 and 8 cleared, so equality means every optional
        // key was present. Example: a body with the four required keys plus mobileNumber and otp
        // leaves mask0 at 0xffffffe7, so the else branch runs.
        if (mask0 == 0xfffffe27.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            if (device == null) {
                // A missing required key is reported through e.e, unlike the e.j used inside the
                // loop for explicit nulls.
                throw e.e("device", "device", reader)
            }
            if (flavor == null) {
                throw e.e("flavor", "flavor", reader)
            }
            if (loginMethod == null) {
                throw e.e("loginMethod", "loginMethod", reader)
            }
            if (platform == null) {
                throw e.e("platform", "platform", reader)
            }
            return RequestLogin(
                device = device,
                flavor = flavor,
                loginMethod = loginMethod,
                mobileNumber = mobileNumber,
                otp = otp,
                platform = platform,
                email = email,
                devToken = devToken,
                waToken = waToken
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RequestLogin> = this.constructorRef ?:
                    RequestLogin::class.java.getDeclaredConstructor(RequestLogin.Device::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, e.c).also {
                // Caches the constructor so later reads skip getDeclaredConstructor. Its
                // parameters are the nine fields, then an Int mask, then a final e.c parameter,
                // which is the shape Kotlin gives the constructor that fills in defaults.
                this.constructorRef = it
            }
            var result: RequestLogin
            // These are the same required-field checks as on the direct path, so a missing device,
            // flavor, loginMethod or platform fails through e.e before any reflective call.
            if (device == null) {
                throw e.e("device", "device", reader)
            } else if (flavor == null) {
                throw e.e("flavor", "flavor", reader)
            } else if (loginMethod == null) {
                throw e.e("loginMethod", "loginMethod", reader)
            } else if (platform == null) {
                throw e.e("platform", "platform", reader)
            }
            // Each bit still set in mask0 among bits 3, 4, 6, 7 and 8 makes that parameter take
            // its declared default instead of the null passed here. The trailing null fills the
            // e.c parameter.
            result = localConstructor.newInstance(
                device,
                flavor,
                loginMethod,
                mobileNumber,
                otp,
                platform,
                email,
                devToken,
                waToken,
                mask0,
                null
            )
            return result
        }
    }

    /**
     * Writes every key in the same order as options, including the nullable ones. A null value_ is
     * refused with the NullPointerException below.
     */
    override fun c(writer: s, value_: RequestLogin?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.m()
        writer.o("device")
        deviceAdapter.c(writer, value_.device)
        writer.o("flavor")
        stringAdapter.c(writer, value_.flavor)
        writer.o("loginMethod")
        stringAdapter.c(writer, value_.loginMethod)
        writer.o("mobileNumber")
        nullableStringAdapter.c(writer, value_.mobileNumber)
        writer.o("otp")
        nullableStringAdapter.c(writer, value_.otp)
        writer.o("platform")
        stringAdapter.c(writer, value_.platform)
        writer.o("email")
        nullableStringAdapter.c(writer, value_.email)
        writer.o("devToken")
        nullableStringAdapter.c(writer, value_.devToken)
        writer.o("waToken")
        nullableStringAdapter.c(writer, value_.waToken)
        writer.n()
    }

    /**
     * 34 is the exact length: 21 characters for "GeneratedJsonAdapter(", 12 for "RequestLogin" and
     * 1 for ')'.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("RequestLogin").append(')')
    }
}

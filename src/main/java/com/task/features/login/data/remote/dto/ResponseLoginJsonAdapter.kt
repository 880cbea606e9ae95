/*
 * Converts ResponseLogin to and from JSON, mapping the "_id" key to the id property. All seven
 * properties have defaults, so reading never fails on a missing key. Each key seen clears its bit
 * in mask0, and the mask alone decides what happens next. If all seven keys arrived, the direct
 * constructor runs; otherwise the defaults constructor, cached in constructorRef, fills the rest.
 * The nested user object and the string list go through their own adapters, fetched when this
 * adapter is built.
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
public class ResponseLoginJsonAdapter(
    moshi: z,
) : k<ResponseLogin>() {
    /**
     * Branch n in a() and bit n of mask0 both follow this order, so "_id" is 1 and "user" is 6.
     */
    private val options: c = c.h("accessToken", "_id",
        "loginMethods", "referralCode", "refreshToken", "status", "user")

    private val stringAdapter: k<String> = moshi.b(String::class.java, emptySet(),
        "accessToken")

    /**
     * Built from List and String, this adapter handles loginMethods as a list of strings that may
     * itself be null.
     */
    private val nullableListOfStringAdapter: k<List<String>?> =
            moshi.b(com.microsoft.clarity.sc.c(null, List::class.java, String::class.java),
            emptySet(), "loginMethods")

    private val userAdapter: k<ResponseLogin.User> =
            moshi.b(ResponseLogin.User::class.java, emptySet(), "user")

    /**
     * Set on the first read that misses any key and reused afterwards. Threads that race at worst
     * repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ResponseLogin>? = null

    override fun a(reader: p): ResponseLogin {
        var accessToken: String? = null
        var id: String? = null
        var loginMethods: List<String>? = null
        var referralCode: String? = null
        var refreshToken: String? = null
        var status: String? = null
        var user: ResponseLogin.User? = null
        // Starts with every bit set. Bits 0 to 6 are cleared as their keys appear, following the
        // order of options.
        var mask0 = -1
        reader.m()
        while (reader.q()) {
            when (reader.x0(options)) {
                0 -> {
                    accessToken = stringAdapter.a(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    id = stringAdapter.a(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    loginMethods = nullableListOfStringAdapter.a(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    referralCode = stringAdapter.a(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    refreshToken = stringAdapter.a(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    status = stringAdapter.a(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    user = userAdapter.a(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.B0()
                    reader.E0()
                }
            }
        }
        reader.o()
        // 0xffffff80 is -1 with the low seven bits cleared, so only a body holding all seven keys
        // takes this branch. Example: a body missing only "referralCode" leaves mask0 at
        // 0xffffff88, and an empty object leaves -1, so every property takes its default.
        if (mask0 == 0xffffff80.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ResponseLogin(
                accessToken = accessToken,
                id = id,
                loginMethods = loginMethods,
                referralCode = referralCode,
                refreshToken = refreshToken,
                status = status,
                user = user
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ResponseLogin> = this.constructorRef ?:
                    ResponseLogin::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, List::class.java, String::class.java, String::class.java,
                    String::class.java, ResponseLogin.User::class.java, Int::class.javaPrimitiveType,
                    e.c).also {
                // Later reads skip getDeclaredConstructor. The parameter list is the seven
                // properties, then the Int mask, then a final e.c parameter.
                this.constructorRef = it
            }
            // Each parameter whose bit is still set in mask0 takes its declared default, so the
            // null held for an absent key is not used. The trailing null fills the e.c parameter.
            var result: ResponseLogin = localConstructor.newInstance(
                accessToken,
                id,
                loginMethods,
                referralCode,
                refreshToken,
                status,
                user,
                mask0,
                null
            )
            return result
        }
    }

    /**
     * Writes all seven keys in the same order as options, putting id under "_id" so the output
     * reads back through a().
     */
    override fun c(writer: s, value_: ResponseLogin?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.m()
        writer.o("accessToken")
        stringAdapter.c(writer, value_.accessToken)
        writer.o("_id")
        stringAdapter.c(writer, value_.id)
        writer.o("loginMethods")
        @Suppress("UNCHECKED_CAST")
        nullableListOfStringAdapter.c(writer, value_.loginMethods as List<String>?)
        writer.o("referralCode")
        stringAdapter.c(writer, value_.referralCode)
        writer.o("refreshToken")
        stringAdapter.c(writer, value_.refreshToken)
        writer.o("status")
        stringAdapter.c(writer, value_.status)
        writer.o("user")
        userAdapter.c(writer, value_.user)
        writer.n()
    }

    /**
     * 35 is 21 characters for "GeneratedJsonAdapter(", 13 for "ResponseLogin" and 1 for ')'.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ResponseLogin").append(')')
    }
}

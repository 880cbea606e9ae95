/*
 * Turns one JSON object into a ResponseLogin.User and writes a User back out as a JSON object.
 * Reading walks the object's keys, matches each against a fixed list of 56 names, and stores the
 * value in a local variable. Each stored value also clears one bit in one of two int masks. At the
 * end, if every key was seen, the primary constructor is called directly; otherwise a reflectively
 * found constructor receives the values plus both masks, so unseen fields take their declared
 * defaults. Writing emits all 56 keys in the same order, using the same per-type adapters built
 * once when the adapter is created.
 */
package com.task.features.login.data.remote.dto

import com.microsoft.clarity.Af.C
import com.microsoft.clarity.gd.c
import com.microsoft.clarity.rc.k
import com.microsoft.clarity.rc.p
import com.microsoft.clarity.rc.s
import com.microsoft.clarity.rc.z
import com.microsoft.clarity.sc.e
import com.task.features.login.data.remote.dto.ResponseLogin.DataDeleteWarnings
import com.task.features.login.data.remote.dto.ResponseLogin.Device
import java.lang.reflect.Constructor

/**
 * The constructor argument is used only while the field adapters below are initialised. After
 * construction, the only mutable state is cachedConstructor; every value read lives in locals of a
 * single call. Because the supertype is k<Any>, c receives Any and has to cast it.
 */
class ResponseLogin_UserJsonAdapter(moshi: z) : k<Any>() {

    /**
     * The order of this list is a contract shared by four places: position i is branch i in a, bit
     * i of a mask, and parameter i of both constructors. Positions 0–31 use mask0 and positions
     * 32–55 use bit (i − 32) of mask1. Inserting or moving a name means renumbering all four.
     * Three keys land in locals with different names: "_id" goes to id, "name" goes to userName,
     * and "__v" goes to version.
     */
    private val options: c = c.h(
        *arrayOf(
            "accountMergedDate",
            "addWaterMark",
            "appIdentifier",
            "compressFile",
            "convertedCount",
            "createdAt",
            "dataDeleteWarnings",
            "device",
            "docToPdf",
            "drawOnPage",
            "editFile",
            "email",
            "exToPdf",
            "extractImages",
            "extractText",
            "fileSentInEmail",
            "flavor",
            "_id",
            "invertPdf",
            "isLinkedAccount",
            "isMergedAccount",
            "isPremiumPurchased",
            "jpegToPdf",
            "lockFile",
            "loginMethod",
            "mergePdf",
            "name",
            "packageId",
            "mobileNumber",
            "pdfToDoc",
            "pdfToJpeg",
            "pdfToPng",
            "pdfToPpt",
            "pdfToXls",
            "pdfToZip",
            "platform",
            "pngToPdf",
            "pptToPdf",
            "premiumStatus",
            "referralCode",
            "referralCount",
            "removeCopies",
            "scannedCount",
            "scannedDocCount",
            "signupPlatform",
            "spaceAllocated",
            "splitPdf",
            "subscriptionStatus",
            "totalSpace",
            "trialPremiumSubscribed",
            "unlockFile",
            "updatedAt",
            "usedSpace",
            "__v",
            "xlsToPdf",
            "zipToPdf"
        )
    )

    /**
     * This adapter is declared as k<Any>, so branch 0 stores its result without the cast that
     * every other branch applies.
     */
    private val accountMergedDateAdapter: k<Any> = moshi.b(Any::class.java, C.a, "accountMergedDate")
    /**
     * Boxed Integer rather than primitive int, so a field can hold null. One instance serves every
     * Int field in both a and c. The name argument is just the first field that uses it.
     */
    private val integerAdapter: k<Int> = moshi.b(Int::class.javaObjectType, C.a, "addWaterMark")
    private val stringAdapter: k<String> = moshi.b(String::class.java, C.a, "appIdentifier")
    private val dataDeleteWarningsAdapter: k<DataDeleteWarnings> = moshi.b(DataDeleteWarnings::class.java, C.a, "dataDeleteWarnings")
    private val deviceAdapter: k<Device> = moshi.b(Device::class.java, C.a, "device")
    /**
     * Boxed Boolean, shared by every Boolean field in the same way as integerAdapter.
     */
    private val booleanAdapter: k<Boolean> = moshi.b(Boolean::class.javaObjectType, C.a, "isLinkedAccount")
    /**
     * Boxed Double, used only for totalSpace.
     */
    private val doubleAdapter: k<Double> = moshi.b(Double::class.javaObjectType, C.a, "totalSpace")

    /**
     * Holds the constructor found by reflection on the first call that has a missing key, so the
     * lookup happens once. Concurrent first calls may each perform the lookup; each stores a
     * handle to the same constructor, so whichever write lands last is equivalent.
     */
    @Volatile
    private var cachedConstructor: Constructor<ResponseLogin.User>? = null

    /**
     * Every path that completes returns a new User; the nullable return type is never used to
     * signal anything.
     */
    override fun a(reader: p): ResponseLogin.User? {
        reader.m()
        // Bit masks of the fields that were read: mask0 covers fields 0-31, mask1 fields 32-55
        var mask1 = -1
        // Both masks start at -1, with all 32 bits set. Only the low 24 bits of mask1 have fields
        // (32–55), so its top 8 bits stay set. That is why the completeness test compares mask1
        // with -16777216 rather than 0.
        var mask0 = -1
        // An absent key leaves its local at null with its bit still set, so the constructor
        // default replaces this null. The null is not passed through as a value.
        var accountMergedDate: Any? = null
        var addWaterMark: Int? = null
        var appIdentifier: String? = null
        var compressFile: Int? = null
        var convertedCount: Int? = null
        var createdAt: String? = null
        var dataDeleteWarnings: DataDeleteWarnings? = null
        var device: Device? = null
        var docToPdf: Int? = null
        var drawOnPage: Int? = null
        var editFile: Int? = null
        var email: String? = null
        var exToPdf: Int? = null
        var extractImages: Int? = null
        var extractText: Int? = null
        var fileSentInEmail: Int? = null
        var flavor: String? = null
        var id: String? = null
        var invertPdf: Int? = null
        var isLinkedAccount: Boolean? = null
        var isMergedAccount: Boolean? = null
        var isPremiumPurchased: Boolean? = null
        var jpegToPdf: Int? = null
        var lockFile: Int? = null
        var loginMethod: String? = null
        var mergePdf: Int? = null
        var userName: String? = null
        var packageId: String? = null
        var mobileNumber: String? = null
        var pdfToDoc: Int? = null
        var pdfToJpeg: Int? = null
        var pdfToPng: Int? = null
        var pdfToPpt: Int? = null
        var pdfToXls: Int? = null
        var pdfToZip: Int? = null
        var platform: String? = null
        var pngToPdf: Int? = null
        var pptToPdf: Int? = null
        var premiumStatus: Boolean? = null
        var referralCode: String? = null
        var referralCount: Int? = null
        var removeCopies: Int? = null
        var scannedCount: Int? = null
        var scannedDocCount: Int? = null
        var signupPlatform: String? = null
        var spaceAllocated: Boolean? = null
        var splitPdf: Int? = null
        var subscriptionStatus: String? = null
        var totalSpace: Double? = null
        var trialPremiumSubscribed: Boolean? = null
        var unlockFile: Int? = null
        var updatedAt: String? = null
        var usedSpace: Int? = null
        var version: Int? = null
        var xlsToPdf: Int? = null
        var zipToPdf: Int? = null

        // Each pass handles one key. The index from x0 selects the branch, and that index equals
        // the key's position in options.
        while (reader.q()) {
            when (reader.x0(this.options)) {
                -1 -> {
                    // Keys not in options come back as -1 and are passed to these two calls. No
                    // local is assigned and no mask bit changes, so extra keys never affect which
                    // constructor is chosen.
                    reader.B0()
                    reader.E0()
                }

                0 -> {
                    // A key that is present clears its bit whatever the adapter returned,
                    // including null. So an explicit null is passed to the constructor instead of
                    // the default.
                    accountMergedDate = accountMergedDateAdapter.a(reader)
                    // Branch i clears bit i by ANDing with ~(1 shl i), which equals -(2^i) − 1.
                    // Here -2 clears bit 0; branch 3 ANDs with -9 (~8) to clear bit 3.
                    mask0 = mask0 and -2
                }

                1 -> {
                    // If a key appears twice, the later value overwrites the local. The bit is
                    // already clear, so the masks stay the same.
                    addWaterMark = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -3
                }

                2 -> {
                    appIdentifier = stringAdapter.a(reader) as String?
                    mask0 = mask0 and -5
                }

                3 -> {
                    compressFile = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -9
                }

                4 -> {
                    convertedCount = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -17
                }

                5 -> {
                    createdAt = stringAdapter.a(reader) as String?
                    mask0 = mask0 and -33
                }

                6 -> {
                    dataDeleteWarnings = dataDeleteWarningsAdapter.a(reader) as DataDeleteWarnings?
                    mask0 = mask0 and -65
                }

                7 -> {
                    device = deviceAdapter.a(reader) as Device?
                    mask0 = mask0 and -129
                }

                8 -> {
                    docToPdf = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -257
                }

                9 -> {
                    drawOnPage = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -513
                }

                10 -> {
                    editFile = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -1025
                }

                11 -> {
                    email = stringAdapter.a(reader) as String?
                    mask0 = mask0 and -2049
                }

                12 -> {
                    exToPdf = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -4097
                }

                13 -> {
                    extractImages = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -8193
                }

                14 -> {
                    extractText = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -16385
                }

                15 -> {
                    fileSentInEmail = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -32769
                }

                16 -> {
                    flavor = stringAdapter.a(reader) as String?
                    mask0 = mask0 and -65537
                }

                17 -> {
                    id = stringAdapter.a(reader) as String?
                    mask0 = mask0 and -131073
                }

                18 -> {
                    invertPdf = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -262145
                }

                19 -> {
                    isLinkedAccount = booleanAdapter.a(reader) as Boolean?
                    mask0 = mask0 and -524289
                }

                20 -> {
                    isMergedAccount = booleanAdapter.a(reader) as Boolean?
                    mask0 = mask0 and -1048577
                }

                21 -> {
                    isPremiumPurchased = booleanAdapter.a(reader) as Boolean?
                    mask0 = mask0 and -2097153
                }

                22 -> {
                    jpegToPdf = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -4194305
                }

                23 -> {
                    lockFile = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -8388609
                }

                24 -> {
                    loginMethod = stringAdapter.a(reader) as String?
                    mask0 = mask0 and -16777217
                }

                25 -> {
                    mergePdf = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -33554433
                }

                26 -> {
                    userName = stringAdapter.a(reader) as String?
                    mask0 = mask0 and -67108865
                }

                27 -> {
                    packageId = stringAdapter.a(reader) as String?
                    mask0 = mask0 and -134217729
                }

                28 -> {
                    mobileNumber = stringAdapter.a(reader) as String?
                    mask0 = mask0 and -268435457
                }

                29 -> {
                    pdfToDoc = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -536870913
                }

                30 -> {
                    pdfToJpeg = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and -1073741825
                }

                31 -> {
                    // Integer.MAX_VALUE is ~(1 shl 31), so it clears the sign bit. This is the
                    // only branch that can bring mask0 from negative down to 0.
                    pdfToPng = integerAdapter.a(reader) as Int?
                    mask0 = mask0 and Integer.MAX_VALUE
                }

                32 -> {
                    // Numbering restarts at bit 0 in mask1: field 32 clears bit 0 with -2, field
                    // 33 clears bit 1 with -3, and so on.
                    pdfToPpt = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -2
                }

                33 -> {
                    pdfToXls = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -3
                }

                34 -> {
                    pdfToZip = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -5
                }

                35 -> {
                    platform = stringAdapter.a(reader) as String?
                    mask1 = mask1 and -9
                }

                36 -> {
                    pngToPdf = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -17
                }

                37 -> {
                    pptToPdf = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -33
                }

                38 -> {
                    premiumStatus = booleanAdapter.a(reader) as Boolean?
                    mask1 = mask1 and -65
                }

                39 -> {
                    referralCode = stringAdapter.a(reader) as String?
                    mask1 = mask1 and -129
                }

                40 -> {
                    referralCount = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -257
                }

                41 -> {
                    removeCopies = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -513
                }

                42 -> {
                    scannedCount = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -1025
                }

                43 -> {
                    scannedDocCount = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -2049
                }

                44 -> {
                    signupPlatform = stringAdapter.a(reader) as String?
                    mask1 = mask1 and -4097
                }

                45 -> {
                    spaceAllocated = booleanAdapter.a(reader) as Boolean?
                    mask1 = mask1 and -8193
                }

                46 -> {
                    splitPdf = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -16385
                }

                47 -> {
                    subscriptionStatus = stringAdapter.a(reader) as String?
                    mask1 = mask1 and -32769
                }

                48 -> {
                    totalSpace = doubleAdapter.a(reader) as Double?
                    mask1 = mask1 and -65537
                }

                49 -> {
                    trialPremiumSubscribed = booleanAdapter.a(reader) as Boolean?
                    mask1 = mask1 and -131073
                }

                50 -> {
                    unlockFile = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -262145
                }

                51 -> {
                    updatedAt = stringAdapter.a(reader) as String?
                    mask1 = mask1 and -524289
                }

                52 -> {
                    usedSpace = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -1048577
                }

                53 -> {
                    version = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -2097153
                }

                54 -> {
                    xlsToPdf = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -4194305
                }

                55 -> {
                    // The last field clears bit 23 of mask1: -8388609 is ~(1 shl 23).
                    zipToPdf = integerAdapter.a(reader) as Int?
                    mask1 = mask1 and -8388609
                }
            }
        }
        // The completeness test below runs only after the loop, so the masks reflect every key in
        // the object, whatever order the keys arrived in.
        reader.o()
        // All fields were present: use the primary constructor directly
        if (mask0 == 0 && mask1 == -16777216) {
            // -16777216 is 0xFF000000, meaning bits 0–23 are cleared by fields 32–55 and bits
            // 24–31 are untouched. If only "__v" (mask1 bit 21) is missing, mask1 is -14680064 and
            // control falls through to the reflective path instead. Arguments follow the options
            // order exactly.
            return ResponseLogin.User(
                accountMergedDate,
                addWaterMark,
                appIdentifier,
                compressFile,
                convertedCount,
                createdAt,
                dataDeleteWarnings,
                device,
                docToPdf,
                drawOnPage,
                editFile,
                email,
                exToPdf,
                extractImages,
                extractText,
                fileSentInEmail,
                flavor,
                id,
                invertPdf,
                isLinkedAccount,
                isMergedAccount,
                isPremiumPurchased,
                jpegToPdf,
                lockFile,
                loginMethod,
                mergePdf,
                userName,
                packageId,
                mobileNumber,
                pdfToDoc,
                pdfToJpeg,
                pdfToPng,
                pdfToPpt,
                pdfToXls,
                pdfToZip,
                platform,
                pngToPdf,
                pptToPdf,
                premiumStatus,
                referralCode,
                referralCount,
                removeCopies,
                scannedCount,
                scannedDocCount,
                signupPlatform,
                spaceAllocated,
                splitPdf,
                subscriptionStatus,
                totalSpace,
                trialPremiumSubscribed,
                unlockFile,
                updatedAt,
                usedSpace,
                version,
                xlsToPdf,
                zipToPdf
            )
        }
        // Some fields were missing: use the synthetic constructor that applies default values
        var constructor = this.cachedConstructor
        // The lookup runs only on the first call that reaches this path. Calls where every key was
        // present never need it.
        if (constructor == null) {
            // Primitive int type, matching the two mask parameters. Boxed Integer would not match
            // the declared signature, and the lookup would fail.
            val intClass = java.lang.Integer.TYPE
            // The signature is the 56 field types in options order, then two primitive ints for
            // the masks, then one parameter of type e.c. Field types are boxed so absent or null
            // values can be passed. Changing a field's type or order in User requires the same
            // change here and in the newInstance argument list.
            constructor = ResponseLogin.User::class.java.getDeclaredConstructor(
                *arrayOf<Class<*>>(
                    Any::class.java,
                    Integer::class.java,
                    String::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    String::class.java,
                    DataDeleteWarnings::class.java,
                    Device::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    String::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    String::class.java,
                    String::class.java,
                    Integer::class.java,
                    java.lang.Boolean::class.java,
                    java.lang.Boolean::class.java,
                    java.lang.Boolean::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    String::class.java,
                    Integer::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    String::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    java.lang.Boolean::class.java,
                    String::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    String::class.java,
                    java.lang.Boolean::class.java,
                    Integer::class.java,
                    String::class.java,
                    java.lang.Double::class.java,
                    java.lang.Boolean::class.java,
                    Integer::class.java,
                    String::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    Integer::class.java,
                    intClass,
                    intClass,
                    e.c
                )
            )
            // Stored only after a successful lookup. If getDeclaredConstructor throws, nothing is
            // cached and the next call tries again.
            this.cachedConstructor = constructor
        }
        // Under Kotlin's default-argument calling convention, a set bit at position i makes
        // parameter i take its declared default. For example, with only "email" missing, mask0
        // keeps bit 11 (value 2048), so mask0 is 2048 and email gets its default. The final null
        // fills the e.c parameter.
        val newInstance = constructor.newInstance(
            accountMergedDate,
            addWaterMark,
            appIdentifier,
            compressFile,
            convertedCount,
            createdAt,
            dataDeleteWarnings,
            device,
            docToPdf,
            drawOnPage,
            editFile,
            email,
            exToPdf,
            extractImages,
            extractText,
            fileSentInEmail,
            flavor,
            id,
            invertPdf,
            isLinkedAccount,
            isMergedAccount,
            isPremiumPurchased,
            jpegToPdf,
            lockFile,
            loginMethod,
            mergePdf,
            userName,
            packageId,
            mobileNumber,
            pdfToDoc,
            pdfToJpeg,
            pdfToPng,
            pdfToPpt,
            pdfToXls,
            pdfToZip,
            platform,
            pngToPdf,
            pptToPdf,
            premiumStatus,
            referralCode,
            referralCount,
            removeCopies,
            scannedCount,
            scannedDocCount,
            signupPlatform,
            spaceAllocated,
            splitPdf,
            subscriptionStatus,
            totalSpace,
            trialPremiumSubscribed,
            unlockFile,
            updatedAt,
            usedSpace,
            version,
            xlsToPdf,
            zipToPdf,
            mask0,
            mask1,
            null
        )

        // newInstance returns a plain Object, so the result is cast back to User.
        return newInstance as ResponseLogin.User
    }

    /**
     * Writes every property unconditionally, so the output always has all 56 keys, even when the
     * values are null. Each null value is handed to its adapter like any other.
     */
    override fun c(writer: s, value: Any?) {
        // A non-null value that is not a User makes this cast throw ClassCastException before
        // anything is written.
        var value_ = value as ResponseLogin.User?
        if (value_ == null) {
            // A null value is rejected before writing anything, so a caller that may pass null has
            // to handle it before calling.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options. "_id" is written from userId and "__v"
        // from version.
        writer.m()
        writer.o("accountMergedDate")
        this.accountMergedDateAdapter.c(writer, value_.accountMergedDate)
        writer.o("addWaterMark")
        this.integerAdapter.c(writer, value_.addWaterMark)
        writer.o("appIdentifier")
        this.stringAdapter.c(writer, value_.appIdentifier)
        writer.o("compressFile")
        this.integerAdapter.c(writer, value_.compressFile)
        writer.o("convertedCount")
        this.integerAdapter.c(writer, value_.convertedCount)
        writer.o("createdAt")
        this.stringAdapter.c(writer, value_.createdAt)
        writer.o("dataDeleteWarnings")
        this.dataDeleteWarningsAdapter.c(writer, value_.dataDeleteWarnings)
        writer.o("device")
        this.deviceAdapter.c(writer, value_.device)
        writer.o("docToPdf")
        this.integerAdapter.c(writer, value_.docToPdf)
        writer.o("drawOnPage")
        this.integerAdapter.c(writer, value_.drawOnPage)
        writer.o("editFile")
        this.integerAdapter.c(writer, value_.editFile)
        writer.o("email")
        this.stringAdapter.c(writer, value_.email)
        writer.o("exToPdf")
        this.integerAdapter.c(writer, value_.exToPdf)
        writer.o("extractImages")
        this.integerAdapter.c(writer, value_.extractImages)
        writer.o("extractText")
        this.integerAdapter.c(writer, value_.extractText)
        writer.o("fileSentInEmail")
        this.integerAdapter.c(writer, value_.fileSentInEmail)
        writer.o("flavor")
        this.stringAdapter.c(writer, value_.flavor)
        writer.o("_id")
        this.stringAdapter.c(writer, value_.userId)
        writer.o("invertPdf")
        this.integerAdapter.c(writer, value_.invertPdf)
        writer.o("isLinkedAccount")
        this.booleanAdapter.c(writer, value_.isLinkedAccount)
        writer.o("isMergedAccount")
        this.booleanAdapter.c(writer, value_.isMergedAccount)
        writer.o("isPremiumPurchased")
        this.booleanAdapter.c(writer, value_.isPremiumPurchased)
        writer.o("jpegToPdf")
        this.integerAdapter.c(writer, value_.jpegToPdf)
        writer.o("lockFile")
        this.integerAdapter.c(writer, value_.lockFile)
        writer.o("loginMethod")
        this.stringAdapter.c(writer, value_.loginMethod)
        writer.o("mergePdf")
        this.integerAdapter.c(writer, value_.mergePdf)
        writer.o("name")
        this.stringAdapter.c(writer, value_.name)
        writer.o("packageId")
        this.stringAdapter.c(writer, value_.packageId)
        writer.o("mobileNumber")
        this.stringAdapter.c(writer, value_.mobileNumber)
        writer.o("pdfToDoc")
        this.integerAdapter.c(writer, value_.pdfToDoc)
        writer.o("pdfToJpeg")
        this.integerAdapter.c(writer, value_.pdfToJpeg)
        writer.o("pdfToPng")
        this.integerAdapter.c(writer, value_.pdfToPng)
        writer.o("pdfToPpt")
        this.integerAdapter.c(writer, value_.pdfToPpt)
        writer.o("pdfToXls")
        this.integerAdapter.c(writer, value_.pdfToXls)
        writer.o("pdfToZip")
        this.integerAdapter.c(writer, value_.pdfToZip)
        writer.o("platform")
        this.stringAdapter.c(writer, value_.platform)
        writer.o("pngToPdf")
        this.integerAdapter.c(writer, value_.pngToPdf)
        writer.o("pptToPdf")
        this.integerAdapter.c(writer, value_.pptToPdf)
        writer.o("premiumStatus")
        this.booleanAdapter.c(writer, value_.premiumStatus)
        writer.o("referralCode")
        this.stringAdapter.c(writer, value_.referralCode)
        writer.o("referralCount")
        this.integerAdapter.c(writer, value_.referralCount)
        writer.o("removeCopies")
        this.integerAdapter.c(writer, value_.removeCopies)
        writer.o("scannedCount")
        this.integerAdapter.c(writer, value_.scannedCount)
        writer.o("scannedDocCount")
        this.integerAdapter.c(writer, value_.scannedDocCount)
        writer.o("signupPlatform")
        this.stringAdapter.c(writer, value_.signupPlatform)
        writer.o("spaceAllocated")
        this.booleanAdapter.c(writer, value_.spaceAllocated)
        writer.o("splitPdf")
        this.integerAdapter.c(writer, value_.splitPdf)
        writer.o("subscriptionStatus")
        this.stringAdapter.c(writer, value_.subscriptionStatus)
        writer.o("totalSpace")
        this.doubleAdapter.c(writer, value_.totalSpace)
        writer.o("trialPremiumSubscribed")
        this.booleanAdapter.c(writer, value_.trialPremiumSubscribed)
        writer.o("unlockFile")
        this.integerAdapter.c(writer, value_.unlockFile)
        writer.o("updatedAt")
        this.stringAdapter.c(writer, value_.updatedAt)
        writer.o("usedSpace")
        this.integerAdapter.c(writer, value_.usedSpace)
        writer.o("__v")
        this.integerAdapter.c(writer, value_.version)
        writer.o("xlsToPdf")
        this.integerAdapter.c(writer, value_.xlsToPdf)
        writer.o("zipToPdf")
        this.integerAdapter.c(writer, value_.zipToPdf)
        // The object ends after the 56th key, "zipToPdf". Adding a field requires a matching
        // key/value pair here as well as in a.
        writer.n()
    }

    /**
     * Returns a fixed label naming the target type; it does not depend on any state.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(ResponseLogin.User)"
    }
}

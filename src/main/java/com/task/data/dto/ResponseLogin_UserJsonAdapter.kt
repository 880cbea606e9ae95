/*
 * Converts JSON objects to and from ResponseLogin.User with Moshi, using 56 JSON keys whose
 * positions in a fixed options table decide how each one is read. fromJson reads each known key
 * into a local variable and clears that key's bit in one of two Int masks. If every key was
 * present, it calls the constructor directly. Otherwise it reflectively calls Kotlin's synthetic
 * default-argument constructor, passing the masks so the class fills in its own defaults for the
 * absent keys. The per-type delegate adapters are built once from the injected Moshi and are used
 * by both fromJson and toJson, which writes the same keys in the same order.
 */
package com.task.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Every delegate adapter is resolved from this Moshi instance once, when the adapter is built, so
 * types registered on it (for the nested DataDeleteWarnings and Device classes) must already be
 * available here.
 */
public class ResponseLogin_UserJsonAdapter public constructor(
  moshi: Moshi,
) : JsonAdapter<ResponseLogin.User>() {
  /**
   * The 40 passed to buildString is only the initial capacity of the builder; the result is the
   * fixed label naming ResponseLogin.User.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ResponseLogin.User").append(')')
  }

  /**
   * Index order here is the contract for fromJson: selectName returns the position of a matched
   * key, and that position chooses both the when branch and the mask bit. Inserting or reordering
   * a key shifts every later index, so the when branches, mask bits, constructor types,
   * newInstance arguments and toJson must all change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("accountMergedDate",
      "addWaterMark", "appIdentifier", "compressFile", "convertedCount", "createdAt",
      "dataDeleteWarnings", "device", "docToPdf", "drawOnPage", "editFile", "email", "exToPdf",
      "extractImages", "extractText", "fileSentInEmail", "flavor", "_id", "invertPdf",
      "isLinkedAccount", "isMergedAccount", "isPremiumPurchased", "jpegToPdf", "lockFile",
      "loginMethod", "mergePdf", "name", "packageId", "mobileNumber", "pdfToDoc", "pdfToJpeg",
      "pdfToPng", "pdfToPpt", "pdfToXls", "pdfToZip", "platform", "pngToPdf", "pptToPdf",
      "premiumStatus", "referralCode", "referralCount", "removeCopies", "scannedCount",
      "scannedDocCount", "signupPlatform", "spaceAllocated", "splitPdf", "subscriptionStatus",
      "totalSpace", "trialPremiumSubscribed", "unlockFile", "updatedAt", "usedSpace", "__v",
      "xlsToPdf", "zipToPdf")

  /**
   * accountMergedDate is declared as Any?, so it takes whatever structure Moshi's general object
   * adapter produces for the JSON value found.
   */
  private val anyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "accountMergedDate")

  /**
   * A single boxed-Int adapter is shared by every Int? property, not just the one named in the
   * call; the name argument only labels the lookup for Moshi's error reporting.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "addWaterMark")

  /**
   * Shared by every String? property, including the ones read from "_id" and "name".
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "appIdentifier")

  private val dataDeleteWarningsAdapter: JsonAdapter<ResponseLogin.DataDeleteWarnings?> =
      moshi.adapter(ResponseLogin.DataDeleteWarnings::class.java, emptySet(), "dataDeleteWarnings")

  private val deviceAdapter: JsonAdapter<ResponseLogin.Device?> =
      moshi.adapter(ResponseLogin.Device::class.java, emptySet(), "device")

  /**
   * Shared by every Boolean? property; boxed types are used because each property is nullable.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isLinkedAccount")

  /**
   * totalSpace is the only Double property, so this adapter serves just that key.
   */
  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "totalSpace")

  // Cached synthetic constructor that applies default values for absent properties.
  @Volatile
  private var constructorRef: Constructor<ResponseLogin.User>? = null

  /**
   * Starts every local at null, fills in the keys that appear, and then chooses between the direct
   * constructor and the default-filling synthetic constructor based on which mask bits remain set.
   */
  public override fun fromJson(reader: JsonReader): ResponseLogin.User {
    var accountMergedDate: Any? = null
    var addWaterMark: Int? = null
    var appIdentifier: String? = null
    var compressFile: Int? = null
    var convertedCount: Int? = null
    var createdAt: String? = null
    var dataDeleteWarnings: ResponseLogin.DataDeleteWarnings? = null
    var device: ResponseLogin.Device? = null
    var docToPdf: Int? = null
    var drawOnPage: Int? = null
    var editFile: Int? = null
    var email: String? = null
    var exToPdf: Int? = null
    var extractImages: Int? = null
    var extractText: Int? = null
    var fileSentInEmail: Int? = null
    var flavor: String? = null
    // Filled from the "_id" key and passed to the id parameter.
    var userId: String? = null
    var invertPdf: Int? = null
    var isLinkedAccount: Boolean? = null
    var isMergedAccount: Boolean? = null
    var isPremiumPurchased: Boolean? = null
    var jpegToPdf: Int? = null
    var lockFile: Int? = null
    var loginMethod: String? = null
    var mergePdf: Int? = null
    // Filled from the "name" key and passed to the name parameter.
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
    // Filled from the "__v" key and passed to the v parameter.
    var version: Int? = null
    var xlsToPdf: Int? = null
    var zipToPdf: Int? = null
    // Starts with all 32 bits set; bit n stands for options index n (0 to 31), and each bit still
    // set at the end marks a key that never appeared.
    var mask0: Int = -1
    // Bit n stands for options index n + 32, so only bits 0 to 23 are used for indexes 32 to 55;
    // bits 24 to 31 match no key and stay set.
    var mask1: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the matched index, or -1 when the name is not in options; those are the only
      // results, so the branches below cover every case without an else.
      when (reader.selectName(options)) {
        0 -> {
          accountMergedDate = anyAdapter.fromJson(reader)
          // A key that appears twice is read twice and the later value wins; clearing an
          // already-cleared bit changes nothing. A JSON null still clears the bit, so the property
          // gets whatever the delegate returned rather than the class default.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          addWaterMark = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          appIdentifier = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          compressFile = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          convertedCount = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          createdAt = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          dataDeleteWarnings = dataDeleteWarningsAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          device = deviceAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          docToPdf = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          drawOnPage = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          editFile = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          email = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          exToPdf = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          extractImages = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          extractText = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          fileSentInEmail = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          flavor = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          userId = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        18 -> {
          invertPdf = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 18).inv()
        }
        19 -> {
          isLinkedAccount = booleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 19).inv()
        }
        20 -> {
          isMergedAccount = booleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 20).inv()
        }
        21 -> {
          isPremiumPurchased = booleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 21).inv()
        }
        22 -> {
          jpegToPdf = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 22).inv()
        }
        23 -> {
          lockFile = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 23).inv()
        }
        24 -> {
          loginMethod = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 24).inv()
        }
        25 -> {
          mergePdf = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 25).inv()
        }
        26 -> {
          userName = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 26).inv()
        }
        27 -> {
          packageId = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 27).inv()
        }
        28 -> {
          mobileNumber = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 28).inv()
        }
        29 -> {
          pdfToDoc = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 29).inv()
        }
        30 -> {
          pdfToJpeg = intAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 30).inv()
        }
        31 -> {
          pdfToPng = intAdapter.fromJson(reader)
          // 1 shl 31 is Int.MIN_VALUE, so its inverse is 0x7FFFFFFF, which clears only the sign
          // bit. Index 31 uses the last bit of mask0.
          mask0 = mask0 and (1 shl 31).inv()
        }
        32 -> {
          pdfToPpt = intAdapter.fromJson(reader)
          // Index 32 starts over at bit 0 of the second mask, because one Int can track only 32
          // keys.
          mask1 = mask1 and (1 shl 0).inv()
        }
        33 -> {
          pdfToXls = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 1).inv()
        }
        34 -> {
          pdfToZip = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 2).inv()
        }
        35 -> {
          platform = stringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 3).inv()
        }
        36 -> {
          pngToPdf = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 4).inv()
        }
        37 -> {
          pptToPdf = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 5).inv()
        }
        38 -> {
          premiumStatus = booleanAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 6).inv()
        }
        39 -> {
          referralCode = stringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 7).inv()
        }
        40 -> {
          referralCount = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 8).inv()
        }
        41 -> {
          removeCopies = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 9).inv()
        }
        42 -> {
          scannedCount = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 10).inv()
        }
        43 -> {
          scannedDocCount = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 11).inv()
        }
        44 -> {
          signupPlatform = stringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 12).inv()
        }
        45 -> {
          spaceAllocated = booleanAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 13).inv()
        }
        46 -> {
          splitPdf = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 14).inv()
        }
        47 -> {
          subscriptionStatus = stringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 15).inv()
        }
        48 -> {
          totalSpace = doubleAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 16).inv()
        }
        49 -> {
          trialPremiumSubscribed = booleanAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 17).inv()
        }
        50 -> {
          unlockFile = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 18).inv()
        }
        51 -> {
          updatedAt = stringAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 19).inv()
        }
        52 -> {
          usedSpace = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 20).inv()
        }
        53 -> {
          version = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 21).inv()
        }
        54 -> {
          xlsToPdf = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 22).inv()
        }
        55 -> {
          zipToPdf = intAdapter.fromJson(reader)
          mask1 = mask1 and (1 shl 23).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its whole value, including any nested object or array, are consumed so
          // the loop resumes at the next key. No mask changes, so unknown keys never affect which
          // constructor path is taken.
          reader.skipValue()
        }
      }
    }
    // Requires the reader to be at the closing brace. Skipped unknown values have already been
    // consumed, so that holds for any well-formed object.
    reader.endObject()
    // True only when all 56 keys were seen: mask0 is fully cleared and mask1 keeps only its eight
    // unused high bits. For example, a body with just "email" (index 11) and "_id" (index 17)
    // leaves mask0 as -1 with bits 11 and 17 cleared, 0xFFFDF7FF, so this test fails and the
    // reflective path runs.
    if (mask0 == 0 && mask1 == 0xff000000.toInt()) {
       // Every parameter was supplied from the JSON, so no defaults are needed and the ordinary
       // constructor is called without reflection.
       return ResponseLogin.User(
        accountMergedDate = accountMergedDate,
        addWaterMark = addWaterMark,
        appIdentifier = appIdentifier,
        compressFile = compressFile,
        convertedCount = convertedCount,
        createdAt = createdAt,
        dataDeleteWarnings = dataDeleteWarnings,
        device = device,
        docToPdf = docToPdf,
        drawOnPage = drawOnPage,
        editFile = editFile,
        email = email,
        exToPdf = exToPdf,
        extractImages = extractImages,
        extractText = extractText,
        fileSentInEmail = fileSentInEmail,
        flavor = flavor,
        id = userId,
        invertPdf = invertPdf,
        isLinkedAccount = isLinkedAccount,
        isMergedAccount = isMergedAccount,
        isPremiumPurchased = isPremiumPurchased,
        jpegToPdf = jpegToPdf,
        lockFile = lockFile,
        loginMethod = loginMethod,
        mergePdf = mergePdf,
        name = userName,
        packageId = packageId,
        mobileNumber = mobileNumber,
        pdfToDoc = pdfToDoc,
        pdfToJpeg = pdfToJpeg,
        pdfToPng = pdfToPng,
        pdfToPpt = pdfToPpt,
        pdfToXls = pdfToXls,
        pdfToZip = pdfToZip,
        platform = platform,
        pngToPdf = pngToPdf,
        pptToPdf = pptToPdf,
        premiumStatus = premiumStatus,
        referralCode = referralCode,
        referralCount = referralCount,
        removeCopies = removeCopies,
        scannedCount = scannedCount,
        scannedDocCount = scannedDocCount,
        signupPlatform = signupPlatform,
        spaceAllocated = spaceAllocated,
        splitPdf = splitPdf,
        subscriptionStatus = subscriptionStatus,
        totalSpace = totalSpace,
        trialPremiumSubscribed = trialPremiumSubscribed,
        unlockFile = unlockFile,
        updatedAt = updatedAt,
        usedSpace = usedSpace,
        v = version,
        xlsToPdf = xlsToPdf,
        zipToPdf = zipToPdf
      )
    }
    // Finds the synthetic constructor by its exact signature: the 56 property types in declaration
    // order, one primitive Int mask per 32 parameters (two here), and the default-constructor
    // marker. The result is cached in constructorRef. Two threads may both do the lookup on first
    // use; each then stores the constructor it found, and later calls reuse the cached one. Any
    // change to the User constructor's parameter list or order makes this lookup fail until the
    // list matches again.
    val localConstructor: Constructor<ResponseLogin.User> = this.constructorRef
        ?: ResponseLogin.User::class.java.getDeclaredConstructor(
            Any::class.java,
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            ResponseLogin.DataDeleteWarnings::class.java,
            ResponseLogin.Device::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            Boolean::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            Double::class.javaObjectType,
            Boolean::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // Arguments must follow the same order as the signature above. For each set bit in mask0 or
    // mask1, Kotlin's default-argument handling ignores the passed null and computes that
    // parameter's declared default. The trailing null fills the marker slot.
    return localConstructor.newInstance(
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
        userId,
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
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Writes one JSON object containing every property, using the same keys and order as the options
   * table, so output from here can be read back by fromJson.
   */
  public override fun toJson(writer: JsonWriter, value_: ResponseLogin.User?) {
    // Only a non-null User can be written; callers that need to write null are told to wrap the
    // adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its property is null. Whether a null value actually appears
    // in the output depends on the writer's null-serialization setting, not on this method.
    writer.beginObject()
    writer.name("accountMergedDate")
    anyAdapter.toJson(writer, value_.accountMergedDate)
    writer.name("addWaterMark")
    intAdapter.toJson(writer, value_.addWaterMark)
    writer.name("appIdentifier")
    stringAdapter.toJson(writer, value_.appIdentifier)
    writer.name("compressFile")
    intAdapter.toJson(writer, value_.compressFile)
    writer.name("convertedCount")
    intAdapter.toJson(writer, value_.convertedCount)
    writer.name("createdAt")
    stringAdapter.toJson(writer, value_.createdAt)
    writer.name("dataDeleteWarnings")
    dataDeleteWarningsAdapter.toJson(writer, value_.dataDeleteWarnings)
    writer.name("device")
    deviceAdapter.toJson(writer, value_.device)
    writer.name("docToPdf")
    intAdapter.toJson(writer, value_.docToPdf)
    writer.name("drawOnPage")
    intAdapter.toJson(writer, value_.drawOnPage)
    writer.name("editFile")
    intAdapter.toJson(writer, value_.editFile)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("exToPdf")
    intAdapter.toJson(writer, value_.exToPdf)
    writer.name("extractImages")
    intAdapter.toJson(writer, value_.extractImages)
    writer.name("extractText")
    intAdapter.toJson(writer, value_.extractText)
    writer.name("fileSentInEmail")
    intAdapter.toJson(writer, value_.fileSentInEmail)
    writer.name("flavor")
    stringAdapter.toJson(writer, value_.flavor)
    // The id property is written back under "_id", mirroring how fromJson reads it.
    writer.name("_id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("invertPdf")
    intAdapter.toJson(writer, value_.invertPdf)
    writer.name("isLinkedAccount")
    booleanAdapter.toJson(writer, value_.isLinkedAccount)
    writer.name("isMergedAccount")
    booleanAdapter.toJson(writer, value_.isMergedAccount)
    writer.name("isPremiumPurchased")
    booleanAdapter.toJson(writer, value_.isPremiumPurchased)
    writer.name("jpegToPdf")
    intAdapter.toJson(writer, value_.jpegToPdf)
    writer.name("lockFile")
    intAdapter.toJson(writer, value_.lockFile)
    writer.name("loginMethod")
    stringAdapter.toJson(writer, value_.loginMethod)
    writer.name("mergePdf")
    intAdapter.toJson(writer, value_.mergePdf)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("packageId")
    stringAdapter.toJson(writer, value_.packageId)
    writer.name("mobileNumber")
    stringAdapter.toJson(writer, value_.mobileNumber)
    writer.name("pdfToDoc")
    intAdapter.toJson(writer, value_.pdfToDoc)
    writer.name("pdfToJpeg")
    intAdapter.toJson(writer, value_.pdfToJpeg)
    writer.name("pdfToPng")
    intAdapter.toJson(writer, value_.pdfToPng)
    writer.name("pdfToPpt")
    intAdapter.toJson(writer, value_.pdfToPpt)
    writer.name("pdfToXls")
    intAdapter.toJson(writer, value_.pdfToXls)
    writer.name("pdfToZip")
    intAdapter.toJson(writer, value_.pdfToZip)
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.name("pngToPdf")
    intAdapter.toJson(writer, value_.pngToPdf)
    writer.name("pptToPdf")
    intAdapter.toJson(writer, value_.pptToPdf)
    writer.name("premiumStatus")
    booleanAdapter.toJson(writer, value_.premiumStatus)
    writer.name("referralCode")
    stringAdapter.toJson(writer, value_.referralCode)
    writer.name("referralCount")
    intAdapter.toJson(writer, value_.referralCount)
    writer.name("removeCopies")
    intAdapter.toJson(writer, value_.removeCopies)
    writer.name("scannedCount")
    intAdapter.toJson(writer, value_.scannedCount)
    writer.name("scannedDocCount")
    intAdapter.toJson(writer, value_.scannedDocCount)
    writer.name("signupPlatform")
    stringAdapter.toJson(writer, value_.signupPlatform)
    writer.name("spaceAllocated")
    booleanAdapter.toJson(writer, value_.spaceAllocated)
    writer.name("splitPdf")
    intAdapter.toJson(writer, value_.splitPdf)
    writer.name("subscriptionStatus")
    stringAdapter.toJson(writer, value_.subscriptionStatus)
    writer.name("totalSpace")
    doubleAdapter.toJson(writer, value_.totalSpace)
    writer.name("trialPremiumSubscribed")
    booleanAdapter.toJson(writer, value_.trialPremiumSubscribed)
    writer.name("unlockFile")
    intAdapter.toJson(writer, value_.unlockFile)
    writer.name("updatedAt")
    stringAdapter.toJson(writer, value_.updatedAt)
    writer.name("usedSpace")
    intAdapter.toJson(writer, value_.usedSpace)
    // The v property goes out under "__v", matching the key fromJson reads into version.
    writer.name("__v")
    intAdapter.toJson(writer, value_.v)
    writer.name("xlsToPdf")
    intAdapter.toJson(writer, value_.xlsToPdf)
    writer.name("zipToPdf")
    intAdapter.toJson(writer, value_.zipToPdf)
    // Closes the object opened above; beginObject and endObject must stay paired for the writer's
    // nesting to remain valid.
    writer.endObject()
  }
}

/*
 * Describes the login response body for Moshi, so a JSON reply can be decoded into ResponseLogin.
 * The nested User object, its device, and its data-delete warnings are each decoded as their own
 * nested type. Each class carries @JsonClass(generateAdapter = true), so Moshi's codegen builds
 * one adapter per class. Every property is nullable and defaults to null. A key that is absent
 * keeps that null default. A key sent as JSON null also decodes to null rather than throwing.
 */
package com.task.features.login.data.remote.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResponseLogin(
    @Json(name = "accessToken")
    val accessToken: String? = null,
    @Json(name = "_id")
    val id: String? = null,
    @Json(name = "loginMethods")
    val loginMethods: List<String?>? = null,
    @Json(name = "referralCode")
    val referralCode: String? = null,
    @Json(name = "refreshToken")
    val refreshToken: String? = null,
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "user")
    val user: User? = null
){
    @JsonClass(generateAdapter = true)
    data class User(
        @Json(name = "accountMergedDate")
        val accountMergedDate: Any? = null,
        @Json(name = "addWaterMark")
        val addWaterMark: Int? = null,
        @Json(name = "appIdentifier")
        val appIdentifier: String? = null,
        @Json(name = "compressFile")
        val compressFile: Int? = null,
        @Json(name = "convertedCount")
        val convertedCount: Int? = null,
        @Json(name = "createdAt")
        val createdAt: String? = null,
        @Json(name = "dataDeleteWarnings")
        val dataDeleteWarnings: DataDeleteWarnings? = null,
        @Json(name = "device")
        val device: Device? = null,
        @Json(name = "docToPdf")
        val docToPdf: Int? = null,
        @Json(name = "drawOnPage")
        val drawOnPage: Int? = null,
        @Json(name = "editFile")
        val editFile: Int? = null,
        @Json(name = "email")
        val email: String? = null,
        @Json(name = "exToPdf")
        val exToPdf: Int? = null,
        @Json(name = "extractImages")
        val extractImages: Int? = null,
        @Json(name = "extractText")
        val extractText: Int? = null,
        @Json(name = "fileSentInEmail")
        val fileSentInEmail: Int? = null,
        @Json(name = "flavor")
        val flavor: String? = null,
        @Json(name = "_id")
        val id: String? = null,
        @Json(name = "invertPdf")
        val invertPdf: Int? = null,
        @Json(name = "isLinkedAccount")
        val isLinkedAccount: Boolean? = null,
        @Json(name = "isMergedAccount")
        val isMergedAccount: Boolean? = null,
        @Json(name = "isPremiumPurchased")
        val isPremiumPurchased: Boolean? = null,
        @Json(name = "jpegToPdf")
        val jpegToPdf: Int? = null,
        @Json(name = "lockFile")
        val lockFile: Int? = null,
        @Json(name = "loginMethod")
        val loginMethod: String? = null,
        @Json(name = "mergePdf")
        val mergePdf: Int? = null,
        @Json(name = "name")
        val name: String? = null,
        @Json(name = "packageId")
        val packageId: String? = null,
        @Json(name = "mobileNumber")
        val mobileNumber: String? = null,
        @Json(name = "pdfToDoc")
        val pdfToDoc: Int? = null,
        @Json(name = "pdfToJpeg")
        val pdfToJpeg: Int? = null,
        @Json(name = "pdfToPng")
        val pdfToPng: Int? = null,
        @Json(name = "pdfToPpt")
        val pdfToPpt: Int? = null,
        @Json(name = "pdfToXls")
        val pdfToXls: Int? = null,
        @Json(name = "pdfToZip")
        val pdfToZip: Int? = null,
        @Json(name = "platform")
        val platform: String? = null,
        @Json(name = "pngToPdf")
        val pngToPdf: Int? = null,
        @Json(name = "pptToPdf")
        val pptToPdf: Int? = null,
        @Json(name = "premiumStatus")
        val premiumStatus: Boolean? = null,
        @Json(name = "referralCode")
        val referralCode: String? = null,
        @Json(name = "referralCount")
        val referralCount: Int? = null,
        @Json(name = "removeCopies")
        val removeCopies: Int? = null,
        @Json(name = "scannedCount")
        val scannedCount: Int? = null,
        @Json(name = "scannedDocCount")
        val scannedDocCount: Int? = null,
        @Json(name = "signupPlatform")
        val signupPlatform: String? = null,
        @Json(name = "spaceAllocated")
        val spaceAllocated: Boolean? = null,
        @Json(name = "splitPdf")
        val splitPdf: Int? = null,
        @Json(name = "subscriptionStatus")
        val subscriptionStatus: String? = null,
        @Json(name = "totalSpace")
        val totalSpace: Double? = null,
        @Json(name = "trialPremiumSubscribed")
        val trialPremiumSubscribed: Boolean? = null,
        @Json(name = "unlockFile")
        val unlockFile: Int? = null,
        @Json(name = "updatedAt")
        val updatedAt: String? = null,
        @Json(name = "usedSpace")
        val usedSpace: Int? = null,
        @Json(name = "__v")
        val v: Int? = null,
        @Json(name = "xlsToPdf")
        val xlsToPdf: Int? = null,
        @Json(name = "zipToPdf")
        val zipToPdf: Int? = null
    )

    /**
     * Decoded from the "warningTwo" object, holding only the "sent" flag; it has the same shape as
     * WarningOne but is a separate type, so a change to one does not touch the other.
     */
    @JsonClass(generateAdapter = true)
    data class WarningTwo(
        @Json(name = "sent")
        val sent: Boolean? = null
    )
    /**
     * Decoded from the "device" object, whose key is "packageID" with capital ID, so it is not
     * matched by User's "packageId" mapping.
     */
    @JsonClass(generateAdapter = true)
    data class Device(
        @Json(name = "packageID")
        val packageID: String? = null
    )

    /**
     * Decoded from the "warningOne" object; a missing "sent" key leaves sent null, so null is not
     * the same answer as false.
     */
    @JsonClass(generateAdapter = true)
    data class WarningOne(
        @Json(name = "sent")
        val sent: Boolean? = null
    )

    /**
     * Groups the two warning objects found under "dataDeleteWarnings"; each is resolved
     * independently, so one may be present while the other stays null.
     */
    @JsonClass(generateAdapter = true)
    data class DataDeleteWarnings(
        @Json(name = "warningOne")
        val warningOne: WarningOne? = null,
        @Json(name = "warningTwo")
        val warningTwo: WarningTwo? = null
    )
}

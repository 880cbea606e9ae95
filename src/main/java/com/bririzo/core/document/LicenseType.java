/*
 * The two licence kinds CPDFLicenseTypeReader reports; ONLINE enables online verification in
 * initWithPath.
 */
package com.bririzo.core.document;

enum LicenseType {
    ONLINE,
    OFFLINE
}

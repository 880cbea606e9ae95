/*
 * A checked exception that CPDFSdk.initWithPath turns into LICENSE_ONLINE_INVALID_XML (2006).
 */
package com.bririzo.core.document;

final class InvalidLicenseXmlException extends Exception {

    public InvalidLicenseXmlException(String message) {
        super(message);
    }
}

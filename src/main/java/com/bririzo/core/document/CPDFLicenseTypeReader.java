/*
 * Parses the file at path as XML and sorts the license by its first "type" element.
 */
package com.bririzo.core.document;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the license XML: a "type" element reading "online" makes it an online license.
 */
final class CPDFLicenseTypeReader {

    static LicenseType read(String path) throws IOException, InvalidLicenseXmlException {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new InvalidLicenseXmlException(e.getMessage());
        }
        NodeList types = document.getElementsByTagName("type");
        // Only the first "type" element in the whole tree counts; its text is trimmed and compared
        // ignoring case, so " Online " matches, and a missing element or any other text gives
        // OFFLINE.
        if (types.getLength() > 0 && "online".equalsIgnoreCase(types.item(0).getTextContent().trim())) {
            return LicenseType.ONLINE;
        }
        return LicenseType.OFFLINE;
    }
}

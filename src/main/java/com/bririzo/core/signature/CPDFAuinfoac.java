package com.bririzo.core.signature;

/**
 * One entry of a certificate's authority information access, as native hands it over.
 */
public class CPDFAuinfoac {
}

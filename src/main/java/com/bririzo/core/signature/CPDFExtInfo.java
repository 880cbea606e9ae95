/*
 * Holds certificate extension values passed in through the constructor and exposes them through
 * getters. getConvertKeyUsage turns the key-usage bit mask into a comma-separated list of readable
 * usage names.
 */
package com.bririzo.core.signature;

import android.text.TextUtils;

public class CPDFExtInfo {
    private String[] certificatePolicies;//证书策略
    private CPDFAuinfoac[] authorizedInforAccess;//授权信息访问

    private String[] crlDistribute;//CRL分发点

    private String subjectKeyIdentifier;//主体密钥标识符
    private String authKeyIdentifier;//授权密钥标识符
    private int keyUsage;//密钥指定用途编码，例如 NonRepudiation | DigitalSignature | Encipher表示密钥只可以用于签名和加密，不可以用于密钥协商和未来签名
    private String netscapeType;//Netscape 证书类型(Netscape Cert Type)可以根据它存储在服务器上的信任信息
    /**
     * Bit values of the key-usage mask. getConvertKeyUsage tests the same bits with its own
     * literals, so the two must be kept in step.
     */
    final int keyUsageTypeEncipherOnly = 1; //Encipher, 公钥只在"密钥协商"时使用
    final int keyUsageTypeCRLSignature = 2; //Crl密钥
    final int keyUsageTypeCertificateSignature = 4;//证书签名密钥
    final int keyUsageTypeKeyAgreement = 8;//密钥协商
    final int keyUsageTypeDataEncipherment = 16;//公钥只在"数据加密"时使用
    final int keyUsageTypeKeyEncipherment = 32;//公钥只在"密钥加密"密钥时使用
    final int keyUsageTypeNonRepudiation = 64;//不可否认性
    final int keyUsageTypeDigitalSignature = 128; //数字签名
    final int keyUsageTypeDDecipherOnly = 32768; //Decipher, 公钥只在"密钥协商"时使用


    public CPDFExtInfo(int in_keyUsage,
                       String[] in_certificatePolicies,
                       CPDFAuinfoac[] in_authorizedInforAccess,
                       String[] in_crlDistribute,
                       String in_subjectKeyIdentifier,
                       String in_authKeyIdentifier,
                       String in_netscapeType) {
        // Arrays and strings are stored as given, without copying, and the getters return the same
        // references.
        this.keyUsage = in_keyUsage;
        this.certificatePolicies = in_certificatePolicies;
        this.authorizedInforAccess = in_authorizedInforAccess;
        this.crlDistribute = in_crlDistribute;
        this.subjectKeyIdentifier = in_subjectKeyIdentifier;
        this.authKeyIdentifier = in_authKeyIdentifier;
        this.netscapeType = in_netscapeType;
    }

    public String getAuthKeyIdentifier() {
        return authKeyIdentifier;
    }

    public CPDFAuinfoac[] getAuthorizedInforAccess() {
        return authorizedInforAccess;
    }

    public String[] getCertificatePolicies() {
        return certificatePolicies;
    }

    public String getConvertKeyUsage() {

        // Labels follow the order in which the bits are tested: 32768 first, then 128 down to 1.
        String[] content = new String[]{
                "Decipher Only",
                "Digital Signature",
                "Non-Repudiation",
                "Key Encipherment",
                "Data Encipherment",
                "Key Agreement",
                "Certificate Signature",
                "CRL Signature",
                "Encipher Only"
        };
        // Starts at the Decipher Only bit. The final shift after the ninth pass takes the mask to
        // zero, so no bit is tested twice.
        int cur = 32768;
        int max = 9;
        String getResult = "";
        // Each of the nine passes tests one bit and appends its label, with a comma before every
        // label after the first. For keyUsage 192 (128 | 64) the result is "Digital
        // Signature,Non-Repudiation"; for 0 it is an empty string. Bits other than these nine are
        // ignored.
        for (int i = 0; i < max; i++) {
            if ((keyUsage & cur) > 0) {
                if (!TextUtils.isEmpty(getResult)) {
                    getResult += ",";
                }
                getResult += content[i];
            }

            // Decipher Only is bit 15; the remaining usages follow from bit 7 down to bit 0
            if (i == 0)
                cur = cur >> 8;
            else
                cur = cur >> 1;
        }

        return getResult;
    }

    public String[] getCrlDistribute() {
        return crlDistribute;
    }

    public int getKeyUsage() {
        return keyUsage;
    }

    public String getNetscapeType() {
        return netscapeType;
    }

    public String getSubjectKeyIdentifier() {
        return subjectKeyIdentifier;
    }

}

/*
 * Holds a certificate owner's distinguished-name attributes (country, state, locality,
 * organization, unit, common name and email), each as a list of strings. Single-value getters
 * return the first entry or an empty string, and single-value setters replace the list's contents
 * with one entry. List getters and setters pass the list reference through. toString joins each
 * list with semicolons and lays the attributes out as a slash-separated subject string. Common
 * names are filtered and truncated only when they arrive through the seven-argument constructor.
 */
package com.bririzo.core.signature;

import android.text.TextUtils;

import java.util.ArrayList;

public class CPDFOwnerInfo {
    /*owner info*/
    private ArrayList<String> country = new ArrayList<>();//C
    private ArrayList<String> province = new ArrayList<>();//ST
    private ArrayList<String> locality = new ArrayList<>();//L
    private ArrayList<String> orgnize = new ArrayList<>();//O
    private ArrayList<String> orgnizeUnit = new ArrayList<>();//OU
    private ArrayList<String> commonName = new ArrayList<>();//CN
    private ArrayList<String> email = new ArrayList<>();//emailAddress
    /**
     * Longest common name kept by convertCommonName; longer names are cut to their first 50
     * characters.
     */
    private final int commonNameMaxLength = 50;


    public CPDFOwnerInfo() {

    }


    /**
     * Stores the given lists by reference, so later changes made by the caller show up here; only
     * the user list is rebuilt, through convertCommonName. A null argument leaves that attribute
     * null, which the single-value getters and toString treat as empty.
     */
    public CPDFOwnerInfo(ArrayList<String> in_Country,
                         ArrayList<String> in_Province,
                         ArrayList<String> in_Locality,
                         ArrayList<String> in_orgnize,
                         ArrayList<String> in_orgnizeUnite,
                         ArrayList<String> in_User,
                         ArrayList<String> in_Email) {
        this.country = in_Country;
        this.province = in_Province;
        this.locality = in_Locality;
        this.orgnize = in_orgnize;
        this.orgnizeUnit = in_orgnizeUnite;

        this.commonName = convertCommonName(in_User);

        this.email = in_Email;

    }

    /**
     * Drops null and empty names and cuts longer ones to commonNameMaxLength, keeping their order:
     * ["", "Ann", a 60-character name] becomes ["Ann", the first 50 characters of that name]. A
     * null list stays null rather than becoming empty.
     */
    private ArrayList<String> convertCommonName(ArrayList<String> userList) {
        if (userList == null) {
            return null;
        }

        ArrayList<String> result = new ArrayList<>();
        for (String s : userList) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }

            if (s.length() > commonNameMaxLength) {
                result.add(s.substring(0, commonNameMaxLength));
            } else {
                result.add(s);
            }

        }

        return result;
    }

    /**
     * Returns only the first common name; later entries are reachable through getCommonNameList.
     */
    public String getCommonName() {
        if (commonName != null && commonName.size() > 0) {
            return commonName.get(0);
        }

        return "";
    }

    /**
     * Returns the live list, so edits by the caller change this object and its toString output.
     */
    public ArrayList<String> getCommonNameList() {
        return this.commonName;
    }

    public String getCountry() {
        if (country != null && country.size() > 0) {
            return country.get(0);
        }

        return "";
    }

    public ArrayList<String> getCountryList() {
        return this.country;
    }

    public String getEmail() {
        if (email != null && email.size() > 0) {
            return email.get(0);
        }

        return "";
    }

    public ArrayList<String> getEmailList() {
        return this.email;
    }


    public String getLocality() {
        if (locality != null && locality.size() > 0) {
            return locality.get(0);
        }

        return "";
    }

    public ArrayList<String> getLocalityList() {
        return this.locality;
    }

    public String getOrgnize() {
        if (orgnize != null && orgnize.size() > 0) {
            return orgnize.get(0);
        }

        return "";
    }

    public ArrayList<String> getOrgnizeList() {
        return this.orgnize;
    }

    public String getOrgnizeUnit() {
        if (orgnizeUnit != null && orgnizeUnit.size() > 0) {
            return orgnizeUnit.get(0);
        }

        return "";
    }

    public ArrayList<String> getOrgnizeUnitList() {
        return this.orgnizeUnit;
    }


    public String getProvince() {
        if (province != null && province.size() > 0) {
            return province.get(0);
        }

        return "";
    }

    public ArrayList<String> getProvinceList() {
        return this.province;
    }


    /**
     * Clears and refills the current list in place, so that list must be non-null; after a null
     * constructor argument or setCommonNameList(null), use setCommonNameList instead. Unlike the
     * constructor path, this setter applies no empty check or truncation.
     */
    public void setCommonName(String commonName) {
        this.commonName.clear();
        this.commonName.add(commonName);
    }

    /**
     * Stores the reference as given, without the filtering and truncation that convertCommonName
     * applies.
     */
    public void setCommonNameList(ArrayList<String> commonName) {
        this.commonName = commonName;
    }

    /**
     * Same in-place replacement as setCommonName, so the country list must be non-null.
     */
    public void setCountry(String country) {
        this.country.clear();
        this.country.add(country);
    }

    public void setCountryList(ArrayList<String> country) {
        this.country = country;
    }

    /**
     * Replaces the email list's contents with one entry in place, so the list must be non-null; a
     * null argument is stored as a null entry.
     */
    public void setEmail(String email) {
        this.email.clear();
        this.email.add(email);
    }

    public void setEmailList(ArrayList<String> email) {
        this.email = email;
    }

    public void setLocality(String locality) {
        this.locality.clear();
        this.locality.add(locality);
    }

    public void setLocalityList(ArrayList<String> locality) {
        this.locality = locality;
    }

    public void setOrgnize(String orgnize) {

        this.orgnize.clear();

        this.orgnize.add(orgnize);
    }

    public void setOrgnizeList(ArrayList<String> orgnize) {
        this.orgnize = orgnize;
    }

    public void setOrgnizeUnit(String orgnizeUnit) {

        this.orgnizeUnit.clear();
        this.orgnizeUnit.add(orgnizeUnit);

    }

    public void setOrgnizeUnitList(ArrayList<String> orgnizeUnit) {
        this.orgnizeUnit = orgnizeUnit;
    }

    public void setProvince(String province) {

        this.province.clear();

        this.province.add(province);
    }

    public void setProvinceList(ArrayList<String> province) {
        this.province = province;
    }

    @Override
    public String toString() {

        String Country = "";

        String Province = "";
        String Locality = "";
        String OrganizeUnit = "";
        String Organize = "";

        String CommonName = "";
        String Email = "";
        // Each attribute list is joined with semicolons; a null or empty list yields an empty
        // value.
        if (country != null) {
            for (int i = 0; i < country.size(); i++) {
                if (i > 0) {
                    Country += ";";
                }
                Country += country.get(i);
            }
        }


        if (province != null) {
            for (int i = 0; i < province.size(); i++) {
                if (i > 0) {
                    Province += ";";
                }
                Province += province.get(i);
            }
        }


        if (locality != null) {
            for (int i = 0; i < locality.size(); i++) {
                if (i > 0) {
                    Locality += ";";
                }
                Locality += locality.get(i);
            }
        }


        if (orgnize != null) {
            for (int i = 0; i < orgnize.size(); i++) {
                if (i > 0) {
                    Organize += ";";
                }
                Organize += orgnize.get(i);
            }
        }


        if (orgnizeUnit != null) {
            for (int i = 0; i < orgnizeUnit.size(); i++) {
                if (i > 0) {
                    OrganizeUnit += ";";
                }
                OrganizeUnit += orgnizeUnit.get(i);
            }
        }


        if (commonName != null) {
            for (int i = 0; i < commonName.size(); i++) {
                if (i > 0) {
                    CommonName += ";";
                }
                CommonName += commonName.get(i);
            }
        }

        if (email != null) {
            for (int i = 0; i < email.size(); i++) {
                if (i > 0) {
                    Email += ";";
                }
                Email += email.get(i);
            }
        }

        // Attributes appear in the fixed order C, ST, L, O, OU, CN, emailAddress. With country
        // [US], commonName [A, B] and the other lists empty, the result is
        // "/C=US/ST=/L=/O=/OU=/CN=A;B/emailAddress=".
        return "/C=" + Country + "/ST=" + Province + "/L=" + Locality + "/O=" + Organize + "/OU=" + OrganizeUnit + "/CN=" + CommonName + "/emailAddress=" + Email;
    }


}

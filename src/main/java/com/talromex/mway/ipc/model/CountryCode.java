/*
 * Describes one country entry: its name in several forms and scripts, its codes and its dialing
 * code. Fields start as null, and the setters store values unchecked.
 */
package com.talromex.mway.ipc.model;

public class CountryCode {
    private String countryName;
    /**
     * code, numberCode and the three alias fields have setters only; their values are visible
     * solely through toString.
     */
    private String code;
    private String numberCode;
    private String countryNameCn;
    private String countryNameCnPinyin;
    private String aliasEn;
    private String aliasTw;
    private String aliasHk;
    private String dialingCode;

    public CountryCode() {
        // default constructor
    }

    public String getCountryName() {
        return countryName;
    }

    public void setAliasEn(String aliasEn) {
        this.aliasEn = aliasEn;
    }

    public String getCountryNameCn() {
        return countryNameCn;
    }

    public void setAliasHk(String aliasHk) {
        this.aliasHk = aliasHk;
    }

    public String getCountryNameCnPinyin() {
        return countryNameCnPinyin;
    }

    public void setAliasTw(String aliasTw) {
        this.aliasTw = aliasTw;
    }

    /**
     * Returned exactly as stored; no prefix or digit check is applied.
     */
    public String getDialingCode() {
        return dialingCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryNameCn(String countryNameCn) {
        this.countryNameCn = countryNameCn;
    }

    public void setCountryNameCnPinyin(String countryNameCnPinyin) {
        this.countryNameCnPinyin = countryNameCnPinyin;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public void setNumberCode(String numberCode) {
        this.numberCode = numberCode;
    }

    @Override
    public String toString() {
        // The printed label is CountryAndCode rather than the class name, and the field labels use
        // an underscore style such as Country_name_CN, so log searches must use these spellings.
        return "CountryAndCode [Country_name=" + countryName + ", Code="
                + code + ", NumberCode=" + numberCode + ", Country_name_CN="
                + countryNameCn + ", Country_name_CN_PINYIN="
                + countryNameCnPinyin + ", Alias_EN=" + aliasEn
                + ", Alias_TW=" + aliasTw + ", Alias_HK=" + aliasHk
                + ", DialingCode=" + dialingCode + "]";
    }

}

/*
 * A plain mutable holder for one country's names and codes. It keeps an English name, a Chinese
 * name and its pinyin form, three aliases and three separate code strings, each reached through
 * its own getter and setter. It does no parsing or checking; values are stored exactly as the
 * setters receive them.
 */
package com.talromex.mway.ipc.model;

/**
 * A simple bean model to contain data of country and code/prefix of its phone number
 */

public class CountryAndCode {

    /**
     * The class has only the implicit no-argument constructor, so every field starts null and must
     * be filled through its setter.
     */
    private String country_name;

    private String code;

    private String numberCode;

    private String country_name_CN;

    private String country_name_CN_PINYIN;

    // Extension: country alias on other platform
    private String alias_EN;

    /**
     * The alias fields are stored as given. Nothing here checks them against country_name or
     * combines them with it.
     */
    private String alias_TW;

    private String alias_HK;

    // extension:country's dialingCode
    private String dialingCode;

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNumberCode() {
        return numberCode;
    }

    public void setNumberCode(String numberCode) {
        this.numberCode = numberCode;
    }

    public String getCountry_name_CN() {
        return country_name_CN;
    }

    public void setCountry_name_CN(String country_name_CN) {
        this.country_name_CN = country_name_CN;
    }

    public String getCountry_name_CN_PINYIN() {
        return country_name_CN_PINYIN;
    }

    public void setCountry_name_CN_PINYIN(String country_name_CN_PINYIN) {
        this.country_name_CN_PINYIN = country_name_CN_PINYIN;
    }

    public String getAlias_EN() {
        return alias_EN;
    }

    public void setAlias_EN(String alias_EN) {
        this.alias_EN = alias_EN;
    }

    public String getAlias_TW() {
        return alias_TW;
    }

    public void setAlias_TW(String alias_TW) {
        this.alias_TW = alias_TW;
    }

    public String getAlias_HK() {
        return alias_HK;
    }

    public void setAlias_HK(String alias_HK) {
        this.alias_HK = alias_HK;
    }

    /**
     * dialingCode is independent of code and numberCode. The class keeps no link or consistency
     * check between the three.
     */
    public String getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    @Override
    public String toString() {
        // Each field is labelled with a capitalised name, for example Country_name=..., and any
        // unset field prints as null.
        return "CountryAndCode [Country_name=" + country_name + ", Code=" + code + ", NumberCode="
                + numberCode + ", Country_name_CN=" + country_name_CN
                + ", Country_name_CN_PINYIN=" + country_name_CN_PINYIN + ", Alias_EN=" + alias_EN
                + ", Alias_TW=" + alias_TW + ", Alias_HK=" + alias_HK + ", DialingCode="
                + dialingCode + "]";
    }

}

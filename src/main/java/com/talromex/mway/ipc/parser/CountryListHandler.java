/*
 * Builds a list of CountryCode entries from Country elements: each Country start tag creates a
 * fresh entry, its child tags fill names, codes, aliases and dialing code from trimmed text, and
 * the Country end tag appends the entry. The list is created in the constructor and returned live
 * by getCountries, so it is empty rather than null when no Country appears and should be read
 * after parsing finishes.
 */
package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.CountryCode;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CountryListHandler extends DefaultHandler {

    private final StringBuilder text;
    private CountryCode country = null;
    /**
     * The handler keeps no reset step, so parsing a second document with the same instance appends
     * to this same list.
     */
    private final ArrayList countries;

    public CountryListHandler() {
        this.text = new StringBuilder();
        this.countries = new ArrayList();
    }

    public ArrayList getCountries() {
        return countries;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        this.text.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {

        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Trimmed, so indented XML like "\n  FR\n" yields "FR".
        String content = this.text.toString().trim();
      // Country is tested first, but since the other tags are leaves the order of these branches
      // does not change the result.
      if (localName.equals("Country")) {
            countries.add(country);
        } else if (localName.equals("Country_name")) {
            // Each child tag writes into the entry made at the enclosing Country start tag, so
            // these tags must appear inside a Country.
            country.setCountryName(content);
        } else if (localName.equals("Code")) {
            country.setCode(content);
        } else if (localName.equals("NumberCode")) {
            country.setNumberCode(content);
        } else if (localName.equals("Country_name_CN")) {
            country.setCountryNameCn(content);
        } else if (localName.equals("Country_name_CN_PINYIN")) {
            country.setCountryNameCnPinyin(content);
        } else if (localName.equals("Alias_EN")) {
            country.setAliasEn(content);
        } else if (localName.equals("Alias_TW")) {
            country.setAliasTw(content);
        } else if (localName.equals("Alias_HK")) {
            country.setAliasHk(content);
        } else if (localName.equals("DialingCode")) {
            country.setDialingCode(content);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {

        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("Country")) {
            // A new object per Country keeps entries from sharing fields; reusing one would make
            // every list slot point at the last country.
            country = new CountryCode();
        }
        this.text.setLength(0);
    }
}

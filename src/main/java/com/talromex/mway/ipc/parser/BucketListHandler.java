/*
 * Parses an XML object listing into a CSListObjectsResult as soon as the handler is built: the
 * constructor runs the whole parse, so getListing is only useful after construction returns.
 * startDocument creates the listing and the text buffer, startElement opens a new owner or object
 * summary, and endElement copies the gathered text into whichever of listing, object or owner the
 * tag belongs to. Contents and Owner are handed on and cleared when they close.
 */
package com.talromex.mway.ipc.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import com.talromex.mway.ipc.model.CSListObjectsResult;
import com.talromex.mway.ipc.model.CSObjectSummary;
import com.talromex.mway.ipc.model.CSOwner;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BucketListHandler extends DefaultHandler {
    private CSListObjectsResult listing;

    private CSOwner currentOwner;

    private CSObjectSummary currentObject;

    private StringBuffer text;

    public BucketListHandler(InputStream is) throws IOException, ParserConfigurationException,
            SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // The element checks compare localName, which a parser fills in only when it is namespace
        // aware.
        spf.setNamespaceAware(true);
        // the listing needs no external entities
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Parse errors and exceptions thrown by the callbacks, such as a bad Size value, come out
        // of this call and so out of the constructor.
        spf.newSAXParser().parse(is, this);
    }

    public CSListObjectsResult getListing() {
        return listing;

    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // The buffer is cleared at every start tag, so for a leaf element this is exactly its
        // text; for an element with children it is only the text after the last child, which no
        // branch here uses.
        String content = text.toString();
        if ("Name".equals(localName)) {
            listing.setName(content);
        } else if ("Prefix".equals(localName)) {
            listing.setPrefix(content);
        } else if ("Marker".equals(localName)) {
            listing.setMarker(content);
        } else if ("MaxKeys".equals(localName)) {
            listing.setMaxKeys(content);
        } else if ("IsTruncated".equals(localName)) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text, such
            // as "1", becomes false.
            listing.setTruncated(Boolean.valueOf(content).booleanValue());
        } else if ("Key".equals(localName)) {
            // Key, LastModified, ETag, Size and StorageClass write into the object opened by the
            // enclosing Contents, so they must appear inside one.
            currentObject.setKey(content);
        } else if ("LastModified".equals(localName)) {
            currentObject.setLastModified(content);
        } else if ("ETag".equals(localName)) {
            currentObject.setETag(content);
        } else if ("Size".equals(localName)) {
            // The text is not trimmed, so a value like " 42" or an empty Size makes Long.valueOf
            // throw NumberFormatException.
            currentObject.setSize(Long.valueOf(content).longValue());
        } else if ("StorageClass".equals(localName)) {
            currentObject.setStorageClass(content);
        } else if ("ID".equals(localName)) {
            // ID and DisplayName write into the owner opened by the enclosing Owner element, and
            // Owner itself is attached to the open Contents object.
            currentOwner.setId(content);
        } else if ("DisplayName".equals(localName)) {
            currentOwner.setDisplayName(content);
        } else if ("Owner".equals(localName)) {
            currentObject.setOwner(currentOwner);
            currentOwner = null;
        } else if ("Contents".equals(localName)) {
            listing.getCsObjectSummaries().add(currentObject);
            currentObject = null;
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        listing = new CSListObjectsResult();
        listing.setCsObjectSummaries(new ArrayList<CSObjectSummary>());
        text = new StringBuffer();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Resetting here keeps text from one element out of the next one's value.
        text.setLength(0);
        if ("Owner".equals(localName)) {
            currentOwner = new CSOwner();
        } else if ("Contents".equals(localName)) {
            currentObject = new CSObjectSummary();
        }
    }
}

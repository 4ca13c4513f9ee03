/*
 * Parses an XML object-listing response with SAX while the constructor runs, and builds a
 * CSListObjectsResult that getResult returns. startDocument creates the result, its empty summary
 * list and the text buffer. startElement clears the buffer and opens a CSObjectSummary or CSOwner,
 * and characters collects the text. endElement matches the local name to store the text on the
 * result, the open summary or the open owner. On Owner or Contents it attaches the finished piece
 * and clears the reference. The factory is namespace aware, so matching uses local names, not
 * prefixed names.
 */
package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.CSListObjectsResult;
import com.talromex.mway.ipc.model.CSObjectSummary;
import com.talromex.mway.ipc.model.CSOwner;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;

public class CSListObjectsResultParser extends DefaultHandler {
    /**
     * Created in startDocument and emptied at every start tag.
     */
    private StringBuffer accumulator;

    private CSListObjectsResult result;

    private CSObjectSummary currentObject;

    private CSOwner currentOwner;

    /**
     * Parsing runs inside the constructor, and parser, stream and conversion errors propagate from
     * it. So an instance that exists has already read the whole stream.
     */
    public CSListObjectsResultParser(InputStream is) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        // External general and parameter entities and external DTD loading are switched off where
        // the implementation knows these features. References to them in the stream are then not
        // fetched.
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setXIncludeAware(false);
        SAXParser parser = factory.newSAXParser();
        parser.parse(is, this);

    }

    /**
     * Ignores only the two exceptions that mean the implementation lacks the feature. Any other
     * exception from setFeature still propagates out of the constructor.
     */
    private static void setFeatureIfSupported(SAXParserFactory factory, String name, boolean value)
            throws Exception {
        try {
            factory.setFeature(name, value);
        } catch (SAXNotRecognizedException e) {
            // feature not known to this parser implementation
        } catch (SAXNotSupportedException e) {
            // feature not supported by this parser implementation
        }
    }

    public void characters(char[] buffer, int start, int length) {
        accumulator.append(buffer, start, length);
    }

    public void endDocument() throws SAXException {
        super.endDocument();
    }

    /**
     * Text holds only the characters since the last start tag, so it means something for leaf
     * elements only. Key, Size and the like assume an open Contents, and ID and DisplayName assume
     * an open Owner; otherwise currentObject or currentOwner is null.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {

        String text = accumulator.toString();
        if ("Name".equals(localName)) {
            result.setName(text);
        } else if ("Prefix".equals(localName)) {
            result.setPrefix(text);
        } else if ("Marker".equals(localName)) {
            result.setMarker(text);
        } else if ("MaxKeys".equals(localName)) {
            result.setMaxKeys(text);
        } else if ("IsTruncated".equals(localName)) {
            // Boolean.valueOf gives true only for "true" in any letter case. Any other text,
            // including empty, gives false.
            result.setTruncated(Boolean.valueOf(text));
        } else if ("Key".equals(localName)) {
            currentObject.setKey(text);
        } else if ("LastModified".equals(localName)) {
            currentObject.setLastModified(text);
        } else if ("ETag".equals(localName)) {
            currentObject.setETag(text);
        } else if ("Size".equals(localName)) {
            // Long.valueOf throws NumberFormatException on empty or non-numeric text, and that
            // aborts the parse inside the constructor.
            currentObject.setSize(Long.valueOf(text));
        } else if ("StorageClass".equals(localName)) {
            currentObject.setStorageClass(text);
        } else if ("ID".equals(localName)) {
            currentOwner.setId(text);
        } else if ("DisplayName".equals(localName)) {
            currentOwner.setDisplayName(text);
        } else if ("Owner".equals(localName)) {
            // Owner closes before its enclosing Contents, so the owner is set on the summary that
            // is still open.
            currentObject.setOwner(currentOwner);
            currentOwner = null;
        } else if ("Contents".equals(localName)) {
            // Summaries are added in document order. For example, two Contents blocks yield a list
            // of size two.
            result.getCsObjectSummaries().add(currentObject);
            currentObject = null;
        }
    }

    public void startDocument() throws SAXException {
        super.startDocument();
        result = new CSListObjectsResult();
        result.setCsObjectSummaries(new ArrayList<CSObjectSummary>());
        accumulator = new StringBuffer();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        accumulator.setLength(0);
        if ("Owner".equals(localName)) {
            currentOwner = new CSOwner();
        } else if ("Contents".equals(localName)) {
            currentObject = new CSObjectSummary();
        }
    }

    public CSListObjectsResult getResult() {
        return result;
    }
}

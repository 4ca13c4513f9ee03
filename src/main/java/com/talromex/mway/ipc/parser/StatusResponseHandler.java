/*
 * Reads a status code and an error code from a response into one TaggedData: status becomes the
 * result type and ErrorMsg becomes the result data as an Integer. Each value is trimmed and
 * parsed; text that is not a number is logged and replaced by a default instead of stopping the
 * parse.
 */
package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.utils.Logger2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StatusResponseHandler extends BaseResultHandler {

    private final StringBuffer text;
    private final TaggedData result;

    public StatusResponseHandler() {
        this.text = new StringBuffer();
        this.result = new TaggedData();
    }

    @Override
    public TaggedData getResult() {
        return (this.result);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        this.text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        String content = this.text.toString();
        if (localName.equals("status")) {
            // Defaults to 1 when parsing fails, so "<status>abc</status>" gives type 1 while
            // "<status> 0 </status>" gives type 0.
            int type = 1;
            try {
                type = Integer.parseInt(content.trim());
            } catch (NumberFormatException e) {
                Logger2.logException(e);
            }
            result.setType(type);
        } else if (localName.equals("ErrorMsg")) {
            // Defaults to 0 when parsing fails, so an empty or non-numeric ErrorMsg still sets
            // data to Integer 0.
            int data = 0;
            try {
                data = Integer.parseInt(content.trim());
            } catch (NumberFormatException e) {
                Logger2.logException(e);
            }
            result.setData(Integer.valueOf(data));
        }

    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Cleared at every start tag, so each end tag sees only the text since the most recent
        // element opened.
        this.text.setLength(0);
    }
}

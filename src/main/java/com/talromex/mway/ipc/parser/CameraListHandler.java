/*
 * Collects Camera elements into a list of Camera2 objects, each with a devId and msisdn, and
 * stores that list as the TaggedData result when the document ends. The text buffer is cleared at
 * each start tag and read, trimmed, at each end tag; a Camera is added to the list only when its
 * closing tag is reached, after its fields are set.
 */
package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.Camera2;
import com.talromex.mway.ipc.model.TaggedData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CameraListHandler extends BaseResultHandler {
    private final StringBuilder text;
    private final TaggedData result;
    private Camera2 camera = null;
    private ArrayList cameras = null;

    public CameraListHandler() {
        this.text = new StringBuilder();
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
    public void endDocument() throws SAXException {
        super.endDocument();
        // A document with no Camera element (an account without cameras) gives an empty list.
        result.setData(cameras == null ? new ArrayList() : cameras);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Trimming drops the surrounding whitespace and newlines in indented XML, so "  cam01\n"
        // is stored as "cam01".
        String content = this.text.toString().trim();

        if (localName.equals("devId")) {
            // devId and msisdn write into the camera opened by the enclosing Camera element.
            camera.setDevId(content);
        } else if (localName.equals("msisdn")) {
            camera.setMsisdn(content);
        } else if (localName.equals("Camera")) {
            cameras.add(camera);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("Camera")) {
            // The list is created on the first Camera only, which is why endDocument must supply
            // an empty list when none appeared.
            if (cameras == null) {
                cameras = new ArrayList();
            }
            camera = new Camera2();
        }
        this.text.setLength(0);

    }
}

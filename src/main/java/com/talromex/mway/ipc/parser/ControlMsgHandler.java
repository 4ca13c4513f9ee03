/*
 * Reads a single ControlMsg element into a CommandMessage: the start tag creates the message, each
 * child tag fills one field from its text, and the closing ControlMsg tag stores the message as
 * the TaggedData result. CmdType and OpCode become integers; Param1 to Param9 are kept as raw
 * strings. The result data is set only when ControlMsg closes, so a document without that element
 * leaves it unset here.
 */
package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.model.TaggedData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ControlMsgHandler extends BaseResultHandler {
    private final TaggedData result;
    private final StringBuilder text;
    private CommandMessage controlMsg = null;

    public ControlMsgHandler() {
        this.result = new TaggedData();
        this.text = new StringBuilder();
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
        // The text is not trimmed, so the Param values keep any whitespace around them.
        String content = this.text.toString();
        if (localName.equals("CmdType")) {
            // Integer.parseInt on untrimmed text throws NumberFormatException for values such as "
            // 3" or an empty tag, and that exception ends the parse.
            controlMsg.setCmdType(Integer.parseInt(content));
        } else if (localName.equals("OpCode")) {
            controlMsg.setOpCode(Integer.parseInt(content));
        } else if (localName.equals("Param1")) {
            // Every field setter needs the message made at the ControlMsg start tag, so these tags
            // must sit inside that element.
            controlMsg.setParam1(content);
        } else if (localName.equals("Param2")) {
            controlMsg.setParam2(content);
        } else if (localName.equals("Param3")) {
            controlMsg.setParam3(content);
        } else if (localName.equals("Param4")) {
            controlMsg.setParam4(content);
        } else if (localName.equals("Param5")) {
            controlMsg.setParam5(content);
        } else if (localName.equals("Param6")) {
            controlMsg.setParam6(content);
        } else if (localName.equals("Param7")) {
            controlMsg.setParam7(content);
        } else if (localName.equals("Param8")) {
            controlMsg.setParam8(content);
        } else if (localName.equals("Param9")) {
            controlMsg.setParam9(content);
        } else if (localName.equals("ControlMsg")) {
            result.setData(controlMsg);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("ControlMsg")) {
            controlMsg = new CommandMessage();
        }
        // Cleared at every start tag, so each end tag reads only the text of the element just
        // closed.
        this.text.setLength(0);

    }
}

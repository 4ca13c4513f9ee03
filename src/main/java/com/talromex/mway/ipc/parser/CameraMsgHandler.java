/*
 * Collects a camera's ControlMsg reply into a CommandMessage during SAX parsing and returns it
 * wrapped in a TaggedData. startElement opens a new message at ControlMsg and clears the text
 * buffer on every tag. characters accumulates text, and endElement copies it into the message
 * field named by the element. The closing ControlMsg places the message in the result.
 */
package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.CommandMessage;
import com.talromex.mway.ipc.model.TaggedData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 操作摄像机时返回结果的解析器
 */
public class CameraMsgHandler extends ResultHandler {
    private TaggedData result = new TaggedData();

    private StringBuilder builder = new StringBuilder();

    /**
     * Stays null until a ControlMsg start tag arrives. A CmdType, OpCode or Param element seen
     * before one would hit a null message.
     */
    private CommandMessage message = null;

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("ControlMsg")) {
            message = new CommandMessage();
        }
        // Clearing happens after the message check and on every tag, so each leaf's text holds
        // only its own characters.
        builder.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        String text = builder.toString();
        if (localName.equals("CmdType")) {
            // CmdType and OpCode must be integer text. Integer.parseInt throws
            // NumberFormatException otherwise, for example on empty text.
            message.setCmdType(Integer.parseInt(text));
        } else if (localName.equals("OpCode")) {
            message.setOpCode(Integer.parseInt(text));
        } else if (localName.equals("Param1")) {
            message.setParam1(text);
        } else if (localName.equals("Param2")) {
            message.setParam2(text);
        } else if (localName.equals("Param3")) {
            message.setParam3(text);
        } else if (localName.equals("Param4")) {
            message.setParam4(text);
        } else if (localName.equals("Param5")) {
            message.setParam5(text);
        } else if (localName.equals("Param6")) {
            message.setParam6(text);
        } else if (localName.equals("Param7")) {
            message.setParam7(text);
        } else if (localName.equals("Param8")) {
            message.setParam8(text);
        } else if (localName.equals("Param9")) {
            message.setParam9(text);
        } else if (localName.equals("ControlMsg")) {
            // If no ControlMsg element closes, the result's data is never set by this handler.
            result.setData(message);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        this.builder.append(ch, start, length);
    }

    @Override
    public TaggedData getResult() {
        return result;
    }
}

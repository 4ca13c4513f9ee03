/*
 * Base type for the SAX handlers that hand back their outcome as a TaggedData through getResult.
 */
package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.TaggedData;

import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseResultHandler extends DefaultHandler {

    public abstract TaggedData getResult();

}

/*
 * Parses an XML string with SAX into the list collected by ProductListHandler.
 */
package com.talromex.mway.ipc.utils;

import android.text.TextUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.talromex.mway.ipc.parser.ProductListHandler;

public class MealListParser {
    public static ArrayList parseXml(String xml) {
        ArrayList productList = new ArrayList();
        // Null or empty input skips parsing and returns the new empty list.
        if (!TextUtils.isEmpty(xml)) {

            try {
                ProductListHandler handler = new ProductListHandler();
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(handler);
                InputSource inputSource = new InputSource(new StringReader(xml));

                reader.parse(inputSource);
                // Assigned only after parse returns, so an exception during setup or parsing
                // leaves the empty list as the result.
                productList = (ArrayList) handler.getResult().getData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return productList;
    }
}

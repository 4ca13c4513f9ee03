/*
 * Turns Prod elements into ConfigEntry objects and sets the list as the TaggedData result at
 * document end. Start tags create the list on the first Prod and a new entry for each Prod, end
 * tags copy trimmed text into that entry, and the closing Prod adds it to the list.
 */
package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.ConfigEntry;
import com.talromex.mway.ipc.model.TaggedData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProductListHandler extends BaseResultHandler {
    private ArrayList products;
    private final TaggedData result;
    private final StringBuilder text;
    private ConfigEntry product = null;

    public ProductListHandler() {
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
    public void endDocument() throws SAXException {
        super.endDocument();
        // When no Prod element appeared, products is still null and null becomes the result data.
        result.setData(products);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        String content = this.text.toString().trim();

        // The tags map onto generic ConfigEntry fields: ProdID to name, ProdDes to value and
        // StoreDay to type.
        if (localName.equals("ProdID")) {
            product.setName(content);
        } else if (localName.equals("ProdDes")) {
            product.setValue(content);
        } else if (localName.equals("StoreDay")) {
            product.setType(content);
        } else if (localName.equals("Prod")) {
            products.add(product);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.equals("Prod")) {
            if (products == null) {
                products = new ArrayList();
            }
            product = new ConfigEntry();
        }
        // Cleared at each start tag so an end tag reads only its own element's text.
        this.text.setLength(0);

    }
}

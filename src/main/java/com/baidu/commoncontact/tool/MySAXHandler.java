/*
 * Parses an XML stream with SAX and collects the attributes of every element named "property" into
 * one name-to-value map. loadXML creates the parser and passes itself in as the handler, so
 * startElement fills mMap as elements arrive. Other elements and all text are ignored.
 */
package com.baidu.commoncontact.tool;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class MySAXHandler extends DefaultHandler {
    /**
     * Created once per handler and never cleared, so repeated loadXML calls on the same instance
     * merge their results.
     */
    private HashMap<String, String> mMap;
    private SAXParser mSaxparser;

    public MySAXHandler() {
        mMap = new HashMap<String, String>();
    }

    public void characters(char[] ch, int start, int length) {
    }

    public void endElement(String uri, String localName, String name) {
    }

    // external entities resolve to nothing, so no outside resource is loaded
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    /**
     * Parse errors are only logged; the map is still returned, holding whatever was collected
     * before the failure.
     */
    public HashMap<String, String> loadXML(InputStream stream) {
        try {
            mSaxparser = SAXParserFactory.newInstance().newSAXParser();
            mSaxparser.parse(stream, this);
        } catch (ParserConfigurationException e) {
            BaiduLogUtil.printException(e);
        } catch (SAXException e) {
            BaiduLogUtil.printException(e);
        } catch (IOException e) {
            BaiduLogUtil.printException(e);
        }

        return mMap;
    }

    public void startElement(String uri, String localName, String qName,
            Attributes attriubtes) {
        // Only "property" elements with at least one attribute reach the loop; every other element
        // name returns with no effect.
        if (!qName.equals("config")) {
            if (!qName.equals("?xml")) {
                if (!qName.equals("property")) {
                    return;
                }

                if (attriubtes.getLength() <= 0) {
                    return;
                }

                // Keys are attribute qualified names, so a later attribute with the same name, in
                // this or a later property element, overwrites the earlier value.
                for (int j = 0; j < attriubtes.getLength(); j++) {
                    String name = attriubtes.getQName(j);
                    String value = attriubtes.getValue(j);
                    if (name != null && value != null) {
                        mMap.put(name, value);
                    }
                }

                return;
            }

            return;
        } else {
            return;
        }
    }
}

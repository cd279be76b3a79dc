/*
 * Collects configuration from an XML stream with SAX. Every attribute of each "property" element
 * becomes one entry, keyed by its qualified name, in the map that parse returns. Element text and
 * all other elements are ignored, and external entities resolve to empty input.
 */
package com.baidu.common.tool;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析XML文件的配置
 *
 */
class ConfigXmlHandler extends DefaultHandler {

    /**
     * Filled during parsing and never reset, so a second parse on the same instance adds to the
     * earlier entries. A later attribute with the same name replaces the earlier value.
     */
    private Map<String, String> properties;

    private SAXParser parser;

    public ConfigXmlHandler() {
        properties = new HashMap<String, String>();
    }

    public Map<String, String> parse(InputStream is) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            parser = sp;
            parser.parse(is, this);
        } catch (ParserConfigurationException pce) {
            Logger.logThrowable(pce);
        } catch (SAXException se) {
            Logger.logThrowable(se);
        } catch (IOException ioe) {
            Logger.logThrowable(ioe);
        }
        // Returned even when parsing stopped with an error, so callers get whatever entries were
        // read before the failure.
        return this.properties;
    }

    // 不加载外部实体
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // DO NOTHING
    }

    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) {
        // Matching uses the qualified name, so a prefixed tag such as "ns:property" is not picked
        // up.
        if ("config".equals(name) || "?xml".equals(name)) {
        } else if ("property".equals(name)) {
            if (attributes.getLength() > 0) {
                for (int i = 0; i < attributes.getLength(); ++i) {
                    String key = attributes.getQName(i);
                    String value = attributes.getValue(i);
                    if (key != null && value != null) {
                        properties.put(key, value);
                    }
                }
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        // DO NOTHING
    }

}

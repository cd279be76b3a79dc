/*
 * Reads extension-to-MIME-type pairs from an XML resource into a new MimeTypeRegistry. parse
 * stores the pull parser in a field, and parseMimeTypes walks its events until END_DOCUMENT. Each
 * type element's extension and mimetype attributes go to the registry, and the MimeTypes root
 * element is skipped. Because the parser and registry are fields, one instance handles one parse
 * at a time.
 */
package com.baidu.netdisA.localfile.utility;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MimeTypeParser {
    private MimeTypeRegistry registry;
    private XmlPullParser parser;

    private void readTypeEntry() {
        String extension = parser.getAttributeValue(null, "extension");
        String mimetype = parser.getAttributeValue(null, "mimetype");

        registry.addMimeType(extension, mimetype);
    }

    public MimeTypeRegistry parseMimeTypes() throws IOException, XmlPullParserException {

        registry = new MimeTypeRegistry();
        int eventType = parser.getEventType();

        String tag = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            tag = parser.getName();

            if (eventType == XmlPullParser.START_TAG) {
                // Only start tags reach here, so tag is non-null; text events, whose name is null,
                // are never dereferenced.
                if (!tag.equals("MimeTypes")) {
                    if (tag.equals("type")) {
                        readTypeEntry();
                    }
                }

            } else if (eventType == XmlPullParser.END_TAG) {
                if (tag.equals("MimeTypes")) {
                    //do nothing....
                }
            }

            eventType = parser.next();
        }

        return registry;
    }

    public MimeTypeRegistry parse(XmlResourceParser mimeTypesXml)
        throws IOException, XmlPullParserException {
        this.parser = mimeTypesXml;
        return parseMimeTypes();
    }
}

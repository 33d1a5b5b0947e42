/*
 * Runs the XML string through the JDK's SAX parser into the given handler, rethrowing I/O and
 * configuration errors as SAXException.
 */
package com.dorvivio.android.stubs;

import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * STAND-IN for the device's native XML parser behind android.util.Xml.parse, which Robolectric lacks
 * (its native runtime has no expat). Parses the same String with the JDK's SAX parser; registered for
 * every run in robolectric.properties.
 */
@Implements(android.util.Xml.class)
public class ShadowXmlParse {
    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (java.io.IOException | javax.xml.parsers.ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }
}

// Stand-in for the native XML parser behind android.util.Xml.parse, which the Robolectric host
// does not have: parses with the JDK's SAX parser instead.
package standin;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Robolectric shadow of android.util.Xml.
 */
@Implements(Xml.class)
public class ShadowXml {

	/**
	 * Parses the stream with a namespace-aware JDK SAX parser, reporting to the given handler.
	 */
	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
			throws IOException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader;
		try {
			reader = factory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException e) {
			// Android's parse declares only IOException and SAXException, so a JDK configuration
			// failure is wrapped to fit that contract.
			throw new SAXException(e);
		}
		reader.setContentHandler(contentHandler);
		InputSource source = new InputSource(in);
		// Xml.Encoding.UTF_8 is named "UTF_8"; the charset is "UTF-8".
		source.setEncoding(encoding.name().replace('_', '-'));
		reader.parse(source);
	}

}

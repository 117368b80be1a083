/*
 * Reads the about-us response. The about_us start tag's cod attribute can record a database or
 * number error. A closing descripcion tag resets the state to OK and keeps its trimmed text. parse
 * returns that text once the state is OK.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices.ResponseError;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetAboutSAXParser extends AbstractSAXParser<String> {
	
	String item;
	
	@Override
	public String parse(InputStream xml) throws WebServicesException {
		
		super.parse(xml);

		if (responseError != ResponseError.OK) {
			throw new WebServicesException("", R.string.TXT00003);
		}
        
		// If no descripcion element appears and cod was absent or outside 0 to 2, the state stays
		// OK and null is returned.
		return item;
	}
	
	// ===========================================================
	// SAX Event Handlers.
	// ===========================================================
		
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if ("about_us".equals(localName)) {
			try {
				// A missing or non-numeric cod makes parseInt throw NumberFormatException,
				// recorded as NUMBER_FORMAT_EXCEPTION; a cod outside 0 to 2 leaves the current
				// value unchanged.
				int errNo = Integer.parseInt(attributes.getValue("cod"));
				switch(errNo) {
				case 0: // Error connecting to the database
					responseError = ResponseError.DB_CONNECTION_ERROR;
					break;
				case 1: // Error launching the query
					responseError = ResponseError.DB_QUERY_ERROR;
					break;
				case 2: // No results for the query
					responseError = ResponseError.DB_NO_RESULTS;
					break;
				}
			} catch (NumberFormatException nfe) {
				responseError = ResponseError.NUMBER_FORMAT_EXCEPTION;
			}
		}//if
	}// startElement

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		try {
			if ("descripcion".equals(localName)) {
				// A descripcion element clears any earlier cod error, so cod="2" followed by a
				// descripcion still parses successfully.
				responseError = ResponseError.OK;
				item = elementText.toString().trim(); 
			}
		} catch (NumberFormatException e) {
			// Any not numeric response data is error cause
		}
		
		// Clears the buffer after every element so the next one starts empty; trim removes the
		// whitespace collected between tags.
		elementText.setLength(0);

	}

}

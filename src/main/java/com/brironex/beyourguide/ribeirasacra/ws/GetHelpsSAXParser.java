/*
 * Turns the ayudas response into a list of Help objects. The ayudas start tag reads its cod
 * attribute into responseError and creates the list. Each ayuda start tag creates the current
 * item; its child end tags fill it from the trimmed buffer, and its own end tag appends it. The
 * ayudas end tag decides success, and parse throws with TXT00003 unless the result is OK.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.model.Help;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices.ResponseError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetHelpsSAXParser extends AbstractSAXParser<List<Help>> {
	
	List<Help> items;
	Help item;
	
	@Override
	public List<Help> parse(InputStream xml) throws WebServicesException {
		
		super.parse(xml);

		if (responseError != ResponseError.OK) {
			throw new WebServicesException("", R.string.TXT00003);
		}
        
		return items;
	}
	
	// ===========================================================
	// SAX Event Handlers.
	// ===========================================================
		
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if ("ayudas".equals(localName)) {
			try {
				// cod 0, 1 and 2 map to connection, query and no-results errors. Other numbers
				// leave responseError unchanged, and a missing or non-numeric cod records
				// NUMBER_FORMAT_EXCEPTION.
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
			// The list is created whatever cod says, so a no-results response still yields an
			// empty list rather than null.
			items = new ArrayList<Help>();
			
		} else if ("ayuda".equals(localName)) {
			item = new Help();
		}
	}// startElement

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		try {
			if ("id_ayuda".equals(localName)) {
				// A non-numeric id throws NumberFormatException, which is caught below; the item
				// keeps its default id and parsing continues.
				item.setId(Long.parseLong(elementText.toString().trim()));
				
			} else if ("titulo".equals(localName)) {
				item.setTitle(elementText.toString().trim());
			
			} else if ("descripcion".equals(localName)) {
				item.setDescription(elementText.toString().trim());
			
			} else if ("imagen".equals(localName)) {
				item.setImageUrl(elementText.toString().trim());
			
			} else if ("ayuda".equals(localName)) {
				items.add(item);
				
			} else if ("ayudas".equals(localName)) {
				// The closing root tag sets OK, unless cod reported a database error.
				if (responseError != ResponseError.DB_CONNECTION_ERROR && responseError != ResponseError.DB_QUERY_ERROR) {
					// With cod="2", DB_NO_RESULTS becomes OK here and parse returns the list,
					// possibly empty. With cod="0", DB_CONNECTION_ERROR stays and parse throws.
					responseError = ResponseError.OK;
				}
			}
		} catch (NumberFormatException e) {
			// Any not numeric response data is error cause
		}
		
		// Outside the try so the buffer is cleared even after a failed number parse; otherwise the
		// bad text would prefix the next element's value.
		elementText.setLength(0);

	}

}

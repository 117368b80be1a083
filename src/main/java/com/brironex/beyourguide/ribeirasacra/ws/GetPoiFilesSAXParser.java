/*
 * Reads the ficheros response into a list of PoiFile records. The root start tag stores a status
 * derived from cod and opens the list. Each fichero start tag opens a record; the id, point, type,
 * name and description end tags fill it from trimmed buffer text, and the fichero end tag appends
 * it. The root end tag finalises the status, and parse returns the list only when that status is
 * OK.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.model.PoiFile;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices.ResponseError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPoiFilesSAXParser extends AbstractSAXParser<List<PoiFile>> {
	
	List<PoiFile> items;
	PoiFile item;
	
	@Override
	public List<PoiFile> parse(InputStream xml) throws WebServicesException {
		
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

		if ("ficheros".equals(localName)) {
			try {
				// cod 0, 1 or 2 sets a connection, query or no-results error. Absent or
				// non-numeric cod sets NUMBER_FORMAT_EXCEPTION, and other numbers keep the prior
				// value.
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
			// Built before any fichero is seen, so a response without records returns an empty
			// list.
			items = new ArrayList<PoiFile>();
			
		} else if ("fichero".equals(localName)) {
			item = new PoiFile();
		}
	}// startElement

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		try {
			if ("id".equals(localName)) {
				// The record's own id; the point it belongs to comes from id_ptoInteres below.
				item.setId(Long.parseLong(elementText.toString().trim()));
				
			} else if ("id_ptoInteres".equals(localName)) {
				item.setPosId(Long.parseLong(elementText.toString().trim()));
			
			} else if ("id_tipo".equals(localName)) {
				// Type ids are ints, while both ids above are longs; a non-numeric value is caught
				// below and leaves the field at its default.
				item.setFileTypeId(Integer.parseInt(elementText.toString().trim()));
			
			} else if ("nombre".equals(localName)) {
				item.setName(elementText.toString().trim());
			
			} else if ("descripcion".equals(localName)) {
				item.setDescription(elementText.toString().trim());
			
			} else if ("fichero".equals(localName)) {
				items.add(item);
				
			} else if ("ficheros".equals(localName)) {
				// The closing root tag sets OK, unless cod reported a database error.
				if (responseError != ResponseError.DB_CONNECTION_ERROR && responseError != ResponseError.DB_QUERY_ERROR) {
					// For example cod="2" with no fichero elements ends as OK with an empty list,
					// while cod="0" keeps the connection error and parse throws.
					responseError = ResponseError.OK;
				}
			}
		} catch (NumberFormatException e) {
			// Any not numeric response data is error cause
		}
		
		// Runs after every element, outside the try, so each field reads only its own text.
		elementText.setLength(0);

	}

}

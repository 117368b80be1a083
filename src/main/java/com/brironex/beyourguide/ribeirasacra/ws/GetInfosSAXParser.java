/*
 * Builds a list of Info entries from the informaciones_interes response. The root start tag
 * records the cod status and opens the list. Each informacion_interes start tag begins a new
 * entry; its child end tags fill fields from the buffered text, and its own end tag adds it to the
 * list. After the root closes, parse returns the list only if the status ended as OK, otherwise it
 * throws with TXT00003.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.model.Info;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices.ResponseError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetInfosSAXParser extends AbstractSAXParser<List<Info>> {
	
	List<Info> items;
	Info item;
	
	@Override
	public List<Info> parse(InputStream xml) throws WebServicesException {
		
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

		if ("informaciones_interes".equals(localName)) {
			try {
				// Missing or non-numeric cod yields NUMBER_FORMAT_EXCEPTION; 0, 1 and 2 select
				// connection, query and no-results errors, and any other number keeps the previous
				// state.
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
			// Created on the root start whatever cod says, so a response with no entries returns
			// an empty list.
			items = new ArrayList<Info>();
			
		} else if ("informacion_interes".equals(localName)) {
			item = new Info();
		}
	}// startElement

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		try {
			if ("id_info".equals(localName)) {
				// Non-numeric ids are caught below, leaving that field at its default without
				// stopping the parse.
				item.setId(Long.parseLong(elementText.toString().trim()));
				
			} else if ("id_categoria".equals(localName)) {
				// The category id is parsed as an int while the info id above is a long.
				item.setCatId(Integer.parseInt(elementText.toString().trim()));
			
			} else if ("titulo_info".equals(localName)) {
				item.setTitleInfo(elementText.toString().trim());
			
			} else if ("descripcion_info".equals(localName)) {
				item.setDescriptionInfo(elementText.toString().trim());
			
			} else if ("nombre_categoria".equals(localName)) {
				item.setCatName(elementText.toString().trim());
			
			} else if ("informacion_interes".equals(localName)) {
				items.add(item);
				
			} else if ("informaciones_interes".equals(localName)) {
				// The closing root tag sets OK, unless cod reported a database error.
				if (responseError != ResponseError.DB_CONNECTION_ERROR && responseError != ResponseError.DB_QUERY_ERROR) {
					// For example cod="2" with no entries ends as OK and returns an empty list,
					// while cod="1" keeps DB_QUERY_ERROR and parse throws.
					responseError = ResponseError.OK;
				}
			}
		} catch (NumberFormatException e) {
			// Any not numeric response data is error cause
		}
		
		// Clearing happens after every element, outside the try, so leftover text never carries
		// into the next field.
		elementText.setLength(0);

	}

}

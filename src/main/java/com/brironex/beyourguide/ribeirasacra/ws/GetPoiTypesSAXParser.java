/*
 * Builds a list of PoiType entries, each pairing a type with a subtype, from the subtipos
 * response. The root start tag stores a cod-based status and opens the list. Each subtipo start
 * tag opens an entry; the id and name end tags fill it from trimmed text, and the subtipo end tag
 * appends it. Once the root closes, parse returns the list if the status is OK and otherwise
 * throws with TXT00003.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.model.PoiType;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices.ResponseError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPoiTypesSAXParser extends AbstractSAXParser<List<PoiType>> {
	
	List<PoiType> items;
	PoiType item;
	
	@Override
	public List<PoiType> parse(InputStream xml) throws WebServicesException {
		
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

		if ("subtipos".equals(localName)) {
			try {
				// 0, 1 and 2 become connection, query and no-results errors. A missing or
				// non-numeric cod becomes NUMBER_FORMAT_EXCEPTION, and other numbers keep the
				// previous status.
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
			// Created before any subtipo, so an empty response returns an empty list instead of
			// null.
			items = new ArrayList<PoiType>();
			
		} else if ("subtipo".equals(localName)) {
			item = new PoiType();
		}
	}// startElement

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		try {
			if ("id_tipo".equals(localName)) {
				// Both ids are ints; a non-numeric one is caught below, so the entry keeps the
				// default and parsing goes on.
				item.setTypeId(Integer.parseInt(elementText.toString().trim()));
				
			} else if ("id_subtipo".equals(localName)) {
				item.setSubtypeId(Integer.parseInt(elementText.toString().trim()));
			
			} else if ("nombre_tipo".equals(localName)) {
				item.setTypeName(elementText.toString().trim());
			
			} else if ("nombre_subtipo".equals(localName)) {
				item.setSubtypeName(elementText.toString().trim());
			
			} else if ("subtipo".equals(localName)) {
				// The entry is appended only when its subtipo element closes, after its child
				// fields have been set.
				items.add(item);
				
			} else if ("subtipos".equals(localName)) {
				// The closing root tag sets OK, unless cod reported a database error.
				if (responseError != ResponseError.DB_CONNECTION_ERROR && responseError != ResponseError.DB_QUERY_ERROR) {
					// cod="2" is turned into OK here and yields an empty list; cod="0" or "1" is
					// kept and parse throws.
					responseError = ResponseError.OK;
				}
			}
		} catch (NumberFormatException e) {
			// Any not numeric response data is error cause
		}
		
		// Outside the try, so even a failed number leaves the buffer empty for the next element.
		elementText.setLength(0);

	}

}

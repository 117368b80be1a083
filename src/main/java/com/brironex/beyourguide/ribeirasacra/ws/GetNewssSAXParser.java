/*
 * Parses the noticias response into a list of News items. The root start tag turns its cod
 * attribute into a status and creates the list. Each noticia start tag makes the current item; the
 * id, title, description and date end tags fill it from the trimmed buffer, and the noticia end
 * tag appends it. The root end tag settles the status, and parse throws with TXT00003 unless it is
 * OK.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.model.News;
import com.brironex.beyourguide.ribeirasacra.util.UtilsJava;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices.ResponseError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetNewssSAXParser extends AbstractSAXParser<List<News>> {
	
	List<News> items;
	News item;
	
	@Override
	public List<News> parse(InputStream xml) throws WebServicesException {
		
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

		if ("noticias".equals(localName)) {
			try {
				// A missing or unparseable cod records NUMBER_FORMAT_EXCEPTION. Values 0 to 2 pick
				// connection, query and no-results errors, and other values change nothing.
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
			// Allocated before any noticia, so no-results responses still return a non-null, empty
			// list.
			items = new ArrayList<News>();
			
		} else if ("noticia".equals(localName)) {
			item = new News();
		}
	}// startElement

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		try {
			if ("id_noticia".equals(localName)) {
				// A non-numeric id is caught at the end of the method, so the item keeps its
				// default id.
				item.setId(Long.parseLong(elementText.toString().trim()));
				
			} else if ("titulo".equals(localName)) {
				item.setTitle(elementText.toString().trim());
			
			} else if ("descripcion".equals(localName)) {
				item.setDescription(elementText.toString().trim());
			
			} else if ("fecha".equals(localName)) {
				// The fecha text is read with the pattern year-month-day then hour:minute:second,
				// using 24-hour time.
				item.setDate(UtilsJava.string2date(elementText.toString().trim(), "yyyy-MM-dd HH:mm:ss"));
			
			} else if ("noticia".equals(localName)) {
				items.add(item);
				
			} else if ("noticias".equals(localName)) {
				// The closing root tag sets OK, unless cod reported a database error.
				if (responseError != ResponseError.DB_CONNECTION_ERROR && responseError != ResponseError.DB_QUERY_ERROR) {
					// With cod="2", the no-results status is replaced by OK and an empty list is
					// returned; cod="0" or "1" survives and makes parse throw.
					responseError = ResponseError.OK;
				}
			}
		} catch (NumberFormatException e) {
			// Any not numeric response data is error cause
		}
		
		// Outside the try, so the buffer is emptied even when parsing an id fails.
		elementText.setLength(0);

	}

}

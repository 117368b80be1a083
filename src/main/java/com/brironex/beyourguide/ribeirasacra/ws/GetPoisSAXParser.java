/*
 * Parses the puntos_interes response into a list of Poi objects. The root start tag records a
 * status from its cod attribute and creates the list. Each punto_interes start tag makes the
 * current point; the many field end tags copy trimmed buffer text into it, converting ids, counts,
 * coordinates, rating and distance to numbers. The punto_interes end tag appends the point. When
 * the root closes, the status becomes OK unless cod reported a connection or query error, and
 * parse throws with TXT00003 for any non-OK status.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices.ResponseError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetPoisSAXParser extends AbstractSAXParser<List<Poi>> {
	
	List<Poi> items;
	Poi item;
	
	@Override
	public List<Poi> parse(InputStream xml) throws WebServicesException {
		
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

		if ("puntos_interes".equals(localName)) {
			try {
				// Missing or non-numeric cod sets NUMBER_FORMAT_EXCEPTION. 0, 1 and 2 set
				// connection, query and no-results errors, and any other number leaves the status
				// as it was.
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
			// Created on the root start tag, so a response listing no points returns an empty
			// list.
			items = new ArrayList<Poi>();
			
		} else if ("punto_interes".equals(localName)) {
			item = new Poi();
		}
	}// startElement

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		try {
			if ("id_punto_interes".equals(localName)) {
				// The point id is a long, while the type, subtype and zone ids below are ints.
				item.setId(Long.parseLong(elementText.toString().trim()));
				
			} else if ("id_tipo".equals(localName)) {
				// Any numeric field with bad text throws NumberFormatException, which is caught at
				// the end; only that field keeps its default and the rest of the point is still
				// read.
				item.setTypeId(Integer.parseInt(elementText.toString().trim()));
			
			} else if ("id_subtipo".equals(localName)) {
				item.setSubtypeId(Integer.parseInt(elementText.toString().trim()));
			
			} else if ("id_zona".equals(localName)) {
				item.setZoneId(Integer.parseInt(elementText.toString().trim()));
			
			} else if ("nombre".equals(localName)) {
				item.setName(elementText.toString().trim());
			
			} else if ("descripcion".equals(localName)) {
				item.setDescription(elementText.toString().trim());
			
			} else if ("direccion".equals(localName)) {
				item.setDireccion(elementText.toString().trim());
			
			} else if ("telefono".equals(localName)) {
				item.setTelefono(elementText.toString().trim());
			
			} else if ("mail".equals(localName)) {
				item.setMail(elementText.toString().trim());
				
			} else if ("web".equals(localName)) {
				item.setWeb(elementText.toString().trim());
				
			} else if ("youtube_id".equals(localName)) {
				item.setYoutube_id(elementText.toString().trim());
				
			} else if ("info_adicional".equals(localName)) {
				item.setAdditionalInfo(elementText.toString().trim());
				
			} else if ("logo".equals(localName)) {
				item.setLogoUrl(elementText.toString().trim());
				
			} else if ("latitud".equals(localName)) {
				// Coordinates use a dot decimal point: "42.5" parses, while "42,5" throws and
				// leaves the latitude at its default.
				item.setLatitude(Double.parseDouble(elementText.toString().trim()));
				
			} else if ("longitud".equals(localName)) {
				item.setLongitude(Double.parseDouble(elementText.toString().trim()));
				
			} else if ("num_valoraciones".equals(localName)) {
				// The rating count is an int and the average below is a float.
				item.setNumberOfRatings(Integer.parseInt(elementText.toString().trim()));
				
			} else if ("valoracion_media".equals(localName)) {
				item.setRatingAverage(Float.parseFloat(elementText.toString().trim()));
				
			} else if ("qr_code".equals(localName)) {
				item.setQrCode(elementText.toString().trim());
				
			} else if ("distancia".equals(localName)) {
				// The distance is parsed as a float; an empty distancia element throws and leaves
				// the default.
				item.setDistancia(Float.parseFloat(elementText.toString().trim()));
			
			} else if ("punto_interes".equals(localName)) {
				// The point joins the list only when its element closes, after all its child
				// fields are read.
				items.add(item);
				
			} else if ("puntos_interes".equals(localName)) {
				// The closing root tag sets OK, unless cod reported a database error.
				if (responseError != ResponseError.DB_CONNECTION_ERROR && responseError != ResponseError.DB_QUERY_ERROR) {
					// For example cod="2" with no points becomes OK and returns an empty list,
					// while cod="1" keeps DB_QUERY_ERROR and parse throws.
					responseError = ResponseError.OK;
				}
			}
		} catch (NumberFormatException e) {
			// Any not numeric response data is error cause
		}
		
		// Clearing outside the try means a failed number parse cannot leave its text in front of
		// the next field's value.
		elementText.setLength(0);

	}

}

/*
 * Parses the reply of ws_inserPtoInteresValoracion_v2.php into the rating that callers get back.
 * startElement maps the cod attribute of the valoracion root to responseError. Only a
 * valoracion_media element whose text parses as a float sets the rating and OK, so parse throws
 * whenever that element is absent or unreadable.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import com.brironex.beyourguide.ribeirasacra.R;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class InsertRatingSAXParser extends AbstractSAXParser<Float> {

	// Using webservice:
	// ws_inserPtoInteresValoracion_v2.php

	float rating;

	@Override
	public Float parse(InputStream xml) throws WebServicesException {
		super.parse(xml);
		if (responseError != WebServices.ResponseError.OK)
			throw new WebServicesException("",
					R.string.TXT00003);
		return rating;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Root element
		if ("valoracion".equals(localName)) {
			try {
				switch (Integer.parseInt(attributes.getValue("cod"))) {
				case 0:
					responseError = WebServices.ResponseError.DB_CONNECTION_ERROR;
					break;
				case 1:
					responseError = WebServices.ResponseError.DB_QUERY_ERROR;
					break;
				case 2:
					responseError = WebServices.ResponseError.DB_NO_RESULTS;
				case 3:
				default:
					break;
				}
			} catch (NumberFormatException e) {
				responseError = WebServices.ResponseError.NUMBER_FORMAT_EXCEPTION;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		try {

			if ("valoracion_media".equals(localName)) {
				// " 3.5 " trims to "3.5" and yields 3.5f; text such as "n/a" throws here, before
				// OK is set.
				rating = Float.parseFloat(elementText.toString().trim());
				responseError = WebServices.ResponseError.OK;
			}

		} catch (NumberFormatException e) {
			// Caught because we will not know which field will be parsed
		}

		elementText.setLength(0);

	}

}

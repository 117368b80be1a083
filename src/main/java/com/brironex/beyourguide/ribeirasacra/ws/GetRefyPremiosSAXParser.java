/*
 * Parses the XML reply of ws_getRefyPremios.php into a list of Help objects. startElement maps the
 * cod attribute of the refypremios root to the inherited responseError and starts a new list, and
 * each refypremio start tag opens a new Help. endElement fills that Help from its child elements
 * and appends it when refypremio closes. parse runs the SAX pass through the base class, then
 * returns the list or throws if responseError did not end as OK.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.model.Help;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetRefyPremiosSAXParser extends AbstractSAXParser<List<Help>> {

	// Using webservice:
	// ws_getRefyPremios.php

	 List<Help> items;

	 Help item;

	@Override
	public List<Help> parse(InputStream xml) throws WebServicesException {
		super.parse(xml);
		if (responseError != WebServices.ResponseError.OK)
			throw new WebServicesException("",
					R.string.TXT00003);
		return items;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Root element
		if ("refypremios".equals(localName)) {
			try {
				// A missing or non-numeric cod makes parseInt throw, which is recorded as
				// NUMBER_FORMAT_EXCEPTION; code 2 sets DB_NO_RESULTS, and any other code leaves
				// responseError unchanged.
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
			items = new ArrayList<Help>();
		} else if ("refypremio".equals(localName)) {
			item = new Help();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		try {

			if ("id_refypremio".equals(localName)) {
				// A non-numeric id such as "12a" throws in parseLong and is swallowed below, so
				// that Help keeps its previous id and is still added.
				item.setId(Long.parseLong(elementText.toString().trim()));
			} else if ("titulo".equals(localName)) {
				item.setTitle(elementText.toString().trim());
			} else if ("descripcion".equals(localName)) {
				item.setDescription(elementText.toString().trim());
			} else if ("imagen".equals(localName)) {
				item.setImageUrl(elementText.toString().trim());
			} else if ("refypremio".equals(localName)) {
				items.add(item);
			} else if ("refypremios".equals(localName)) {
				// The closing root tag sets OK, unless cod reported a database error.
				if (responseError != WebServices.ResponseError.DB_CONNECTION_ERROR && responseError != WebServices.ResponseError.DB_QUERY_ERROR) {
					responseError = WebServices.ResponseError.OK;
				}
			}

		} catch (NumberFormatException e) {
			// Caught because we will not know which field will be parsed
		}

		// Cleared after every closing tag, so each element's text starts empty instead of carrying
		// over a sibling's.
		elementText.setLength(0);

	}

}

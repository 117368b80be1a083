/*
 * Builds a list of Banner objects from the Publicidad response. Start tags create the list, the
 * current banner and its URL and link lists. End tags fill the current banner from the buffered
 * text and append it when its Banner element closes. Elements must nest in that order, because the
 * end handlers write into the most recently created banner.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.model.Banner;
import com.brironex.beyourguide.ribeirasacra.ws.WebServices.ResponseError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetBannerSAXParser extends AbstractSAXParser<List<Banner>> {
	
	List<Banner> items;
	Banner item;
	
	@Override
	public List<Banner> parse(InputStream xml) throws WebServicesException {
		
		super.parse(xml);

		if (responseError != ResponseError.OK) {
			throw new WebServicesException("", R.string.TXT00003);
		}
        
		// If no Publicidad element appears, items stays null and null is returned.
		return items;
	}
	
	// ===========================================================
	// SAX Event Handlers.
	// ===========================================================
		
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if ("Publicidad".equals(localName)) {
			items = new ArrayList<Banner>();
			
		} else if ("Banner".equals(localName)) {
			item = new Banner();
			
		} else if ("Urls".equals(localName)) {
			// Created here so the Url entries closing inside this container have a list to add to.
			item.setUrls(new ArrayList<String>());
			
		} else if ("Links".equals(localName)) {
			item.setLinks(new ArrayList<String>());
		}
	}// startElement

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		try {
			if ("Tipo".equals(localName)) {
				item.setTipo(Banner.string2type(elementText.toString().trim()));
				
			} else if ("UrlsCantidad".equals(localName)) {
				// This test must stay ahead of the Url prefix test below, because UrlsCantidad
				// starts with "Url" and would otherwise be added as a URL.
				item.setUrlsCantidad(Integer.parseInt(elementText.toString().trim()));
			
			} else if (localName.startsWith("Url") && !localName.equals("Urls")) {
				String urls = elementText.toString().trim();
				if (urls.length() > 0)
					item.getUrls().add(urls);
			
			} else if (localName.startsWith("Link") && !localName.equals("Links")) {
				String links = elementText.toString().trim();
				if (links.length() > 0)
					item.getLinks().add(links);
			
			} else if ("Rep".equals(localName)) {
				item.setRep(Integer.parseInt(elementText.toString().trim()));
			
			} else if ("Banner".equals(localName)) {
				items.add(item);
				
			} else if ("Publicidad".equals(localName)) {
				responseError = ResponseError.OK;
			}
		} catch (NumberFormatException e) {
			// Any not numeric response data is error cause
		}
		
		// Placed outside the try, so the buffer is cleared even when a number fails to parse.
		elementText.setLength(0);

	}

}

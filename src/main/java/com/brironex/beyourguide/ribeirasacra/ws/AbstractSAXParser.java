/*
 * Base SAX handler for the web-service XML parsers. parse runs Xml.parse over a UTF-8 stream with
 * this object as the handler. startDocument and characters collect element text into a shared
 * buffer, which subclasses read and clear in their own endElement. Subclasses call super.parse,
 * check responseError, then return what their handlers built.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import android.util.Xml;

import com.brironex.beyourguide.ribeirasacra.R;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser abstract class.
 * 
 * <dl>
 * <dt>Purpose:</dt>
 * <dd>SAX parser abstract class.</dd>
 * </dl>
 */
public abstract class AbstractSAXParser<T> extends DefaultHandler {

	boolean success = false;
	/**
	 * Starts as OK; subclasses overwrite it from the response and throw after parsing when it is
	 * not OK.
	 */
	WebServices.ResponseError responseError = WebServices.ResponseError.OK;
	protected StringBuilder elementText;
	
	public T parse(InputStream xml) throws WebServicesException {
		
		// I/O, SAX and any other failure all become a WebServicesException with the TXT00002
		// message resource, so callers catch a single type.
		try {
			Xml.parse(xml, Xml.Encoding.UTF_8, this);
		} catch (IOException e) {
			e.printStackTrace();
			throw new WebServicesException(e.getMessage(), R.string.TXT00002);
		} catch (SAXException e) {
			e.printStackTrace();
			throw new WebServicesException(e.getMessage(), R.string.TXT00002);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WebServicesException(e.getMessage(), R.string.TXT00002);
		}
		
		// The base result is always null; subclasses keep their results in their own fields and
		// return those instead.
		return null;
	}
	
	// ===========================================================
	// SAX Event Handlers.
	// ===========================================================

	@Override
	public void startDocument() throws SAXException {
		this.elementText = new StringBuilder(); 
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks, so each chunk is appended rather
		// than assigned.
		this.elementText.append(ch, start, length);
	}


}

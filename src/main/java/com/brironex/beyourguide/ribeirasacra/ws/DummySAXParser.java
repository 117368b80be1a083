package com.brironex.beyourguide.ribeirasacra.ws;

/**
 * Uses the inherited parse, which returns null and only reports unreadable or malformed XML as an
 * exception.
 */
public class DummySAXParser extends AbstractSAXParser<Boolean> {
	
	/** No need to implement SAX event handlers to parse a no-return web service */

}

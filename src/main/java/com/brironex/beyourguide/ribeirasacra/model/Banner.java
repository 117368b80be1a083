/*
 * Holds one banner as the server describes it, plus its display state on this device.
 * nextUrlToShow and timesShowed are read and set by the code that shows banners, and
 * shouldShowBanner compares timesShowed with rep to decide whether the banner may appear again.
 */
package com.brironex.beyourguide.ribeirasacra.model;

import java.util.List;

/**
 * An advertising banner from the web service: the screen it belongs to, its image urls with
 * their links, and how many times it may be shown (Rep).
 */
public class Banner {

	/**
	 * The screens a banner can be shown on. The names match the server's Tipo text.
	 */
	public static enum Type {
		INICIO, MAPA, AGENDA, MUSEOS, SERVICIOS, ALOJAMIENTOS, BARES, VIDA_NOCTURNA, COMPRAS, CERCA
	}

	Type tipo;
	int urlsCantidad;
	List<String> urls;
	List<String> links;
	int rep;
	int nextUrlToShow;
	int timesShowed;

	/**
	 * The Type named by the trimmed text, ignoring case, or null when none matches.
	 */
	public static Type string2type(String s) {
		// Trimming and ignoring case let " mapa " match MAPA. Spaces inside the text are not
		// turned into underscores, so "vida nocturna" gives null.
		if (s != null) {
			String name = s.trim();
			for (Type type : Type.values()) {
				if (type.name().equalsIgnoreCase(name)) {
					return type;
				}
			}
		}
		return null;
	}

	/**
	 * True when the banner belongs to the given screen, has not yet been shown Rep times and has
	 * at least one url.
	 */
	public boolean shouldShowBanner(Type tipo) {
		// For example, with rep 3 the banner qualifies while timesShowed is 0, 1 or 2 and stops at
		// 3; with rep 0 it is never shown.
		return tipo != null && tipo == this.tipo && timesShowed < rep
				&& urls != null && !urls.isEmpty();
	}

	public Type getTipo() {
		return tipo;
	}

	public void setTipo(Type tipo) {
		this.tipo = tipo;
	}

	public void setUrlsCantidad(int urlsCantidad) {
		this.urlsCantidad = urlsCantidad;
	}

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

	public List<String> getLinks() {
		return links;
	}

	public void setLinks(List<String> links) {
		this.links = links;
	}

	public void setRep(int rep) {
		this.rep = rep;
	}

	public int getNextUrlToShow() {
		return nextUrlToShow;
	}

	public void setNextUrlToShow(int nextUrlToShow) {
		this.nextUrlToShow = nextUrlToShow;
	}

	public int getTimesShowed() {
		return timesShowed;
	}

	public void setTimesShowed(int timesShowed) {
		this.timesShowed = timesShowed;
	}

}

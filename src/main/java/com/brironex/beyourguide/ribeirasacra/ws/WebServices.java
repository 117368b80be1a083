/*
 * Builds GET requests for the app's PHP web services and hands each XML reply to a matching
 * parser. Every public getter fills a fresh map with query parameters, usually the current
 * language from UtilsAndroid. It passes that map, an endpoint name and a new AbstractSAXParser to
 * callService, which assembles the URL, executes it through the client from UtilsInternet and
 * returns whatever the parser yields. Transport failures become WebServicesException with
 * R.string.TXT00003, the same message GetRefyPremiosSAXParser and InsertRatingSAXParser throw for
 * a non-OK response. getImageUrl, getDocUrl and getAudioUrl build plain file URLs under the same
 * base.
 */
package com.brironex.beyourguide.ribeirasacra.ws;

import android.util.Log;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.model.Banner;
import com.brironex.beyourguide.ribeirasacra.model.Help;
import com.brironex.beyourguide.ribeirasacra.model.Info;
import com.brironex.beyourguide.ribeirasacra.model.News;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.model.PoiFile;
import com.brironex.beyourguide.ribeirasacra.model.PoiType;
import com.brironex.beyourguide.ribeirasacra.util.UtilsAndroid;
import com.brironex.beyourguide.ribeirasacra.util.UtilsInternet;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class WebServices {

	/**
	 * Outcome that the parsers record in responseError; their parse methods compare it with OK and
	 * throw for any other value.
	 */
	public enum ResponseError {
		// Web services responses OK
		OK, // All is right

		// Web services responses errors (generic)
		UNKNOWN, IO_EXCEPTION, SAX_EXCEPTION,

		// Web services responses errors (specific)
		DB_CONNECTION_ERROR, DB_QUERY_ERROR, DB_NO_RESULTS,
		NUMBER_FORMAT_EXCEPTION, INTERNET_EXCEPTION
	}

	// Constants
	/** String for specify the size "large" in the method {@link #getPoiFiles} */
	public static final String VAR_SIZE_LARGE = "large";

	/** String for specify the size "small" in the method {@link #getPoiFiles} */
	public static final String VAR_SIZE_SMALL = "small";

	/** Int for specify that you want all points of interest */
	public static final int VAR_ALL_INTEREST_POINTS = 10000;

	// Web services constants
	static final String SERVER_PRO_URL = "http://www.travel-app.example/";
	static final String SERVER_DEV_URL = "http://dev-server.example/app-dev/";
	/**
	 * Base for every URL built here. The ribeirasacra.serverUrl system property replaces the
	 * production address when set, and because paths are appended directly, an override must end
	 * with a slash.
	 */
	static final String SERVER_URL = System.getProperty("ribeirasacra.serverUrl", SERVER_PRO_URL);

	static final String PATH_WEB_SERVICE = "app/";
	static final String PATH_IMAGE = "image/";
	static final String PATH_VIDEO = "video/";
	static final String PATH_AUDIO = "audio/";
	static final String PATH_DOC = "doc/";
	/**
	 * Query keys that callService writes as key=value pairs.
	 */
	static final String P_TEXT = "tx"; // Text searched
	static final String P_LANGUAGE = "t"; // Language identifier
	static final String P_REG_NUM_INIT = "ni"; // Inicio registro - Resultados
												// desde X
	static final String P_REG_NUM_TOTAL = "nt"; // Num Registros - Numero de
												// resultados devueltos
	static final String P_TYPE_ID = "td"; // Tipo de Punto
	static final String P_SUBTYPE_ID = "sd"; // Subtipo de Punto
	static final String P_ORDER_ID = "od"; // Ordenacion
	static final String P_PRODUCT_ID = "pd"; // Producto
	/**
	 * Uses the same key as P_PRODUCT_ID, so one request map can hold only one of the two values; a
	 * second put replaces the first.
	 */
	static final String P_INTEREST_POINT_ID = "pd"; // Punto de interes
	static final String P_AUDIO_ID = "ad"; // Audio identifier
	static final String P_COMPONENT = "componente"; // Componente
	static final String P_ACTION = "accion"; // Accion
	static final String P_NEW_RATING = "vn"; // Valoracion nueva del usuario
	static final String P_OLD_RATING = "vo"; // Valoracion anterior del usuario
	static final String P_LATITUDE = "la"; // Latitud
	static final String P_LONGITUDE = "lo"; // Longitud
	static final String P_SIZE = "s"; // Tamaño (Large/small)

	/**
	 * Endpoint file names, appended after PATH_WEB_SERVICE.
	 */
	static final String M_GET_AUDIOGUIDE_INTEREST_POINTS = "ws_getAudioguiaPtosInteres.php";
	static final String M_GET_AUDIOGUIDE_VERSIONS = "ws_getAudioguiasVersion.php";
	static final String M_GET_BANNER = "ws_getPublicidad.php";
	static final String M_GET_ABOUT_US = "ws_getAboutUs.php";
	static final String M_GET_HELPS = "ws_getAyuda.php";
	static final String M_GET_INTEREST_POINTS = "ws_getPuntosInteres_v4.php";
	static final String M_GET_INFOS = "ws_getInfoInteres.php";
	static final String M_GET_IP_FILES = "ws_getPuntoInteresFiles.php";
	static final String M_GET_IP_SUBTYPES = "ws_getPuntoInteresSubtipos.php";
	static final String M_GET_IP_ZONES = "ws_getPuntoInteresZonas.php";
	static final String M_GET_NEWSS = "ws_getNoticias.php";
	static final String M_GET_PRODUCTS = "ws_getProductos.php";
	static final String M_INSERT_IP_RATING = "ws_inserPtoInteresValoracion_v2.php";
	static final String M_GET_REF_Y_PREMIOS = "ws_getRefyPremios.php";
	static final String M_SEND_LOG = "ws_operLogUser.php";

	/**
	 * Generate an image URL from incoming file name
	 * 
	 * @param fileName
	 *            Image file name
	 * @return Valid image URL
	 */
	public static String getImageUrl(String fileName) {
		// fileName is appended without URL encoding, unlike the query values in callService;
		// "a.jpg" gives SERVER_URL + "image/a.jpg".
		final String url = WebServices.SERVER_URL + WebServices.PATH_IMAGE
				+ fileName;
		Log.d("log", "getImageUrl:" + url);
		return url;
	}

	/**
	 * Generate a doc URL from incoming file name
	 * 
	 * @param fileName
	 *            doc file name
	 * @return Valid doc URL
	 */
	public static String getDocUrl(String fileName) {
		// Same scheme under "doc/"; "guide.pdf" gives SERVER_URL + "doc/guide.pdf".
		final String url = WebServices.SERVER_URL + WebServices.PATH_DOC
				+ fileName;
		Log.d("log", "getDocUrl:" + url);
		return url;
	}

	/**
	 * Generate an audio URL from incoming file name
	 * 
	 * @param fileName
	 *            Audio file name
	 * @return Valid audio URL
	 */
	public static String getAudioUrl(String fileName) {
		// Same scheme under "audio/", so a file name containing spaces is passed through
		// unencoded.
		final String url = WebServices.SERVER_URL + WebServices.PATH_AUDIO
				+ fileName;
		Log.d("log", "getAudioUrl:" + url);
		return url;
	}

	/**
	 * Service caller
	 * 
	 * @param method
	 *            Service to be called
	 * @param properties
	 *            Call properties (emptied by the call)
	 * @param parser
	 *            Parser for the XML response
	 * @throws WebServicesException
	 */
	private static <T> T callService(String method,
			Map<String, String> properties, AbstractSAXParser<T> parser)
			throws WebServicesException {

		// The URL is the base, then "app/", the method, "?" and one key=value& pair per property.
		// For getHelps with language "es" it becomes SERVER_URL + "app/ws_getAyuda.php?t=es&". The
		// trailing & stays, and an empty map leaves the URL ending in "?".
		StringBuilder url = new StringBuilder();
		url.append(WebServices.SERVER_URL);
		url.append(WebServices.PATH_WEB_SERVICE);
		url.append(method);
		url.append("?");

		// Pairs follow HashMap iteration order rather than insertion order, so the server must not
		// depend on parameter order.
		Iterator<Map.Entry<String, String>> iterator = properties.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> property = iterator.next();
			try {
				// Each value is form-encoded as UTF-8, so a space in search text becomes "+". A
				// null value makes encode throw NullPointerException, so every value put by
				// callers must be non-null, including text in getPois.
				url.append(property.getKey() + "="
						+ URLEncoder.encode(property.getValue(), "utf-8")
						+ "&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Removing each entry as it is read leaves the caller's map empty; every public method
			// here builds a new map per call, so no reused map is affected.
			iterator.remove();
		}
		Log.d("webservices", "webServiceRequest:" + url.toString());
		try {
			HttpGet request = new HttpGet(url.toString());
			// The same client from UtilsInternet serves every request.
			HttpResponse response = UtilsInternet.getHttpClient().execute(
					request);

			InputStream xml = response.getEntity().getContent();
			// The parser's return value becomes callService's result, with T fixed by the parser
			// type, e.g. Float for InsertRatingSAXParser.
			return parser.parse(xml);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new WebServicesException(e.getMessage(), R.string.TXT00003);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new WebServicesException(e.getMessage(), R.string.TXT00003);
		} catch (IOException e) {
			e.printStackTrace();
			throw new WebServicesException(e.getMessage(), R.string.TXT00003);
		}
	}

	/**
	 * Gets the helps
	 * 
	 * @return Helps
	 * @throws WebServicesException
	 */
	public static List<Help> getHelps() throws WebServicesException {
		// Language is the only parameter, so the request is ws_getAyuda.php?t=<lang>&.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(P_LANGUAGE, UtilsAndroid.getLang());
		return WebServices.callService(M_GET_HELPS, properties,
				new GetHelpsSAXParser());
	}

	/**
	 * Gets the infos
	 * 
	 * @return Infos
	 * @throws WebServicesException
	 */
	public static List<Info> getInfos() throws WebServicesException {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(P_LANGUAGE, UtilsAndroid.getLang());
		return WebServices.callService(M_GET_INFOS, properties,
				new GetInfosSAXParser());
	}

	/**
	 * Gets the news
	 * 
	 * @return News
	 * @throws WebServicesException
	 */
	public static List<News> getNewss() throws WebServicesException {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(P_LANGUAGE, UtilsAndroid.getLang());
		return WebServices.callService(M_GET_NEWSS, properties,
				new GetNewssSAXParser());
	}

	/**
	 * Gets the Poi files
	 * 
	 * @return Poi files
	 * @throws WebServicesException
	 */
	public static List<PoiFile> getPoiFiles(long interestPointId, long typeId,
			String size) throws WebServicesException {
		// Sends language, point id, type id and size; size is meant to be VAR_SIZE_LARGE or
		// VAR_SIZE_SMALL.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(P_LANGUAGE, UtilsAndroid.getLang());
		properties.put(P_INTEREST_POINT_ID, Long.toString(interestPointId));
		properties.put(P_TYPE_ID, Long.toString(typeId));
		properties.put(P_SIZE, size);
		return WebServices.callService(M_GET_IP_FILES, properties,
				new GetPoiFilesSAXParser());
	}

	/**
	 * Gets the Poi types
	 * 
	 * @return Poi types
	 * @throws WebServicesException
	 */
	public static List<PoiType> getPoiTypes() throws WebServicesException {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(P_LANGUAGE, UtilsAndroid.getLang());
		// Point types are read from the subtypes endpoint, not from a separate types service.
		return WebServices.callService(M_GET_IP_SUBTYPES, properties,
				new GetPoiTypesSAXParser());
	}

	/**
	 * Gets the Pois
	 * 
	 * @param regNumInit
	 * @param regNumTotal
	 * @param text
	 * @param typeId
	 * @param subtypeId
	 * @param orderId
	 * @param latitude
	 * @param longitude
	 * @return POI
	 * @throws WebServicesException
	 */
	public static List<Poi> getPois(int regNumInit, int regNumTotal,
			String text, int typeId, int subtypeId, int orderId,
			double latitude, double longitude) throws WebServicesException {
		// The full search sends all nine parameters. Numbers go through toString, so latitude
		// 42.35 is sent as "42.35" and an offset of 20 as "20".
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(P_LANGUAGE, UtilsAndroid.getLang());
		properties.put(P_REG_NUM_INIT, Integer.toString(regNumInit));
		properties.put(P_REG_NUM_TOTAL, Integer.toString(regNumTotal));
		properties.put(P_TEXT, text);
		properties.put(P_TYPE_ID, Integer.toString(typeId));
		properties.put(P_SUBTYPE_ID, Integer.toString(subtypeId));
		properties.put(P_ORDER_ID, Integer.toString(orderId));
		properties.put(P_LATITUDE, Double.toString(latitude));
		properties.put(P_LONGITUDE, Double.toString(longitude));
		return WebServices.callService(M_GET_INTEREST_POINTS, properties,
				new GetPoisSAXParser());
	}

	/**
	 * Gets the Pois
	 * 
	 * @param regNumTotal
	 * @return POIs
	 * @throws WebServicesException
	 */
	public static List<Poi> getPois(int typeId, int regNumTotal)
			throws WebServicesException {
		// The short form sends only language, count and type, leaving out offset, text, subtype,
		// order and coordinates.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(P_LANGUAGE, UtilsAndroid.getLang());
		properties.put(P_REG_NUM_TOTAL, Integer.toString(regNumTotal));
		properties.put(P_TYPE_ID, Integer.toString(typeId));
		return WebServices.callService(M_GET_INTEREST_POINTS, properties,
				new GetPoisSAXParser());
	}

	/**
	 * Send the Pois rating
	 * 
	 * @param id
	 * @param oldRating
	 * @param newRating
	 * @return New rating
	 * @throws WebServicesException
	 */
	public static float insertPoiRating(long id, int oldRating, int newRating)
			throws WebServicesException {
		// No language is sent. The result is the server's valoracion_media as parsed by
		// InsertRatingSAXParser, unboxed from Float; a reply without it throws instead of
		// returning.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(P_INTEREST_POINT_ID, Long.toString(id));
		properties.put(P_OLD_RATING, Integer.toString(oldRating));
		properties.put(P_NEW_RATING, Integer.toString(newRating));
		return WebServices.callService(M_INSERT_IP_RATING, properties,
				new InsertRatingSAXParser());
	}

	/**
	 * Get about us info
	 * 
	 * @return About us
	 * @throws WebServicesException
	 */
	public static String getAboutUs() throws WebServicesException {
		// Only the language is sent; the parser's String is returned unchanged.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(P_LANGUAGE, UtilsAndroid.getLang());
		return WebServices.callService(M_GET_ABOUT_US, properties,
				new GetAboutSAXParser());
	}

	/**
	 * Send log
	 * 
	 * @param action
	 * @param component
	 */
	public static Boolean sendLog(String action, String component)
			throws WebServicesException {
		// Action and component go out without a language, and both must be non-null because
		// callService encodes every value.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(P_ACTION, action);
		properties.put(P_COMPONENT, component);
		return WebServices.callService(M_SEND_LOG, properties,
				new DummySAXParser());
	}

	public static List<Banner> getBanner() throws WebServicesException {
		// The map stays empty, so the request URL ends in "?" with no parameters.
		Map<String, String> properties = new HashMap<String, String>();
		return WebServices.callService(M_GET_BANNER, properties,
				new GetBannerSAXParser());
	}

	/**
	 * Award entries reuse the Help model and are parsed by GetRefyPremiosSAXParser, so each
	 * carries an id, title, description and image URL.
	 */
	public static List<Help> getAwards() throws WebServicesException {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(P_LANGUAGE, UtilsAndroid.getLang());
		return WebServices.callService(M_GET_REF_Y_PREMIOS, properties,
				new GetRefyPremiosSAXParser());
	}

}

// Stand-in for the app's web-service server (XML methods under app/, files under image/ and doc/)
// and for the route web service (maps), answering from the data in standin/data.xml.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Small HTTP server on 127.0.0.1 that answers the app's web-service calls, serves images and
 * documents, and computes routes. Its address goes to the system properties the app reads.
 */
public class StandInServer {

	static HttpServer server;
	static ExecutorService executor;
	static String serverUrl;
	static Document data;
	static final List<String[]> log = Collections.synchronizedList(new ArrayList<String[]>());

	/**
	 * Starts the server once (later calls return the same URL). It binds the port in
	 * ribeirasacra.standin.port, or an ephemeral port that it then stores there, and sets
	 * ribeirasacra.serverUrl and ribeirasacra.routeUrl. Returns the server URL.
	 */
	public static synchronized String start() {
		if (server != null) {
			return serverUrl;
		}
		int port = Integer.parseInt(System.getProperty("ribeirasacra.standin.port", "0"));
		try {
			if (data == null) {
				InputStream in = StandInServer.class.getResourceAsStream("/standin/data.xml");
				data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				in.close();
			}
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(executor);
			server.createContext("/", StandInServer::handle);
			// The dispatcher thread takes its daemon flag from the thread that starts it.
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (Exception e) {
			server = null;
			throw new IllegalStateException("Stand-in server did not start", e);
		}
		port = server.getAddress().getPort();
		System.setProperty("ribeirasacra.standin.port", Integer.toString(port));
		serverUrl = "http://127.0.0.1:" + port + "/";
		System.setProperty("ribeirasacra.serverUrl", serverUrl);
		System.setProperty("ribeirasacra.routeUrl", serverUrl + "maps");
		return serverUrl;
	}

	/**
	 * Stops the server; a later start() binds the same port again.
	 */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdown();
			server = null;
		}
	}

	/**
	 * The (action, component) pairs received by the log method, in order.
	 */
	public static List<String[]> loggedActions() {
		synchronized (log) {
			return new ArrayList<String[]>(log);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		int status = 200;
		String type = "text/xml; charset=utf-8";
		byte[] body = null;
		try {
			if (path.startsWith("/app/")) {
				String xml;
				synchronized (StandInServer.class) {
					xml = method(path.substring(5), q);
				}
				if (xml != null) {
					body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
				}
			} else if ((path.startsWith("/image/") || path.startsWith("/doc/")) && !path.endsWith("/")) {
				InputStream in = StandInServer.class.getResourceAsStream("/standin" + path);
				if (in != null) {
					body = in.readAllBytes();
					in.close();
					type = URLConnection.guessContentTypeFromName(path);
					if (type == null) {
						type = "application/octet-stream";
					}
				}
			} else if (path.equals("/maps")) {
				body = route(q).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			if (body == null) {
				status = 404;
			}
		} catch (IllegalArgumentException e) {
			status = 400;
		}
		if (status != 200) {
			type = "text/plain; charset=utf-8";
			body = (status == 404 ? "Not found" : "Bad request").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Answers one method under app/, or null for an unknown method.
	 */
	static String method(String name, Map<String, String> q) {
		StringBuilder sb = new StringBuilder();
		switch (name) {
		case "ws_getPuntosInteres_v4.php":
			return pois(q);
		case "ws_getPuntoInteresFiles.php": {
			long poiId = Long.parseLong(q.get("pd"));
			int fileType = num(q, "td", -1);
			for (Element poi : elements(data.getDocumentElement(), "poi")) {
				if (Long.parseLong(poi.getAttribute("id")) != poiId) {
					continue;
				}
				for (Element f : elements(poi, "file")) {
					if (fileType < 0 || fileType == Integer.parseInt(f.getAttribute("type"))) {
						sb.append("<fichero>");
						tag(sb, "id", f.getAttribute("id"));
						tag(sb, "id_ptoInteres", poi.getAttribute("id"));
						tag(sb, "id_tipo", f.getAttribute("type"));
						tag(sb, "nombre", f.getAttribute("name"));
						tag(sb, "descripcion", f.getAttribute("description"));
						sb.append("</fichero>");
					}
				}
			}
			return root("ficheros", sb);
		}
		case "ws_getPuntoInteresSubtipos.php":
			for (Element t : elements(data.getDocumentElement(), "type")) {
				for (Element s : elements(t, "subtype")) {
					sb.append("<subtipo>");
					tag(sb, "id_tipo", t.getAttribute("id"));
					tag(sb, "nombre_tipo", t.getAttribute("name"));
					tag(sb, "id_subtipo", s.getAttribute("id"));
					tag(sb, "nombre_subtipo", s.getAttribute("name"));
					sb.append("</subtipo>");
				}
			}
			return root("subtipos", sb);
		case "ws_getInfoInteres.php":
			for (Element e : elements(data.getDocumentElement(), "info")) {
				sb.append("<informacion_interes>");
				tag(sb, "id_info", e.getAttribute("id"));
				tag(sb, "id_categoria", e.getAttribute("category"));
				tag(sb, "nombre_categoria", e.getAttribute("categoryName"));
				tag(sb, "titulo_info", e.getAttribute("title"));
				tag(sb, "descripcion_info", e.getTextContent().trim());
				sb.append("</informacion_interes>");
			}
			return root("informaciones_interes", sb);
		case "ws_getNoticias.php": {
			// Newest first
			List<Element> news = elements(data.getDocumentElement(), "news");
			news.sort(Comparator.comparing((Element e) -> e.getAttribute("date")).reversed());
			for (Element e : news) {
				sb.append("<noticia>");
				tag(sb, "id_noticia", e.getAttribute("id"));
				tag(sb, "titulo", e.getAttribute("title"));
				tag(sb, "descripcion", e.getTextContent().trim());
				tag(sb, "fecha", e.getAttribute("date"));
				sb.append("</noticia>");
			}
			return root("noticias", sb);
		}
		case "ws_getAyuda.php":
			return helps("help", "ayudas", "ayuda", "id_ayuda");
		case "ws_getRefyPremios.php":
			return helps("award", "refypremios", "refypremio", "id_refypremio");
		case "ws_getAboutUs.php":
			for (Element e : elements(data.getDocumentElement(), "about")) {
				if (e.getAttribute("lang").equals(q.get("t"))) {
					tag(sb, "descripcion", e.getTextContent().trim());
					return "<about_us cod=\"3\">" + sb + "</about_us>";
				}
			}
			return "<about_us cod=\"2\"/>";
		case "ws_getPublicidad.php":
			for (Element b : elements(data.getDocumentElement(), "banner")) {
				List<Element> urls = elements(b, "url");
				sb.append("<Banner>");
				tag(sb, "Tipo", b.getAttribute("type"));
				tag(sb, "UrlsCantidad", urls.size());
				StringBuilder links = new StringBuilder();
				sb.append("<Urls>");
				for (int i = 0; i < urls.size(); i++) {
					tag(sb, "Url" + (i + 1), serverUrl + "image/" + urls.get(i).getAttribute("image"));
					tag(links, "Link" + (i + 1), urls.get(i).getAttribute("link"));
				}
				sb.append("</Urls><Links>").append(links).append("</Links>");
				tag(sb, "Rep", b.getAttribute("rep"));
				sb.append("</Banner>");
			}
			return "<Publicidad>" + sb + "</Publicidad>";
		case "ws_inserPtoInteresValoracion_v2.php": {
			long poiId = Long.parseLong(q.get("pd"));
			int oldVote = Integer.parseInt(q.get("vo"));
			int newVote = Integer.parseInt(q.get("vn"));
			for (Element poi : elements(data.getDocumentElement(), "poi")) {
				if (Long.parseLong(poi.getAttribute("id")) == poiId) {
					int votes = Integer.parseInt(poi.getAttribute("votes"));
					int sum = Integer.parseInt(poi.getAttribute("sum"));
					if (oldVote == -1) {
						votes++;
						sum += newVote;
					} else {
						sum += newVote - oldVote;
					}
					poi.setAttribute("votes", Integer.toString(votes));
					poi.setAttribute("sum", Integer.toString(sum));
					tag(sb, "valoracion_media", String.format(Locale.ROOT, "%.2f", average(poi)));
					return "<valoracion cod=\"3\">" + sb + "</valoracion>";
				}
			}
			return "<valoracion cod=\"2\"/>";
		}
		case "ws_operLogUser.php":
			log.add(new String[] { q.get("accion"), q.get("componente") });
			return "<log cod=\"3\"/>";
		default:
			return null;
		}
	}

	/**
	 * POIs filtered by type (td), subtype (sd) and name text (tx), ordered by od (0 distance from
	 * la/lo, 1 name, 2 rating, 3 zone, otherwise id) and paged by ni/nt.
	 */
	static String pois(Map<String, String> q) {
		int typeId = num(q, "td", -1);
		int subtypeId = num(q, "sd", -1);
		String text = q.containsKey("tx") ? q.get("tx").toLowerCase(Locale.ROOT) : "";
		boolean here = q.containsKey("la") && q.containsKey("lo");
		double la = here ? Double.parseDouble(q.get("la")) : 0;
		double lo = here ? Double.parseDouble(q.get("lo")) : 0;
		List<Element> list = new ArrayList<Element>();
		for (Element p : elements(data.getDocumentElement(), "poi")) {
			if ((typeId < 0 || typeId == Integer.parseInt(p.getAttribute("type")))
					&& (subtypeId < 0 || subtypeId == Integer.parseInt(p.getAttribute("subtype")))
					&& p.getAttribute("name").toLowerCase(Locale.ROOT).contains(text)) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparingLong(p -> Long.parseLong(p.getAttribute("id"))));
		switch (num(q, "od", -1)) {
		case 0:
			list.sort(Comparator.comparingDouble(p -> distance(la, lo, p)));
			break;
		case 1:
			list.sort(Comparator.comparing(p -> p.getAttribute("name"), String.CASE_INSENSITIVE_ORDER));
			break;
		case 2:
			list.sort(Comparator.comparingDouble((Element p) -> average(p)).reversed());
			break;
		case 3:
			list.sort(Comparator.comparingInt(p -> Integer.parseInt(p.getAttribute("zone"))));
			break;
		}
		int from = Math.min(num(q, "ni", 0), list.size());
		int to = from + Math.min(num(q, "nt", list.size()), list.size() - from);
		StringBuilder sb = new StringBuilder();
		for (Element p : list.subList(from, to)) {
			sb.append("<punto_interes>");
			tag(sb, "id_punto_interes", p.getAttribute("id"));
			tag(sb, "id_tipo", p.getAttribute("type"));
			tag(sb, "id_subtipo", p.getAttribute("subtype"));
			tag(sb, "id_zona", p.getAttribute("zone"));
			tag(sb, "nombre", p.getAttribute("name"));
			tag(sb, "descripcion", elements(p, "description").get(0).getTextContent().trim());
			tag(sb, "direccion", p.getAttribute("address"));
			tag(sb, "telefono", p.getAttribute("phone"));
			tag(sb, "mail", p.getAttribute("mail"));
			tag(sb, "web", p.getAttribute("web"));
			tag(sb, "youtube_id", p.getAttribute("youtube"));
			tag(sb, "info_adicional", elements(p, "extra").get(0).getTextContent().trim());
			tag(sb, "logo", p.getAttribute("logo"));
			tag(sb, "latitud", p.getAttribute("lat"));
			tag(sb, "longitud", p.getAttribute("lon"));
			tag(sb, "num_valoraciones", p.getAttribute("votes"));
			tag(sb, "valoracion_media", String.format(Locale.ROOT, "%.2f", average(p)));
			tag(sb, "qr_code", p.getAttribute("qr"));
			tag(sb, "distancia", String.format(Locale.ROOT, "%.3f", here ? distance(la, lo, p) : 0));
			sb.append("</punto_interes>");
		}
		return root("puntos_interes", sb);
	}

	/**
	 * Helps or awards: the same shape with different element names.
	 */
	static String helps(String source, String rootName, String itemName, String idName) {
		StringBuilder sb = new StringBuilder();
		for (Element e : elements(data.getDocumentElement(), source)) {
			sb.append('<').append(itemName).append('>');
			tag(sb, idName, e.getAttribute("id"));
			tag(sb, "titulo", e.getAttribute("title"));
			tag(sb, "descripcion", e.getTextContent().trim());
			tag(sb, "imagen", e.getAttribute("image"));
			sb.append("</").append(itemName).append('>');
		}
		return root(rootName, sb);
	}

	/**
	 * Route answer for saddr=lat,lon and daddr=lat,lon: the straight line, its length and the
	 * time at 5 km/h on foot (dirflg=w) or 50 km/h by car.
	 */
	static String route(Map<String, String> q) {
		String[] s = q.getOrDefault("saddr", "").split(",");
		String[] d = q.getOrDefault("daddr", "").split(",");
		if (s.length != 2 || d.length != 2) {
			throw new IllegalArgumentException("saddr and daddr must be lat,lon");
		}
		double lat1 = Double.parseDouble(s[0]), lon1 = Double.parseDouble(s[1]);
		double lat2 = Double.parseDouble(d[0]), lon2 = Double.parseDouble(d[1]);
		double km = haversine(lat1, lon1, lat2, lon2);
		double speed = "w".equals(q.get("dirflg")) ? 5 : 50;
		StringBuilder points = new StringBuilder();
		long lastLat = 0, lastLon = 0;
		// A real directions service follows roads. This answer is one straight segment of exactly
		// two encoded points, so the minutes come from straight-line distance alone.
		for (double[] p : new double[][] { { lat1, lon1 }, { lat2, lon2 } }) {
			long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
			encode(points, lat - lastLat);
			encode(points, lon - lastLon);
			lastLat = lat;
			lastLon = lon;
		}
		return String.format(Locale.ROOT, "{\"tooltipHtml\":\" (%.1f km / %d mins)\",\"polylines\":[{\"points\":\"%s\"}]}",
				km, Math.round(km / speed * 60), points.toString().replace("\\", "\\\\"));
	}

	/**
	 * Appends one value in the encoded-polyline form (zig-zag, 5-bit chunks plus 63).
	 */
	static void encode(StringBuilder sb, long value) {
		long v = value < 0 ? ~(value << 1) : value << 1;
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}

	static double haversine(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	static double distance(double la, double lo, Element poi) {
		return haversine(la, lo, Double.parseDouble(poi.getAttribute("lat")), Double.parseDouble(poi.getAttribute("lon")));
	}

	static float average(Element poi) {
		int votes = Integer.parseInt(poi.getAttribute("votes"));
		return votes == 0 ? 0 : (float) Integer.parseInt(poi.getAttribute("sum")) / votes;
	}

	/**
	 * The integer parameter, or the default when it is absent or empty.
	 */
	static int num(Map<String, String> q, String name, int def) {
		String v = q.get(name);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v);
	}

	/**
	 * Child elements of the given name.
	 */
	static List<Element> elements(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getParentNode() == parent) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	/**
	 * A list answer: cod 3 with items, cod 2 when empty.
	 */
	static String root(String name, StringBuilder items) {
		return "<" + name + " cod=\"" + (items.length() > 0 ? 3 : 2) + "\">" + items + "</" + name + ">";
	}

	static void tag(StringBuilder sb, String name, Object value) {
		String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		sb.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
	}

}

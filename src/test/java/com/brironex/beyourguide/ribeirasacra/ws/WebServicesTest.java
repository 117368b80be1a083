package com.brironex.beyourguide.ribeirasacra.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brironex.beyourguide.ribeirasacra.R;
import com.brironex.beyourguide.ribeirasacra.activity.SearchPoisActivity.OrderBy;
import com.brironex.beyourguide.ribeirasacra.model.Banner;
import com.brironex.beyourguide.ribeirasacra.model.GoogleRoute;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.model.PoiFile;
import com.brironex.beyourguide.ribeirasacra.model.PoiFile.FileType;
import com.brironex.beyourguide.ribeirasacra.model.PoiType;
import com.brironex.beyourguide.ribeirasacra.util.UtilsInternet;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.HostRunner;
import standin.server.StandInServer;

@RunWith(HostRunner.class)
public class WebServicesTest {

	@Test
	public void getPoisFiltersOrdersAndPages() throws Exception {
		int name = OrderBy.ALPHABETICALLY.ordinal();
		// Type 1 by name gives four points, and subtype 102 keeps two of them. The text "hotel"
		// with no type (-1) finds two across all types.
		assertEquals("3 4 2 1", ids(WebServices.getPois(0, 10, "", 1, -1, name, 0, 0)));
		assertEquals("4 1", ids(WebServices.getPois(0, 10, "", 1, 102, name, 0, 0)));
		assertEquals("12 9", ids(WebServices.getPois(0, 10, "hotel", -1, -1, name, 0, 0)));
		assertEquals("5 6 7 8", ids(WebServices.getPois(0, 10, "", 2, -1, OrderBy.ZONE.ordinal(), 0, 0)));
		// Ordered by distance from a point with a count of 3, only the three nearest come back.
		assertEquals("3 19 8", ids(WebServices.getPois(0, 3, "", -1, -1, OrderBy.DISTANCE.ordinal(), 42.3746, -7.4163)));
		// Start 20 is past most of the list, so this is a short last page of four.
		assertEquals("14 20 13 18", ids(WebServices.getPois(20, 10, "", -1, -1, name, 0, 0)));
		assertEquals("17 18 19 20", ids(WebServices.getPois(5, WebServices.VAR_ALL_INTEREST_POINTS)));
		// Votes of other tests may change the averages, not the order rule
		List<Poi> rated = WebServices.getPois(0, 10, "", 3, -1, OrderBy.RATING.ordinal(), 0, 0);
		assertEquals(4, rated.size());
		for (int i = 1; i < rated.size(); i++) {
			assertTrue(rated.get(i - 1).getRatingAverage() >= rated.get(i).getRatingAverage());
		}

		// The lower-case "cristina" finds the capitalised name, so matching ignores case.
		Poi poi = WebServices.getPois(0, 10, "cristina", 1, -1, name, 0, 0).get(0);
		assertEquals("Santa Cristina Monastery", poi.getName());
		assertEquals("logo_museum.png", poi.getLogoUrl());
		assertEquals(-7.6053, poi.getLongitude(), 1e-9);
		assertEquals("sCrist0001a", poi.getYoutube_id());
	}

	@Test
	public void otherCallsGiveTheServerData() throws Exception {
		// ALL_TYPES returns every file of point 1, while the DOC type narrows point 9 to its one
		// document.
		assertEquals(3, WebServices.getPoiFiles(1, FileType.ALL_TYPES.getTypeId(), WebServices.VAR_SIZE_SMALL).size());
		List<PoiFile> files = WebServices.getPoiFiles(9, FileType.DOC.getTypeId(), WebServices.VAR_SIZE_LARGE);
		assertEquals(1, files.size());
		assertEquals("poi9_prices.pdf", files.get(0).getName());
		assertEquals(FileType.DOC, files.get(0).getFileType());

		List<PoiType> types = WebServices.getPoiTypes();
		assertEquals(17, types.size());
		assertEquals("Museums/Monasteries", types.get(1).getTypeName() + "/" + types.get(1).getSubtypeName());
		assertEquals("Emergencies", WebServices.getInfos().get(2).getCatName());
		assertEquals("Chestnut day", WebServices.getNewss().get(0).getTitle());
		assertEquals("help_search.png", WebServices.getHelps().get(1).getImageUrl());
		assertEquals("Green travel prize", WebServices.getAwards().get(1).getTitle());
		assertEquals("This guide shows", WebServices.getAboutUs().substring(0, 16));
		Banner home = WebServices.getBanner().get(0);
		assertEquals(Banner.Type.INICIO, home.getTipo());
		// Banner images arrive as full URLs built the same way as getImageUrl.
		assertEquals(WebServices.getImageUrl("banner_home_2.png"), home.getUrls().get(1));
		assertEquals("http://www.canyon-boats.example/", home.getLinks().get(1));

		assertNotNull(UtilsInternet.getBitmapFromURL(WebServices.getImageUrl("logo_museum.png")));
		assertNotNull(UtilsInternet.getByteArrayFromURL(WebServices.getDocUrl("poi1_leaflet.pdf")));
		assertEquals(WebServices.SERVER_URL + "audio/a.mp3", WebServices.getAudioUrl("a.mp3"));
	}

	@Test
	public void sendLogAndRatingReachTheServer() throws Exception {
		// The accented action checks that the text survives the URL round trip.
		WebServices.sendLog("pulsaMenú", "WebServicesTest");
		assertTrue(StandInServer.loggedActions().stream()
				.anyMatch(a -> Arrays.equals(a, new String[] { "pulsaMenú", "WebServicesTest" })));
		// A first vote, then a change of it
		Poi poi = WebServices.getPois(0, 10, "Monforte Tourist", 2, -1, 1, 0, 0).get(0);
		// Worked case: with average 4.0 over 3 votes, sum is 12 and votes become 4. A first vote
		// of 5 (old vote -1) expects 17/4 = 4.25. Changing it from 5 to 4 expects 16/4 = 4.0, with
		// the count unchanged. The 0.01 tolerance covers the two decimals the average is sent
		// with.
		float sum = poi.getRatingAverage() * poi.getNumberOfRatings(), votes = poi.getNumberOfRatings() + 1;
		assertEquals((sum + 5) / votes, WebServices.insertPoiRating(poi.getId(), -1, 5), 0.01);
		assertEquals((sum + 4) / votes, WebServices.insertPoiRating(poi.getId(), 5, 4), 0.01);
	}

	@Test
	public void errorsEndInWebServicesException() throws Exception {
		// A truncated document gives TXT00002, while a complete list whose cod is 1 gives
		// TXT00003.
		assertEquals(R.string.TXT00002, error(() -> new GetPoisSAXParser()
				.parse(new ByteArrayInputStream("<puntos_interes cod=\"3\"><punto_interes>".getBytes()))));
		assertEquals(R.string.TXT00003, error(() -> new GetPoisSAXParser()
				.parse(new ByteArrayInputStream("<puntos_interes cod=\"1\"></puntos_interes>".getBytes()))));
		// Point 999 has no rating to update, and that also ends in TXT00003.
		assertEquals(R.string.TXT00003, error(() -> WebServices.insertPoiRating(999, -1, 3)));
		Locale locale = Locale.getDefault();
		// The default locale is JVM-wide, so it is restored in finally. Under German, the about
		// call is expected to fail.
		Locale.setDefault(Locale.GERMAN);
		try {
			assertEquals(R.string.TXT00003, error(WebServices::getAboutUs));
		} finally {
			Locale.setDefault(locale);
		}

		StandInServer.stop();
		try {
			assertEquals(R.string.TXT00003, error(WebServices::getInfos));
			// With the server stopped, the route call does not throw. It returns the product id
			// with a null tooltip and polyline.
			GoogleRoute route = new GetGoogleRoute(7, 42.5, -7.5, 42.4, -7.6, false).getGoogleRoute();
			assertEquals(7, route.getProductId());
			assertNull(route.getTooltipHtml());
			assertNull(route.getPolyline());
		} finally {
			StandInServer.start();
		}
	}

	static String ids(List<Poi> pois) {
		return pois.stream().map(p -> Long.toString(p.getId())).collect(Collectors.joining(" "));
	}

	/**
	 * Returns the message id of a WebServicesException. A call that returns normally fails with
	 * AssertionError, and any other exception passes through and fails the test.
	 */
	static int error(Callable<?> call) throws Exception {
		try {
			call.call();
		} catch (WebServicesException e) {
			return e.getMessageResId();
		}
		throw new AssertionError("no WebServicesException");
	}

}

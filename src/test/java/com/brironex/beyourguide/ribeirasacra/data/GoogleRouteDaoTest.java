/*
 * Fetches a route with GetGoogleRoute, once by car and once on foot, and checks its tooltip text
 * and polyline. It then saves the walking route with GoogleRouteDao and reads it back by product
 * id.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import static org.junit.Assert.assertEquals;

import com.brironex.beyourguide.ribeirasacra.model.GoogleRoute;
import com.brironex.beyourguide.ribeirasacra.ws.GetGoogleRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class GoogleRouteDaoTest {

	@Test
	public void routeFetchedStoredAndReadBack() {
		GoogleRoute car = new GetGoogleRoute(7, 38.5, -120.2, 40.7, -120.95, false).getGoogleRoute();
		// The last argument selects the walking route; only the time in the tooltip changes, from
		// 304 to 3035 minutes.
		GoogleRoute foot = new GetGoogleRoute(7, 38.5, -120.2, 40.7, -120.95, true).getGoogleRoute();
		assertEquals(" 252.9 km / 304 mins", car.getTooltipHtml());
		assertEquals(" 252.9 km / 3035 mins", foot.getTooltipHtml());
		assertEquals("_p~iF~ps|U_ulLnnqC", foot.getPolyline());

		GoogleRouteDao dao = new GoogleRouteDao(new OpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
		// save returns the row id, which the route read back by product id 7 must carry; product 8
		// has no routes.
		long id = dao.save(foot);
		GoogleRoute read = dao.getAllByProductId(7).get(0);
		assertEquals(id, read.getId());
		assertEquals(foot.getTooltipHtml(), read.getTooltipHtml());
		assertEquals(foot.getPolyline(), read.getPolyline());
		assertEquals(0, dao.getAllByProductId(8).size());
	}

}

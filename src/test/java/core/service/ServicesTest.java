/*
 * Calls GetAccessoryService and GetExpertService directly, with no activity, and checks each query
 * branch against the server's articles and users. The getAccessories arguments are a page index, a
 * category id, a branch name and a user id. getExperts takes a page, a branch, a category and a
 * user id. The last test points MyGlobel.server at a closed port to check that both services
 * return empty lists.
 */
package core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calletra.musicmirror.AppTestBase;

import core.domain.Accessory;
import core.domain.Expert;
import core.globel.MyGlobel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ServicesTest extends AppTestBase {

	private List<String> ids(List<Accessory> list) {
		List<String> ids = new ArrayList<String>();
		for (Accessory a : list)
			ids.add(a.getAccessoryID());
		return ids;
	}

	private String catOf(Accessory a) {
		return server.article(a.getAccessoryID()).optString("catid");
	}

	@Test
	public void accessoriesFollowEachBranchAndPage() throws Exception {
		signIn("1");
		GetAccessoryService service = new GetAccessoryService();
		// For user 1, the "fav" branch gives exactly 1028 and then 1001, in that order.
		assertEquals(Arrays.asList("1028", "1001"), ids(service.getAccessories(0, 0, "fav", "")));
		for (Accessory a : service.getAccessories(0, 0, "focus", ""))
			assertTrue(new HashSet<Integer>(Arrays.asList(2, 5, 8)).contains(a.getAuthorid()));

		List<String> first = ids(service.getAccessories(0, 0, "recommend", ""));
		List<String> second = ids(service.getAccessories(1, 0, "recommend", ""));
		assertEquals(20, first.size());
		assertEquals(20, second.size());
		HashSet<String> both = new HashSet<String>(first);
		both.retainAll(second);
		// The first two recommend pages share no ID; pages 2 and 3 then hold 1 and 0 items, 41 in
		// all.
		assertTrue(both.isEmpty());
		assertEquals(1, service.getAccessories(2, 0, "recommend", "").size());
		assertEquals(0, service.getAccessories(3, 0, "recommend", "").size());

		for (Accessory a : service.getAccessories(0, 0, "dongtai", "2"))
			assertEquals(2, a.getAuthorid());
		List<Accessory> videos = service.getAccessories(0, 0, "video", "");
		assertTrue(videos.size() > 0);
		for (Accessory a : videos)
			assertTrue(a.getVideourl().length() > 5);
		// The "photo" branch for user 2 returns only articles in category 169.
		for (Accessory a : service.getAccessories(0, 0, "photo", "2"))
			assertEquals("169", catOf(a));
		assertEquals(5, service.getAccessories(0, 151, "vipshow", "1").size());
		List<Accessory> makeup = service.getAccessories(0, 0, "makeupshow", "");
		assertEquals(5, makeup.size());
		assertEquals("151", catOf(makeup.get(0)));
		// An empty branch name with category 38 gives four items, and the last of them is in
		// category 38.
		List<Accessory> skincare = service.getAccessories(0, 38, "", "");
		assertEquals(4, skincare.size());
		assertEquals("38", catOf(skincare.get(3)));
	}

	@Test
	public void expertsByIndustryFollowsFansHotVipsAndPhotos() throws Exception {
		GetExpertService service = new GetExpertService();
		List<Expert> experts = service.getExperts(0, "expert", "171", "");
		// In category 171 the first expert is user 2, with act_status 1.
		assertEquals("2", experts.get(0).getUserid());
		assertEquals(1, experts.get(0).getAct_status());
		assertEquals(2, experts.size());
		assertEquals(new HashSet<String>(Arrays.asList("2", "5", "8")), uids(service.getExperts(0, "focususer", "", "1")));
		assertEquals(new HashSet<String>(Arrays.asList("1", "6", "7", "9")), uids(service.getExperts(0, "fengsiuser", "", "2")));
		// "hotvip" accepts a null user id.
		assertEquals(new HashSet<String>(Arrays.asList("2", "3", "4", "5", "9")), uids(service.getExperts(0, "hotvip", "", null)));
		assertTrue(service.getExperts(0, "vipshow", "", "").size() > 0);
	}

	@Test
	public void servicesWithoutServerGiveEmptyLists() {
		// Nothing listens on port 1, so the connection fails; the assertions require empty lists
		// instead of exceptions.
		MyGlobel.server = "http://127.0.0.1:1";
		assertEquals(0, new GetAccessoryService().getAccessories(0, 0, "recommend", "").size());
		assertEquals(0, new GetExpertService().getExperts(0, "expert", "171", "").size());
	}

	private HashSet<String> uids(List<Expert> experts) {
		HashSet<String> uids = new HashSet<String>();
		for (Expert e : experts)
			uids.add(e.getUserid());
		return uids;
	}
}

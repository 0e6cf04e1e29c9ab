// Part of the stand-in for the app's backend (see HireServer.java).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.HireServer.err;
import static stubserver.HireServer.m;
import static stubserver.HireServer.ok;

/**
 * Job lists (/gongmaoapi/job/*, /gongmaoapi/homePage/*), job categories and positions, and the
 * word lists (/gongmaoapi/words/*: salaries, distances, regions).
 */
final class JobApi {

	private JobApi() {
	}

	/**
	 * Rows per page of the search-result and nearby lists: SearchResultActivity offers "load more"
	 * only once 15 rows are shown, NearByListFragment once 14 are (FindJobFragment's getStation
	 * pages by Store.PAGE, 10, as its threshold is 10).
	 */
	static final int SEARCH_PAGE = 15;

	/** Filters a job list request may carry; null or empty means "any". */
	static final class Q {
		String city = "", salary = "", title = "";
		Integer region, position, category, maxMeters;
		Double lon, lat;
	}

	static void register(HireServer s) {
		Store st = s.st;
		String job = HireServer.API + "/job/", home = HireServer.API + "/homePage/", words = HireServer.API + "/words/";

		// homePage/getStation?cityName&regionId&station&salaryCode&page&longitude&latitude&flag
		s.route(home + "getStation", r -> {
			Q q = coords(r);
			q.city = r.s("cityName");
			q.region = pos(r.iOrNull("regionId"));
			q.position = pos(r.iOrNull("station"));
			q.salary = r.s("salaryCode");
			for (Store.Dist d : st.ref.distances) {
				if (d.id == r.i("flag", 1) && d.meters > 0) q.maxMeters = d.meters;
			}
			return list(st, q, r.page(), Store.PAGE, null, r.base);
		});

		// job/getJobByCondition?cityName&regionId&level&parentPos&position&attract&salaryCode&page&longitude&latitude
		// SearchResultActivity fills attract only from its distance filter, with the row's place in
		// the getDistance list (0 = 不限): it limits the distance from the given position.
		s.route(job + "getJobByCondition", r -> {
			Q q = coords(r);
			q.city = r.s("cityName");
			q.region = pos(r.iOrNull("regionId"));
			q.position = pos(r.iOrNull("position"));
			q.category = pos(r.iOrNull("parentPos"));
			q.salary = r.s("salaryCode");
			int row = r.i("attract", 0);
			if (row > 0 && row < st.ref.distances.size() && st.ref.distances.get(row).meters > 0) {
				q.maxMeters = st.ref.distances.get(row).meters;
			}
			return list(st, q, r.page(), SEARCH_PAGE, null, r.base);
		});

		// job/getJobByTitle?memberId&title&cityName&page: keyword in the title or position name
		s.route(job + "getJobByTitle", r -> {
			Q q = new Q();
			q.city = r.s("cityName");
			q.title = r.s("title");
			Object reply = list(st, q, r.page(), SEARCH_PAGE, null, r.base);
			if (!q.city.isEmpty() && reply instanceof Map && Store.intOf(((Map<?, ?>) reply).get("code")) != 100) {
				q.city = "";
				return list(st, q, r.page(), SEARCH_PAGE, q.title.isEmpty() ? null : "本城市暂无该岗位，为您推荐其他城市的岗位", r.base);
			}
			return reply;
		});

		// job/getJobByShake?memberId&cityName: a random handful, the member's own position first
		s.route(job + "getJobByShake", r -> {
			Store.Member m = st.member(r.s("memberId"));
			String city = r.s("cityName");
			List<Store.Job> pool = new ArrayList<>();
			for (Store.Job j : st.jobs.values()) {
				if (cityOk(st, j, city)) pool.add(j);
			}
			Collections.shuffle(pool);
			if (m != null) pool.sort(Comparator.comparing(j -> !String.valueOf(j.pos).equals(m.position)));
			List<Store.Job> got = pool.subList(0, Math.min(Store.PAGE, pool.size()));
			if (got.isEmpty()) return err(101, "没有符合条件的数据");
			Map<String, Object> reply = jobsReply(st, got, got.size(), null, null, r.base);
			reply.put("msgTip", "摇到" + got.size() + "个岗位");
			return reply;
		});

		// job/getJobByPosition?longitude&latitude&page: jobs nearest first, NearEntity items
		s.route(job + "getJobByPosition", r -> {
			Double lon = r.d("longitude"), lat = r.d("latitude");
			if (lon == null || lat == null) return err(101, "没有位置信息");
			List<Store.Job> all = new ArrayList<>(st.jobs.values());
			all.sort(Comparator.comparingLong(j -> metersTo(st, j, lon, lat)));
			List<Object> out = new ArrayList<>();
			for (Store.Job j : Store.page(all, r.page(), SEARCH_PAGE)) {
				Store.Company c = st.companies.get(j.unit);
				out.add(m("addr", c.address, "desp", j.desp, "position", st.positionName(String.valueOf(j.pos)),
						"salary", st.salaryName(j.salary), "title", j.title, "id", j.id,
						"consult", st.rows("consults", "jobId", j.id).size(),
						"enroll", st.enrollCount(j.id), "viewcount", j.views,
						"unit", m("addr", c.address, "coordinate", c.lon + "," + c.lat, "desp", c.desp, "desppic", "",
								"id", c.id, "name", c.name, "person", c.contact, "phone", c.phone,
								"unitlogo", Store.url(c.avatar, r.base), "yyzz", "", "latitude", String.valueOf(c.lat),
								"longitude", String.valueOf(c.lon), "distance", metersTo(st, j, lon, lat))));
			}
			if (out.isEmpty()) return err(101, "没有符合条件的数据");
			Map<String, Object> reply = ok(out);
			reply.put("total", all.size());
			return reply;
		});

		// job/modifyViewCount: jobId
		s.route(job + "modifyViewCount", r -> {
			Store.Job j = st.jobs.get(r.i("jobId", 0));
			if (j == null) return err(101, "岗位id不存在");
			j.views++;
			return ok(m("viewCount", j.views));
		});

		// job/getJobCata?parent&recommannd[&level=2 without parent: every position]
		s.route(job + "getJobCata", r -> {
			boolean all = !r.has("parent") && "2".equals(r.s("level"));
			int parent = r.i("parent", 0);
			List<Object> out = new ArrayList<>();
			for (Store.Node n : st.nodes.values()) {
				boolean hit = all ? n.parent != 0 : n.parent == parent;
				if (hit && (!"1".equals(r.s("recommannd")) || st.ref.hotStations.contains(n.id))) {
					out.add(m("id", n.id, "name", n.name, "desp", n.desp, "icon", ""));
				}
			}
			return out.isEmpty() ? err(101, "没有符合条件的数据") : ok(out);
		});

		// job/getPositionByParentId?parentId: the positions under a category, each with its children
		s.route(job + "getPositionByParentId", r -> {
			List<Object> out = children(st, r.i("parentId", 0));
			return out.isEmpty() ? err(101, "没有符合条件的数据") : ok(out);
		});

		// job/getAllPosition: the whole tree, categories with their positions
		s.route(job + "getAllPosition", r -> ok(children(st, 0)));

		// job/getHotJob?cityName: positions with the most jobs in the city
		s.route(job + "getHotJob", r -> {
			Map<Integer, Integer> count = new HashMap<>();
			for (Store.Job j : st.jobs.values()) {
				if (cityOk(st, j, r.s("cityName"))) count.merge(j.pos, 1, Integer::sum);
			}
			List<Integer> ids = new ArrayList<>(count.keySet());
			ids.sort(Comparator.comparingInt((Integer id) -> -count.get(id)).thenComparingInt(id -> id));
			if (ids.isEmpty()) ids.addAll(st.ref.hotStations);
			List<Object> out = new ArrayList<>();
			for (int id : ids.subList(0, Math.min(8, ids.size()))) {
				Store.Node n = st.nodes.get(id);
				out.add(m("parent_id", n.parent, "id", n.id, "name", n.name));
			}
			return ok(out);
		});

		// homePage/getHotStation: the hot stations (seeker filter and employer station picker)
		s.route(home + "getHotStation", r -> {
			List<Object> out = new ArrayList<>();
			for (int id : st.ref.hotStations) out.add(m("id", String.valueOf(id), "name", st.nodes.get(id).name));
			return ok(out);
		});

		// words/getSalarys: TbWords list; getDistance; getRegionByCityName?cityName
		s.route(words + "getSalarys", r -> {
			List<Object> out = new ArrayList<>();
			for (Store.Word w : st.ref.salaries) out.add(m("twId", w.twId, "twName", w.twName, "twCode", w.twCode));
			return ok(out);
		});
		s.route(words + "getDistance", r -> {
			List<Object> out = new ArrayList<>();
			for (Store.Dist d : st.ref.distances) out.add(m("id", d.id, "name", d.name));
			return ok(out);
		});
		s.route(words + "getRegionByCityName", r -> {
			Store.City c = st.city(r.s("cityName"));
			if (c == null) return err(101, "没有该城市的区域");
			List<Object> out = new ArrayList<>();
			out.add(m("oid", 0, "oname", "不限"));
			for (Store.Region g : c.regions) out.add(m("oid", g.oid, "oname", g.oname));
			return ok(out);
		});
	}

	private static Integer pos(Integer v) {
		return v == null || v <= 0 ? null : v;
	}

	private static Q coords(HireServer.Req r) {
		Q q = new Q();
		q.lon = r.d("longitude");
		q.lat = r.d("latitude");
		return q;
	}

	private static List<Object> children(Store st, int parent) {
		List<Object> out = new ArrayList<>();
		for (Store.Node n : st.nodes.values()) {
			if (n.parent == parent && n.id != parent) {
				out.add(m("id", n.id, "name", n.name, "icon", "", "childList", children(st, n.id)));
			}
		}
		return out;
	}

	static boolean cityOk(Store st, Store.Job j, String city) {
		String c = st.companies.get(j.unit).city;
		return city.isEmpty() || c.equals(city) || city.startsWith(c);
	}

	static long metersTo(Store st, Store.Job j, double lon, double lat) {
		Store.Company c = st.companies.get(j.unit);
		return Store.meters(lat, lon, c.lat, c.lon);
	}

	/** Filters, ranks (nearest first when the request has a position, else newest) and pages. */
	static Object list(Store st, Q q, int page, int size, String msgTip, String base) {
		boolean here = q.lon != null && q.lat != null;
		List<Store.Job> got = new ArrayList<>();
		for (Store.Job j : st.jobs.values()) {
			if (match(st, q).test(j) && (!here || q.maxMeters == null || metersTo(st, j, q.lon, q.lat) <= q.maxMeters)) got.add(j);
		}
		Comparator<Store.Job> newest = Comparator.comparingLong((Store.Job j) -> -j.addTime).thenComparingInt(j -> j.id);
		got.sort(here ? Comparator.comparingLong((Store.Job j) -> metersTo(st, j, q.lon, q.lat)).thenComparing(newest) : newest);
		List<Store.Job> one = Store.page(got, page, size);
		if (one.isEmpty()) return err(101, "没有符合条件的数据");
		Map<String, Object> reply = jobsReply(st, one, got.size(), q.lon, q.lat, base);
		reply.put("pageOfNum", size);
		if (msgTip != null) reply.put("msgTip", msgTip);
		return reply;
	}

	private static Predicate<Store.Job> match(Store st, Q q) {
		return j -> {
			Store.Company c = st.companies.get(j.unit);
			Store.Node n = st.nodes.get(j.pos);
			String posName = n == null ? "" : n.name;
			return cityOk(st, j, q.city)
					&& (q.region == null || c.region == q.region)
					&& (q.position == null || j.pos == q.position)
					&& (q.category == null || (n != null && n.parent == q.category))
					&& (q.salary.isEmpty() || "0".equals(q.salary) || j.salary.equals(q.salary))
					&& (q.title.isEmpty() || j.title.contains(q.title) || posName.contains(q.title) || q.title.contains(j.title));
		};
	}

	static Map<String, Object> jobsReply(Store st, List<Store.Job> one, int total, Double lon, Double lat, String base) {
		List<Object> items = new ArrayList<>();
		for (Store.Job j : one) items.add(st.jobJson(j, lon, lat, base));
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("code", 100);
		reply.put("total", total);
		reply.put("pageOfNum", Store.PAGE);
		reply.put("desp", items);
		return reply;
	}
}

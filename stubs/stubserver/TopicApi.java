package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.HireServer.m;
import static stubserver.HireServer.tfail;
import static stubserver.HireServer.tok;

/**
 * The topic community (/hire/subject/*, /hire/poi/getSurroundAddress) and the RongCloud token
 * calls (/user/getToken.json, /user/refresh.json).
 */
final class TopicApi {

	private TopicApi() {
	}

	static void register(HireServer s) {
		Store st = s.st;
		String p = HireServer.TOPIC + "/subject/";

		// subjectList: memberId (the viewer, 0 for guests), page → newest first
		s.route(p + "subjectList", r -> topics(st, r, 0));

		// getMySubjectList: memberId, page → the member's own topics
		s.route(p + "getMySubjectList", r -> {
			int me = r.i("memberId", 0);
			return me == 0 ? tfail("会员id不存在") : topics(st, r, me);
		});

		// getSubjectById: id → subject (an empty text when it is gone)
		s.route(p + "getSubjectById", r -> {
			Store.Subject x = st.subjects.get(r.i("id", 0));
			return tok("subject", x == null || x.deleted ? "" : st.subjectJson(x, r.i("memberId", 0), 1, r.base));
		});

		// send: memberId, content, longitude, latitude, address, the background as a picture part
		// (bgUrl or any file part, type 1) or a preset name such as "l_3.jpg" (type 2)
		s.route(p + "send", r -> {
			Store.Member m = st.member(r.any("memberId", "tmId"));
			if (m == null) return tfail("会员id不存在");
			if (r.s("content").isEmpty()) return tfail("内容不能为空");
			Store.Subject x = new Store.Subject();
			x.id = st.subjects.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
			x.memberId = m.id;
			x.content = r.s("content");
			HireServer.Upload f = r.file();
			if (f != null && f.data.length > 0) {
				x.bgPic = st.savePic(f);
				x.bgType = 1;
			} else {
				x.bgPic = r.any("bgPic", "bgUrl", "fileName", "bg");
				x.bgType = r.i("bgType", r.i("type", 2));
			}
			x.address = r.s("address").isEmpty() ? "null" : r.s("address");
			x.lon = r.d("longitude");
			x.lat = r.d("latitude");
			x.time = System.currentTimeMillis();
			st.subjects.put(x.id, x);
			return tok("status", true, "subject", st.subjectJson(x, m.id, 1, r.base));
		});

		// subjectLike: subjectId, memberId, type (1 like, 0 unlike)
		s.route(p + "subjectLike", r -> {
			Store.Subject x = st.subjects.get(r.i("subjectId", 0));
			Store.Member m = st.member(r.s("memberId"));
			if (x == null || x.deleted || m == null) return tfail("话题或会员不存在");
			if ("0".equals(r.s("type"))) x.likes.remove(m.id);
			else x.likes.add(m.id);
			return tok("likeCount", x.likes.size());
		});

		// deleteSubject: memberId, subjectId (the author only)
		s.route(p + "deleteSubject", r -> {
			Store.Subject x = st.subjects.get(r.i("subjectId", 0));
			if (x == null || x.deleted || x.memberId != r.i("memberId", -1)) return tfail("只能删除自己的话题");
			x.deleted = true;
			return tok();
		});

		// report: memberId, subjectId, content
		s.route(p + "report", r -> {
			Store.Subject x = st.subjects.get(r.i("subjectId", 0));
			if (x == null || x.deleted) return tfail("话题不存在");
			st.row("reports", "memberId", r.i("memberId", 0), "subjectId", x.id, "content", r.any("content", "reason"),
					"time", System.currentTimeMillis());
			return tok();
		});

		// comment: memberId, type, subjectId, content
		s.route(p + "comment", r -> {
			Store.Subject x = st.subjects.get(r.i("subjectId", 0));
			Store.Member m = st.member(r.s("memberId"));
			if (x == null || x.deleted || m == null) return tfail("话题或会员不存在");
			if (r.s("content").isEmpty()) return tfail("评论不能为空");
			Store.Comment c = new Store.Comment();
			c.id = st.comments.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
			c.subject = x.id;
			c.memberId = m.id;
			c.type = r.i("type", 1);
			c.content = r.s("content");
			c.time = System.currentTimeMillis();
			st.comments.put(c.id, c);
			return tok("status", true, "comment", st.commentJson(c, m.id, r.base));
		});

		// commentList: subjectId, memberId (viewer), page → pageSize (pages) and list, newest first
		s.route(p + "commentList", r -> {
			Store.Subject x = st.subjects.get(r.i("subjectId", 0));
			if (x == null || x.deleted) return tfail("话题不存在");
			List<Store.Comment> all = new ArrayList<>();
			for (Store.Comment c : st.comments.values()) {
				if (c.subject == x.id) all.add(c);
			}
			all.sort(Comparator.comparingLong((Store.Comment c) -> -c.time));
			List<Object> out = new ArrayList<>();
			for (Store.Comment c : Store.page(all, r.page())) out.add(st.commentJson(c, r.i("memberId", 0), r.base));
			return tok("pageSize", Store.pages(all.size()), "total", all.size(), "list", out);
		});

		// commentLike: memberId, commentId, type (1 like, 0 unlike)
		s.route(p + "commentLike", r -> {
			Store.Comment c = st.comments.get(r.i("commentId", 0));
			Store.Member m = st.member(r.s("memberId"));
			if (c == null || m == null) return tfail("评论或会员不存在");
			if ("0".equals(r.s("type"))) c.likes.remove(m.id);
			else c.likes.add(m.id);
			return tok("likeCount", c.likes.size());
		});

		// deleteComment: memberId, commentId (its author, or the topic's author)
		s.route(p + "deleteComment", r -> {
			Store.Comment c = st.comments.get(r.i("commentId", 0));
			int me = r.i("memberId", -1);
			Store.Subject x = c == null ? null : st.subjects.get(c.subject);
			if (c == null || (c.memberId != me && (x == null || x.memberId != me))) return tfail("只能删除自己的评论");
			st.comments.remove(c.id);
			return tok();
		});

		// poi/getSurroundAddress: longitude, latitude → the nearest known places within 5 km
		s.route(HireServer.TOPIC + "/poi/getSurroundAddress", r -> {
			Double lon = r.d("longitude"), lat = r.d("latitude");
			List<Object[]> places = new ArrayList<>();
			if (lon != null && lat != null) {
				for (Store.City c : st.ref.cities) {
					for (Store.Region g : c.regions) places.add(new Object[] {c.name + "市" + g.oname, Store.meters(lat, lon, g.lat, g.lon)});
				}
				for (Store.Company c : st.companies.values()) places.add(new Object[] {c.address, Store.meters(lat, lon, c.lat, c.lon)});
			}
			places.removeIf(x -> (Long) x[1] > 5000);
			places.sort(Comparator.comparingLong(x -> (Long) x[1]));
			List<String> out = new ArrayList<>();
			for (Object[] x : places.subList(0, Math.min(10, places.size()))) out.add((String) x[0]);
			return tok("list", out);
		});

		// RongCloud user/getToken.json and user/refresh.json: userId, name, portraitUri
		s.route("/user/getToken.json", r -> {
			String id = r.s("userId");
			if (id.isEmpty()) return m("code", 1002, "errorMessage", "userId is required");
			return m("code", 200, "userId", id, "token", Store.token(id));
		});
		s.route("/user/refresh.json", r -> {
			String id = r.s("userId");
			if (id.isEmpty()) return m("code", 1002, "errorMessage", "userId is required");
			st.row("imRefresh", "userId", id, "name", r.s("name"), "portraitUri", r.s("portraitUri"));
			return m("code", 200);
		});
	}

	/** A page of topics, newest first; mine > 0 keeps only that member's. */
	private static Map<String, Object> topics(Store st, HireServer.Req r, int mine) {
		List<Store.Subject> all = new ArrayList<>();
		for (Store.Subject x : st.subjects.values()) {
			if (!x.deleted && (mine == 0 || x.memberId == mine)) all.add(x);
		}
		all.sort(Comparator.comparingLong((Store.Subject x) -> -x.time));
		int pages = Store.pages(all.size());
		List<Object> out = new ArrayList<>();
		for (Store.Subject x : Store.page(all, r.page())) out.add(st.subjectJson(x, r.i("memberId", 0), pages, r.base));
		return tok("pageSize", pages, "total", all.size(), "list", out);
	}
}

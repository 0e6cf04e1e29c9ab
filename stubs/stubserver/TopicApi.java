// Part of the stand-in for the app's backend (see HireServer.java).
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

		// send: memberId, content, address (the longitude and latitude sent are shown by no reply),
		// bgUrl: the background as a picture part (type 1) or a preset name such as "l_3.jpg" (type 2)
		s.route(p + "send", r -> {
			Store.Member m = st.member(r.s("memberId"));
			if (m == null) return tfail("会员id不存在");
			if (r.s("content").isEmpty()) return tfail("内容不能为空");
			Store.Subject x = new Store.Subject();
			x.id = st.subjects.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
			x.memberId = m.id;
			x.content = r.s("content");
			byte[] f = r.file();
			if (f != null && f.length > 0) {
				x.bgPic = st.savePic(f);
				x.bgType = 1;
			} else {
				x.bgPic = r.s("bgUrl");
				x.bgType = r.i("type", 2);
			}
			x.address = r.s("address").isEmpty() ? "null" : r.s("address");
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

		// report: memberId, reportId, flag ("topic" or "comment": the reported topic's or comment's id), type (reason 1-6)
		s.route(p + "report", r -> {
			Store.Member m = st.member(r.s("memberId"));
			String flag = r.s("flag");
			int type = r.i("type", 0), id = r.i("reportId", 0);
			if (m == null || type < 1 || type > 6 || !("topic".equals(flag) || "comment".equals(flag))) return tfail("举报信息不完整");
			if ("comment".equals(flag) && !st.comments.containsKey(id)) return tfail("评论不存在");
			Store.Subject x = st.subjects.get("comment".equals(flag) ? st.comments.get(id).subject : id);
			if (x == null || x.deleted) return tfail("话题不存在");
			st.row("reports", "memberId", m.id, "reportId", id, "flag", flag, "type", type, "time", System.currentTimeMillis());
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
			all.sort(Comparator.comparingLong((Store.Comment c) -> -c.time).thenComparingInt(c -> -c.id));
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

		// deleteComment: memberId, commentId (its author only)
		s.route(p + "deleteComment", r -> {
			Store.Comment c = st.comments.get(r.i("commentId", 0));
			if (c == null || c.memberId != r.i("memberId", -1)) return tfail("只能删除自己的评论");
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

		registerSecrets(s, st);

		// RongCloud user/getToken.json and user/refresh.json: userId, name, portraitUri (no chat
		// screen here shows a name or portrait, so refresh keeps nothing)
		s.route("/user/getToken.json", r -> {
			String id = r.s("userId");
			if (id.isEmpty()) return m("code", 1002, "errorMessage", "userId is required");
			return m("code", 200, "userId", id, "token", Store.token(id));
		});
		s.route("/user/refresh.json", r -> {
			String id = r.s("userId");
			if (id.isEmpty()) return m("code", 1002, "errorMessage", "userId is required");
			// RongCloud's user/refresh.json updates the user's name and portrait. This stub reads
			// only userId and answers code 200 without storing either.
			return m("code", 200);
		});
	}

	/**
	 * The older secret module on the member API base (Api_secrets, Api_Repsecret): secrets (rows of
	 * "secrets"), their tags ("secretTags") and replies ("secretReplies", which no call adds). The
	 * calls carry no member, so likes are plain counts. Replies read as failed when they contain the
	 * text "error" anywhere, so only failures carry that key.
	 */
	private static void registerSecrets(HireServer s, Store st) {
		String p = HireServer.API;

		// secret/add: title, content, type, city_id → the new secret and its tags
		s.route(p + "/secret/add", r -> {
			if (r.s("content").isEmpty()) return m("status", false, "error", "内容不能为空");
			long now = System.currentTimeMillis() / 1000;
			Map<String, Object> x = st.row("secrets", "title", r.s("title"), "content", r.s("content"), "type", r.i("type", 0),
					"city_id", r.s("city_id"), "view_count", 0, "like_count", 0, "create_time", now, "update_time", now);
			return secretReply(st, x);
		});

		// secret/list?type&city_id&page → newest first; an empty type or city keeps all
		s.route(p + "/secret/list", r -> {
			List<Map<String, Object>> all = new ArrayList<>();
			for (Map<String, Object> x : st.table("secrets")) {
				if (!r.s("type").isEmpty() && Store.intOf(x.get("type")) != r.i("type", 0)) continue;
				if (!r.s("city_id").isEmpty() && !r.s("city_id").equals(x.get("city_id"))) continue;
				all.add(0, x);
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> x : Store.page(all, r.page())) out.add(secretJson(st, x));
			return m("status", true, "secret", out);
		});

		// secret/detail?secretId → the secret, the server time, its replies and tags
		s.route(p + "/secret/detail", r -> {
			Map<String, Object> x = st.first("secrets", "id", r.i("secretId", 0));
			if (x == null) return m("status", false, "error", "秘密不存在");
			Map<String, Object> reply = secretReply(st, x);
			reply.put("time", Store.date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			reply.put("reply", st.rows("secretReplies", "secret_id", Store.intOf(x.get("id"))));
			return reply;
		});

		// tag/add?secretId&tag → the secret with its tags
		s.route(p + "/tag/add", r -> {
			Map<String, Object> x = st.first("secrets", "id", r.i("secretId", 0));
			if (x == null || r.s("tag").isEmpty()) return m("status", false, "error", "秘密或标签不存在");
			st.row("secretTags", "secretId", x.get("id"), "tag", r.s("tag"));
			return secretReply(st, x);
		});

		// like/add and like/delete?id&type: 1 a secret (→ secret and tags), 2 a reply (→ reply)
		for (int step : new int[] {1, -1}) {
			s.route(p + (step > 0 ? "/like/add" : "/like/delete"), r -> {
				boolean ofReply = r.i("type", 1) == 2;
				Map<String, Object> x = st.first(ofReply ? "secretReplies" : "secrets", "id", r.i("id", 0));
				if (x == null) return m("status", false, "error", ofReply ? "回复不存在" : "秘密不存在");
				x.put("like_count", Math.max(0, Store.intOf(x.get("like_count")) + step));
				return ofReply ? m("status", true, "reply", x) : secretReply(st, x);
			});
		}
	}

	/** A secret with the ssecrets fields. */
	private static Map<String, Object> secretJson(Store st, Map<String, Object> x) {
		int replies = st.rows("secretReplies", "secret_id", Store.intOf(x.get("id"))).size();
		return m("secret_id", x.get("id"), "user_id", 0, "title", x.get("title"), "content", x.get("content"),
				"type", x.get("type"), "country_id", 0, "state_id", "", "city_id", x.get("city_id"), "country_name", "",
				"state_name", "", "city_name", "", "view_count", x.get("view_count"), "like_count", x.get("like_count"),
				"remark_count", replies, "create_time", x.get("create_time"), "update_time", x.get("update_time"),
				"status", 1, "flag", 0);
	}

	/** {"status":true,"secret":{…},"tags":{"default":[{secret_tag_id, indicate_id, tag}]}}. */
	private static Map<String, Object> secretReply(Store st, Map<String, Object> x) {
		List<Object> tags = new ArrayList<>();
		for (Map<String, Object> t : st.rows("secretTags", "secretId", Store.intOf(x.get("id")))) {
			tags.add(m("secret_tag_id", t.get("id"), "indicate_id", 0, "tag", t.get("tag")));
		}
		return m("status", true, "secret", secretJson(st, x), "tags", m("default", tags));
	}

	/** A page of topics, newest first; mine > 0 keeps only that member's. */
	private static Map<String, Object> topics(Store st, HireServer.Req r, int mine) {
		List<Store.Subject> all = new ArrayList<>();
		for (Store.Subject x : st.subjects.values()) {
			if (!x.deleted && (mine == 0 || x.memberId == mine)) all.add(x);
		}
		all.sort(Comparator.comparingLong((Store.Subject x) -> -x.time).thenComparingInt(x -> -x.id));
		int pages = Store.pages(all.size());
		List<Object> out = new ArrayList<>();
		for (Store.Subject x : Store.page(all, r.page())) out.add(st.subjectJson(x, r.i("memberId", 0), pages, r.base));
		return tok("pageSize", pages, "total", all.size(), "list", out);
	}
}

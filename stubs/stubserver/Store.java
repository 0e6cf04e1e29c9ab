// Part of the stand-in for the app's backend (see HireServer.java).
package stubserver;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static stubserver.HireServer.m;

/**
 * The server's in-memory state: reference data and seeds loaded from data.json, and everything
 * the app's calls create or change. All access happens under the HireServer's lock on this object.
 */
final class Store {

	static final int PAGE = 10;
	static final long HOUR = 3600_000L, DAY = 24 * HOUR;

	// ---- models (field names match data.json) ----

	static final class Node {
		int id, parent;
		String name, desp = "";
	}

	static final class Word {
		int twId;
		String twName, twCode;
	}

	static final class Dist {
		int id, meters;
		String name;
	}

	static final class Region {
		int oid;
		String oname;
		double lon, lat;
	}

	static final class City {
		String name;
		List<Region> regions = new ArrayList<>();
	}

	static final class IdName {
		int id;
		String name;
	}

	static final class Bank {
		int id, index;
		String bankName;
	}

	static final class Member {
		int id, sex, logins, inviterId, inviteReward, days;
		float bonus;
		String mobile, password = "", name = "", trueName = "", headPhone = "", agentPhone = "";
		String address = "", birthday = "", pic = "", token, position = "", city = "";
		Integer age, salary, expId;
		Double lon, lat;
		long addDate;
	}

	static final class Company {
		int id, region;
		double lon, lat;
		String name, simName, city, address, trade = "", property = "", size = "", certify = "0", famous = "0";
		String contact = "", phone = "", email = "", url = "", desp = "", userName, password, avatar = "", position = "";
	}

	static final class Job {
		int id, unit, pos, days, views;
		String title, salary = "0", people = "", exp = "", degree = "", desp;
		List<Integer> attracts = new ArrayList<>();
		long addTime;
	}

	static final class Subject {
		int id, memberId, bgType, hours;
		String content, bgPic = "", address = "null";
		long time;
		Set<Integer> likes = new LinkedHashSet<>();
		boolean deleted;
	}

	static final class Comment {
		int id, subject, memberId, hours;
		String content;
		long time;
		Set<Integer> likes = new LinkedHashSet<>();
	}

	static final class Data {
		List<Node> positions = new ArrayList<>();
		List<Integer> hotStations = new ArrayList<>();
		List<Word> salaries = new ArrayList<>(), attracts = new ArrayList<>();
		List<Dist> distances = new ArrayList<>();
		List<City> cities = new ArrayList<>();
		List<IdName> companySizes = new ArrayList<>();
		List<Bank> banks = new ArrayList<>();
		Map<String, String> idSections = new HashMap<>();
		List<Company> companies = new ArrayList<>();
		List<Job> jobs = new ArrayList<>();
		List<Member> members = new ArrayList<>();
		List<Subject> subjects = new ArrayList<>();
		List<Comment> comments = new ArrayList<>();
	}

	// ---- state ----

	final String dataPath;
	final Data ref;
	final Map<Integer, Node> nodes = new LinkedHashMap<>();
	final Map<Integer, Member> members = new LinkedHashMap<>();
	final Map<Integer, Company> companies = new LinkedHashMap<>();
	final Map<Integer, Job> jobs = new LinkedHashMap<>();
	final Map<Integer, Subject> subjects = new LinkedHashMap<>();
	final Map<Integer, Comment> comments = new LinkedHashMap<>();
	/** Plain record tables (collections, enrolls, scores, incomes, cashes, ...). */
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	/** mobile → {code, issue time}. */
	private final Map<String, Object[]> codes = new HashMap<>();
	final Map<String, String> lastCode = new HashMap<>();
	final List<String> log = new ArrayList<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	/** Invited mobile number → inviting member (inviteJoin), used when that number registers. */
	final Map<String, Integer> pendingInvites = new HashMap<>();
	private final Map<Integer, LinkedHashSet<Integer>> candidates = new HashMap<>();
	private final Random rnd = new Random();
	private int seq = 1000;

	Store(String dataPath) throws IOException {
		this.dataPath = dataPath;
		try (Reader r = new InputStreamReader(new FileInputStream(dataPath), StandardCharsets.UTF_8)) {
			ref = new Gson().fromJson(r, Data.class);
		}
		long now = System.currentTimeMillis();
		for (Node n : ref.positions) nodes.put(n.id, n);
		for (Company c : ref.companies) companies.put(c.id, c);
		for (Job j : ref.jobs) {
			j.addTime = now - j.days * DAY;
			j.desp = "招聘" + j.title + j.people + "名，经验" + j.exp + "，学历" + j.degree + "，" + salaryName(j.salary) + "。";
			jobs.put(j.id, j);
		}
		for (Member m : ref.members) {
			m.addDate = now - m.days * DAY;
			m.token = token(String.valueOf(m.id));
			members.put(m.id, m);
			addScore(m.id, 2, "注册奖励", m.addDate);
		}
		for (Member m : ref.members) {
			addIncomes(m, m.addDate);
			if (m.logins > 0) onFirstLogin(m, m.addDate + HOUR);
			if (m.bonus > 0) {
				row("incomes", "memberId", m.id, "fromId", 0, "direct", true, "amount", m.bonus, "time", m.addDate + DAY, "verified", true);
			}
		}
		int sid = 0;
		for (Subject s : ref.subjects) {
			s.id = ++sid;
			s.time = now - s.hours * HOUR;
			subjects.put(s.id, s);
		}
		int cid = 1000; // comment ids start at 1001, apart from topic ids, so a topic id sent as a comment id shows
		for (Comment c : ref.comments) {
			c.id = ++cid;
			c.time = now - c.hours * HOUR;
			comments.put(c.id, c);
		}
	}

	// ---- small helpers ----

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			try {
				return (int) Double.parseDouble(s.trim());
			} catch (RuntimeException e2) {
				return def;
			}
		}
	}

	static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	static String date(long t, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(t));
	}

	/** Great-circle distance in metres. */
	static long meters(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return Math.round(2 * r * Math.asin(Math.sqrt(a)));
	}

	/** The RongCloud token handed out for a user id: made from that id. */
	static String token(String userId) {
		return "rc" + Base64.getUrlEncoder().withoutPadding().encodeToString(("hire:" + userId).getBytes(StandardCharsets.UTF_8));
	}

	int nextId() {
		return ++seq;
	}

	void say(String line) {
		log.add(line);
		System.out.println(line);
	}

	List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The rows of a table whose key holds value, oldest first. */
	List<Map<String, Object>> rows(String table, String key, int value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : table(table)) {
			if (intOf(r.get(key)) == value) out.add(r);
		}
		return out;
	}

	/** The first row of a table whose key holds value, or null. */
	Map<String, Object> first(String table, String key, int value) {
		List<Map<String, Object>> r = rows(table, key, value);
		return r.isEmpty() ? null : r.get(0);
	}

	/** Adds a row with a fresh id and returns it. */
	Map<String, Object> row(String table, Object... kv) {
		Map<String, Object> r = m("id", nextId());
		r.putAll(m(kv));
		table(table).add(r);
		return r;
	}

	static int intOf(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : toInt(String.valueOf(o), 0);
	}

	Member byMobile(String mobile) {
		for (Member m : members.values()) {
			if (m.mobile.equals(mobile)) return m;
		}
		return null;
	}

	Member member(String id) {
		return members.get(toInt(id, 0));
	}

	LinkedHashSet<Integer> candidates(int unitId) {
		return candidates.computeIfAbsent(unitId, k -> new LinkedHashSet<>());
	}

	String positionName(String id) {
		Node n = nodes.get(toInt(id, 0));
		return n == null ? "" : n.name;
	}

	Word salary(String code) {
		for (Word w : ref.salaries) {
			if (w.twCode.equals(code)) return w;
		}
		return null;
	}

	String salaryName(String code) {
		Word w = salary(code);
		return w == null ? "" : w.twName;
	}

	String sizeName(String id) {
		for (IdName s : ref.companySizes) {
			if (String.valueOf(s.id).equals(id)) return s.name;
		}
		return "";
	}

	City city(String name) {
		for (City c : ref.cities) {
			if (!name.isEmpty() && (c.name.equals(name) || name.startsWith(c.name))) return c;
		}
		return null;
	}

	/** Stores an uploaded picture and returns the path it is served at. */
	String savePic(byte[] picture) {
		String path = HireServer.API + "/upload/p" + nextId() + ".jpg";
		uploads.put(path, picture);
		return path;
	}

	/** Stored paths become URLs on this server, as the request reached it. */
	static String url(String pathOrUrl, String base) {
		return pathOrUrl != null && pathOrUrl.startsWith("/") ? base + pathOrUrl : pathOrUrl == null ? "" : pathOrUrl;
	}

	// ---- check codes ----

	String issueCode(String mobile) {
		// four digits: the app's login screen accepts a 4-character code only
		String code = String.valueOf(1000 + rnd.nextInt(9000));
		codes.put(mobile, new Object[] {code, System.currentTimeMillis()});
		lastCode.put(mobile, code);
		say("check code for " + mobile + ": " + code);
		return code;
	}

	/** True when the code matches the one issued for the number in the last 10 minutes; it is used up. */
	boolean useCode(String mobile, String code) {
		boolean okay = codeValid(mobile, code);
		if (okay) codes.remove(mobile);
		return okay;
	}

	/** True when the code matches the one issued for the number in the last 10 minutes; it stays valid. */
	boolean codeValid(String mobile, String code) {
		Object[] e = codes.get(mobile);
		return e != null && e[0].equals(code) && System.currentTimeMillis() - (Long) e[1] <= 10 * 60_000L;
	}

	String randomDigits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) b.append(rnd.nextInt(10));
		return b.toString();
	}

	// ---- coins and income ----

	void addScore(int memberId, int score, String name, long time) {
		row("scores", "memberId", memberId, "time", time, "score", score, "name", name);
	}

	int coins(int memberId) {
		int sum = 0;
		for (Map<String, Object> r : rows("scores", "memberId", memberId)) sum += intOf(r.get("score"));
		return sum;
	}

	/** A new member with an inviter earns the inviter a direct and the inviter's inviter an indirect income, paid once the new member logs in. */
	void addIncomes(Member invitee, long time) {
		Member a = members.get(invitee.inviterId);
		if (a == null) return;
		row("incomes", "memberId", a.id, "fromId", invitee.id, "direct", true, "amount", 2.0f, "time", time, "verified", false);
		Member b = members.get(a.inviterId);
		if (b != null) row("incomes", "memberId", b.id, "fromId", invitee.id, "direct", false, "amount", 1.0f, "time", time, "verified", false);
	}

	/** First login of a member: the inviter's coin reward and the incomes it unlocks. */
	void onFirstLogin(Member m, long time) {
		if (m.inviterId > 0 && m.inviteReward > 0 && members.containsKey(m.inviterId)) {
			addScore(m.inviterId, m.inviteReward, "邀请工友登录奖励", time);
		}
		for (Map<String, Object> r : rows("incomes", "fromId", m.id)) {
			if (!(Boolean) r.get("verified")) {
				r.put("verified", true);
				r.put("time", time);
			}
		}
	}

	/** Verified income of a member, optionally only direct or indirect, within [from, to). */
	float income(int memberId, Boolean direct, long from, long to) {
		float sum = 0;
		for (Map<String, Object> r : rows("incomes", "memberId", memberId)) {
			long t = ((Number) r.get("time")).longValue();
			if ((Boolean) r.get("verified") && t >= from && t < to
					&& (direct == null || direct.equals(r.get("direct")))) {
				sum += ((Number) r.get("amount")).floatValue();
			}
		}
		return sum;
	}

	float balance(int memberId) {
		float out = 0;
		for (Map<String, Object> r : rows("cashes", "memberId", memberId)) out += ((Number) r.get("cash")).floatValue();
		return income(memberId, null, 0, Long.MAX_VALUE) - out;
	}

	// ---- JSON views ----

	/** A member with the MemberEntity keys; a distance is only given in nearby lists. */
	Map<String, Object> memberJson(Member m, Long distance, String base) {
		return m("tmId", m.id, "tmLoginUser", m.mobile, "tmName", m.name, "tmSex", m.sex, "tmMobile", m.mobile,
				"tmHeadphone", m.headPhone, "tmCardNum", "", "tmQq", "", "tmAddDate", m.addDate,
				"tmScore", coins(m.id), "tmPosition", m.position, "tmBirthday", m.birthday, "tmAddress", m.address,
				"tmPic", url(m.pic, base), "tmAgentphone", m.agentPhone, "tmJgAddress", "", "tmMail", "",
				"tmSalary", m.salary, "tmRecommend", "", "tmTruename", m.trueName, "tmNewbirthday", m.birthday,
				"age", m.age, "dimLinks", base + HireServer.API + "/static/invite?inviteCode=" + m.id,
				"positions", positionName(m.position), "tmToken", m.token, "firstLogin", m.logins <= 1 ? 1 : 0,
				"isInvited", m.inviterId > 0 ? 1 : 0, "distance", distance == null ? 0 : distance.intValue());
	}

	int enrollCount(int jobId) {
		return rows("enrolls", "jobId", jobId).size() + rows("applications", "jobId", jobId).size();
	}

	/** A job-list item: all 32 keys the app's GetJobListJson requires. */
	Map<String, Object> jobJson(Job j, Double lon, Double lat, String base) {
		Company c = companies.get(j.unit);
		List<Map<String, Object>> words = new ArrayList<>();
		for (Word w : ref.attracts) {
			if (j.attracts.contains(w.twId)) words.add(m("name", w.twName));
		}
		String dist = lon == null || lat == null ? "" : String.valueOf(meters(lat, lon, c.lat, c.lon));
		String logo = url(c.avatar, base);
		return m("uid", c.id, "viewCount", j.views, "uName", c.name, "trade", c.trade, "desp", j.desp,
				"people", j.people, "distance", dist, "title", j.title, "experience", j.exp,
				"salary", salaryName(j.salary), "jid", String.valueOf(j.id), "license", "", "certify", c.certify,
				"uSimpleName", c.simName, "status", "2", "station", positionName(String.valueOf(j.pos)), "uDesp", c.desp,
				"tbWords", HireServer.GSON.toJson(words), "property", c.property, "pid", String.valueOf(j.pos),
				"cid", String.valueOf(c.id), "size", sizeName(c.size), "isFamousEnterprise", c.famous,
				"uContactPerson", c.contact, "degree", j.degree, "uLogo", logo, "address", c.address,
				"uAddress", c.address, "enrollCount", String.valueOf(enrollCount(j.id)), "uContactPhone", c.phone,
				"addTime", date(j.addTime, "yyyy-MM-dd"), "pic", logo);
	}

	Map<String, Object> unitJson(Company c) {
		return m("name", c.name, "simName", c.simName, "email", c.email, "size", c.size, "url", c.url, "address", c.address);
	}

	int commentCount(int subjectId) {
		int n = 0;
		for (Comment c : comments.values()) {
			if (c.subject == subjectId) n++;
		}
		return n;
	}

	/** A topic with the TopicFragmentEntity fields; like is the viewer's own like. */
	Map<String, Object> subjectJson(Subject s, int viewer, int pages, String base) {
		Member m = members.get(s.memberId);
		return m("pageSize", pages, "id", s.id, "bgType", s.bgType, "likeCount", s.likes.size(),
				"commentCount", commentCount(s.id), "memberId", s.memberId, "addDate", s.time, "content", s.content,
				"bgPic", url(s.bgPic, base), "memberName", m == null ? "" : m.name,
				"memberPic", m == null ? "" : url(m.pic, base), "address", s.address, "like", s.likes.contains(viewer));
	}

	/** A comment with the FrmimiEntity fields. */
	Map<String, Object> commentJson(Comment c, int viewer, String base) {
		Member m = members.get(c.memberId);
		return m("id", c.id, "subjectId", c.subject, "memberId", c.memberId, "addDate", c.time,
				"likeCount", c.likes.size(), "commentCount", 0, "memberName", m == null ? "" : m.name,
				"memberPic", m == null ? "" : url(m.pic, base), "content", c.content, "like", c.likes.contains(viewer));
	}

	/** One page of a list (1-based), PAGE items long. */
	static <T> List<T> page(List<T> all, int page) {
		return page(all, page, PAGE);
	}

	/** One page of a list (1-based), size items long. */
	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.min(all.size(), (page - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static int pages(int total) {
		return Math.max(1, (total + PAGE - 1) / PAGE);
	}
}

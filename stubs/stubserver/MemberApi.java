// Part of the stand-in for the app's backend (see HireServer.java).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.HireServer.err;
import static stubserver.HireServer.m;
import static stubserver.HireServer.ok;

/**
 * /gongmaoapi/member/*: check codes, registration and login, profile, resumes, work history,
 * collections and enrolments, invitations, coins, income and cash-out.
 */
final class MemberApi {

	private MemberApi() {
	}

	static void register(HireServer s) {
		Store st = s.st;
		String p = HireServer.API + "/member/";

		// getCheckCode?mobile[&type=0 for registration]
		s.route(p + "getCheckCode", r -> {
			String mobile = r.s("mobile");
			if (!Store.isMobile(mobile)) return err(101, "手机号码格式不正确");
			if ("0".equals(r.s("type")) && st.byMobile(mobile) != null) return err(103, "该手机号码已经注册");
			st.issueCode(mobile);
			return ok(m("captcha", 1, "mobile", mobile));
		});

		// registerUser?mobile&captcha&password&imei&inviteCode&deviceType
		s.route(p + "registerUser", r -> {
			String mobile = r.s("mobile");
			if (!st.codeValid(mobile, r.s("captcha"))) return err(101, "验证码不正确");
			if (st.byMobile(mobile) != null) return err(102, "该手机号码已经注册");
			String pwd = r.s("password");
			if (pwd.length() < 6 || pwd.length() > 16) return err(102, "密码长度必须为6到16位");
			String invite = r.s("inviteCode");
			Store.Member inviter = invite.isEmpty() ? null : st.member(invite);
			if (!invite.isEmpty() && inviter == null) return err(102, "邀请码不存在");
			st.useCode(mobile, r.s("captcha"));
			Store.Member m = newMember(st, mobile, pwd);
			Integer pending = st.pendingInvites.remove(mobile);
			if (inviter != null) {
				m.inviterId = inviter.id;
			} else if (pending != null) {
				m.inviterId = pending;
			}
			if (m.inviterId > 0) m.inviteReward = 5;
			st.addIncomes(m, m.addDate);
			return ok(m("tmId", m.id));
		});

		// userLogin?mobile&vcode&imei&deviceType[&inviteCode]: login with an SMS code. The code stays
		// valid for its 10 minutes, since the app sends the login again with the invite code the
		// member enters after it; that invite code (the inviter's id) is recorded once.
		s.route(p + "userLogin", r -> {
			Store.Member m = st.byMobile(r.s("mobile"));
			if (!st.codeValid(r.s("mobile"), r.s("vcode"))) return err(102, "验证码不正确");
			Store.Member inviter = r.s("inviteCode").isEmpty() ? null : st.member(r.s("inviteCode"));
			if (m != null && inviter != null && inviter.id != m.id && m.inviterId == 0) {
				m.inviterId = inviter.id;
				m.inviteReward = 5;
				long now = System.currentTimeMillis();
				st.addIncomes(m, now);
				// already logged in once: the reward and incomes a first login unlocks are paid now
				if (m.logins > 0) st.onFirstLogin(m, now);
			}
			return login(st, m, r);
		});

		// keyLogin?mobile&password&imei&deviceType: login with a password (LoginActivity)
		s.route(p + "keyLogin", r -> {
			Store.Member m = st.byMobile(r.s("mobile"));
			if (m != null && !m.password.equals(r.s("password"))) return err(102, "登录密码或手机号不正确");
			return login(st, m, r);
		});

		// getPassword?mobile&captcha: a new password is "sent by SMS" (logged)
		s.route(p + "getPassword", r -> {
			String mobile = r.s("mobile");
			if (!st.codeValid(mobile, r.s("captcha"))) return err(101, "验证码不正确");
			Store.Member m = st.byMobile(mobile);
			if (m == null) return err(103, "该手机号码未注册");
			st.useCode(mobile, r.s("captcha"));
			m.password = st.randomDigits(6);
			st.say("new password for " + mobile + ": " + m.password);
			return ok(m("mobile", mobile));
		});

		// modifyPassword: memberId, oldPassword, newPassword (a form POST)
		s.route(p + "modifyPassword", r -> {
			Store.Member m = st.member(r.s("memberId"));
			if (m == null) return err(101, "会员id不存在");
			if (!m.password.equals(r.s("oldPassword"))) return err(102, "原密码不正确");
			String pwd = r.s("newPassword");
			if (pwd.length() < 6 || pwd.length() > 16) return err(102, "密码长度必须为6到16位");
			m.password = pwd;
			return ok("修改成功");
		});

		// registerUserEx?memberId&sex&name&address&mobile&age&postionid&imei: register a relative
		s.route(p + "registerUserEx", r -> {
			Store.Member helper = st.member(r.s("memberId"));
			if (helper == null) return err(101, "会员id不存在");
			String mobile = r.s("mobile");
			if (!Store.isMobile(mobile)) return err(102, "手机号码不正确");
			if (st.byMobile(mobile) != null) return err(102, "该手机号码已经注册");
			if (r.s("name").isEmpty()) return err(102, "请输入姓名");
			Store.Member m = newMember(st, mobile, st.randomDigits(6));
			m.name = r.s("name");
			m.trueName = m.name;
			m.sex = r.i("sex", 0);
			m.address = r.s("address");
			m.city = m.address;
			m.age = r.iOrNull("age");
			m.position = r.i("postionid", 0) > 0 ? r.s("postionid") : "";
			m.inviterId = helper.id;
			m.inviteReward = 2;
			st.addIncomes(m, m.addDate);
			st.say("password for " + mobile + " (registered by member " + helper.id + "): " + m.password);
			return ok(m("tmId", m.id));
		});

		// inviteJoin?memberId&name&mobile&content: names and numbers comma-separated
		s.route(p + "inviteJoin", r -> {
			Store.Member m = st.member(r.s("memberId"));
			if (m == null) return err(101, "会员id不存在");
			String[] mobiles = r.s("mobile").split(",");
			String[] names = r.s("name").split(",");
			List<String> fresh = new ArrayList<>();
			for (String mob : mobiles) {
				mob = mob.trim().replace(" ", "").replace("-", "");
				if (mob.startsWith("+86")) mob = mob.substring(3);
				if (!Store.isMobile(mob)) return err(102, "手机号码不正确");
				if (st.byMobile(mob) == null) fresh.add(mob);
			}
			if (fresh.isEmpty()) return err(104, "您邀请的工友已经注册");
			for (int i = 0; i < fresh.size(); i++) {
				String mob = fresh.get(i);
				st.pendingInvites.putIfAbsent(mob, m.id);
				st.row("invites", "memberId", m.id, "mobile", mob, "name", i < names.length ? names[i].trim() : "",
						"content", r.s("content"), "time", System.currentTimeMillis());
				st.say("invitation for " + mob + " from member " + m.id + ": " + r.s("content"));
			}
			return ok(m("count", fresh.size()));
		});

		// updateMember?memberId&loginName&headPhone&agentPhone
		s.route(p + "updateMember", r -> {
			Store.Member m = st.member(r.s("memberId"));
			if (m == null) return err(103, "会员id不存在");
			if (r.has("loginName")) m.name = r.s("loginName");
			if (r.has("headPhone")) m.headPhone = r.s("headPhone");
			if (r.has("agentPhone")) m.agentPhone = r.s("agentPhone");
			return ok(st.memberJson(m, null, r.base));
		});

		// modifyMember: memberId and one of loginName | name | sex | birthday | locusAddress
		s.route(p + "modifyMember", r -> {
			Store.Member m = st.member(r.s("memberId"));
			if (m == null) return err(103, "会员id不存在");
			if (r.has("loginName")) m.name = r.s("loginName");
			if (r.has("name")) m.trueName = r.s("name");
			if (r.has("sex")) m.sex = r.i("sex", m.sex);
			if (r.has("birthday")) m.birthday = r.s("birthday");
			if (r.has("locusAddress")) {
				m.address = r.s("locusAddress");
				m.city = m.address;
			}
			return ok(st.memberJson(m, null, r.base));
		});

		// modifyPhoto (multipart): file, memberId
		s.route(p + "modifyPhoto", r -> {
			Store.Member m = st.member(r.s("memberId"));
			byte[] f = r.file();
			if (m == null) return err(101, m("path", ""));
			if (f == null || f.length == 0) return err(102, m("path", ""));
			m.pic = st.savePic(f);
			return ok(m("path", Store.url(m.pic, r.base)));
		});

		// modifyToken: memberId, token
		s.route(p + "modifyToken", r -> {
			Store.Member m = st.member(r.s("memberId"));
			if (m == null || r.s("token").isEmpty()) return err(103, "更新失败");
			m.token = r.s("token");
			return ok("更新成功");
		});

		// getFriendList: tmId → the members related by invitation
		s.route(p + "getFriendList", r -> {
			Store.Member me = st.member(r.s("tmId"));
			if (me == null) return err(101, "会员id不存在");
			List<Object> out = new ArrayList<>();
			for (Store.Member o : st.members.values()) {
				if (o.id != me.id && (o.id == me.inviterId || o.inviterId == me.id)) out.add(st.memberJson(o, null, r.base));
			}
			return ok(out);
		});

		// getUserInfo: memberId → the member
		s.route(p + "getUserInfo", r -> {
			Store.Member m = st.member(r.s("memberId"));
			return m == null ? err(101, "会员id不存在") : ok(st.memberJson(m, null, r.base));
		});

		// receiveLocation: memberId, longitude, latitude
		s.route(p + "receiveLocation", r -> {
			Store.Member m = st.member(r.s("memberId"));
			Double lon = r.d("longitude"), lat = r.d("latitude");
			if (m == null || lon == null || lat == null) return err(103, "位置上传失败");
			m.lon = lon;
			m.lat = lat;
			return ok("位置已更新");
		});

		// saveChannelLog: channel, imei, deviceType
		s.route(p + "saveChannelLog", r -> {
			if (r.s("channel").isEmpty()) return err(103, "渠道为空");
			st.row("channelLogs", "channel", r.s("channel"), "imei", r.s("imei"), "deviceType", r.s("deviceType"),
					"time", System.currentTimeMillis());
			return ok("保存成功");
		});

		// getAddress: section = first six digits of an ID card number
		s.route(p + "getAddress", r -> {
			String sec = r.s("section");
			for (String k : new String[] {sec, sec.length() >= 4 ? sec.substring(0, 4) + "00" : "",
					sec.length() >= 2 ? sec.substring(0, 2) + "0000" : ""}) {
				String a = st.ref.idSections.get(k);
				if (a != null) return ok(a);
			}
			return err(101, "");
		});

		// getCommend?page&memberId&sex(-1 all)&cityName&longitude&latitude: members nearby
		s.route(p + "getCommend", r -> {
			int me = r.i("memberId", 0), sex = r.i("sex", -1);
			String city = r.s("cityName");
			Double lon = r.d("longitude"), lat = r.d("latitude");
			List<Store.Member> list = new ArrayList<>();
			for (Store.Member m : st.members.values()) {
				if (m.id == me || ((sex == 0 || sex == 1) && m.sex != sex)) continue;
				if (!city.isEmpty() && !(m.city.contains(city) || m.address.contains(city))) continue;
				list.add(m);
			}
			Comparator<Store.Member> byDist = Comparator.comparingLong(m -> dist(m, lon, lat));
			list.sort(byDist.thenComparing(m -> -m.addDate));
			if (list.isEmpty()) return err(101, "没有符合条件的数据");
			List<Object> out = new ArrayList<>();
			for (Store.Member m : Store.page(list, r.page())) {
				long d = dist(m, lon, lat);
				out.add(st.memberJson(m, d == Long.MAX_VALUE ? null : d, r.base));
			}
			Map<String, Object> reply = ok(out);
			reply.put("total", list.size());
			return reply;
		});

		registerJobs(s, st, p);
		registerMoney(s, st, p);
	}

	private static long dist(Store.Member m, Double lon, Double lat) {
		return lon == null || lat == null || m.lon == null || m.lat == null ? Long.MAX_VALUE : Store.meters(lat, lon, m.lat, m.lon);
	}

	private static Store.Member newMember(Store st, String mobile, String pwd) {
		Store.Member m = new Store.Member();
		m.id = st.members.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
		m.mobile = mobile;
		m.name = "工友" + mobile.substring(7);
		m.password = pwd;
		m.addDate = System.currentTimeMillis();
		m.token = Store.token(String.valueOf(m.id));
		st.members.put(m.id, m);
		st.addScore(m.id, 2, "注册奖励", m.addDate);
		return m;
	}

	private static Map<String, Object> login(Store st, Store.Member m, HireServer.Req r) {
		if (m == null) return err(101, "登录用户不存在");
		m.logins++;
		if (m.logins == 1) st.onFirstLogin(m, System.currentTimeMillis());
		Map<String, Object> reply = ok(st.memberJson(m, null, r.base));
		if (m.logins == 1) reply.put("msgTip", "欢迎加入，已为您开通账户，注册奖励2个猫币");
		return reply;
	}

	/** Collections, enrolments, consults, shares, resumes and work history. */
	private static void registerJobs(HireServer s, Store st, String p) {
		// userCollect?membered&jobId
		s.route(p + "userCollect", r -> {
			int jobId = r.i("jobId", 0), mid = r.i("membered", 0);
			if (!st.jobs.containsKey(jobId)) return err(101, "岗位id不存在");
			if (!st.members.containsKey(mid)) return err(102, "会员id不存在");
			for (Map<String, Object> c : st.rows("collections", "memberId", mid)) {
				if (Store.intOf(c.get("jobId")) == jobId) return ok("已收藏");
			}
			st.row("collections", "memberId", mid, "jobId", jobId, "time", System.currentTimeMillis());
			return ok("收藏成功");
		});

		// shareJob: memberId, jobId, type (1 SMS, 2 Sina, 4 WeChat, 5 Moments, 7 QZone, 8 QQ)
		s.route(p + "shareJob", r -> {
			Store.Member m = st.member(r.s("memberId"));
			if (m == null) return err(102, "会员id不存在");
			st.row("shares", "memberId", m.id, "jobId", r.i("jobId", 0), "type", r.i("type", 0), "time", System.currentTimeMillis());
			st.addScore(m.id, 1, "分享奖励", System.currentTimeMillis());
			return ok("分享成功");
		});

		// userEnroll: jobId, name, mobile, sex, birthday, membered
		s.route(p + "userEnroll", r -> {
			int jobId = r.i("jobId", 0);
			if (!st.jobs.containsKey(jobId)) return err(101, "岗位id不存在");
			if (r.s("name").isEmpty() || !Store.isMobile(r.s("mobile"))) return err(102, "姓名或手机号码不正确");
			st.row("enrolls", "jobId", jobId, "name", r.s("name"), "mobile", r.s("mobile"), "sex", r.s("sex"),
					"birthday", r.s("birthday"), "membered", r.s("membered"), "time", System.currentTimeMillis());
			return ok("报名成功");
		});

		// userConsult: jobId, memberId, question (ConsultActivity)
		s.route(p + "userConsult", r -> {
			int jobId = r.i("jobId", 0);
			if (!st.jobs.containsKey(jobId)) return err(101, "岗位id不存在");
			if (st.member(r.s("memberId")) == null) return err(102, "会员id不存在");
			if (r.s("question").isEmpty()) return err(103, "咨询内容为空");
			st.row("consults", "jobId", jobId, "memberId", r.i("memberId", 0), "question", r.s("question"),
					"answer", "", "status", 0, "time", System.currentTimeMillis());
			return ok("咨询已提交");
		});

		// getConsults: jobId → the job's consults, newest first, as TbConsultInfo reads them; the
		// asker's name is given in member.tm_name and, where TbConsultInfo.getList reads it, in tm_name
		s.route(p + "getConsults", r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> x : st.rows("consults", "jobId", r.i("jobId", 0))) {
				Store.Member asker = st.members.get(Store.intOf(x.get("memberId")));
				Map<String, Object> item = m("tciAdddate", Store.date(((Number) x.get("time")).longValue(), "yyyy-MM-dd HH:mm"),
						"tciAnswer", x.get("answer"), "tciId", x.get("id"), "tciQuestion", x.get("question"),
						"tciStatus", x.get("status"), "member", asker == null ? null : m("tm_name", asker.name));
				if (asker != null) item.put("tm_name", asker.name);
				out.add(0, item);
			}
			return ok(out);
		});

		// listResume?memberId&versionId
		s.route(p + "listResume", r -> {
			int mid = r.i("memberId", 0);
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> x : st.rows("resumes", "memberId", mid)) {
				out.add(m("id", x.get("id"), "expId", x.get("expId"), "mobile", x.get("mobile"), "positionId",
						x.get("positionId"), "resumeName", x.get("userName") + "的简历", "content", x.get("address"),
						"memeberId", mid));
			}
			return ok(out);
		});

		// saveResume?resumeId&userName&sex&birthday&expId&address&mobile&positionId&memberId&type&jobId
		s.route(p + "saveResume", r -> {
			Store.Member m = st.member(r.s("memberId"));
			if (m == null) return err(103, "会员id不存在");
			Map<String, Object> res;
			int rid = r.i("resumeId", 0);
			if (rid != 0 || "2".equals(r.s("type"))) {
				res = st.first("resumes", "id", rid);
				if (res == null || Store.intOf(res.get("memberId")) != m.id) return err(103, "简历不存在");
			} else {
				res = st.row("resumes", "memberId", m.id);
			}
			res.putAll(m("userName", r.s("userName"), "sex", r.i("sex", 0), "birthday", r.s("birthday"),
					"expId", r.i("expId", 101), "address", r.s("address"), "mobile", r.s("mobile"),
					"positionId", r.i("positionId", 0)));
			if (!r.s("userName").isEmpty()) m.trueName = r.s("userName");
			if (!r.s("birthday").isEmpty()) m.birthday = r.s("birthday");
			m.expId = r.i("expId", 101);
			if (r.i("positionId", 0) > 0) m.position = r.s("positionId");
			int jobId = r.i("jobId", 0);
			if (st.jobs.containsKey(jobId)) {
				st.row("applications", "memberId", m.id, "jobId", jobId, "resumeId", res.get("id"), "time", System.currentTimeMillis());
			}
			return ok(m("id", res.get("id")));
		});

		// getHistoryJobs: memberId
		s.route(p + "getHistoryJobs", r -> {
			int mid = r.i("memberId", 0);
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> h : st.rows("histories", "memberId", mid)) {
				String sal = String.valueOf(h.get("salary"));
				String pos = String.valueOf(h.get("positionId"));
				out.add(m("thjId", h.get("id"), "thjContent", h.get("content"), "thjSalary", (long) Store.toInt(sal, 0),
						"thjStarttime", h.get("start"), "salaryName", st.salaryName(sal), "thjEndtime", h.get("end"),
						"thjUnitname", h.get("unitName"), "position", m("name", st.positionName(pos), "id", (long) Store.toInt(pos, 0))));
			}
			return ok(out);
		});

		// addHistory: unitName, positionId, start, end, salary, content, memberId
		s.route(p + "addHistory", r -> {
			if (st.member(r.s("memberId")) == null) return err(103, "会员id不存在");
			if (r.s("unitName").isEmpty() || r.s("start").isEmpty()) return err(102, "请填写单位和开始时间");
			fillHistory(st.row("histories", "memberId", r.i("memberId", 0)), r);
			return ok("添加成功");
		});

		// updateHistory: historyId, operateType (1 update with the fields, 0 delete)
		s.route(p + "updateHistory", r -> {
			Map<String, Object> h = st.first("histories", "id", r.i("historyId", 0));
			if (h == null) return err(103, "工作经历不存在");
			if (r.i("operateType", 1) == 0) {
				st.table("histories").remove(h);
				return ok("删除成功");
			}
			fillHistory(h, r);
			return ok("修改成功");
		});
	}

	private static void fillHistory(Map<String, Object> h, HireServer.Req r) {
		for (String k : new String[] {"unitName", "positionId", "start", "end", "salary", "content"}) {
			if (r.has(k) || !h.containsKey(k)) h.put(k, r.s(k));
		}
		if ("至今".equals(h.get("end"))) h.put("end", "");
	}

	/** Coins, income, invitations, Alipay and bank bindings, cash-out. */
	private static void registerMoney(HireServer s, Store st, String p) {
		// myScore: page, memberId → catSum and the ledger, newest first
		s.route(p + "myScore", r -> {
			int mid = r.i("memberId", 0);
			List<Map<String, Object>> rows = st.rows("scores", "memberId", mid);
			Collections.reverse(rows);
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> x : Store.page(rows, r.page())) {
				out.add(m("tms_id", ((Number) x.get("id")).longValue(), "tms_add_date", x.get("time"),
						"tsc_score", x.get("score"), "tsc_name", x.get("name")));
			}
			Map<String, Object> reply = ok(out);
			reply.put("catSum", st.coins(mid));
			reply.put("count", rows.size());
			return reply;
		});

		// getIncome: memberId
		s.route(p + "getIncome", r -> {
			Store.Member m = st.member(r.s("memberId"));
			if (m == null) return err(101, "会员id不存在");
			long today = midnight(), yday = today - Store.DAY, end = Long.MAX_VALUE;
			return ok(m("totalPrizePool", st.income(m.id, null, 0, end), "balance", st.balance(m.id),
					"todayIncome", st.income(m.id, null, today, end), "t_directIncome", st.income(m.id, true, today, end),
					"t_indirectIncome", st.income(m.id, false, today, end), "yesterdayIncome", st.income(m.id, null, yday, today),
					"y_directIncome", st.income(m.id, true, yday, today), "y_indirectIncome", st.income(m.id, false, yday, today)));
		});

		// getIncomeDetails?memberId&page
		s.route(p + "getIncomeDetails", r -> {
			int mid = r.i("memberId", 0);
			List<Map<String, Object>> rows = st.rows("incomes", "memberId", mid);
			rows.sort(Comparator.comparingLong(x -> -((Number) x.get("time")).longValue()));
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> x : Store.page(rows, r.page())) {
				Store.Member from = st.members.get(Store.intOf(x.get("fromId")));
				out.add(m("flag", x.get("direct"), "name", from == null ? "平台奖励" : from.name, "income", x.get("amount"),
						"dateStr", Store.date(((Number) x.get("time")).longValue(), "yyyy-MM-dd"),
						"verification", (Boolean) x.get("verified") ? 1 : 0, "memberId", from == null ? 0 : from.id));
			}
			if (rows.isEmpty()) return err(101, "没有收益明细");
			Map<String, Object> reply = ok(out);
			reply.put("count", rows.size());
			return reply;
		});

		// getInviteShip?memberId&page: the member first, then those the member invited
		s.route(p + "getInviteShip", r -> {
			Store.Member me = st.member(r.s("memberId"));
			if (me == null) return err(101, "会员id不存在");
			List<Store.Member> rows = new ArrayList<>();
			rows.add(me);
			for (Store.Member o : st.members.values()) {
				if (o.inviterId == me.id) rows.add(o);
			}
			List<Object> out = new ArrayList<>();
			for (Store.Member o : Store.page(rows, r.page())) out.add(relation(st, o, r.base));
			Map<String, Object> reply = ok(out);
			reply.put("count", rows.size());
			return reply;
		});

		// getAliAccount: memberId
		s.route(p + "getAliAccount", r -> {
			Map<String, Object> a = st.first("alipay", "memberId", r.i("memberId", 0));
			return a == null ? err(101, "未绑定支付宝") : ok(a);
		});

		// bindAlipay: memberId, payName, payAccount, carId
		s.route(p + "bindAlipay", r -> {
			Store.Member m = st.member(r.s("memberId"));
			if (m == null) return err(101, "会员id不存在");
			if (r.s("payName").isEmpty() || r.s("payAccount").isEmpty()) return err(102, "请填写支付宝账号和姓名");
			Map<String, Object> a = st.first("alipay", "memberId", m.id);
			if (a == null) a = st.row("alipay", "memberId", m.id);
			a.putAll(m("payName", r.s("payName"), "payAccount", r.s("payAccount"), "carId", r.s("carId")));
			return ok("绑定成功");
		});

		// getBankIndex → the bank list
		s.route(p + "getBankIndex", r -> ok(st.ref.banks));

		// bindBank: memberId, cardholder, idetityCard, index, bankCard
		s.route(p + "bindBank", r -> {
			Store.Member m = st.member(r.s("memberId"));
			if (m == null) return err(101, "会员id不存在");
			Store.Bank bank = null;
			for (Store.Bank b : st.ref.banks) {
				if (String.valueOf(b.index).equals(r.s("index"))) bank = b;
			}
			if (bank == null) return err(102, "请选择开户银行");
			if (!r.s("bankCard").matches("\\d{12,19}")) return err(102, "银行卡号不正确");
			if (r.s("cardholder").isEmpty()) return err(102, "请填写持卡人姓名");
			Map<String, Object> b = st.first("bankBinds", "memberId", m.id);
			if (b == null) b = st.row("bankBinds", "memberId", m.id);
			b.putAll(m("cardholder", r.s("cardholder"), "idetityCard", r.s("idetityCard"), "index", bank.index,
					"bankName", bank.bankName, "bankCard", r.s("bankCard")));
			return ok("绑定成功");
		});

		// getBankInfo: memberId
		s.route(p + "getBankInfo", r -> {
			Map<String, Object> b = st.first("bankBinds", "memberId", r.i("memberId", 0));
			return b == null ? err(101, "未绑定银行卡") : ok(b);
		});

		// confirmCash: memberId, cash (whole units, a multiple of 200, not above the balance)
		s.route(p + "confirmCash", r -> {
			Store.Member m = st.member(r.s("memberId"));
			if (m == null) return err(101, "会员id不存在");
			int cash = r.i("cash", 0);
			if (cash <= 0 || cash % 200 != 0) return err(102, "提现金额须为200的整数倍");
			if (cash > st.balance(m.id)) return err(102, "余额不足");
			if (st.first("alipay", "memberId", m.id) == null && st.first("bankBinds", "memberId", m.id) == null) {
				return err(102, "请先绑定支付宝或银行卡");
			}
			st.row("cashes", "memberId", m.id, "cash", (float) cash, "time", System.currentTimeMillis(), "status", 0);
			return ok("提现申请已提交");
		});

		// getCashRecords: memberId, page (CashOutRecordActivity)
		s.route(p + "getCashRecords", r -> {
			int mid = r.i("memberId", 0);
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> x : st.rows("cashes", "memberId", mid)) {
				out.add(0, m("cash", x.get("cash"), "addDate", Store.date(((Number) x.get("time")).longValue(), "yyyy-MM-dd HH:mm"),
						"status", x.get("status")));
			}
			return ok(Store.page(out, r.page()));
		});
	}

	private static final int[] LEVELS = {1, 3, 5, 10, 20};

	/** An invitation-relation row: level by the number of members invited. */
	private static Map<String, Object> relation(Store st, Store.Member o, String base) {
		int invited = 0;
		for (Store.Member x : st.members.values()) {
			if (x.inviterId == o.id) invited++;
		}
		int level = 0;
		while (level < LEVELS.length && invited >= LEVELS[level]) level++;
		String next = level < LEVELS.length ? "再邀请" + (LEVELS[level] - invited) + "人升级" : "已满级";
		return m("level", level, "picture", Store.url(o.pic, base), "inviterSum", invited, "name", o.name,
				"perSum", next, "dateStr", Store.date(o.addDate, "yyyy-MM-dd"), "phone", o.mobile, "memberId", o.id);
	}

	private static long midnight() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}

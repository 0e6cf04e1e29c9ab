// Part of the stand-in for the app's backend (see HireServer.java).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.HireServer.err;
import static stubserver.HireServer.m;
import static stubserver.HireServer.ok;

/** /gongmaoapi/company/*: the employer side (customer login, company profile, candidates). */
final class CompanyApi {

	private CompanyApi() {
	}

	static void register(HireServer s) {
		Store st = s.st;
		String p = HireServer.API + "/company/";

		// login: userName, password
		s.route(p + "login", r -> {
			for (Store.Company c : st.companies.values()) {
				if (c.userName != null && c.userName.equals(r.s("userName"))) {
					if (!c.password.equals(r.s("password"))) break;
					Map<String, Object> reply = ok("登录成功");
					reply.put("customer", m("unitId", String.valueOf(c.id), "userName", c.userName, "name", c.simName,
							"avatar", Store.url(c.avatar, r.base), "token", Store.token("E" + c.id)));
					return reply;
				}
			}
			return err(101, "用户名或密码错误");
		});

		// getCompanySize
		s.route(p + "getCompanySize", r -> {
			List<Object> out = new ArrayList<>();
			for (Store.IdName z : st.ref.companySizes) out.add(m("id", String.valueOf(z.id), "name", z.name));
			return ok(out);
		});

		// getUnit: unitId → {name, simName, email, size, url, address}
		s.route(p + "getUnit", r -> {
			Store.Company c = st.companies.get(r.i("unitId", 0));
			return c == null ? err(101, "单位信息获取失败") : ok(st.unitJson(c));
		});

		// modifyUnit: unitId and one of simpleName | email | companyUrl | name | address | position | size
		s.route(p + "modifyUnit", r -> {
			Store.Company c = st.companies.get(r.i("unitId", 0));
			if (c == null) return err(101, "单位不存在");
			boolean changed = false;
			if (!r.s("size").isEmpty()) {
				if (st.sizeName(r.s("size")).isEmpty()) return err(102, "公司规模不正确");
				c.size = r.s("size");
				changed = true;
			}
			if (!r.s("email").isEmpty() && !r.s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(102, "邮箱格式不正确");
			String[][] fields = {{"simpleName", "simName"}, {"email", "email"}, {"companyUrl", "url"}, {"name", "name"}, {"address", "address"}, {"position", "position"}};
			for (String[] f : fields) {
				if (r.s(f[0]).isEmpty()) continue;
				String v = r.s(f[0]);
				switch (f[1]) {
					case "simName": c.simName = v; break;
					case "email": c.email = v; break;
					case "url": c.url = v; break;
					case "name": c.name = v; break;
					case "position": c.position = v; break;
					default: c.address = v;
				}
				changed = true;
			}
			return changed ? ok("修改成功") : err(102, "没有要修改的内容");
		});

		// modifyPic (multipart): file, customerId (the unit id)
		s.route(p + "modifyPic", r -> {
			Store.Company c = st.companies.get(r.i("customerId", 0));
			byte[] f = r.file();
			if (c == null) return err(101, "单位不存在");
			if (f == null || f.length == 0) return err(102, "没有图片");
			c.avatar = st.savePic(f);
			return ok(m("path", Store.url(c.avatar, r.base)));
		});

		// jobList: unitId → the company's jobs
		s.route(p + "jobList", r -> {
			int unit = r.i("unitId", 0);
			if (!st.companies.containsKey(unit)) return err(101, "单位不存在");
			List<Object> out = new ArrayList<>();
			for (Store.Job j : st.jobs.values()) {
				if (j.unit == unit) out.add(m("id", j.id, "station", j.title, "viewCount", j.views));
			}
			return ok(out);
		});

		// refereeList: jobId (a station id), cityName, unitId, page → members looking for that
		// station in the city, nearest to the company first, leaving out its candidates. A visitor
		// (no unitId: the app lists resumes before the company logs in) gets them newest first.
		s.route(p + "refereeList", r -> {
			Store.Company c = st.companies.get(r.i("unitId", 0));
			if (c == null && !r.s("unitId").isEmpty()) return err(101, "单位不存在");
			String station = r.s("jobId"), city = r.s("cityName");
			List<Store.Member> list = new ArrayList<>();
			for (Store.Member m : st.members.values()) {
				if (c != null && st.candidates(c.id).contains(m.id)) continue;
				if (!station.isEmpty() && !station.equals(m.position) && !applied(st, m.id, station)) continue;
				if (!city.isEmpty() && !(m.city.contains(city) || m.address.contains(city))) continue;
				list.add(m);
			}
			if (c == null) list.sort(Comparator.comparingLong(m -> -m.addDate));
			else list.sort(Comparator.comparingLong(m -> m.lat == null ? Long.MAX_VALUE : Store.meters(c.lat, c.lon, m.lat, m.lon)));
			return resumes(st, c, list, r);
		});

		// candidateList: unitId, page
		s.route(p + "candidateList", r -> {
			Store.Company c = st.companies.get(r.i("unitId", 0));
			if (c == null) return err(101, "单位不存在");
			List<Store.Member> list = new ArrayList<>();
			for (int id : st.candidates(c.id)) list.add(st.members.get(id));
			return resumes(st, c, list, r);
		});

		// addCandidate / delCandidate: memberId, unitId
		s.route(p + "addCandidate", r -> {
			Store.Company c = st.companies.get(r.i("unitId", 0));
			Store.Member m = st.member(r.s("memberId"));
			if (c == null || m == null) return err(101, "单位或会员不存在");
			if (!st.candidates(c.id).add(m.id)) return err(102, "该工友已在候选人列表中");
			return ok("添加成功");
		});
		s.route(p + "delCandidate", r -> {
			Store.Company c = st.companies.get(r.i("unitId", 0));
			if (c == null) return err(101, "单位不存在");
			if (!st.candidates(c.id).remove(r.i("memberId", 0))) return err(102, "该工友不在候选人列表中");
			return ok("删除成功");
		});
	}

	/** Whether the member sent a resume for this position. */
	private static boolean applied(Store st, int memberId, String station) {
		for (Map<String, Object> x : st.rows("resumes", "memberId", memberId)) {
			if (String.valueOf(x.get("positionId")).equals(station)) return true;
		}
		return false;
	}

	/** A page of ResumeBean / CandidateBean items; distances from the company, none for a visitor (c null). */
	private static Object resumes(Store st, Store.Company c, List<Store.Member> list, HireServer.Req r) {
		List<Object> out = new ArrayList<>();
		for (Store.Member m : Store.page(list, r.page())) {
			Integer exp = m.expId;
			String[] names = {"无经验", "1年以下", "1-3年", "3-5年", "5-10年", "10年以上"};
			String expText = exp == null || exp < 101 || exp > 106 ? "" : names[exp - 101];
			out.add(m("memberId", String.valueOf(m.id), "pic", Store.url(m.pic, r.base), "name", m.name,
					"city", m.city, "station", st.positionName(m.position), "experience", expText,
					"distance", c == null || m.lat == null ? null : Store.meters(c.lat, c.lon, m.lat, m.lon)));
		}
		Map<String, Object> reply = ok(out);
		reply.put("total", list.size());
		return reply;
	}
}

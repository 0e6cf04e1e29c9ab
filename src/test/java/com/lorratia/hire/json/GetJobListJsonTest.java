/*
 * Builds job-list replies from KEYS with every value set to "x", breaks one item, and checks how
 * GetJobListJson.getJobList reads the array.
 */
package com.lorratia.hire.json;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorratia.hire.entity.JobEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A job-list item missing one of its keys ends the list (good replies are read by the job-list tests). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetJobListJsonTest {

	/**
	 * The keys each job item carries; every one gets the string "x", so only the key removed in
	 * the test is missing.
	 */
	private static final String[] KEYS = {"uName", "trade", "desp", "people", "distance", "title",
			"experience", "salary", "jid", "license", "certify", "uSimpleName", "status", "station",
			"uDesp", "tbWords", "property", "pid", "cid", "size", "isFamousEnterprise",
			"uContactPerson", "degree", "uLogo", "address", "uAddress", "enrollCount",
			"uContactPhone", "addTime", "pic"};

	/**
	 * uid and viewCount are set as numbers outside KEYS, and jid and title overwrite their "x"
	 * defaults.
	 */
	private static JSONObject job(int jid, String title) throws Exception {
		JSONObject o = new JSONObject();
		o.put("uid", 1);
		o.put("viewCount", 3);
		for (String k : KEYS) {
			o.put(k, "x");
		}
		o.put("jid", String.valueOf(jid));
		o.put("title", title);
		return o;
	}

	@Test
	public void stopsAtTheItemMissingAKey() throws Exception {
		JSONObject broken = job(9, "保安");
		// Removing salary from the middle one of three items is what the test turns on.
		broken.remove("salary");
		JSONArray items = new JSONArray().put(job(7, "焊工")).put(broken).put(job(10, "司机"));
		String reply = new JSONObject().put("code", 100).put("desp", items).toString();

		List<JobEntity> jobs = GetJobListJson.getJobList(reply);

		// Only the first item survives: the broken second item ends the list, so the good third
		// one is lost too.
		assertEquals(1, jobs.size());
		assertEquals("焊工", jobs.get(0).getTitle());
	}
}

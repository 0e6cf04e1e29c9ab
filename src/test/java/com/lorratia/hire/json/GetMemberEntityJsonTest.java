package com.lorratia.hire.json;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorratia.hire.entity.MemberEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetMemberEntityJsonTest {

	/**
	 * The 临场 member list (LinChangFragment) reports its size under "total", not "count", for its
	 * pull-to-load check (the login's getMember is read by the login tests).
	 */
	@Test
	public void getMemberListReadsTheMembersAndTheTotal() throws Exception {
		JSONArray members = new JSONArray().put(new JSONObject().put("tmId", 7).put("tmName", "李四"));
		// The total of 11 differs from the one member listed, so a size counted from "desp" would
		// fail the check.
		String reply = new JSONObject().put("code", 100).put("total", 11).put("desp", members).toString();

		List<MemberEntity> list = GetMemberEntityJson.getInstance().getMemberList(reply);

		assertEquals(1, list.size());
		assertEquals("李四", list.get(0).getTmName());
		// The total is asked of the same shared instance that read the reply.
		assertEquals(11, GetMemberEntityJson.getInstance().getTotal());
	}
}

package com.lorratia.hire.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

	/** The login reply's desp, as AlterLoginActivity.saveLogin hands it over; age is absent. */
	@Test
	public void getMemberReadsTheLoginMemberAndLeavesAMissingAgeNull() throws Exception {
		String desp = new JSONObject().put("tmId", 42).put("tmName", "张三").put("tmSex", 1)
				.put("tmMobile", "13812345678").put("tmAddDate", 1425513600000L)
				.put("tmSalary", JSONObject.NULL).toString();

		MemberEntity member = GetMemberEntityJson.getInstance().getMember(desp);

		assertEquals(42, member.getTmId());
		assertEquals("13812345678", member.getTmMobile());
		assertEquals(Long.valueOf(1425513600000L), member.getTmAddDate());
		// saveLogin stores "0" for a null age.
		assertNull(member.getAge());
	}

	/** The helped-relatives list reports its size under "total", not "count". */
	@Test
	public void getMemberListReadsTheMembersAndTheTotal() throws Exception {
		JSONArray members = new JSONArray().put(new JSONObject().put("tmId", 7).put("tmName", "李四"));
		String reply = new JSONObject().put("code", 100).put("total", 11).put("desp", members).toString();

		List<MemberEntity> list = GetMemberEntityJson.getInstance().getMemberList(reply);

		assertEquals(1, list.size());
		assertEquals("李四", list.get(0).getTmName());
		assertEquals(11, GetMemberEntityJson.getInstance().getTotal());
	}
}

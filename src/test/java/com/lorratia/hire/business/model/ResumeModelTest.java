package com.lorratia.hire.business.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorratia.hire.util.JsonUtil;

import java.util.List;

import org.junit.Test;

/** ResumeCandidateManager reads the recommended-resume page through JsonUtil. */
public class ResumeModelTest {

	@Test
	public void readsEachResumeAndLeavesAnUnknownDistanceNull() {
		String reply = "{\"code\":100,\"total\":2,\"desp\":["
				+ "{\"memberId\":\"7\",\"name\":\"李四\",\"station\":\"焊工\",\"experience\":\"1-3年\",\"distance\":1520},"
				+ "{\"memberId\":\"8\",\"name\":\"王五\",\"distance\":null}]}";

		List<ResumeModel.ResumeBean> list = JsonUtil.getInstance().getDataFromJson(reply, ResumeModel.class).getDesp();

		assertEquals(2, list.size());
		assertEquals("7", list.get(0).getMemberId());
		assertEquals(1520, list.get(0).getDistance().intValue());
		// The item views show a distance only when it is not null.
		assertNull(list.get(1).getDistance());
		assertNull(list.get(1).getStation());
		// A reply without desp leaves it null, which the manager reports as a failed load.
		assertNull(JsonUtil.getInstance().getDataFromJson("{\"code\":100}", ResumeModel.class).getDesp());
	}
}

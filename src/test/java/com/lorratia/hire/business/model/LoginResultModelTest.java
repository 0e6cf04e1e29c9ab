package com.lorratia.hire.business.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorratia.hire.util.JsonUtil;

import org.junit.Test;

/** LoginHelper parses every company-login reply with JsonUtil before it looks at the code. */
public class LoginResultModelTest {

	@Test
	public void readsTheCustomerOnSuccessAndOnlyTheTextOnFailure() {
		String ok = "{\"code\":100,\"desp\":\"登录成功\",\"customer\":{\"unitId\":\"3\",\"userName\":\"hz\","
				+ "\"name\":\"杭州建工\",\"avatar\":\"http://x/a.png\",\"token\":\"tk-E3\"}}";
		LoginResultModel success = JsonUtil.getInstance().getDataFromJson(ok, LoginResultModel.class);
		assertEquals("3", success.getCustomer().getUnitId());
		assertEquals("tk-E3", success.getCustomer().getToken());

		String refused = "{\"code\":101,\"desp\":\"用户名或密码错误\"}";
		LoginResultModel failure = JsonUtil.getInstance().getDataFromJson(refused, LoginResultModel.class);
		assertEquals("用户名或密码错误", failure.getDesp());
		assertNull(failure.getCustomer());
	}
}

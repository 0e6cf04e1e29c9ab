/*
 * One cash withdrawal record, plus a helper that turns a server reply into a list of them.
 * getRecordList reads the outer JSON with org.json, checks the result code, then hands the inner
 * desp string to Gson. getStatusStr maps the stored status number to its label.
 */
package com.lorratia.hire.entity;

import com.lorratia.hire.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class CashOutRecordEntity {
	private float cash;
	private String addDate;
	private int status;

	public float getCash() {
		return cash;
	}

	public void setCash(float cash) {
		this.cash = cash;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusStr() {
		String statusStr = "";
		// Codes 0-2 are review stages and 3-5 payment stages; for example status 4 gives the
		// payment-failed label, and any code outside 0-5 returns the empty string.
		switch (status) {
		case 0:
			statusStr = "审核中";
			break;
		case 1:
			statusStr = "审核失败";
			break;
		case 2:
			statusStr = "审核成功";
			break;
		case 3:
			statusStr = "支付中";
			break;
		case 4:
			statusStr = "支付失败";
			break;
		case 5:
			statusStr = "支付成功";
			break;

		default:
			break;
		}
		return statusStr;
	}

	public static List<CashOutRecordEntity> getRecordList(String json) {
		List<CashOutRecordEntity> list = new ArrayList<CashOutRecordEntity>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// Only code 100 yields records; any other code, a missing code or desp key, or an
			// outer body that is not valid JSON leaves the list empty, since the JSONException is
			// caught.
			if (jsonObject.getInt("code") == 100) {
				String entityStr = jsonObject.getString("desp");
				// An empty desp skips Gson entirely, and a null result from Gson adds nothing, so
				// the returned list is empty rather than null.
				if (StringUtils.isNotNull(entityStr)) {
					Gson gson = new Gson();
					List<CashOutRecordEntity> entityList = gson.fromJson(
							entityStr,
							new TypeToken<List<CashOutRecordEntity>>() {
							}.getType());
					if (entityList != null) {
						list.addAll(entityList);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}

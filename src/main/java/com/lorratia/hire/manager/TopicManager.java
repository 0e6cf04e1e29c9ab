/*
 * Keeps the loaded topic lists in one singleton and fetches their pages from the server. The topic
 * square is loaded asynchronously, and the member's own topics can be loaded asynchronously or
 * synchronously. Asynchronous calls report through broadcasts, while synchronous ones return an
 * AsycResult. Every successful my-topics load also makes that list the current list, so
 * getTopicFragmentEntity returns whichever list was set last. All replies are turned into entities
 * by getTopicList, which stamps each one with the reply's total page count.
 */
package com.lorratia.hire.manager;

import android.content.Context;
import android.content.Intent;

import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.PlayConstant;
import com.lorratia.hire.entity.TopicFragmentEntity;
import com.lorratia.hire.url.GetFromHttp;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the topic ("subject") list last loaded, either the topic square or the member's own
 * topics, and fetches its pages. Results are announced by broadcasts: TOPIC_OK_REFRESH (or
 * TOPIC_FAILURE_REFRESH) for the square, with the total page count as the string extra
 * "pageSize" (TopicFragment parses it), and MY_SUBJCET_REFRESH for my topics, with it as an int.
 */
public class TopicManager {

	private static TopicManager instance;
	/** 当前话题列表（话题广场或我的话题） */
	private List<TopicFragmentEntity> topicFragmentEntities;
	/** 我的话题 */
	private List<TopicFragmentEntity> mySubjectList;
	/** reflashMySubject / loadMoreNySubject 已取到的页和总页数 */
	private int mySubjectPage = 1;
	/**
	 * Both counters start at 1, so loadMoreNySubject fetches nothing until reflashMySubject has
	 * succeeded and recorded a larger total.
	 */
	private int mySubjectPageSize = 1;

	public static TopicManager getInstance() {
		if (instance == null) {
			instance = new TopicManager();
		}
		return instance;
	}

	/**
	 * 话题列表第一页（或重新取 page 页），替换当前列表
	 */
	public void getSubjectList(Context context, int page, boolean login, int tmId) {
		subjectListHttp(context, page, login, tmId, false);
	}

	/**
	 * 话题列表的后续页，追加到当前列表
	 */
	public void getMoreSubjectList(Context context, int page, boolean login, int tmId) {
		subjectListHttp(context, page, login, tmId, true);
	}

	/**
	 * more chooses between appending to the current list and replacing it. It is final because the
	 * callback reads it.
	 */
	private void subjectListHttp(final Context context, int page, boolean login, int tmId, final boolean more) {
		AjaxParams ajaxParams = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		ajaxParams.put("key", key);
		ajaxParams.put("code", StringUtils.getCode(key));
		ajaxParams.put("page", String.valueOf(page));
		// 登录后带上会员ID，服务器据此返回是否已点赞
		if (login) {
			ajaxParams.put("memberId", String.valueOf(tmId));
		}
		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.getSubjectList, ajaxParams, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if ("success".equals(jsonObject.getString("returnCode"))) {
						int pageSize = jsonObject.getInt("pageSize");
						List<TopicFragmentEntity> list = getTopicList(jsonObject.getJSONArray("list"), pageSize);
						// Appending falls back to replacing when no list exists yet, so a
						// load-more before the first load still produces a list.
						if (more && topicFragmentEntities != null) {
							topicFragmentEntities.addAll(list);
						} else {
							topicFragmentEntities = list;
						}
						Intent intent = new Intent(PlayConstant.TOPIC_OK_REFRESH);
						intent.putExtra("pageSize", String.valueOf(pageSize));
						context.sendBroadcast(intent);
						// return skips the failure broadcast below. That broadcast is reached on a
						// non-success returnCode or on a JSONException.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				context.sendBroadcast(new Intent(PlayConstant.TOPIC_FAILURE_REFRESH));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				context.sendBroadcast(new Intent(PlayConstant.TOPIC_FAILURE_REFRESH));
			}
		});
	}

	/**
	 * 我的话题第 page 页，替换当前列表
	 */
	public void getMySubject(Context context, String tmId, int page) {
		mySubjectHttp(context, tmId, page, false);
	}

	/**
	 * 我的话题后续页，追加到当前列表
	 */
	public void getMyMoreSubject(Context context, String tmId, int page) {
		mySubjectHttp(context, tmId, page, true);
	}

	private void mySubjectHttp(final Context context, String tmId, int page, final boolean more) {
		AjaxParams ajaxParams = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		ajaxParams.put("key", key);
		ajaxParams.put("code", StringUtils.getCode(key));
		ajaxParams.put("memberId", tmId);
		ajaxParams.put("page", String.valueOf(page));
		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.getMySubjectList, ajaxParams, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if ("success".equals(jsonObject.getString("returnCode"))) {
						int pageSize = jsonObject.getInt("pageSize");
						// Unlike mySubjectSync, this path leaves mySubjectPage and
						// mySubjectPageSize unchanged.
						setMySubjectList(getTopicList(jsonObject.getJSONArray("list"), pageSize), more);
						Intent intent = new Intent(PlayConstant.MY_SUBJCET_REFRESH);
						intent.putExtra("pageSize", pageSize);
						context.sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A network failure sends no broadcast here, and neither does a non-success reply or a
			// JSONException above.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}

	/**
	 * 同步刷新我的话题（第一页），在后台线程调用
	 */
	public AsycResult reflashMySubject(Context context) {
		// This always requests page 1 and replaces the list. On success, the page counters restart
		// from that page.
		return mySubjectSync(context, 1, false);
	}

	/**
	 * 同步加载我的话题下一页，在后台线程调用；已是最后一页时不再请求
	 */
	public AsycResult loadMoreNySubject(Context context) {
		// For example, after page 2 of 3 has loaded, page 3 is requested. After page 3, the call
		// returns a failed result without making a request.
		if (mySubjectPage >= mySubjectPageSize) {
			return new AsycResult(false);
		}
		return mySubjectSync(context, mySubjectPage + 1, true);
	}

	/**
	 * The HTTP call runs on the calling thread. The counters are updated only after the list has
	 * been stored.
	 */
	private AsycResult mySubjectSync(Context context, int page, boolean more) {
		try {
			List<NameValuePair> basedtaa = new ArrayList<NameValuePair>();
			String randomForLen = StringUtils.getRandomForLen(5);
			basedtaa.add(new BasicNameValuePair("key", randomForLen));
			basedtaa.add(new BasicNameValuePair("code", StringUtils.getCode(randomForLen)));
			basedtaa.add(new BasicNameValuePair("memberId", String.valueOf(LorratiaApplication.getInstance().memberId)));
			basedtaa.add(new BasicNameValuePair("page", String.valueOf(page)));
			String strData = new GetFromHttp(context).posthttp(context, ServerUrl.getMySubjectList, basedtaa);
			if (StringUtils.isNotNull(strData)) {
				JSONObject jsonObject = new JSONObject(strData);
				if ("success".equals(jsonObject.getString("returnCode"))) {
					int pageSize = jsonObject.getInt("pageSize");
					setMySubjectList(getTopicList(jsonObject.getJSONArray("list"), pageSize), more);
					// The counters change only on success, so a failed load-more can be retried
					// for the same page.
					mySubjectPage = page;
					mySubjectPageSize = pageSize;
					return new AsycResult(true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new AsycResult(false);
	}

	/**
	 * 我的话题也作为当前话题列表，详情页按列表位置读写
	 */
	private void setMySubjectList(List<TopicFragmentEntity> list, boolean more) {
		// With no list yet, appending becomes replacing, the same fallback as for the square list.
		if (more && mySubjectList != null) {
			mySubjectList.addAll(list);
		} else {
			mySubjectList = list;
		}
		// The current list becomes the my-topics list object itself, not a copy. Both getters
		// return the same object until a square load replaces topicFragmentEntities.
		topicFragmentEntities = mySubjectList;
	}

	/**
	 * 格式化话题列表（总页数, id, 背景类型, 点赞数, 评论数, 会员id, 发布时间, 内容, 背景图, 会员名字, 会员头像, 地址, 是否点赞）
	 */
	private List<TopicFragmentEntity> getTopicList(JSONArray array, int pageSize) throws JSONException {
		// id is required and throws when missing. Every other key falls back to a default, and
		// address defaults to the text "null", which the entity treats as no location.
		List<TopicFragmentEntity> list = new ArrayList<TopicFragmentEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			list.add(new TopicFragmentEntity(pageSize,
					object.getInt("id"),
					object.optString("bgType", ""),
					object.optInt("likeCount", 0),
					object.optInt("commentCount", 0),
					object.optInt("memberId", 0),
					object.optLong("addDate", 0),
					object.optString("content", ""),
					object.optString("bgPic", ""),
					object.optString("memberName", ""),
					object.optString("memberPic", ""),
					object.optString("address", "null"),
					object.optBoolean("like", false)));
		}
		return list;
	}

	/**
	 * 当前话题列表；第一次加载成功前为 null
	 */
	public List<TopicFragmentEntity> getTopicFragmentEntity() {
		// Returns the live list, so changes a caller makes to it change the manager's state.
		return topicFragmentEntities;
	}

	/**
	 * This is null until the first successful my-topics load.
	 */
	public List<TopicFragmentEntity> getMySubjectList() {
		return mySubjectList;
	}

	/**
	 * 同步请求的结果
	 */
	public static class AsycResult {
		private boolean success;

		public AsycResult(boolean success) {
			this.success = success;
		}

		public boolean isSuccess() {
			return success;
		}
	}
}

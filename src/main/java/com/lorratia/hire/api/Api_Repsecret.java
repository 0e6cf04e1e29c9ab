/*
 * Wraps the app's server calls for secret details, reply likes, posting comments and comment
 * lists, likes and deletion, turning each response into entities, a boolean or null. Every public
 * request method builds a URL or form parameters, hands them to a new GetFromHttp with the stored
 * context, and maps the body through the package-private JSON helpers. The GET calls build their
 * URL from LorratiaApplication.s_MyApp.s_strHttpUrl and reject bodies carrying an "error" key. The
 * POST calls send a fresh key and code pair plus the member id and accept only a returnCode of
 * "success". Failures surface as null or false rather than as thrown exceptions.
 */
package com.lorratia.hire.api;

import android.content.Context;

import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.CRepsceret;
import com.lorratia.hire.entity.CommentEntity;
import com.lorratia.hire.entity.Ctag;
import com.lorratia.hire.entity.ssecrets;
import com.lorratia.hire.task.Csecretandrep;
import com.lorratia.hire.url.AppUtil;
import com.lorratia.hire.url.GetFromHttp;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.LogUtil;
import com.lorratia.hire.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api_Repsecret {
	/**
	 * Context given to every GetFromHttp constructor and request call in this class.
	 */
	Context mcontext;

	/**
	 * Path fragment for the detail request; with id 42, Getrepsert requests base +
	 * "/secret/detail?secretId=42".
	 */
	String strfileString = "secret/detail?secretId=";
	
	public Api_Repsecret(Context context) {
		mcontext = context;
	}

	// 回复点赞
	public CRepsceret AddzuanRep(int idRep) {
		// Returns null when the response is empty or has an "error" field. Otherwise it
		// returns obj, so callers still get a non-null default CRepsceret if the body has no "}"
		// or the "reply" object fails to parse.
		CRepsceret objre = null;
		CRepsceret obj = new CRepsceret();
		String strData = null;
		// With idRep 7 the request is base + "/like/add?id=7&type=2".
		String strurl = LorratiaApplication.s_MyApp.s_strHttpUrl
				+ "/like/add?id=" + idRep + "&type=2";
		GetFromHttp htmlFromHttp = new GetFromHttp(mcontext);

		strData = htmlFromHttp.gethttp(mcontext, strurl);

		if (AppUtil.isEmpty(strData)) {
			objre = null;
		} else {

			// hasErrorKey answers false for a body that is not a JSON object, so such a body gets
			// past this check and ends up as the default obj.
			if (hasErrorKey(strData)) {
				objre = null;
			} else {

				// Bodies with no closing brace skip parsing entirely, yet still fall through to
				// return the default obj.
				if (strData.contains("}")) {
					try {
						JSONObject objJsonObject;
						objJsonObject = new JSONObject(strData);
						JSONObject itemJsonObject = objJsonObject.
								getJSONObject("reply");
						// A missing or non-object "reply" key throws JSONException, which is
						// caught below and leaves obj at its freshly constructed defaults.
						obj = GetobjFjsonrep(itemJsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Any response without an "error" field counts as success here, even if parsing left obj at
				// its defaults.
				objre = obj;
			}
		}
		return objre;
	}
	
	// 回复取消点赞
	public CRepsceret DeletezuanRep(int idRep) {
		// Same contract as AddzuanRep: null only for an empty response or one with an "error" field,
		// otherwise a reply object that may hold only default values.
		CRepsceret objre = null;
		CRepsceret obj = new CRepsceret();
		String strData = null;
		String strurl = LorratiaApplication.s_MyApp.s_strHttpUrl
				+ "/like/delete?id=" + idRep + "&type=2";
		GetFromHttp htmlFromHttp = new GetFromHttp(mcontext);

		strData = htmlFromHttp.gethttp(mcontext, strurl);

		if (AppUtil.isEmpty(strData)) {
			objre = null;
		} else {

			if (hasErrorKey(strData)) {
				objre = null;
			} else {

				if (strData.contains("}")) {
					try {
						JSONObject objJsonObject;
						objJsonObject = new JSONObject(strData);
						JSONObject itemJsonObject = objJsonObject.
								getJSONObject("reply");
						obj = GetobjFjsonrep(itemJsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				objre = obj;
			}
		}
		return objre;
	}

	public CRepsceret payto_secret(String idsecret, String values) {
		// Posts with type "1" and an empty commentId.
		return payto_secret(idsecret, values, "1", "");
	}

	public CRepsceret payto_secret(String idsecret, String values, String type, String commonId) {
		CRepsceret obj = null;
		try {
			String strurl = ServerUrl.doSubjectComment;
			GetFromHttp htmlFromHttp = new GetFromHttp(mcontext);
			List<NameValuePair> params = new ArrayList<NameValuePair>();


			// A new five-character random key is made per request and sent together with the code
			// StringUtils.getCode derives from it; the other POST methods build the same pair the
			// same way.
			String randomForLen = StringUtils.getRandomForLen(5);
			BasicNameValuePair key = new BasicNameValuePair("key", randomForLen);
			BasicNameValuePair code = new BasicNameValuePair("code", StringUtils.getCode(randomForLen));
			params.add(key);
			params.add(code);

			BasicNameValuePair memberId = new BasicNameValuePair("memberId", String.valueOf(LorratiaApplication.getInstance().memberId));
			BasicNameValuePair subjectId = new BasicNameValuePair("subjectId", idsecret);
			BasicNameValuePair commentId = new BasicNameValuePair("commentId", commonId);
			BasicNameValuePair content = new BasicNameValuePair("content", values);
			// Longitude and latitude are always sent as empty strings from this method.
			BasicNameValuePair longitude = new BasicNameValuePair("longitude", "");
			BasicNameValuePair latitude = new BasicNameValuePair("latitude", "");
			BasicNameValuePair type1 = new BasicNameValuePair("type", type);
			params.add(memberId);
			params.add(subjectId);
			params.add(commentId);
			params.add(content);
			params.add(longitude);
			params.add(latitude);
			params.add(type1);
			String strData = htmlFromHttp.posthttp(mcontext, strurl, params);
			if (AppUtil.isEmpty(strData)) {
				obj = null;
			} else {
				JSONObject objMain = new JSONObject(strData);
				// On success only an empty CRepsceret is returned, since nothing past returnCode
				// is read; callers can tell success only by the result being non-null.
				if ("success".equals(AppUtil.getJsonStringValue(objMain, "returnCode"))) {
					obj = new CRepsceret();
				} else {
					obj = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}
	
	
	
	// 通过秘密ID获取回复列表
	public Csecretandrep Getrepsert(int idsecret) {
		String strData = null;
		ssecrets objMain = null;
		// Starts non-null so the parse path can fill it; each failure branch below replaces it
		// with null.
		Csecretandrep objreCsecretandrep = new Csecretandrep();

		String strurl = LorratiaApplication.s_MyApp.s_strHttpUrl
				+ "/" + strfileString + idsecret;
		GetFromHttp htmlFromHttp = new GetFromHttp(mcontext);

		strData = htmlFromHttp.gethttp(mcontext, strurl);

		if (AppUtil.isEmpty(strData)) {
			objreCsecretandrep = null;
		} else {

			if (hasErrorKey(strData)) {
				objreCsecretandrep = null;
			} else {

				if (strData.contains("}")) {

					try {

						JSONObject objJsonObject = new JSONObject(strData);
						// 1.获取秘密
						// 1.1获取 秘密json
						JSONObject itemJsonObject = objJsonObject
								.getJSONObject("secret");
						objMain = GetobjFjson(itemJsonObject);
						objreCsecretandrep.m_sSsecrets = objMain;

						// The server's "time" value is kept as a string beside the secret and its
						// replies.
						objreCsecretandrep.m_time = AppUtil.getJsonStringValue(
								objJsonObject, "time");

						// getJSONArray throws when "reply" is absent or not an array, and the
						// catch below then nulls the whole result, not just the reply list.
						JSONArray arrrepsArray = objJsonObject
								.getJSONArray("reply");
						if (arrrepsArray != null) {
							int isize = arrrepsArray.length();

							for (int i = 0; i < isize; i++) {
								// Replies keep server order. Each is parsed with GetobjFjsonrep,
								// which reads id from the reply JSON.
								objreCsecretandrep.m_reps
										.add(GetobjFjsonrep(arrrepsArray
												.getJSONObject(i)));
							}

						}
						
						// 1.4 获取秘密的标签列表
						// 1.4.1 获取标签json
						JSONObject tagsitemJsonObject = objJsonObject
								.getJSONObject("tags");
						// 1.4.2获取 列表json
						JSONArray tagsarrtagsArray = tagsitemJsonObject
								.getJSONArray("default");
						if (tagsarrtagsArray != null) {
							int tagCount = tagsarrtagsArray.length();
							for (int i = 0; i < tagCount; i++) {
								// Tags are appended to objMain, the same object already stored in
								// m_sSsecrets, so they appear in the returned result.
								objMain.m_tags.add(Getobjfrmjson(tagsarrtagsArray.getJSONObject(i)));
							}

						}

						objreCsecretandrep.m_sSsecrets = objMain;
						
					} catch (JSONException e) {
						e.printStackTrace();
						// Any parse failure drops the partly filled result, so callers get either
						// a full detail or null.
						objreCsecretandrep = null;
					}
				} else {
					objreCsecretandrep = null;
				}
			}
		}

		return objreCsecretandrep;
	}

	/**
	 * True only when the body parses as a JSON object that has an "error" key; a JSON array or
	 * non-JSON text makes the constructor throw, which yields false.
	 */
	private static boolean hasErrorKey(String strData) {
		try {
			return new JSONObject(strData).has("error");
		} catch (JSONException e) {
			return false;
		}
	}
	// 格式化秘密对象
	ssecrets GetobjFjson(JSONObject objitemJsonObject) {
		ssecrets entobj = new ssecrets();
		
			entobj.secret_id = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"secret_id");
			entobj.user_id = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"user_id");
			entobj.title = AppUtil.getJsonStringValue(objitemJsonObject,
					"title");
			entobj.content = AppUtil.getJsonStringValue(objitemJsonObject,
					"content");
			entobj.type = AppUtil.getJsonIntegerValue(objitemJsonObject, "type");
			entobj.country_id = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"country_id");
			entobj.state_id = AppUtil.getJsonStringValue(objitemJsonObject,
					"state_id");
			entobj.city_id = AppUtil.getJsonStringValue(objitemJsonObject,
					"city_id");
			entobj.country_name = AppUtil.getJsonStringValue(objitemJsonObject,
					"country_name");
			entobj.state_name = AppUtil.getJsonStringValue(objitemJsonObject,
					"state_name");
			entobj.city_name = AppUtil.getJsonStringValue(objitemJsonObject,
					"city_name");
			entobj.view_count = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"view_count");
			entobj.like_count = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"like_count");
			entobj.remark_count = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"remark_count");
			entobj.create_time = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"create_time");
			entobj.update_time = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"update_time");
			entobj.status = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"status");
			
			entobj.flag = AppUtil.getJsonIntegerValue(objitemJsonObject, "flag");
	
		return entobj;
	}

	// 格式化回复对象
	CRepsceret GetobjFjsonrep(JSONObject objitemJsonObject) {
		CRepsceret entobj = new CRepsceret();
		
			// id is the reply's own id, read from the JSON.
			entobj.id = AppUtil.getJsonIntegerValue(objitemJsonObject, "id");
			
			entobj.secret_id = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"secret_id");
			entobj.user_id = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"user_id");
			entobj.icon_id = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"icon_id");
			entobj.reply = AppUtil.getJsonStringValue(objitemJsonObject, "reply");
			entobj.status = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"status");
			
			entobj.like_count = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"like_count");
			entobj.create_time = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"create_time");
			
			entobj.update_time = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"update_time");
			
			entobj.flag = AppUtil.getJsonIntegerValue(objitemJsonObject, "flag");
			entobj.pic_url = AppUtil.getJsonStringValue(objitemJsonObject, "pic_url");
			entobj.is_like = AppUtil.getJsonIntegerValue(objitemJsonObject, "is_like");
		return entobj;
	}

	/**
	 * Maps one entry of the "default" tag array to a Ctag with its id, indicate id and text.
	 */
	Ctag Getobjfrmjson(JSONObject objitemJsonObject) {
		Ctag objre = new Ctag();

		
			objre.secret_tag_id = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"secret_tag_id");
			objre.indicate_id = AppUtil.getJsonIntegerValue(objitemJsonObject,
					"indicate_id");
			objre.tag = AppUtil.getJsonStringValue(objitemJsonObject, "tag");
		return objre;
	}


	/**有关评论*/
	/**获取评论列表*/
	public List<CommentEntity> gerCommentList(long subjectId, int page){
		List<CommentEntity> objreCsecretandrep = null;
		try {
			LogUtil.d("Test", "http request >>>" + ServerUrl.getCommentList);
			String strurl = ServerUrl.getCommentList;
			GetFromHttp htmlFromHttp = new GetFromHttp(mcontext);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			String randomForLen = StringUtils.getRandomForLen(5);
			BasicNameValuePair key = new BasicNameValuePair("key", randomForLen);
			BasicNameValuePair code = new BasicNameValuePair("code", StringUtils.getCode(randomForLen));
			params.add(key);
			params.add(code);

			BasicNameValuePair memberId = new BasicNameValuePair("memberId"
					, String.valueOf(LorratiaApplication.getInstance().memberId));
			// subjectId and page are sent as decimal strings; page goes to the server unchanged.
			BasicNameValuePair subject_id = new BasicNameValuePair("subjectId", String.valueOf(subjectId));
			BasicNameValuePair page1 = new BasicNameValuePair("page", String.valueOf(page));
			params.add(memberId);
			params.add(subject_id);
			params.add(page1);
			String strData = htmlFromHttp.posthttp(mcontext, strurl, params);
			if (AppUtil.isEmpty(strData)) {
				objreCsecretandrep = null;
			} else {
				JSONObject objMain = new JSONObject(strData);
				if ("success".equals(AppUtil.getJsonStringValue(objMain, "returnCode"))) {
					// The response's "pageSize" value, not the requested page, is what
					// getComentListRep hands to each CommentEntity as its page argument.
					objreCsecretandrep = getComentListRep(
							AppUtil.getJsonArray(objMain, "list"),AppUtil.getJsonIntegerValue(objMain, "pageSize"));
				} else {
					objreCsecretandrep = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			objreCsecretandrep = null;
		}
		return objreCsecretandrep;
	}

	/**
	 * True only when a non-empty body parses as JSON with returnCode "success"; type is forwarded
	 * unchanged.
	 */
	public boolean addComentLike(int type, long commentId){
		boolean result = false;
		try {
			LogUtil.d("Test", "http request >>>" + ServerUrl.doCommentLike);
			String strurl = ServerUrl.doCommentLike;
			GetFromHttp htmlFromHttp = new GetFromHttp(mcontext);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			String randomForLen = StringUtils.getRandomForLen(5);
			BasicNameValuePair key = new BasicNameValuePair("key", randomForLen);
			BasicNameValuePair code = new BasicNameValuePair("code", StringUtils.getCode(randomForLen));
			params.add(key);
			params.add(code);

			BasicNameValuePair memberId = new BasicNameValuePair("memberId", String.valueOf(LorratiaApplication.getInstance().memberId));
			BasicNameValuePair type1 = new BasicNameValuePair("type", String.valueOf(type));
			BasicNameValuePair commentId1 = new BasicNameValuePair("commentId", String.valueOf(commentId));
			params.add(memberId);
			params.add(commentId1);
			params.add(type1);
			String strData = htmlFromHttp.posthttp(mcontext, strurl, params);
			if (AppUtil.isEmpty(strData)) {
				result = false;
			} else {
				JSONObject objMain = new JSONObject(strData);
				result = "success".equals(AppUtil.getJsonStringValue(objMain, "returnCode"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}


	/**
	 * Same success rule as addComentLike: any empty body, non-success returnCode or exception
	 * gives false.
	 */
	public boolean delComment(long commentId){
		boolean result = false;
		try {
			LogUtil.d("Test", "http request >>>" + ServerUrl.doCommentDelete);
			String strurl = ServerUrl.doCommentDelete;
			GetFromHttp htmlFromHttp = new GetFromHttp(mcontext);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			String randomForLen = StringUtils.getRandomForLen(5);
			BasicNameValuePair key = new BasicNameValuePair("key", randomForLen);
			BasicNameValuePair code = new BasicNameValuePair("code", StringUtils.getCode(randomForLen));
			params.add(key);
			params.add(code);

			BasicNameValuePair memberId = new BasicNameValuePair("memberId", String.valueOf(LorratiaApplication.getInstance().memberId));
			BasicNameValuePair commentId1 = new BasicNameValuePair("commentId", String.valueOf(commentId));
			params.add(memberId);
			params.add(commentId1);
			String strData = htmlFromHttp.posthttp(mcontext, strurl, params);
			if (AppUtil.isEmpty(strData)) {
				result = false;
			} else {
				JSONObject objMain = new JSONObject(strData);
				result = "success".equals(AppUtil.getJsonStringValue(objMain, "returnCode"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**格式化评论列表表(分页, id, 点赞数, 评论数, 会员id, 评论日期, 评论内容, 会员名字, 会员头像, 会员地址, 是否点赞)*/
	private List<CommentEntity> getComentListRep(JSONArray list, int page) {
		List<CommentEntity> remarList = new ArrayList<CommentEntity>();
		if (list != null) {
			for (int i=0;i<list.length();i++) {
				try {
					JSONObject objremar = list.getJSONObject(i);
					CommentEntity rem = getCommentInfo(objremar, page);
					if (rem != null) {
						remarList.add(rem);
					} else {
						LogUtil.d(this, "CRepsceret json error : empty");
					}

				} catch (JSONException e) {
					LogUtil.d(this, "CRepsceret json error : " + e.getMessage());
				}
			}
		}
		return remarList;
	}

	/**
	 * Builds a CommentEntity from one list entry, passing false as the fallback argument for the
	 * "like" flag; a null object yields null, which the caller logs and skips.
	 */
	private CommentEntity getCommentInfo(JSONObject object, int page) {
		if(object == null) return null;
		return new CommentEntity(page,
				AppUtil.getJsonIntegerValue(object, "id"),
				AppUtil.getJsonIntegerValue(object, "likeCount"),
				AppUtil.getJsonIntegerValue(object, "commentCount"),
				AppUtil.getJsonIntegerValue(object, "memberId"),
				AppUtil.getJsonIntegerValue(object, "addDate"),
				AppUtil.getJsonStringValue(object, "content"),
				AppUtil.getJsonStringValue(object, "memberName"),
				AppUtil.getJsonStringValue(object, "memberPic"),
				AppUtil.getJsonStringValue(object, "address"),
				AppUtil.getJsonBooleanValue(object, "like", false)
				);
	}
}

/*
 * Talks to the comment and subject endpoints with FinalHttp posts. The request methods return
 * nothing; they report outcomes through broadcast intents, custom toasts and dialog dismissal.
 * Each request carries a fresh five-character key and the code StringUtils derives from it.
 * Comment paging shares state: clientComentHttp replaces the held list with the first page,
 * clientMoreComentHttp appends further pages to that same list, and screens read it through
 * getFrmimiEntities after the refresh broadcast. Replies are acted on only when "returnCode" is
 * "success", and JSONExceptions are printed and otherwise ignored.
 */
package com.lorratia.hire.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.FrmimiEntity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.StringUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrmimiManager {

	/**
	 * Created lazily on the first getInstance call and reused afterwards, so the comment list
	 * below is shared by all callers.
	 */
	private static FrmimiManager instance;
	/**
	 * Null until a first-page reply succeeds. Each later first-page reply swaps in a new list
	 * rather than clearing the old one.
	 */
	private ArrayList<FrmimiEntity> frmimiEntities;

	public static FrmimiManager getInstance() {
		if (instance == null) {
			instance = new FrmimiManager();
		}
		return instance;
	}

	/**
	 * Loads one page of comments for a subject. The reply reaches the shared list only when the
	 * asynchronous callback runs, so read the list after the refresh broadcast, not after this
	 * call returns.
	 */
	public void clientComentHttp(final Context context, String subjectId,
			String memberId, int pageIndex) {
		AjaxParams ajaxParams = new AjaxParams();
		// The random key is sent together with the code derived from it, a pair built the same way
		// in every request here.
		String key = StringUtils.getRandomForLen(5);
		ajaxParams.put("key", key);
		ajaxParams.put("code", StringUtils.getCode(key));
		ajaxParams.put("subjectId", subjectId);
		ajaxParams.put("memberId", memberId);
		// AjaxParams takes strings, so the page index is sent as decimal text; for example, 2
		// becomes "2".
		ajaxParams.put("page", new StringBuilder(String.valueOf(pageIndex))
				.toString());
		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.getCommentList, ajaxParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String returnCode = jsonObject
									.getString("returnCode");
							if (returnCode.equals("success")) {
								int pageSize = jsonObject.getInt("pageSize");
								String list = jsonObject.getString("list");
								JSONArray jsonArray = new JSONArray(list);
								// A new list is made before the loop, so earlier pages are dropped
								// and listeners see only this page.
								frmimiEntities = new ArrayList<FrmimiEntity>();
								// num counts down from the array length, so with three comments
								// the first gets 3, the next 2 and the last 1.
								int num = jsonArray.length();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									FrmimiEntity frmimi = new FrmimiEntity(
											jsonObject2.getInt("id"),
											jsonObject2.getInt("memberId"),
											jsonObject2.getLong("addDate"),
											jsonObject2.getInt("likeCount"),
											jsonObject2.getInt("commentCount"),
											jsonObject2.getString("memberName"),
											jsonObject2.getString("memberPic"),
											jsonObject2.getString("content"),
											jsonObject2.getBoolean("like"), num);
									num--;
									frmimiEntities.add(frmimi);
								}
								// Only pageSize travels in the broadcast; the comments themselves
								// are read from getFrmimiEntities.
								Intent intent = new Intent(
										"com.lorratia.hire.comment.list.refresh");
								intent.putExtra("pageSize", pageSize);
								context.sendBroadcast(intent);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Network failures are ignored here, so no refresh broadcast is sent and the
					// list is left as it was.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}
				});
	}

	/**
	 * Must follow a successful clientComentHttp, because this method appends to the list that call
	 * creates.
	 */
	public void clientMoreComentHttp(final Context context, String subjectId,
			String memberId, int pageIndex) {
		AjaxParams ajaxParams = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		ajaxParams.put("key", key);
		ajaxParams.put("code", StringUtils.getCode(key));
		ajaxParams.put("subjectId", subjectId);
		ajaxParams.put("memberId", memberId);
		ajaxParams.put("page", new StringBuilder(String.valueOf(pageIndex))
				.toString());
		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.getCommentList, ajaxParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String returnCode = jsonObject
									.getString("returnCode");
							if (returnCode.equals("success")) {
								int pageSize = jsonObject.getInt("pageSize");
								String list = jsonObject.getString("list");
								JSONArray jsonArray = new JSONArray(list);
								// The countdown restarts at each page's own length, so numbers
								// repeat across pages: two pages of ten both run from 10 down to
								// 1.
								int num = jsonArray.length();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									FrmimiEntity frmimi = new FrmimiEntity(
											jsonObject2.getInt("id"),
											jsonObject2.getInt("memberId"),
											jsonObject2.getLong("addDate"),
											jsonObject2.getInt("likeCount"),
											jsonObject2.getInt("commentCount"),
											jsonObject2.getString("memberName"),
											jsonObject2.getString("memberPic"),
											jsonObject2.getString("content"),
											jsonObject2.getBoolean("like"), num);
									num--;
									frmimiEntities.add(frmimi);
								}
								Intent intent = new Intent(
										"com.lorratia.hire.comment.list.refresh");
								intent.putExtra("pageSize", pageSize);
								context.sendBroadcast(intent);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}
				});
	}

	public ArrayList<FrmimiEntity> getFrmimiEntities() {
		return frmimiEntities;
	}

	/**
	 * Posts a comment, sending its numeric type as text. On success it clears the input box, shows
	 * a green success toast and broadcasts a separate ok.list.refresh action. Any other returnCode
	 * shows a red failure toast.
	 */
	public void sendComment(final Context context, String memberId, int type,
			String subjectId, String content, final LayoutInflater inflater,
			final EditText editText) {
		AjaxParams ajaxParams = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		ajaxParams.put("key", key);
		ajaxParams.put("code", StringUtils.getCode(key));
		ajaxParams.put("memberId", memberId);
		ajaxParams.put("type", new StringBuilder(String.valueOf(type))
				.toString());
		ajaxParams.put("subjectId", subjectId);
		ajaxParams.put("content", content);
		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.doSubjectComment, ajaxParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String returnCode = jsonObject
									.getString("returnCode");
							if (returnCode.equals("success")) {
								editText.setText("");
								final View layout = inflater.inflate(
										R.layout.toast_style, null);
								TextView title = (TextView) layout
										.findViewById(R.id.textView_toast);
								title.setText(Html.fromHtml("发表评论  <font color="
										+ "#4aab4e>成功</font>"));
								// A Toast built with new and given a view through setView uses the
								// inflated layout instead of the default look, with the default
								// short duration.
								Toast toast = new Toast(context);
								toast.setView(layout);
								toast.show();

								Intent intent3 = new Intent(
										"com.lorratia.hire.comment.ok.list.refresh");
								context.sendBroadcast(intent3);

							} else {
								final View layout = inflater.inflate(
										R.layout.toast_style, null);
								TextView title = (TextView) layout
										.findViewById(R.id.textView_toast);
								title.setText(Html
										.fromHtml("发表评论  <font color="
												+ "#e94235>失败</font>"));
								Toast toast = new Toast(context);
								toast.setView(layout);
								toast.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Unlike the delete methods, a failed send shows no message and leaves the
					// text box untouched.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}
				});
	}

	/**
	 * Deletes one comment. The dialog is dismissed only after the server confirms, so it stays
	 * open on any other returnCode. On a network failure it also stays open, and a short network
	 * toast is shown instead.
	 */
	public void deleteComment(final AlertDialog dialog, final Context context,
			String memberId, String commentId) {
		AjaxParams ajaxParams = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		ajaxParams.put("key", key);
		ajaxParams.put("code", StringUtils.getCode(key));
		// String.valueOf turns a null id into the text "null", so a null id is still sent rather
		// than left out.
		ajaxParams.put("memberId", new StringBuilder(String.valueOf(memberId))
				.toString());
		ajaxParams.put("commentId",
				new StringBuilder(String.valueOf(commentId)).toString());
		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.doCommentDelete, ajaxParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String returnCode = jsonObject
									.getString("returnCode");
							if (returnCode.equals("success")) {
								Intent intent2 = new Intent(
										"com.lorratia.hire.delete.comment.refresh");
								context.sendBroadcast(intent2);
								dialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Deletes a subject and chooses the broadcast by type. "frmmimi" and unknown types dismiss the
	 * dialog after broadcasting, while "cadpter" only broadcasts the login refresh and leaves the
	 * dialog open.
	 */
	public void deleteSubject(final AlertDialog dialog,
			final Context context, String memberId, String subjectId,
			final String type, TextView v) {
		AjaxParams ajaxParams = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		ajaxParams.put("key", key);
		ajaxParams.put("code", StringUtils.getCode(key));
		ajaxParams.put("memberId", new StringBuilder(String.valueOf(memberId))
				.toString());
		ajaxParams.put("subjectId",
				new StringBuilder(String.valueOf(subjectId)).toString());
		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.doSubjectDelete, ajaxParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String returnCode = jsonObject
									.getString("returnCode");
							if (returnCode.equals("success")) {
								// The type is the receiver of equals here, so it must not be null
								// when the reply arrives.
								if (type.equals("frmmimi")) {
									Intent intent2 = new Intent(
											"com.lorratia.hire.subject.delete.refresh");
									context.sendBroadcast(intent2);
									dialog.dismiss();
								} else if (type.equals("cadpter")) {
									Intent intent2 = new Intent(
											"com.lorratia.hire.login.refresh");
									context.sendBroadcast(intent2);
								} else {
									Intent intent2 = new Intent(
											"com.lorratia.hire.my.subject.delete.refresh");
									context.sendBroadcast(intent2);
									dialog.dismiss();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// As in deleteComment, a failed request leaves the dialog open and shows a
						// short toast.
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

}

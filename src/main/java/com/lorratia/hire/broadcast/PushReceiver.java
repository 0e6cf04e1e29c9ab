/*
 * Handles JPush broadcasts by logging every action, but acts only when the user opens a
 * notification. In that case processMessage reads an integer "flag" from the extras JSON to choose
 * what to open. Flag 1 opens the money tree screen directly. Flag 2 passes a subject id to
 * forwardSubjectPage, which fetches that subject from the server. It then opens either the topic
 * detail screen or, when the subject is empty, the main screen with a toast.
 */
package com.lorratia.hire.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lorratia.hire.entity.TopicFragmentEntity;
import com.lorratia.hire.ui.Frm_mimi_info;
import com.lorratia.hire.ui.MainFragmentActivtiy;
import com.lorratia.hire.ui.MoneyTreeActivity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use:接收极光的Push自定义消息。<br>
 * 1.Push来着Action
 */
public class PushReceiver extends BroadcastReceiver {
	private final static String TAG = "PushReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The bundle is dereferenced here before any action check, so every handled intent is
        // expected to carry extras.
        Log.d( TAG, "onReceive - " + intent.getAction() + ", extras: " + bundle.toString());
        
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
            
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
                
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            // Opened notifications are the only action that leads on to navigation; the other
            // branches only log.
            processMessage(context, bundle);
            
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }		
	}
	
	//处理点击推送消息的推送类型
	private void processMessage(Context context, Bundle bundle){
		JSONObject extrasJson = null;
		// flag stays 0 when the extras are not valid JSON, so a parse failure falls through to the
		// default branch and nothing is opened.
		int flag = 0;
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			extrasJson = new JSONObject(extras);
			flag = extrasJson.optInt("flag", 0);
		} catch (JSONException e) {
			Log.w(TAG, "Unexpected: extras is not a valid json", e);
		}
		
		switch (flag) {
			//1：摇钱树的广播
			case 1:
				Intent intent = new Intent(context, MoneyTreeActivity.class);
				// A BroadcastReceiver context is not an Activity, so starting an activity from it
				// needs FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			//2：话题推送
			case 2:
				//消息类型和话题ID都有效时转向话题页面
				int msgType = extrasJson.optInt("msgType",0);
				long subjectId = extrasJson.optLong("subjectId",0);
				// Both values must be non-zero, e.g. msgType 3 with subjectId 42 fetches subject
				// 42, while a missing msgType (0) skips the request.
				if(msgType!=0&&subjectId!=0){
					forwardSubjectPage(context, subjectId);
				}
				break;
			default:
				
				break;
		}
	}
	
	/**
	 * Posts to the subject-by-id endpoint and starts a screen from the async callback, which is
	 * why the context is final.
	 */
	private void forwardSubjectPage(final Context context,Long subjectId){
		FinalHttp fh=new FinalHttp();
		AjaxParams params=new AjaxParams();
		// A fresh 5-character random key is sent each call together with the code
		// StringUtils.getCode derives from it.
		String key=StringUtils.getRandomForLen(5);
		params.put("key",key);
		params.put("code",StringUtils.getCode(key));
		params.put("id",subjectId+"");
		fh.post(ServerUrl.getSubjectById,params,new AjaxCallBack<Object>() {
			 @Override
			 public void onSuccess(Object t) {
				 try {
					 if(t!=null){
						 JSONObject jsonObject=new JSONObject(t.toString());
						 // Only a "success" returnCode leads to navigation; any other code, or a
						 // null response, starts nothing.
						 if(jsonObject.getString("returnCode").equals("success")){
							 String subjectStr=jsonObject.getString("subject");
							 Intent intent=new Intent();
							 // The callback has no Activity of its own, so the new-task flag is
							 // set before either target class is chosen.
							 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 if(StringUtils.isNotNull(subjectStr)){
								 TopicFragmentEntity entity=new Gson().fromJson(subjectStr, TopicFragmentEntity.class);
								 SharedPreferences loginSpf = context.getSharedPreferences("login", Context.MODE_PRIVATE);
								 // Flattens the subject into a positional string list; the order
								 // of these twelve adds is what the "info" extra carries.
								 ArrayList<String> info = new ArrayList<String>();
								 info.add(entity.getBgPic());
								 info.add(entity.getContent());
								 info.add(entity.getAddress());
								 info.add(entity.getLikeCount()+"");
								 info.add(entity.getCommentCount()+"");
								 info.add(entity.getId()+ "");
								 // The viewer's own tmId comes from the "login" preferences,
								 // defaulting to 0 when absent.
								 info.add(loginSpf.getInt("tmId", 0) + "");
								 info.add(entity.getMemberId() + "");
								 info.add(entity.getMemberName());
								 info.add(entity.isLike() + "");
								 info.add("9");
								 info.add(entity.getAddress());
								 
								 intent.setClass(context, Frm_mimi_info.class);
								 intent.putStringArrayListExtra("info", info);
								 intent.putExtra("name", "Push");
							 }else{
								 // An empty subject string is treated as a deleted topic: the user
								 // is told and sent to the main screen instead.
								 CustomToast.showToast(context, "抱歉，此话题有可能已经被删除！", Toast.LENGTH_SHORT);
								 intent.setClass(context, MainFragmentActivtiy.class);
							 }
							 context.startActivity(intent);
						 }
					 }
				 } catch (JSONException e) {
					 e.printStackTrace();
				 }
			 }
		});
	}
}

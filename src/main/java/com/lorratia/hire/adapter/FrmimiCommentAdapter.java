/*
 * Adapter for a feed of member comments; each row shows an avatar, the text, the relative post
 * time, a like icon and a like count. Tapping the icon posts a like or unlike request for that
 * comment under the member id given to the constructor. On a "success" reply it sends the
 * "com.lorratia.hire.comment.click.like.refresh" broadcast and leaves the list unchanged, so the
 * new like state appears only when the broadcast's receiver reloads the data. A network failure
 * shows a toast asking the user to check the network.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.FrmimiEntity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmimiCommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<FrmimiEntity> frmimiEntities;
	/**
	 * Login preferences, opened once in the constructor and read for the stored tmId.
	 */
	private SharedPreferences loginSpf = null;
	private String likeStatus;
	private String memberId;

	public FrmimiCommentAdapter(Context context,
			ArrayList<FrmimiEntity> frmimiEntities, String likeStatus,
			String memberId) {
		this.context = context;
		this.frmimiEntities = frmimiEntities;
		this.likeStatus = likeStatus;
		this.memberId = memberId;
		inflater = LayoutInflater.from(context);
		loginSpf = context.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return frmimiEntities != null ? frmimiEntities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return frmimiEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return frmimiEntities.get(position).getMemberId() == loginSpf.getInt(
				"tmId", 0) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up once per inflated row and cached in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frmimi_list_item, null);
			holder = new ViewHolder();
			holder.circleImageView_img = (CircleImageView) convertView
					.findViewById(R.id.circleImageView_img);
			holder.imageView_like = (ImageView) convertView
					.findViewById(R.id.imageView_like);
			holder.textView_info = (TextView) convertView
					.findViewById(R.id.textView_info);
			holder.textView_location_day = (TextView) convertView
					.findViewById(R.id.textView_location_day);
			holder.textView_like = (TextView) convertView
					.findViewById(R.id.textView_like);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FrmimiEntity frmimiEntity = frmimiEntities.get(position);
		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(context.getResources().getDrawable(
				R.drawable.tx));
		displayConfig.setLoadFailedDrawable(context.getResources().getDrawable(
				R.drawable.tx));
		// Loads the avatar with the tx drawable shown both while loading and on failure, so rows
		// always show some picture.
		BitmapUtils bu = new BitmapUtils(context);
		bu.display(holder.circleImageView_img,
				frmimiEntity.getMemberPic(), displayConfig);
		// The icon follows the entry's isLike flag, which changes only when the list data is
		// replaced.
		if (frmimiEntity.isLike()) {
			holder.imageView_like.setBackgroundResource(R.drawable.ic_card_liked);
		} else {
			holder.imageView_like
					.setBackgroundResource(R.drawable.ic_card_like_grey);
		}
		holder.textView_info.setText(frmimiEntity.getContent());
		holder.textView_location_day.setText(DateUtils
				.getRelativeTimeSpanString(frmimiEntity.getAddDate()));
		// Example: 4 likes shows " · 4赞"; zero likes clears the text, so a recycled row does not
		// keep an old count.
		if (frmimiEntity.getLikeCount() > 0) {
			holder.textView_like.setText(" · " + frmimiEntity.getLikeCount()
					+ "赞");
		} else {
			holder.textView_like.setText("");
		}
		// A new listener is set on every bind, so a recycled icon reports the position it now
		// shows.
		holder.imageView_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickGood(position);
			}
		});
		return convertView;
	}

	/**
	 * Signs the request with a random 5-character key plus a code that StringUtils.getCode derives
	 * from it. It then toggles the like: type 0 when the comment is already liked, and 1
	 * otherwise.
	 */
	private void clickGood(final int position) {
		AjaxParams params = new AjaxParams();
		String key = StringUtils.getRandomForLen(5);
		params.put("key", key);
		params.put("code", StringUtils.getCode(key));
		params.put("memberId", memberId);
		params.put("commentId",frmimiEntities.get(position).getId()+"");
		if (frmimiEntities.get(position).isLike()) {
			params.put("type", "0");
		}else {
			params.put("type", "1");
		}
		FinalHttp fh = new FinalHttp();
		fh.post(ServerUrl.doCommentLike, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject obj = new JSONObject(t.toString());
					// A missing returnCode throws JSONException, which is caught and printed like
					// malformed JSON; any other code does nothing.
					if (obj.getString("returnCode").equals("success")) {
						Intent intent = new Intent("com.lorratia.hire.comment.click.like.refresh");
						context.sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Caches the five child views of one frmimi_list_item row.
	 */
	private class ViewHolder {
		private CircleImageView circleImageView_img;
		private ImageView imageView_like;
		private TextView textView_info;
		private TextView textView_location_day;
		private TextView textView_like;
	}

}

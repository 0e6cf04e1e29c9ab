/*
 * Shows invite-relation members as list rows and wires each row to actions. getView binds a
 * recycled or newly inflated row through a ViewHolder kept in the view tag, picks a level icon,
 * and loads the avatar through a FinalBitmap built in the constructor. It also attaches click and
 * long-click listeners. A click opens InviteRelationActivity for that member, and a long click
 * opens the dialog from longClick. That dialog either dials the member's phone or starts a RongIM
 * private chat, posted through the Handler created with the adapter. The row at position 0 ignores
 * both gestures.
 */
package com.lorratia.hire.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.Constants;
import com.lorratia.hire.entity.InviteRelationEntity;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.ui.InviteRelationActivity;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.StringUtils;

import io.rong.imkit.RongIM;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class InviteRelationAdapter extends BaseAdapter {
	
	List<InviteRelationEntity> list;
	
	Context context;
	
	private FinalLoad load;
	
	private FinalBitmap fb;
	
	/**
	 * Bound to the looper of the thread that constructs the adapter, so the chat start-up posted
	 * to it runs on that thread.
	 */
	Handler mHandler;
	
	public InviteRelationAdapter(Context context, List<InviteRelationEntity> list) {
		
		this.context = context;
		
		this.list = list;
		
		load = new FinalLoad();
		
		fb = load.initFinalBitmap(context);
		
		mHandler = new Handler();
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
	
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_invite_relation, null);
			
			holder.userLayout = (LinearLayout) convertView.findViewById(R.id.userLayout);
			
			holder.levelIv = (ImageView) convertView.findViewById(R.id.levelIv);
			
			holder.userIv = (ImageView) convertView.findViewById(R.id.userIv);
			
			holder.inviteNumTv = (TextView) convertView.findViewById(R.id.inviteNumTv);
			
			holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			
			holder.upgradeTv = (TextView) convertView.findViewById(R.id.upgradeTv);
			
			holder.phoneTv = (TextView) convertView.findViewById(R.id.phoneTv);
			
			holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		final InviteRelationEntity entity = list.get(position);
		
		int levelRes = 0;
		
		// Levels 0 to 5 each map to their own icon; any other value, for example -1 or 6, falls
		// back to the level 0 icon.
		switch(entity.getLevel()) {
		
		case 0:  levelRes = R.drawable.zero_icon;  break;
		case 1:  levelRes = R.drawable.lsg_icon;  break;
		case 2:  levelRes = R.drawable.pg_icon;  break;
		case 3:  levelRes = R.drawable.jg_icon;  break;
		case 4:  levelRes = R.drawable.gcs_icon;  break;
		case 5:  levelRes = R.drawable.cz_icon;  break;
		default:  levelRes = R.drawable.zero_icon;  break;
		}
		
		holder.levelIv.setImageResource(levelRes);
		
		// The avatar is fetched only when a loader exists and a picture is set, with the same
		// placeholder shown while loading and on failure. Otherwise the placeholder is set
		// directly, so a recycled row does not keep the previous avatar.
		if (fb != null && StringUtils.isNotNull(entity.getPicture())) {
			
			fb.configLoadingImage(R.drawable.toux);
			
			fb.configLoadfailImage(R.drawable.toux);

			fb.display(holder.userIv, entity.getPicture());
		
		} else {
			
			holder.userIv.setImageResource(R.drawable.toux);
		}
		
		// The invited count is inserted through %s, so a sum of 3 gives "已邀请3人".
		holder.inviteNumTv.setText(String.format("已邀请%s人", entity.getInviterSum()));
		
		holder.nameTv.setText(entity.getName());
		
		holder.upgradeTv.setText(entity.getPerSum());
		
		holder.dateTv.setText("受邀时间  " + entity.getDateStr());
		
		holder.phoneTv.setText(entity.getPhone());
		
		// Listeners are attached on every bind, replacing those of a recycled row, so they act on
		// the entity captured for this position.
		holder.userLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The first row does nothing when clicked; any other row opens the relation screen
				// for that member's id.
				if(position > 0) {
				
					Intent intent = new Intent(context, InviteRelationActivity.class);
			
					intent.putExtra("memberId", entity.getMemberId());
			
					context.startActivity(intent);
				}
			}
		});
		
		holder.userLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				if(position > 0) {
					
					longClick(entity);
				}
				
				// Returning true consumes the long press on every row, the first included, so no
				// click is delivered after it.
				return true;
			}
		});
		
		return convertView;
	}
	
	private void longClick(final InviteRelationEntity entity) {
		
		new AlertDialog.Builder(context).setTitle("操作")
		.setItems(Constants.INVITE_LONG_PRESS_ITEMS,
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int position) {

					// Dialog item 0 opens the dialer with the member's number prefilled through a
					// tel: URI and ACTION_DIAL, and item 1 starts a chat. Any other index does
					// nothing.
					switch (position) {
					
					case 0:
						
						Uri uri = Uri.parse("tel:" + entity.getPhone());
						
						Intent it = new Intent(Intent.ACTION_DIAL, uri);
						
						context.startActivity(it);
						
						break;

					case 1:
						
						// Chat needs a live IM connection and a member found by id; each failed
						// check shows its own short toast instead of opening the chat.
						if(LorratiaApplication.getInstance().imConnected) {
							
							final MemberEntity user = 
									
									LorratiaApplication.getInstance().getMemberById(String.valueOf(entity.getMemberId()));
							
							if(user != null) {
								
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										
										// The reconnect call runs before the private chat is
										// opened. Any exception from either is caught and printed,
										// so it does not propagate out of the posted task.
										try {
						
											LorratiaApplication.getInstance().reconnect();

											RongIM.getInstance().startPrivateChat(
												
													context, String.valueOf(user.getTmId()), user.getTmName());
											
										} catch (Exception e) {
											
											e.printStackTrace();
										}
									}
								});
								
							} else {
								
								CustomToast.showToast(context, "服务器错误，请稍后再试", Toast.LENGTH_SHORT);
							}
							
						} else {
							
							CustomToast.showToast(context, "聊天服务器连接失败，请稍后再试", Toast.LENGTH_SHORT);
						}

						break;
					}
				}

			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {

				dialog.dismiss();
			}
		}).show();
	}
	
	public class ViewHolder {
		
		private LinearLayout userLayout;
		
		private ImageView levelIv;
		
		private ImageView userIv;
		
		private TextView inviteNumTv;
		
		private TextView nameTv;
		
		private TextView upgradeTv;
		
		private TextView phoneTv;
		
		private TextView dateTv;
	}

}

/*
 * Shows job postings as rows of an Android list view. getView inflates or reuses a row whose views
 * are cached in a ViewHolder tag. It fills the title, uName, salary, badges, distance, date and
 * avatar from the JobEntity at that position and hides each optional view whose value is absent.
 * Tags arrive as a JSON array string; they are parsed into names and shown through an
 * AttractAdapter set on an inner grid. getItem returns the entity itself and getItemId the
 * position.
 */
package com.lorratia.hire.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.entity.JobEntity;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.CircleImageView;
import com.lorratia.hire.view.MyGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobListAdapter extends BaseAdapter {
	
	List<JobEntity> list = new ArrayList<JobEntity>();
	
	Context context;
	
	Activity activity;
	
	private FinalLoad load;
	
	private FinalBitmap fb;
	
	Handler mHandler;
	
	private SharedPreferences loginSpf = null;
	
	private SharedPreferences applySp = null;
	
	public JobListAdapter(Activity activity,Context context, List<JobEntity> list) {
		
		this.activity = activity;
		
		this.context = context;
		
		this.list = list;
		
		load = new FinalLoad();
		
		mHandler = new Handler();
		
		fb = load.initFinalBitmap(context);
		
		loginSpf = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		
		applySp = context.getSharedPreferences("applyJob", Context.MODE_PRIVATE);
	}
	
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.item_job, null);
			
			holder.title = (TextView) convertView.findViewById(R.id.title);//岗位

			holder.distance = (TextView) convertView.findViewById(R.id.distance);//公司
			
			holder.location = (TextView) convertView.findViewById(R.id.location);//距离

			holder.people = (TextView) convertView.findViewById(R.id.people);//招聘人数
			
			holder.salary = (TextView) convertView.findViewById(R.id.salary);//薪资
			
			holder.textView_degree = (TextView) convertView.findViewById(R.id.textView_degree);//学历
			
			holder.textView_date = (TextView) convertView.findViewById(R.id.textView_date);//日期
			
			holder.textView_experience = (TextView) convertView.findViewById(R.id.textView_experience);//经验
			
			holder.gridViewAttract = (MyGridView) convertView.findViewById(R.id.gridViewAttract);//列表
			
			holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.circleImageView);//图片
			
			holder.imageView_location = (ImageView) convertView.findViewById(R.id.imageView_location);
			
			holder.imageView_logo = (ImageView) convertView.findViewById(R.id.imageView_logo);
			
			holder.imageView_experience = (ImageView) convertView.findViewById(R.id.imageView_experience);//经验标志
			
			holder.imageView_degree = (ImageView) convertView.findViewById(R.id.imageView_degree);//学历标志
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		final JobEntity entity = list.get(position);
		
		holder.title.setText(entity.getTitle()+"");
		
		holder.distance.setText(entity.getuName());
		
		// A salary containing "/月" has both "/月" and "元" stripped and a yuan sign prefixed, so
		// "3000-5000元/月" becomes "￥3000-5000"; any other text is shown unchanged. getSalary must
		// not be null, since it is matched directly.
		Pattern p = Pattern.compile("/月");
	    
		Matcher m = p.matcher(entity.getSalary());
	    
		boolean result = m.find();
	    
		if (result) {
	    	
	    	holder.salary.setText("￥" + entity.getSalary().replace("/月", "").replace("元", ""));
	    
		} else {
	    	
	    	holder.salary.setText(entity.getSalary());
	    }
		
		// The verified badge shows only when the certify value is exactly "1"; the value must not
		// be null, because equals is called on it.
		if (entity.getCertify().equals("1")) {
  
    		holder.imageView_logo.setVisibility(View.VISIBLE);
    
		} else {
        
    		holder.imageView_logo.setVisibility(View.GONE);
		}
		
		// Each optional field sets its views to VISIBLE or GONE in both branches, so a recycled
		// row never keeps the visibility or text of an earlier job.
		if(StringUtils.isNotNull(entity.getDegree())) {
			
			holder.imageView_degree.setVisibility(View.VISIBLE);
		
			holder.textView_degree.setVisibility(View.VISIBLE);
		
			holder.textView_degree.setText(entity.getDegree());
		
		} else {
		
			holder.imageView_degree.setVisibility(View.GONE);
		
			holder.textView_degree.setVisibility(View.GONE);
		}
		
		if(StringUtils.isNotNull(entity.getExperience())) {
			
			holder.imageView_experience.setVisibility(View.VISIBLE);
		
			holder.textView_experience.setVisibility(View.VISIBLE);
		
			holder.textView_experience.setText(entity.getExperience());
		
		} else {
			
			holder.imageView_experience.setVisibility(View.GONE);
		
			holder.textView_experience.setVisibility(View.GONE);
		}
		
		if(StringUtils.isNotNull(entity.getPeople())) {
			
			holder.people.setVisibility(View.VISIBLE);
			
			// Every 聘 in the headcount text becomes a space, so "招聘5人" shows as "招 5人".
			holder.people.setText(entity.getPeople().replace("聘", " "));// 用空格替换“聘”字
            
        } else {
        
        	holder.people.setVisibility(View.GONE);
        
        }
            
		holder.textView_date.setText(entity.getAddTime());

		if(StringUtils.isNotNull(entity.getDistance())) {
			
			holder.imageView_location.setVisibility(View.VISIBLE);
			
			holder.location.setVisibility(View.VISIBLE);
			
			// A distance that is present must be a plain integer string, since Integer.parseInt
			// throws NumberFormatException on anything else. The parsed int is then formatted by
			// StringUtils.getDistance.
			holder.location.setText(StringUtils.getDistance(Integer.parseInt(entity.getDistance())));
			
		} else {
			
			holder.imageView_location.setVisibility(View.GONE);
		
			holder.location.setVisibility(View.GONE);
		}
            
		// 头像加载
        if (StringUtils.isNotNull(entity.getPic())) {
        	
        	// One default avatar serves as both the loading and the load-failed drawable.
        	BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
        	
        	displayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.page_three_boy_press));
        	
        	displayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.page_three_boy_press));                
        	
        	// A new loader is built on each bind that has a picture. When there is no picture the
        	// avatar is reset to the default image.
        	BitmapUtils bu = new BitmapUtils(context);
        	
        	bu.display(holder.circleImageView,entity.getPic(), displayConfig);
        } else {
        	
        	holder.circleImageView.setImageResource(R.drawable.page_three_boy_press);
        }
        
        if (StringUtils.isNotNull(entity.getTbWords())) {
        	
			try {
				
				List<String> words = new ArrayList<String>();
				
				// Tags must be a JSON array of objects, each with a name key. A malformed string
				// or a missing key throws JSONException, which is caught and printed, and
				// setAdapter is skipped for this row.
				JSONArray jsonArray = new JSONArray(entity.getTbWords());
				
				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					words.add(jsonObject.getString("name"));
				}
				
				// At most eight tags are shown: a list of 10 names is cut to its first 8 by
				// subList(0, 8).
				if (words != null && words.size() > 8) { // 大于8个截取
					
					words = words.subList(0, 8);
				
				}
						
				// A fresh AttractAdapter is built on each bind that has tags, while rows without
				// tags clear the grid with a null adapter.
				AttractAdapter gridViewAdapter = new AttractAdapter(context, words);
				
				holder.gridViewAttract.setAdapter(gridViewAdapter);
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
        
        } else {
        		
        	holder.gridViewAttract.setAdapter(null);
        
        }
     
        return convertView;
	}
	
	/**
	 * Holds the row's child views, looked up once when the row is inflated, so rebinding a
	 * recycled row needs no further findViewById calls.
	 */
	public class ViewHolder {
		
		private TextView title;//岗位

		private TextView distance;//公司
		
		private TextView location;//距离

		private TextView people;//招聘人数
		
		private TextView salary;//薪资
		
		private TextView textView_date;//日期
		
		private TextView textView_experience;//经验
		
		private TextView textView_degree;//学历
		
		private MyGridView gridViewAttract;//列表
		
		private CircleImageView circleImageView;//头像
		
		private ImageView imageView_location;//定位图片
		
		private ImageView imageView_logo;//已认证标志
		
		private ImageView imageView_experience;//经验标志
		 
		private ImageView imageView_degree;//学历标志
	}

}

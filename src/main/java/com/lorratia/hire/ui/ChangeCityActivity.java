/*
 * Lets the user pick a city, either the located city stored in the "location" preferences or one
 * from a fixed list. Every choice goes through chooseCity, which picks the delivery route from the
 * caller's "type" extra and then always finishes. The route is a broadcast for FindJob or MyInfo,
 * or an activity result with code 101 for any other type, including a missing one.
 */
package com.lorratia.hire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.util.StringUtils;

/**
 * 选择城市：定位到的城市（location 文件的 city）加一个城市列表。
 * 按调用方的 type 返回：FindJob 发送 com.lorratia.hire.location.status.refresh，
 * MyInfo 发送 com.lorratia.hire.location.refresh，都带 city；其余以 resultCode 101 带 city 返回。
 */
public class ChangeCityActivity extends Activity implements View.OnClickListener {

	/**
	 * The list shows these strings in this order, and the click handler indexes this array by row
	 * position, so the two must stay the same size and order.
	 */
	private static final String[] CITIES = { "北京", "上海", "广州", "深圳", "杭州", "南京", "苏州", "武汉", "成都",
			"重庆", "西安", "天津", "郑州", "长沙", "合肥", "宁波" };

	private ImageView back;
	private TextView locatedCityTv;
	private ListView cityLv;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_city);
		// May be null; in that case chooseCity falls through to the setResult branch.
		type = getIntent().getStringExtra("type");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		locatedCityTv = (TextView) findViewById(R.id.locatedCityTv);
		String locatedCity = getSharedPreferences("location", MODE_PRIVATE).getString("city", null);
		if (StringUtils.isNotNull(locatedCity)) {
			locatedCityTv.setText(locatedCity);
			// The click listener is attached only when a city was found, so the "未定位" placeholder
			// cannot be chosen as a city.
			locatedCityTv.setOnClickListener(this);
		} else {
			locatedCityTv.setText("未定位");
		}
		cityLv = (ListView) findViewById(R.id.cityLv);
		cityLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CITIES));
		cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built straight from CITIES, so the row position is also the array
				// index.
				chooseCity(CITIES[position]);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.locatedCityTv:
			chooseCity(locatedCityTv.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * Each branch attaches the city under the key "city". The broadcast branches set no activity
	 * result, so the caller gets the default result when this screen finishes.
	 */
	private void chooseCity(String city) {
		if ("FindJob".equals(type)) {
			sendBroadcast(new Intent("com.lorratia.hire.location.status.refresh").putExtra("city", city));
		} else if ("MyInfo".equals(type)) {
			sendBroadcast(new Intent("com.lorratia.hire.location.refresh").putExtra("city", city));
		} else {
			Intent data = new Intent();
			data.putExtra("city", city);
			setResult(101, data);
		}
		finish();
	}
}

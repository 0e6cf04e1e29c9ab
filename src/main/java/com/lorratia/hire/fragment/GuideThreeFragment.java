/*
 * Collects the user's sex and birth date on a guide page, then moves on to one of two screens. The
 * date picker listener and the two sex panels set the sex and birthday fields and their flags.
 * When either continue control is tapped, onClick checks those flags. If they allow it, onClick
 * writes which entry was taken under key "lorratia" in the "lorratia" preferences, starts
 * MainBusActivity or MainFragmentActivtiy, and finishes the host activity. startSave then copies
 * sex and birthday into the "login" preferences. ViewUtils.inject must run in onCreateView before
 * init and initView, since both use the injected views.
 */
package com.lorratia.hire.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.business.activity.MainBusActivity;
import com.lorratia.hire.ui.MainFragmentActivtiy;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @description  填写出生日期和性别  使用DatePick控件 ，这里编写该控件的使用方法 .
 */
public class GuideThreeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root view inflated in onCreateView; the injected fields below are looked up inside it.
	 */
	private View mView;
	@ViewInject(R.id.linearLayout_boy)
	private LinearLayout linearLayout_boy;
	@ViewInject(R.id.linearLayout_girl)
	private LinearLayout linearLayout_girl;
	@ViewInject(R.id.datePicker_main)
	private DatePicker datePicker_main;
	@ViewInject(R.id.imageView_boy)
	private ImageView circleImageView_boy;
	@ViewInject(R.id.imageView_girl)
	private ImageView circleImageView_girl;

	@ViewInject(R.id.view_boy)
	private View view_boy;
	@ViewInject(R.id.view_girl)
	private View view_girl;

	@ViewInject(R.id.textView_boy)
	private TextView textView_boy;
	@ViewInject(R.id.textView_girl)
	private TextView textView_girl;

	/**
	 * Set by tapping either sex panel and never cleared here, so after the first tap only the
	 * chosen value can change.
	 */
	private boolean click_sex = false;
	private String sex = "";

	/**
	 * Becomes true only when the picker reports a change; the starting 1980-1-1 does not count,
	 * and the date prompts in onClick rely on that.
	 */
	private boolean click_birthday = false;
	// 通过这个参数进行生日的传递
	private String birthday = "1980-1-1";

	@ViewInject(R.id.textView_business)
	private TextView textView_business;

	@ViewInject(R.id.imageView_main_activity)
	private ImageView imageView_main_activity;

	private SharedPreferences preferences;
	/**
	 * Time of the last warning toast, used for the two-second confirm-by-second-tap window.
	 */
	private long exitTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.activity_guide_three, container,
				false);
		// viewUtils
		ViewUtils.inject(this, mView);

		// init and initView both use injected fields, so they must follow ViewUtils.inject.
		init();
		initView();
		return mView;
	}

	private void init() {
		linearLayout_boy.setOnClickListener(this);
		linearLayout_girl.setOnClickListener(this);

		textView_business.setOnClickListener(this);
		imageView_main_activity.setOnClickListener(this);

	}

	private void initView() {
		// Starts the picker at the same date as the birthday default; the month is zero-based, so
		// 0 is January.
		datePicker_main.init(1980, 0, 1, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				// Adds one to the zero-based month; e.g. 15 March 1990 arrives as monthOfYear 2
				// and is stored as "1990-3-15", without zero padding.
				birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

				click_birthday = true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		preferences = getActivity().getSharedPreferences("lorratia",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		switch (v.getId()) {
		case R.id.linearLayout_boy:
			click_sex = true;// 设置性别
			sex = "\u7537";
			// Highlight the tapped panel and reset the other one, so only one looks selected.
			clickSex("boy", "click");
			clickSex("girl", "noclick");

			break;

		case R.id.linearLayout_girl:
			click_sex = true;
			sex = "\u5973";
			clickSex("girl", "click");
			clickSex("boy", "noclick");
			break;

		case R.id.textView_business:
			if (!click_birthday && !click_sex) {
				Toast.makeText(
						getActivity(),
						Html.fromHtml("\u8bf7\u9009\u62e9 <font color=#4aab4e>\u6027\u522b</font> \u548c <font color=#4aab4e>\u51fa\u751f\u65e5\u671f</font> "),
						Toast.LENGTH_SHORT).show();
			} else {
				// Sex chosen but date untouched: the first tap warns and stamps exitTime, and a
				// second tap within 2000 ms goes on with the default birthday. Example: a warning
				// at t=10000 and a tap at t=11500 gives 1500, not over 2000, so it proceeds; a tap
				// at t=12500 would warn again. Both flags set, or only the date set, go to the
				// else branch.
				if (!click_birthday && click_sex) {
					if ((System.currentTimeMillis() - exitTime) > 2000) {
						Toast.makeText(
								getActivity(),
								"\u60a8\u8fd8\u6ca1\u6709\u91cd\u65b0\u9009\u62e9\u51fa\u751f\u65e5\u671f , \u518d\u6b21\u70b9\u51fb\u4f1a\u8bbe\u7f6e\u4e3a\u9ed8\u8ba4\u503c .",
								Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else {
						// The "lorratia" key records which entry was taken: 2 for this one, 3 for
						// imageView_main_activity.
						editor.putInt("lorratia", 2);
						editor.commit();

						Intent intent_c = new Intent(getActivity(),
								MainBusActivity.class);
						startActivity(intent_c);
						getActivity().finish();
						startSave();
					}
				} else {
					editor.putInt("lorratia", 2);
					editor.commit();

					Intent intent_c = new Intent(getActivity(),
							MainBusActivity.class);
					startActivity(intent_c);
					getActivity().finish();
					startSave();
				}
			}
			break;

		case R.id.imageView_main_activity:
			if (!click_birthday && !click_sex) {
				Toast.makeText(
						getActivity(),
						Html.fromHtml("\u8bf7\u9009\u62e9 <font color=#4aab4e>\u6027\u522b</font> \u548c <font color=#4aab4e>\u51fa\u751f\u65e5\u671f</font> "),
						Toast.LENGTH_SHORT).show();
			} else {
				// Unlike the business entry, this entry needs a sex: a date alone only prompts for
				// sex.
				if (click_birthday && !click_sex) {
					Toast.makeText(
							getActivity(),
							Html.fromHtml("\u8bf7\u9009\u62e9 <font color=#4aab4e>\u6027\u522b</font> "),
							Toast.LENGTH_SHORT).show();
				} else {
					if (!click_birthday && click_sex) {
						// Same two-second confirmation as the business entry, with a longer
						// warning text.
						if ((System.currentTimeMillis() - exitTime) > 2000) {
							Toast.makeText(
									getActivity(),
									"\u60a8\u8fd8\u6ca1\u6709\u91cd\u65b0\u9009\u62e9\u51fa\u751f\u65e5\u671f , \u518d\u6b21\u70b9\u51fb\u4f1a\u8bbe\u7f6e\u4e3a\u9ed8\u8ba4\u503c , \u53ef\u5728\u4e2a\u4eba\u4fe1\u606f\u4e2d\u4fee\u6539 .",
									Toast.LENGTH_SHORT).show();
							exitTime = System.currentTimeMillis();
						} else {
							editor.putInt("lorratia", 3);
							editor.commit();
							Intent intent_c = new Intent(getActivity(),
									MainFragmentActivtiy.class);
							startActivity(intent_c);
							getActivity().finish();
							startSave();
						}
					} else {
						editor.putInt("lorratia", 3);
						editor.commit();
						Intent intent_c = new Intent(getActivity(),
								MainFragmentActivtiy.class);
						startActivity(intent_c);
						getActivity().finish();
						startSave();

					}
				}
			}
			break;
		}
	}

	/**
	 * Stores sex (still "" if no panel was tapped) and birthday (still "1980-1-1" if the picker
	 * was untouched) under tmSex and tmNewbirthday.
	 */
	private void startSave() {
		SharedPreferences spf = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = spf.edit();
		editor.putString("tmSex", sex);
		editor.putString("tmNewbirthday", birthday);

		editor.commit();

	}

	/**
	 * State "click" gives the pressed image and a blue bar and text; any other state restores the
	 * plain image, gray bar and black text. Any sex other than "boy" styles the girl panel.
	 */
	private void clickSex(String sex, String state) {
		if (state.equals("click")) {
			if (sex.equals("boy")) {
				circleImageView_boy
						.setBackgroundResource(R.drawable.page_three_boy_press);
				view_boy.setBackgroundColor(getResources().getColor(
						R.color.banner_backbround_blue));
				textView_boy.setTextColor(getResources().getColor(
						R.color.banner_backbround_blue));
			} else {
				circleImageView_girl
						.setBackgroundResource(R.drawable.page_three_girl_press);
				view_girl.setBackgroundColor(getResources().getColor(
						R.color.banner_backbround_blue));
				textView_girl.setTextColor(getResources().getColor(
						R.color.banner_backbround_blue));
			}
		} else {
			if (sex.equals("boy")) {
				circleImageView_boy
						.setBackgroundResource(R.drawable.page_three_boy);
				view_boy.setBackgroundColor(getResources().getColor(
						R.color.gray));
				textView_boy.setTextColor(getResources().getColor(R.color.black));
			} else {
				circleImageView_girl
						.setBackgroundResource(R.drawable.page_three_girl);
				view_girl.setBackgroundColor(getResources().getColor(R.color.gray));
				textView_girl.setTextColor(getResources().getColor(R.color.black));
			}
		}

	}
}

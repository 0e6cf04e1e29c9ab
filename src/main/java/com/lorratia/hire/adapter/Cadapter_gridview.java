/*
 * Grid adapter showing a fixed set of 15 drawable images, picked at construction by the type: a
 * type below 2 uses the first set, and any other type uses the second. Row ids are offset by 15
 * for the second set, and getView reuses any ImageView the grid passes back.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorratia.hire.R;

public class Cadapter_gridview extends BaseAdapter {
	Context mcontext;
	int mitype;

	public Cadapter_gridview(Context co, int itype) {
		mcontext = co;
		mitype = itype;
		Setdata();
	}

	/**
	 * Always holds 15 entries, filled by Setdata, which the constructor calls before any adapter
	 * method can run.
	 */
	Integer []mimge;

	void Setdata() {
		mimge = new Integer[15];
		if (mitype<2) {
			 mimge[0] = R.drawable.s_1;
	         mimge[1] = R.drawable.s_2;
	         mimge[2] = R.drawable.s_3;
	         mimge[3] = R.drawable.s_4;
	         mimge[4] = R.drawable.s_5;
	         mimge[5] = R.drawable.s_6;
	         mimge[6] = R.drawable.s_7;
	         mimge[7] = R.drawable.s_8;
	         mimge[8] = R.drawable.s_9;
	         mimge[9] = R.drawable.s_10;
	         mimge[10] = R.drawable.s_11;
	         mimge[11] = R.drawable.s_12;
	         mimge[12] = R.drawable.s_13;
	         mimge[13] = R.drawable.s_14;
	         mimge[14] = R.drawable.s_15;
		}else{
			 mimge[0] = R.drawable.s_16;
	         mimge[1] = R.drawable.s_17;
	         mimge[2] = R.drawable.s_18;
	         mimge[3] = R.drawable.s_19;
	         mimge[4] = R.drawable.s_11;
	         mimge[5] = R.drawable.s_21;
	         mimge[6] = R.drawable.s_22;
	         mimge[7] = R.drawable.s_23;
	         mimge[8] = R.drawable.s_24;
	         mimge[9] = R.drawable.s_25;
	         mimge[10] = R.drawable.s_26;
	         mimge[11] = R.drawable.s_27;
	         mimge[12] = R.drawable.s_28;
	         mimge[13] = R.drawable.s_29;
	         mimge[14] = R.drawable.s_30;
		}
	   
	}

	public int getCount() {

		return mimge.length;
	}

	/**
	 * Returns the drawable resource id, boxed as an Integer.
	 */
	public Object getItem(int position) {

		return mimge[position];
	}

	public long getItemId(int position) {

		// Example: type 1 at position 3 gives id 3, while type 2 at position 3 gives 18, so ids
		// run 0–14 and 15–29.
		return mitype<2?position:position+15;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView i;
		// A new ImageView is configured only when there is none to recycle; a recycled view keeps
		// its wrap-content size, centre crop and 4-pixel padding, so only its image is replaced.
		if (convertView == null) {
			i = new ImageView(mcontext);
			// 设置ImageView对象布局
			i.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			i.setAdjustViewBounds(false);
			i.setScaleType(ImageView.ScaleType.CENTER_CROP);
			i.setPadding(4, 4, 4, 4);
		} else {
			i = (ImageView) convertView;
		}

		i.setImageResource(mimge[position]);
		return i;
	}
}

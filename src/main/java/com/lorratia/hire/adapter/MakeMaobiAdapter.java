/*
 * Shows a fixed reward table in a list. getCount reports the number of rows in listText, and
 * getView puts column 0 of a row in its title view and column 1 in its integral view.
 */
package com.lorratia.hire.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorratia.hire.R;

public class MakeMaobiAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Each inner array is a {label, reward text} pair, giving 11 rows in all; the order here is
     * the display order.
     */
    private String[][] listText={
            {"登录","奖励0.01/天"},
            {"注册","奖励0.5/人"},
            {"引荐朋友应聘","奖励50个"},
            {"发布信息", "奖励0.1个/次"},
            {"转发信息", "奖励0.1个/次"},
            {"朋友查看", "奖励0.1个/次(仅一次,重复不计)"},
            {"换工作", "奖励5个/次"},
            {"评价公司", "奖励0.8个/次"},
            {"建群", "奖励0.1个/人"},
            {"我们村长电话", "2个（验证有效）"},
            {"牛X中介公司电话", "2个"}
    };
    
    public MakeMaobiAdapter(Context c){
        context=c;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listText.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object: getItem gives null and getItemId gives 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against parent without being attached to it, so it takes the
            // parent's layout params; recycled rows skip this step.
            convertView = mInflater.inflate(R.layout.maobi_list_item, parent, false);
        }
        // Both text views are fetched through ViewHolder.get on every bind, using the row view and
        // the view's id.
        TextView tv = (TextView) ViewHolder.get(convertView, R.id.maobi_list_item_title);
        TextView number = (TextView) ViewHolder.get(convertView, R.id.maobi_list_item_integral);
        tv.setText(listText[position][0]);
        number.setText(""+listText[position][1]);
        return convertView;
    }
}

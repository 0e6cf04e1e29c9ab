/*
 * Hosts two swipeable pages, a conversation list at position 0 and the topic list from
 * MySubjectFragment at position 1, under a pair of tab labels. The labels and the ViewPager are
 * kept in step both ways: a tap on a label moves the pager, and a page change restyles the labels
 * through tabShape. onCreateView injects the views, then init configures labels and listeners,
 * then initView sets the pager adapter.
 */
package com.lorratia.hire.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratia.hire.R;
import com.lorratia.hire.override.OverrideFragment;
import com.lorratia.hire.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 我的消息 / 我的话题
 */
public class MessageFragment extends OverrideFragment {
    @ViewInject(R.id.near_client_mine)
    private CircleImageView near_client_mine;
    @ViewInject(R.id.sex)
    private TextView sexTv;
    @ViewInject(R.id.near_client_left)
    private TextView near_client_left;
    @ViewInject(R.id.near_client_right)
    private TextView near_client_right;
    @ViewInject(R.id.near_viewPager)
    private ViewPager near_viewPager;
    @ViewInject(R.id.sex_layout)
    private FrameLayout sex_layout;
    @ViewInject(R.id.near_me_linearLayout)
    private LinearLayout near_me_linearLayout;
    @ViewInject(R.id.add_layout)
    private FrameLayout add_layout;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false returns the layout's own root, which the fragment
        // manager then attaches to container itself.
        mView =inflater.inflate(R.layout.fragment_near_client, container, false);
        // Injection must come before init, because init reads the injected views straight away.
        ViewUtils.inject(this, mView);

        init();
        initView();
        return mView;
    }

    private void init() {
        // These three parts of the inflated layout are not used on this screen, and GONE also
        // removes the space they would take.
        sex_layout.setVisibility(View.GONE);
        near_me_linearLayout.setVisibility(View.GONE);
        add_layout.setVisibility(View.GONE);

        near_client_left.setText("我的消息");
        near_client_right.setText("我的话题");
        // The left label starts selected to match the pager, which opens on page 0.
        tabShape("left", "press");
        tabShape("right", "nopress");

        // The index given to each listener equals the pager position of the page that label stands
        // for.
        near_client_left.setOnClickListener(new MyOnClickListener(0));
        near_client_right.setOnClickListener(new MyOnClickListener(1));

        //滑动监听
        near_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initView() {
        // The child fragment manager nests the two pages inside this fragment, so they are created
        // and destroyed along with it.
        near_viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                // With only two pages and the pager's default of keeping one neighbour page alive,
                // both pages stay created while this view exists.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                // Any position other than 0 or 1 would return null, but getCount limits positions
                // to those two.
                if (position == 0) {
                    fragment = new ConversationListFragment();
                } else if (position == 1) {
                    fragment = new MySubjectFragment();
                }
                return fragment;
            }
        });
    }

    /**
     * 点击事件
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Pager position to show when this listener's view is tapped.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Out-of-range indexes are ignored, so the pager never receives a position outside 0
            // to 1.
            if (index == 0 || index == 1) {
                near_viewPager.setCurrentItem(index);
            }
            // Styling is chosen by the tapped view's id, not by index; tapping the tab that is
            // already showing changes no page and fires no onPageSelected, so this switch keeps
            // the styles right in that case.
            switch (v.getId()) {
                case R.id.near_client_left:
                    tabShape("left", "press");
                    tabShape("right", "nopress");
                    break;
                case R.id.near_client_right:
                    tabShape("left", "nopress");
                    tabShape("right", "press");
                    break;
            }
        }
    }

    /**
     * 滑动监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Swiping reaches this path without a tap, so the labels are restyled here for every
            // page change, including ones started by setCurrentItem.
            switch (arg0) {
                case 0:
                    tabShape("left", "press");
                    tabShape("right", "nopress");
                    break;
                case 1:
                    tabShape("left", "nopress");
                    tabShape("right", "press");
                    break;
            }
        }
    }

    /**
     * 设置选择样式
     */
    private void tabShape(String str, String way) {
        // str "right" selects the right label and any other value the left one; way "press" gives
        // the plain shape drawable with blue text, and any other value gives the press_shape
        // drawable with white text.
        if (str.equals("right")) {
            if (way.equals("press")) {
                near_client_right.setBackgroundResource(R.drawable.fragment_near_client_right_shape);
                near_client_right.setTextColor(getResources().getColor(
                        R.color.banner_backbround_blue));
            } else {
                near_client_right
                        .setBackgroundResource(R.drawable.fragment_near_client_right_press_shape);
                near_client_right
                        .setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            if (way.equals("press")) {
                near_client_left
                        .setBackgroundResource(R.drawable.fragment_near_client_left_shape);
                near_client_left.setTextColor(getResources().getColor(
                        R.color.banner_backbround_blue));
            } else {
                near_client_left
                        .setBackgroundResource(R.drawable.fragment_near_client_left_press_shape);
                near_client_left
                        .setTextColor(getResources().getColor(R.color.white));
            }
        }
    }


    @Override
    protected String getPageName() {
        // Fixed name reported through the base class's getPageName hook.
        return "MessageFragment";
    }


}

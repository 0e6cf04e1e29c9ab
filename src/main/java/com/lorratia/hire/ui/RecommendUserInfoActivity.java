/*
 * Shows another member's profile from the MemberEntity passed as the "entity" extra and lets the
 * viewer open a private chat. onCreate calls minitView when the "init" extra is absent and
 * initView when it is present. Both fill the same views and differ only in the name shown:
 * minitView always uses getTmName, while initView uses it only when init equals "LinChangAdapter"
 * and uses getTmTruename otherwise. Tapping a remote avatar opens ImageShower with the picture
 * URL. mHandler is created after the click listeners that use it, which works because those
 * listeners run only on later clicks.
 */
package com.lorratia.hire.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.FinalLoad;
import com.lorratia.hire.util.StringUtils;
import com.lorratia.hire.view.ImageShower;
import com.lorratia.hire.view.MyCircleImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class RecommendUserInfoActivity extends FinalActivity {

    /**
     * FinalActivity fills these annotated fields from the layout ids once the content view is set.
     */
    @ViewInject(id = R.id.btn_back)
    ImageView btnBack;
    @ViewInject(id=R.id.profile_head)
    MyCircleImageView profileHeadView;
    @ViewInject(id = R.id.profile_name)
    TextView tvProfileName;
    @ViewInject(id = R.id.user_job)
    TextView tvJob;
    @ViewInject(id = R.id.user_sex)
    TextView tvSex;
    @ViewInject(id=R.id.user_age)
    TextView tvAge;
    @ViewInject(id = R.id.user_address)
    TextView tvAddress;
    @ViewInject(id = R.id.user_monolog)
    TextView tvMonolog;
    @ViewInject(id=R.id.sayHelloLayout)
    LinearLayout sayHelloLayout;
    private Intent intent;

    private FinalBitmap fb;
    private FinalLoad load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_user);

        load = new FinalLoad();
        fb = load.initFinalBitmap((this));
        intent = getIntent();

        // The intent must carry extras; only the presence of "init" is tested here, and its value
        // is read later in initView.
        if(intent.getExtras().get("init") == null){
            minitView();
        }
        else {
            initView();
        }

        mHandler = new Handler();
    }

    private void minitView(){
        final MemberEntity entity = (MemberEntity) intent.getSerializableExtra("entity");
        // A sex value of 1 picks the female default avatar and any other value picks the male one;
        // the default is shown only when no remote picture is loaded.
        int imgSrc = R.drawable.avatar_male;
        if(entity.getTmSex()==1){
            imgSrc = R.drawable.avatar_female;
        }
        // The greeting row is hidden on the viewer's own profile, found by comparing the parsed
        // member id with the application's memberId; INVISIBLE keeps its space in the layout.
        if(Integer.valueOf(entity.getTmId()).equals(LorratiaApplication.getInstance().memberId)){
            sayHelloLayout.setVisibility(View.INVISIBLE);
        }
        // The avatar becomes clickable only when a remote picture exists and FinalBitmap is
        // available; the default avatar gets no click listener.
        if(fb != null && StringUtils.isNotNull(entity.getTmPic())){
            fb.configLoadfailImage(R.drawable.pic);
            fb.display(profileHeadView, entity.getTmPic(),R.drawable.pic,R.drawable.pic);
            profileHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingImg(entity.getTmPic());
                }
            });
        }else {
            profileHeadView.setImageResource(imgSrc);
        }
        tvProfileName.setText(entity.getTmName());
        tvSex.setText(entity.getTmSex() == 1 ? "女":"男");
        // Age, address and monologue are set only when present, so missing values leave the layout
        // text unchanged, except that the monologue falls back to a fixed phrase.
        if(entity.getAge() != null){
            tvAge.setText(entity.getAge()+"岁");
        }
        if(StringUtils.isNotNull(entity.getTmAddress())){
            tvAddress.setText(entity.getTmAddress());
        }
        tvJob.setText(entity.getPositions());
        if(StringUtils.isNotNull(entity.getTmRecommend())){
            tvMonolog.setText(entity.getTmRecommend());
        }else{
            tvMonolog.setText("这家伙很懒，什么都没有留下");
        }

        sayHelloLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat starts only while the IM connection flag is set. The member is first added
                // to the conversation list and reconnect is called, then startPrivateChat is
                // posted to the handler with the id turned into a string, so it runs after this
                // click returns.
                if(LorratiaApplication.getInstance().imConnected) {
                    LorratiaApplication.getInstance().addMemberIntoConversationList(entity);
                    LorratiaApplication.getInstance().reconnect();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            RongIM.getInstance().startPrivateChat(RecommendUserInfoActivity.this,entity.getTmId()+"",entity.getTmName());
                        }
                    });
                }else{
                    CustomToast.showToast(RecommendUserInfoActivity.this, "聊天服务器连接失败，请稍后再试", Toast.LENGTH_SHORT);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        final MemberEntity entity = (MemberEntity) intent.getSerializableExtra("entity");
        int imgSrc = R.drawable.avatar_male;
        if(entity.getTmSex()==1){
            imgSrc = R.drawable.avatar_female;
        }
        if(Integer.valueOf(entity.getTmId()).equals(LorratiaApplication.getInstance().memberId)){
            sayHelloLayout.setVisibility(View.INVISIBLE);
        }
        if(fb != null && StringUtils.isNotNull(entity.getTmPic())){
            fb.configLoadfailImage(R.drawable.pic);
            fb.display(profileHeadView, entity.getTmPic(),R.drawable.pic,R.drawable.pic);
            profileHeadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingImg(entity.getTmPic());
                }
			});
        }else {
            profileHeadView.setImageResource(imgSrc);
        }

        // Only this branch differs from minitView: an init value of "LinChangAdapter" shows the
        // display name, and any other value shows the true name.
        if(intent.getExtras().get("init").equals("LinChangAdapter")){
            tvProfileName.setText(entity.getTmName());
        }else{
            tvProfileName.setText(entity.getTmTruename());
        }
        tvSex.setText(entity.getTmSex() == 1 ? "女":"男");
        if(entity.getAge() != null){
            tvAge.setText(entity.getAge()+"岁");
        }
        if(StringUtils.isNotNull(entity.getTmAddress())){
            tvAddress.setText(entity.getTmAddress());
        }
        tvJob.setText(entity.getPositions());
        if(StringUtils.isNotNull(entity.getTmRecommend())){
            tvMonolog.setText(entity.getTmRecommend());
        }else{
            tvMonolog.setText("这家伙很懒，什么都没有留下");
        }

        sayHelloLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same connection check, conversation-list update and posted chat start are
                // used in minitView.
                if(LorratiaApplication.getInstance().imConnected) {
                    LorratiaApplication.getInstance().addMemberIntoConversationList(entity);
                    LorratiaApplication.getInstance().reconnect();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            RongIM.getInstance().startPrivateChat(RecommendUserInfoActivity.this,entity.getTmId()+"",entity.getTmName());
                        }
                    });
                }else{
                    CustomToast.showToast(RecommendUserInfoActivity.this, "聊天服务器连接失败，请稍后再试", Toast.LENGTH_SHORT);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The local intent hides the field of the same name, so the incoming intent is left as it was.
     */
    private void loadingImg(String pic) {
        Intent intent = new Intent(this, ImageShower.class);
        intent.putExtra("pic", pic);
        startActivity(intent);
    }

    @Override
    public void onResume(){
        // The analytics calls here pair with those in onPause to count each visit.
        super.onResume();
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

    /**
     * This is assigned at the end of onCreate and is read only inside the greeting click
     * listeners.
     */
    Handler mHandler = null;
}

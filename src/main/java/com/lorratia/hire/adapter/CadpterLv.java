/*
 * Backs a list of topic cards, each showing a post's text, like and comment counts, an optional
 * location and a background that is either a remote image or a bundled drawable picked by name.
 * getView reuses row views through a holder kept in the view tag, binds one entity, and then calls
 * itemColor, which styles the like icon and title through fields that getView has just pointed at
 * the current row. Tapping the like area posts a like or unlike and swaps in an updated entity at
 * once. The more button opens a menu whose choices lead to sharing, chat, report or delete,
 * depending on whether the post belongs to the stored member id.
 */
package com.lorratia.hire.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratia.hire.R;
import com.lorratia.hire.application.LorratiaApplication;
import com.lorratia.hire.common.LoginSPF;
import com.lorratia.hire.entity.TopicFragmentEntity;
import com.lorratia.hire.fragment.ReportDialogFragment;
import com.lorratia.hire.manager.FrmimiManager;
import com.lorratia.hire.ui.LoginActivity;
import com.lorratia.hire.url.ServerUrl;
import com.lorratia.hire.util.CustomToast;
import com.lorratia.hire.util.ImageUtils;
import com.lorratia.hire.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import io.rong.imkit.RongIM;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * List adapter for topic entities; the list passed in is both read and written, since like taps
 * replace its entries in place.
 */
public class CadpterLv extends BaseAdapter {

    /**
     * Backing list; may be null, in which case getCount reports 0, and setData swaps in a new one.
     */
    private List<TopicFragmentEntity> fragmentEntities;
    private LayoutInflater mInflater;
    private Context context;
    private int screenWidth;
    private int screenHeigh;
    /**
     * tv_remark, tv_like, tv_info and imageView_like are set to the current row's views in getView
     * just before itemColor runs, so itemColor only styles the row being bound.
     */
    private TextView tv_remark;
    private TextView tv_like;
    private TextView tv_info;
    private ImageView imageView_like;
    private FinalHttp fh = new FinalHttp();
    /**
     * When false, a like tap opens the login screen instead of sending a request.
     */
    private boolean status;
    /**
     * Member id sent as memberId with every like request.
     */
    private int id;
    /**
     * "MySubject" picks the other row layout, hides btlay, skips the square sizing and leaves the
     * more button without a click handler.
     */
    private String type;
    private FragmentManager fragmentManager;
    private Activity activity;
    /**
     * Preferences file "login"; its "tmId" entry (default 0) decides ownership of a post and is
     * sent as the member id for reports and deletes.
     */
    private SharedPreferences loginSpf = null;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the adapter;
     * clickChat uses it to start the chat.
     */
    Handler mHandler;
    /**
     * One share controller for the adapter; initShare fills it and the menus open its share panel.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private UMWXHandler wxHandler;
    private SocializeListeners.SnsPostListener snsPostListener;
    private UMWXHandler wxCircleHandler;

    /**
     * Title given to every share content object in initShare.
     */
    String title = "";
    StringBuilder shareBuilder = null;
    /**
     * These content objects are kept as fields so clickShare can attach the image to the same
     * instances that initShare registered with the controller.
     */
    WeiXinShareContent weixinContent = new WeiXinShareContent();
    CircleShareContent circleMedia = new CircleShareContent();
    SinaShareContent sinaShareContent = new SinaShareContent();
    QQShareContent qqShareContent = new QQShareContent();
    QZoneShareContent qzone = new QZoneShareContent();

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Seventeen color resources; the constructor picks one at random as the placeholder for
     * loading, empty and failed images.
     */
    private int[] colors = { R.color.cs_3, R.color.cs_4, R.color.cs_5, R.color.cs_6, R.color.cs_7, R.color.cs_8, R.color.cs_9, R.color.cs_10, R.color.cs_11, R.color.cs_12, R.color.cs_13, R.color.cs_15, R.color.cs_16, R.color.cs_17, R.color.cs_18, R.color.cs_19, R.color.cs_20 };

    public CadpterLv(List<TopicFragmentEntity> fragmentEntities, LayoutInflater Inflater, Context context,
                     boolean status, int id, String type, Activity activity, FragmentManager fragmentManager) {
        this.fragmentEntities = fragmentEntities;
        this.mInflater = Inflater;
        this.context = context;
        this.status = status;
        this.id = id;
        this.type = type;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        mHandler = new Handler();
        // Read on every more, report and delete action to get the stored member id.
        loginSpf = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        imageLoader = ImageLoader.getInstance();
        // nextInt(17) yields 0 to 16, which covers every index of colors; the one pick is shared
        // by all rows this adapter binds.
        int number = new Random().nextInt(17);
        // Images are cached both in memory and on disk, so scrolling back to a row reloads it
        // without the network.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(colors[number])
                .showImageForEmptyUri(colors[number]).showImageOnFail(colors[number])
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public int getCount() {
        // Null-safe so the list view can be shown before setData supplies entries.
        return fragmentEntities != null ? fragmentEntities.size() : 0;
    }

    public Object getItem(int position) {
        return fragmentEntities.get(position);
    }

    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable across setData calls.
        return position;
    }

    /**
     * Holds the current row's background reference while getView decides how to display it;
     * overwritten on every bind.
     */
    private String imgUrl;

    /**
     * Binds one card: reuses or builds the holder, sizes the row, fills text and counts, picks the
     * background, then attaches the more and like handlers.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final rowdata objview;
        final int index = position;
        // A fresh row looks up each child view once and stores the holder in the tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            if (type.equals("MySubject")) {
                convertView = mInflater.inflate(R.layout.mysubject_listview_item, null);
            } else {
                convertView = mInflater.inflate(R.layout.topic_listview_item, null);
            }
            objview = new rowdata();
            objview.m_titleTextView = (TextView) convertView.findViewById(R.id.textvalue);
            objview.m_ImageView = (TextView) convertView.findViewById(R.id.imgright);
            objview.backall = (RelativeLayout) convertView.findViewById(R.id.backall);
            // Random value from 0 to 28 stored on the holder when the row is built.
            objview.mrec = (int) (Math.random() * 29);
            objview.ll_remark = (LinearLayout) convertView.findViewById(R.id.linearLayout_remark);
            objview.ll_like = (LinearLayout) convertView.findViewById(R.id.linearLayout_like);
            objview.remark_count = (TextView) convertView.findViewById(R.id.textView2);
            objview.like_count = (TextView) convertView.findViewById(R.id.textView3);
            objview.textView_location = (TextView) convertView.findViewById(R.id.textView_location);
            objview.iv_like = (ImageView) convertView.findViewById(R.id.imageView_like);
            objview.imageView_background = (ImageView) convertView.findViewById(R.id.imageView_background);
            objview.btlay = (FrameLayout) convertView.findViewById(R.id.btlay);
            objview.frameLayout_layout = (FrameLayout) convertView.findViewById(R.id.frameLayout_layout);
            objview.relativeLayout_layout = (LinearLayout) convertView.findViewById(R.id.relativeLayout_layout);
            objview.iv_guide = (ImageView) convertView.findViewById(R.id.iv_guide);
            objview.ll_guide = (LinearLayout) convertView.findViewById(R.id.ll_guide);
            objview.iv_guide_more = (ImageView) convertView.findViewById(R.id.iv_guide_more);
            objview.ll_guide_more = (LinearLayout) convertView.findViewById(R.id.ll_guide_more);
            objview.imageView_more = (ImageView) convertView.findViewById(R.id.imageView_more);
            convertView.setTag(objview);
        } else {
            objview = (rowdata) convertView.getTag();
        }
        // 正方形
        if (type.equals("MySubject")) {
            objview.btlay.setVisibility(View.GONE);
        } else {
            // Makes the card square, with width and height both taken from ImageUtils.screenSize.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ImageUtils.screenSize(context), ImageUtils.screenSize(context));
            objview.relativeLayout_layout.setLayoutParams(lp);
        }
        // These assignments must come before any itemColor call below, since itemColor styles
        // through these fields.
        tv_remark = objview.remark_count;
        tv_like = objview.like_count;
        tv_info = objview.m_titleTextView;
        imageView_like = objview.iv_like;

        objview.m_titleTextView.setText(fragmentEntities.get(position).getContent());
        objview.like_count.setText(fragmentEntities.get(position).getLikeCount() + "");
        objview.remark_count.setText(fragmentEntities.get(position).getCommentCount() + "");

        // The address text "null" hides the location line; any other text is shown as is.
        if (fragmentEntities.get(position).getAddress().equals("null")) {
            objview.textView_location.setVisibility(View.GONE);
        } else {
            objview.textView_location.setVisibility(View.VISIBLE);
            objview.textView_location.setText(fragmentEntities.get(position).getAddress());
        }

        imgUrl = fragmentEntities.get(position).getBgPic();
        // Any reference containing "http" anywhere counts as remote and goes to the image loader;
        // everything else is treated as a bundled drawable name.
        Pattern pattern = Pattern.compile("http");
        Matcher m = pattern.matcher(imgUrl);
        boolean result = m.find();
        if (result) {
            imageLoader.displayImage(imgUrl, objview.imageView_background, options);
            itemColor(fragmentEntities.get(position).isLike(), fragmentEntities.get(position).getBgPic());
        } else {
            // 或取到地址去掉.png
            if (imgUrl.equals("")) {
                // 默认图片 和默认颜色
                objview.imageView_background.setImageDrawable(context.getResources().getDrawable(
                        setBack("l_1")));
                itemColor(fragmentEntities.get(position).isLike(), fragmentEntities.get(position).getBgPic());
            } else {
                // Drops the last four characters, the file extension, so "l_7.png" becomes "l_7"
                // and is looked up by setBack; a reference shorter than four characters makes
                // substring throw.
                imgUrl = imgUrl.substring(0, imgUrl.length() - 4);
                if (imgUrl.equals("l_1")) {
                    objview.imageView_background.setImageDrawable(context.getResources().getDrawable(
                            setBack("l_1")));
                    itemColor(fragmentEntities.get(position).isLike(), fragmentEntities.get(position).getBgPic());
                } else {
                    objview.imageView_background.setImageDrawable(context.getResources().getDrawable(
                            setBack(imgUrl)));
                    itemColor(fragmentEntities.get(position).isLike(), fragmentEntities.get(position).getBgPic());
                }
            }

        }

        if (!type.equals("MySubject")) {
            // Registered on every bind, so a recycled row always carries the handler for its
            // current position.
            objview.imageView_more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A post whose member id equals the stored tmId gets the owner menu (share,
                    // delete); any other gets share, chat and report.
                    if (fragmentEntities.get(position).getMemberId() == loginSpf.getInt("tmId", 0)) {
                        showMeMore(fragmentEntities.get(position).getContent(), position);
                    } else {
                        showOtherMore(fragmentEntities.get(position).getContent(), position);
                    }
                }
            });
        }

        // Toggles the like locally at once; the request result does not change the row, and a
        // failure only shows a network toast while the new count and flag stay.
        objview.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!status) {
                    redirectToLogin();
                } else {

                    AjaxParams params = new AjaxParams();
                    // A random five-character key travels with a code derived from it by
                    // StringUtils.getCode.
                    String key = StringUtils.getRandomForLen(5);
                    params.put("key", key);
                    params.put("code", StringUtils.getCode(key));
                    params.put("subjectId", fragmentEntities.get(index).getId() + "");
                    params.put("memberId", id + "");
                    // The type sent depends on the stored flag before the toggle, so a liked post
                    // sends an unlike.
                    if (fragmentEntities.get(index).isLike()) {
                        // 0代表取消点赞
                        params.put("type", "0");
                    } else {
                        // 1代表点赞
                        params.put("type", "1");
                    }
                    FinalHttp fh = new FinalHttp();
                    fh.post(ServerUrl.doSubjectLike, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object s) {

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Example: likeCount 5 and not liked shows 6, sets the liked icon and stores a
                    // copy with 6 and like true, so the next tap sends type 0 and goes back to 5.
                    if (!fragmentEntities.get(index).isLike()) {
                        objview.iv_like.setBackgroundResource(R.drawable.ic_card_liked);
                        objview.like_count.setText((fragmentEntities.get(index).getLikeCount() + 1) + "");
                        // The entity is rebuilt with every other field copied, replacing the list
                        // entry so later binds and taps see the new count and flag.
                        fragmentEntities.set(
                                index,
                                new TopicFragmentEntity(fragmentEntities.get(index).getPageSize(), fragmentEntities
                                        .get(index).getId(), fragmentEntities.get(index).getBgType(), fragmentEntities
                                        .get(index).getLikeCount() + 1, fragmentEntities.get(index).getCommentCount(),
                                        fragmentEntities.get(index).getMemberId(), fragmentEntities.get(index)
                                        .getAddDate(), fragmentEntities.get(index).getContent(), fragmentEntities
                                        .get(index).getBgPic(), fragmentEntities.get(index).getMemberName(),
                                        fragmentEntities.get(index).getMemberPic(), fragmentEntities.get(index)
                                        .getAddress(), true));
                    } else {
                        objview.iv_like.setBackgroundResource(R.drawable.ic_card_like);
                        objview.like_count.setText((fragmentEntities.get(index).getLikeCount() - 1) + "");
                        fragmentEntities.set(
                                index,
                                new TopicFragmentEntity(fragmentEntities.get(index).getPageSize(), fragmentEntities
                                        .get(index).getId(), fragmentEntities.get(index).getBgType(), fragmentEntities
                                        .get(index).getLikeCount() - 1, fragmentEntities.get(index).getCommentCount(),
                                        fragmentEntities.get(index).getMemberId(), fragmentEntities.get(index)
                                        .getAddDate(), fragmentEntities.get(index).getContent(), fragmentEntities
                                        .get(index).getBgPic(), fragmentEntities.get(index).getMemberName(),
                                        fragmentEntities.get(index).getMemberPic(), fragmentEntities.get(index)
                                        .getAddress(), false));
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Sets the like icon from islike and the title's color and shadow from the background kind,
     * styling the row that getView last assigned to the shared fields.
     */
    private void itemColor(boolean islike, String bgPic) {

        if (islike) {
            imageView_like.setBackgroundResource(R.drawable.ic_card_liked);
        } else {
            imageView_like.setBackgroundResource(R.drawable.ic_card_like);
        }

        Pattern pattern = Pattern.compile("http");
        Matcher m = pattern.matcher(bgPic);
        boolean result = m.find();
        // Remote images get white text with a black shadow.
        if (result) {
            tv_info.setShadowLayer(2, 1, 1, Color.BLACK);
            tv_info.setTextColor(Color.WHITE);
        } else {
            // Empty references and l_1 both mean the default light background, so the text is gray
            // with a white shadow.
            if (bgPic.equals("")) {
                tv_info.setShadowLayer(2, 1, 1, Color.WHITE);
                tv_info.setTextColor(Color.GRAY);
            } else {
                // Same four-character extension strip as in getView, so "l_1.png" matches the
                // default case.
                bgPic = bgPic.substring(0, bgPic.length() - 4);
                if (bgPic.equals("l_1")) {
                    tv_info.setShadowLayer(2, 1, 1, Color.WHITE);
                    tv_info.setTextColor(Color.GRAY);
                } else {
                    tv_info.setShadowLayer(2, 1, 1, Color.BLACK);
                    tv_info.setTextColor(Color.WHITE);
                }
            }
        }
    }

    /**
     * 封装一个内在小部件
     */

    class rowdata {
        RelativeLayout backall;
        TextView m_ImageView;
        TextView m_titleTextView;
        LinearLayout m_laytags;
        int idsec;
        int mrec;

        LinearLayout ll_remark;
        LinearLayout ll_like;
        private LinearLayout ll_guide;
        private LinearLayout ll_guide_more;
        ImageView iv_guide;
        ImageView iv_guide_more;
        TextView remark_count;
        TextView like_count;
        TextView textView_location;
        private ImageView iv_like;
        ImageView imageView_background;
        FrameLayout btlay;
        FrameLayout frameLayout_layout;
        LinearLayout relativeLayout_layout;
        ImageView imageView_more;
    }

    /**
     * 更新数据
     * 
     * @param fragmentEntities
     */
    public void setData(List<TopicFragmentEntity> fragmentEntities) {
        this.fragmentEntities = fragmentEntities;
        notifyDataSetChanged();
    }

    /**
     * 设置背景图
     * 
     * @param img
     * @return
     */
    int setBack(String img) {
        int rec = 0;
        if (img.equals("l_1")) {
            rec = R.drawable.l_1;
        } else if (img.equals("l_2")) {
            rec = R.drawable.l_2;
        } else if (img.equals("l_3")) {
            rec = R.drawable.l_3;
        } else if (img.equals("l_4")) {
            rec = R.drawable.l_4;
        } else if (img.equals("l_5")) {
            rec = R.drawable.l_5;
        } else if (img.equals("l_6")) {
            rec = R.drawable.l_6;
        } else if (img.equals("l_7")) {
            rec = R.drawable.l_7;
        } else if (img.equals("l_8")) {
            rec = R.drawable.l_8;
        } else if (img.equals("l_9")) {
            rec = R.drawable.l_9;
        } else if (img.equals("l_10")) {
            rec = R.drawable.l_10;
        } else if (img.equals("l_11")) {
            rec = R.drawable.l_11;
        } else if (img.equals("l_12")) {
            rec = R.drawable.l_12;
        } else if (img.equals("l_13")) {
            rec = R.drawable.l_13;
        } else if (img.equals("l_14")) {
            rec = R.drawable.l_14;
        } else if (img.equals("l_15")) {
            rec = R.drawable.l_15;
        } else if (img.equals("l_16")) {
            rec = R.drawable.l_16;
        } else if (img.equals("l_17")) {
            rec = R.drawable.l_17;
        } else if (img.equals("l_18")) {
            rec = R.drawable.l_18;
        } else if (img.equals("l_19")) {
            rec = R.drawable.l_19;
        } else if (img.equals("l_20")) {
            rec = R.drawable.l_20;
        } else if (img.equals("l_21")) {
            rec = R.drawable.l_21;
        } else if (img.equals("l_22")) {
            rec = R.drawable.l_22;
        } else if (img.equals("l_23")) {
            rec = R.drawable.l_23;
        } else if (img.equals("l_24")) {
            rec = R.drawable.l_24;
        } else if (img.equals("l_25")) {
            rec = R.drawable.l_25;
        } else if (img.equals("l_26")) {
            rec = R.drawable.l_26;
        } else if (img.equals("l_27")) {
            rec = R.drawable.l_27;
        } else if (img.equals("l_28")) {
            rec = R.drawable.l_28;
        } else if (img.equals("l_29")) {
            rec = R.drawable.l_29;
        } else if (img.equals("l_30")) {
            rec = R.drawable.l_30;
        }
        return rec;
    }

    /**
     * 初始化share内容
     */

    public void initShare(String info) {

        // Kept as a field so every content object below reads the same text.
        shareBuilder = new StringBuilder(info);
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
        wxHandler = new UMWXHandler(context, context.getString(R.string.weixin_app_id), context.getString(R.string.weixin_app_secret));
        wxHandler.addToSocialSDK();
        // A second WeChat handler set to circle mode feeds the moments entry.
        wxCircleHandler = new UMWXHandler(context, context.getString(R.string.weixin_app_id), context.getString(R.string.weixin_app_secret));
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, context.getString(R.string.qq_app_id), context.getString(R.string.qq_app_key));
        qqSsoHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, context.getString(R.string.qq_app_id), context.getString(R.string.qq_app_key));
        qZoneSsoHandler.addToSocialSDK();

        SmsShareContent smsShareContent = new SmsShareContent();
        smsShareContent.setShareContent(shareBuilder.toString());
        mController.setShareMedia(smsShareContent);

        weixinContent.setTitle(title);
        weixinContent.setShareContent(shareBuilder.toString());
        weixinContent.setTargetUrl(ServerUrl.WEB_URL);
        mController.setShareMedia(weixinContent);

        circleMedia.setTitle(title);
        circleMedia.setShareContent(shareBuilder.toString());
        circleMedia.setTargetUrl(ServerUrl.WEB_URL);
        mController.setShareMedia(circleMedia);

        sinaShareContent.setShareContent(shareBuilder.toString());
        sinaShareContent.setTitle(title);
        sinaShareContent.setTargetUrl(ServerUrl.WEB_URL);
        mController.setShareMedia(sinaShareContent);

        qqShareContent.setShareContent(shareBuilder.toString());
        qqShareContent.setTitle(title);
        qqShareContent.setTargetUrl(ServerUrl.WEB_URL);
        mController.setShareMedia(qqShareContent);

        qzone.setShareContent(shareBuilder.toString());
        qzone.setTargetUrl(ServerUrl.WEB_URL);
        qzone.setTitle(title);
        mController.setShareMedia(qzone);

        // Removes the TENCENT platform from the panel; the order call below then lists the six
        // platforms to show.
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS);
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        snsPostListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Only code 200 gives the success toast; other codes give no feedback.
                if (200 == eCode) {
                    CustomToast.showToast(context, "分享成功", Toast.LENGTH_SHORT);
                }
            }
        };
        // Registered on every initShare call; destroy unregisters the listener stored by the
        // latest call.
        mController.registerListener(snsPostListener);
    }

    /**
     * Removes the share listener from the controller when the adapter is torn down.
     */
    public void destroy() {
        mController.unregisterListener(snsPostListener);
    }

    /**
     * Sets the same image on the content objects that initShare registered; runs after initShare
     * so the panel opens with text and image together.
     */
    private void clickShare(UMImage umImage) {

        weixinContent.setShareImage(umImage);

        circleMedia.setShareImage(umImage);
        sinaShareContent.setShareImage(umImage);
        qqShareContent.setShareImage(umImage);
        qzone.setShareImage(umImage);
    }

    /**
     * Menu for another member's post: index 0 shares the post text, 1 opens a private chat with
     * its author, 2 opens the report dialog.
     */
    private void showOtherMore(final String info, final int position) {
        String[] items = { "分享", "发起聊天", "举报" };

        // 对话框
        AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        // 通过一个对话框添加内容
        ab.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    initShare(info);
                    // The share image is always the bundled app icon, whatever the post's
                    // background is.
                    UMImage mUMImgBitmap = new UMImage(context, R.drawable.app_120);
                    clickShare(mUMImgBitmap);
                    mController.openShare(activity, false);
                    break;
                case 1:
                    clickChat(fragmentEntities.get(position).getMemberId() + "", fragmentEntities.get(position).getMemberName());
                    break;
                case 2:
                    // The menu is closed before the report fragment opens over the activity.
                    dialog.dismiss();
                    showReport(position);
                    break;
                }
            }
        });
        ab.create().show();
    }

    /**
     * Menu for the user's own post: index 0 shares, as in the other menu, and 1 asks to confirm
     * deletion.
     */
    private void showMeMore(final String info, final int position) {
        String[] items = { "分享", "删除" };
        // 对话框
        AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        // 通过一个对话框添加内容
        ab.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    initShare(info);
                    UMImage mUMImgBitmap = new UMImage(context, R.drawable.app_120);
                    clickShare(mUMImgBitmap);
                    mController.openShare(activity, false);
                    break;
                case 1:
                    showMeDeleteDialog(position);
                    break;
                }
            }
        });
        ab.create().show();
    }

    /**
     * Opens the report fragment with the reporter's tmId, the reported post's id and the flag
     * "topic"; all three are passed as strings.
     */
    private void showReport(int position) {
        ReportDialogFragment reportDialogFragment = new ReportDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", loginSpf.getInt("tmId", 0) + "");
        bundle.putString("reportId", fragmentEntities.get(position).getId() + "");
        bundle.putString("flag", "topic");
        reportDialogFragment.setArguments(bundle);
        reportDialogFragment.show(fragmentManager, "Lorratia");
    }

    /* ----------------------------------------------------跳转登陆页面---------------------------------------------------- */
    private void redirectToLogin() {
        Intent myInfo = new Intent(context, LoginActivity.class);
        context.startActivity(myInfo);
    }

    /**
     * Opens a private chat with the given member; without a stored login flag it opens login, and
     * with the chat service not connected it only shows a toast.
     */
    private void clickChat(final String memberId, final String memberName) {
        // 判断登录状态
        if (loginSpf.getBoolean(LoginSPF.loginFlag.toString(), false)) {
            // IM是否连接
            if (!LorratiaApplication.getInstance().imConnected) {
                CustomToast.showToast(activity, "聊天服务器连接失败，请稍后再试", Toast.LENGTH_SHORT);
            } else {
                // The chat screen is started through the handler after the reconnect call returns.
                LorratiaApplication.getInstance().reconnect();
                mHandler.post(new Runnable() {
                    public void run() {
                        RongIM.getInstance().startPrivateChat(activity, memberId, memberName);
                    }
                });
            }
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Shows a custom confirm dialog; OK closes it and hands the post id, the stored tmId, the
     * dialog and the OK view to FrmimiManager.deleteSubject with the source tag "cadpter".
     */
    private void showMeDeleteDialog(final int position) {
        final View view = activity.getLayoutInflater().inflate(R.layout.comment_delete_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);

        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
        final TextView ok = (TextView) view.findViewById(R.id.dialog_ok);

        dialog_title.setText("是否删除?");

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the delete request is handed on, yet the dialog
                // object is still passed along.
                dialog.dismiss();
                FrmimiManager.getInstance().deleteSubject(dialog, activity, loginSpf.getInt("tmId", 0) + "",
                        fragmentEntities.get(position).getId() + "", "cadpter", ok);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back press or an outside tap closes the dialog without deleting.
        dialog.setCancelable(true);
        dialog.show();
    }

}

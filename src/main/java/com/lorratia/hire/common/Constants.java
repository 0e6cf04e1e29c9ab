/*
 * Fixed values shared across the app: request codes that tell apart the local-image, camera, crop
 * and album results, user-facing Chinese text, %s templates meant to be filled with String.format,
 * and key and action strings. Two lookup collections, verifyTipMap and sexList, are filled once by
 * static blocks when the class first loads.
 */
package com.lorratia.hire.common;

import com.lorratia.hire.url.ServerUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局常量
 */
public final class Constants {

    //当前位置改变Action
    public static final String ACTION_CITY_LOCATION = "com.lorratia.hire.location.city";

    /**选择本地图片标识码**/
    public static final int IMAGE_REQUEST_CODE = 0;
    /**调用照相机标识码**/
    public static final int CAMERA_REQUEST_CODE = 1;
    /**裁剪照片标识码**/
    public static final int RESULT_REQUEST_CODE = 2;
    /**调用系统相册标识码**/
    public static final int IMAGE_REQUEST_CODE_KITKAT = 3;
    /**
     * 图片缓存目录
     */
    public static final String IMAGE_CACHE_DIR = "thumbs";

    /**
     * 当前版本号
     */
    public static final String VERSION = "1.0";

    /**
     * 选择添加图片的类型
     */
    public static final String[] ADD_PHOTO_ITEMS = new String[]{"本地相册", "拍照"};

    /**
     * 选择文本字符串
     */
    public static final String UNTIL_NOW = "至今";
    /**
     * Fixed display labels; the text itself is what gets shown, so editing it changes visible
     * wording everywhere it is used.
     */
    public static final String TODAY = "今天";
    public static final String UNLIMITED = "不限";
    public static final String NO_REPLY = "暂无回复";
    public static final String SECRET_TXT = "保密";

    public static final String NO_NETWORK_TIP = "当前无网络，请检查网络连接!";
    public static final String LOGIN_TIP = "您尚未登录，请登录后再继续操作哦";
    public static final String ENTERPRICE_PREFIX = "E";

    /**
     * A key string rather than display text, so any sender and receiver using it must share this
     * exact value.
     */
    public static final String SEND_CS_MESSAGE = "send_cs_message";

    /**
     * Tip for a located position outside the served area; the city it offers to switch back to is
     * the same one held in DEFAULT_CITY below, so change both together.
     */
    public static final String GPS_LOCATE_TIP="抱歉 , 当前位置不在服务范围内 , 工猫会努力开拓~先切回杭州看看";

    /**
     * Plain keys, not shown text; a reader must look up with the same string a writer used.
     */
    public static final String NOREAD_MESSAGE_COUNT ="noread_message_count";

    public static final String SEND_NOREAD_MESSAGE ="send_noread_message";

    /**
     * 审核状态
     */
    public static final Map<Integer, String> verifyTipMap = new HashMap<Integer, String>(2);

    static {
        // Only keys 0 and 1 are filled, giving the tip for the pending and the passed verification
        // state; any other key looks up to null.
        verifyTipMap.put(0, "提醒好友验证");
        verifyTipMap.put(1, "验证通过");
    }

    /**
     * Fallback city name, matching the city named in the out-of-range tip above.
     */
    public static final String DEFAULT_CITY="杭州";

    /**
     * 后台回复显示字体颜色
     */
    public static final String CONSULTANT_REPLY = "<font color = '#D2691E'>工猫求职顾问回复</font>: ";
    /**
     * 普工，妹子，搞笑类型
     */
    public static final List<Integer> sexList = new ArrayList<Integer>();

    static {
        // Added in the order 2, 0, 1, so position 0 holds 2 and position 2 holds 1; code that
        // indexes this list by position gets values in this order, not numeric order.
        sexList.add(2);
        sexList.add(0);
        sexList.add(1);
    }

    /**
     * Label put before a user's monologue; DEFAULT_MONOLOG at the end holds the default monologue
     * text.
     */
    public static final String MONOLOG_TXT="内心独白：";

    /**邀请码发送短信**/
    public static final String INVITE_SMS="兄弟，我这有个工资高、妹子多的公司在招人，你点击下载"+ServerUrl.WEB_URL+"，把你信息填一下就能上班啦~我等你哦";
    /**我的邀请码***/
    public static final String MY_INVITE_CODE="我的邀请码：%s";
    /**已邀请人数**/
    public static final String INVITE_NUM="已邀请%s人";
    /**接受邀请提示**/
    public static final String INVITE_ACCEPT_TIP ="确认要接受邀请吗？";
    /**受邀时间**/
    public static final String INVITE_DATE ="受邀时间  ";
    /**
     * Same form of address that opens INVITE_SMS; INVITE_SMS itself is built once at class load by
     * joining ServerUrl.WEB_URL into the text.
     */
    public static final String INVITE_USERNAME ="兄弟";

    /**
     * 长按项
     */
    public static final String[] INVITE_LONG_PRESS_ITEMS = new String[]{"打电话", "聊一聊"};

    /**
     * 打开查看某人主页提示框
     */
    public static final String LOOK_USER_TIP="资料不完善就没有诚意，是无法获得对方好感的哦！立即完善个人资料，就可看到对方完整信息！";

    /**执照认证**/
    public static final String LICENSE_CHECKED="执照已认证";
    /**
     * Counterpart of LICENSE_CHECKED for the unverified case.
     */
    public static final String LICENSE_UNCHECK="执照未认证";

    /**
     * 默认内心独白
     */
    public static final String DEFAULT_MONOLOG="这家伙很懒，什么都没有留下";
}

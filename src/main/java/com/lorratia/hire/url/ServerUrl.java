/*
 * Holds the client's endpoint URLs as public static strings, all built once when the class is
 * initialized. Two roots are read from the hire.server system property, with a default host as
 * fallback, and get /hire or /gongmaoapi appended. Each endpoint field then appends a fixed path
 * to one of those roots. Callers read the fields directly, so the URLs in use are whatever was
 * computed at first use, plus any later reassignment of a single field.
 */
package com.lorratia.hire.url;

/**
 * No field is final, so any code can reassign one, and every reader in the process sees the
 * change.
 */
public class ServerUrl {
	/**
	 * These are absolute links that do not depend on hire.server, so changing the property leaves
	 * them unchanged.
	 */
	public static String WEB_URL = "http://t.cn/R78MtMt";
	public static String EVENT_URL = "http://t.cn/RZtzMMD";
	/**
	 * This is a path with a leading slash and no host, and it is not joined to either root here,
	 * so the caller must resolve it against some base.
	 */
	public static String qrCode = "/static/qrcode.png";

	public static String SERVERURL_TOPIC = System.getProperty("hire.server", "http://www.hire-service.example:8080") + "/hire";
	public static String SERVERURL = System.getProperty("hire.server", "http://www.hire-service.example:8080") + "/gongmaoapi";

	public static String getCheckCode = SERVERURL + "/member/getCheckCode";
	public static String registerUser = SERVERURL + "/member/registerUser";
	public static String registerUserEx = SERVERURL + "/member/registerUserEx";
	public static String userLogin = SERVERURL + "/member/userLogin";
	public static String getPassword = SERVERURL + "/member/getPassword";
	public static String modifyPassword = SERVERURL + "/member/modifyPassword";

	public static String getUnitInfo = SERVERURL + "/unit/getUnitInfo";
	public static String getDistance = SERVERURL + "/words/getDistance";
	public static String getJobCata = SERVERURL + "/job/getJobCata";
	public static String getJobByCata = SERVERURL + "/job/getJobByCata";
	public static String getJobByTitle = SERVERURL + "/job/getJobByTitle";
	public static String getJobByPosition = SERVERURL + "/job/getJobByPosition";
	public static String getJobInfo = SERVERURL + "/job/getJobInfo";
	public static String userEnroll = SERVERURL + "/member/userEnroll";
	public static String userConsult = SERVERURL + "/member/userConsult";
	public static String userCollect = SERVERURL + "/member/userCollect";
	public static String getUserCollect = SERVERURL + "/member/getUserCollect";
	public static String inviteJoin = SERVERURL + "/member/inviteJoin";

	public static String getHotJob = SERVERURL + "/job/getHotJob";
	public static String getMoreJob = SERVERURL + "/job/getMoreJob";
	public static String keyLogin = SERVERURL + "/member/keyLogin";
	public static String getInfo = SERVERURL + "/member/getInfo";
	public static String getJobByShake = SERVERURL + "/job/getJobByShake";

	public static String getMemberScore = SERVERURL + "/member/getMemberScore";
	public static String sendMessage = SERVERURL + "/member/sendMessage";
	public static String myScore = SERVERURL + "/member/myScore";
	public static String shareJob = SERVERURL + "/member/shareJob";
	public static String getShares = SERVERURL + "/member/getShares";

	public static String getShareInfo = SERVERURL + "/member/getShareInfo";
	public static String getConsults = SERVERURL + "/member/getConsults";
	public static String getFriends = SERVERURL + "/member/getFriends";
	public static String getCommend = SERVERURL + "/member/getCommend";
	public static String addHistory = SERVERURL + "/member/addHistory";
	public static String updateHistory = SERVERURL + "/member/updateHistory";

	public static String addResume = SERVERURL + "/member/addResume";
	public static String getHistoryJobs = SERVERURL + "/member/getHistoryJobs";
	public static String modifyMember = SERVERURL + "/member/modifyMember";
	public static String updateMember = SERVERURL + "/member/updateMember";
	public static String modifyPhoto = SERVERURL + "/member/modifyPhoto";

	public static String listResume = SERVERURL + "/member/listResume";
	public static String saveResume = SERVERURL + "/member/saveResume";
	public static String getSalarys = SERVERURL + "/words/getSalarys";
	public static String getAttacts = SERVERURL + "/words/getAttacts";
	public static String getRegion = SERVERURL + "/words/getRegion";
	/**
	 * This is split across two lines only for width, and the result is a single concatenated
	 * string like the others.
	 */
	public static String getRegionByCityName = SERVERURL
			+ "/words/getRegionByCityName";

	public static String getJobBySalary = SERVERURL + "/job/getJobBySalary";
	public static String getJobByAttract = SERVERURL + "/job/getJobByAttract";
	public static String getJobByCondition = SERVERURL
			+ "/job/getJobByCondition";
	public static String getRecommendJob = SERVERURL + "/job/getRecommendJob";
	public static String getAllPosition = SERVERURL + "/job/getAllPosition";
	public static String getPositionByParentId = SERVERURL
			+ "/job/getPositionByParentId";

	/** 首页 */
	public static String getHomeActity = SERVERURL + "/words/getHomeActity";// 获取首页单张图片
	/**
	 * Here the path segment is capitalized HomePage, while getHotStation and getStation use
	 * homePage, and each is sent exactly as written.
	 */
	public static String getFamousEnterpriseList = SERVERURL
			+ "/HomePage/getFamousEnterpriseList";// 获取名企列表

	/** job */
	public static String modifyViewCount = SERVERURL + "/job/modifyViewCount";// 增加浏览数量

	/** member */
	public static String getInviteStatus = SERVERURL + "/member/getInviteStatus";// 获取推荐人状态
	public static String modifyToken = SERVERURL + "/member/modifyToken";// 更新token
	public static String saveFriendList = SERVERURL + "/member/saveFriendList";// 好友list
	public static String getFriendList = SERVERURL + "/member/getFriendList";// 获取好友列表
	public static String getAddress = SERVERURL + "/member/getAddress";// 获取用户地址
	public static String saveChannelLog = SERVERURL + "/member/saveChannelLog";// 保存渠道日志

	public static String getUserInfo = SERVERURL + "/member/getUserInfo";// 获取用户信息
	public static String getIncome = SERVERURL + "/member/getIncome";// 获取账户收益
	public static String getIncomeDetails = SERVERURL
			+ "/member/getIncomeDetails";// 获取收益明细
	public static String getInviteShip = SERVERURL + "/member/getInviteShip";// 获取推荐关系
	public static String bindAlipay = SERVERURL + "/member/bindAlipay";// 更新/绑定支付宝
	public static String bindBank = SERVERURL + "/member/bindBank";// 绑定银行卡
	public static String getBankIndex = SERVERURL + "/member/getBankIndex";// 获取银行卡支行
	public static String confirmCash = SERVERURL + "/member/confirmCash";// 确认提现
	public static String getAliAccount = SERVERURL + "/member/getAliAccount";// 获取用户支付宝信息
	public static String getCashRecords = SERVERURL + "/member/getCashRecords";// 获取用户提现记录

	/** company */
	public static String doCompanyLogin = SERVERURL + "/company/login";// 公司用户登陆
	public static String getHotStation = SERVERURL + "/homePage/getHotStation";// 获取热门职位
	public static String getStation = SERVERURL + "/homePage/getStation";// 获取职位分类
	public static String getRefereeList = SERVERURL + "/company/refereeList";// 获取推荐列表--待处理
	public static String getCandidateList = SERVERURL
			+ "/company/candidateList";// 获取候选人列表（修改推荐列表）
	public static String addCandidate = SERVERURL + "/company/addCandidate";// 添加候选人列表
	public static String delCandidate = SERVERURL + "/company/delCandidate";// 删除候选人
	public static String getJobList = SERVERURL + "/company/jobList";// 获取职位列表
	public static String getCompanySize = SERVERURL
			+ "/company/getCompanySize";// 获取公司规模
	public static String modifyUnit = SERVERURL + "/company/modifyUnit";// 修改公司信息
	/**
	 * The field is named getUnitBusiness but requests /company/getUnit, which is a different path
	 * from getUnitInfo's /unit/getUnitInfo.
	 */
	public static String getUnitBusiness = SERVERURL + "/company/getUnit";// 获取公司信息
	public static String businessModifyPhoto = SERVERURL + "/company/modifyPic";// 修改公司图片
	
	/** 同城活动*/
	public static String doSubjectSend = SERVERURL_TOPIC + "/subject/send";// 发表动态
	public static String getSubjectList = SERVERURL_TOPIC + "/subject/subjectList";// 获取动态列表
	/**
	 * Unlike its neighbours, this field is built on SERVERURL, so it resolves under /gongmaoapi
	 * even though it sits among the /hire endpoints.
	 */
	public static String getBankInfo = SERVERURL + "/member/getBankInfo";//根据用户ID，获取用户的绑定的银行卡信息
	public static String doSubjectComment = SERVERURL_TOPIC + "/subject/comment";//评论
	public static String getCommentList = SERVERURL_TOPIC + "/subject/commentList";//评论列表
	public static String doSubjectLike = SERVERURL_TOPIC + "/subject/subjectLike";//动态点赞
	public static String doCommentLike = SERVERURL_TOPIC + "/subject/commentLike";//评论点赞
	public static String doSubjectDelete = SERVERURL_TOPIC + "/subject/deleteSubject";//删除动态
	public static String doCommentDelete = SERVERURL_TOPIC + "/subject/deleteComment";//删除评论
	public static String getMySubjectList = SERVERURL_TOPIC + "/subject/getMySubjectList";//获取我的动态
	public static String doSubjectReport = SERVERURL_TOPIC + "/subject/report";//动态提交举报
	public static String getSubjectById = SERVERURL_TOPIC + "/subject/getSubjectById";//获取动态详情
	
	/**
	 * This field is also built on SERVERURL, while the next one uses SERVERURL_TOPIC, so the
	 * pairing of root and path has to be kept as written for each field.
	 */
	public static String upReceiveLocation = SERVERURL + "/member/receiveLocation";// 上传用户位置
	public static String getSurroundAddress = SERVERURL_TOPIC + "/poi/getSurroundAddress";//根据用户位置获取周边位置
}

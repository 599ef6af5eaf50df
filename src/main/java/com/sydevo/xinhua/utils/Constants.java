/*
 * Holds shared configuration values: endpoints on the app's own server and on outside sites,
 * numeric channel ids, list page sizes, template type codes and the key names for cached user and
 * login data. The login and register tasks read USER_LOGIN_URL, USER_LOGIN_3RD_URL and
 * USER_REGISTER_URL from here. The static final strings and ints are compile-time constants, so
 * they are inlined into the classes that use them: after changing one, those classes must be
 * recompiled to see the new value.
 */
package com.sydevo.xinhua.utils;

public class Constants
{
	/**
	 * The endpoint constants below spell out the full host themselves instead of being built from
	 * HOST_URL, so changing the host means editing each of them.
	 */
	public static final String HOST_URL = "http://newsapp.example/";
	// 网络接口相关信息
	public static final String CHANNEL_ID_NEWS_DONGGUAN = "http://newsapp.example/localnews/dongguan.php";
	/**
	 * On a different host from HOST_URL.
	 */
	public static final String SHARE_URL = "http://share.newsapp.example/v.php";
	/**
	 * CHANNEL_ID_GOV_ONLIE_INTER and CHANNEL_ID_GOV_ONLIE_ACTIVE hold the identical string, so
	 * both entries open the same page.
	 */
	public static final String CHANNEL_ID_GOV_ONLIE_INTER = "http://www.dg.gov.cn/business/htmlfiles/cndg/s36082/list.htm";
	public static final String CHANNEL_ID_GOV_ONLIE_FEEDBACK = "http://wsxf.dg.gov.cn/publicfiles//business/htmlfiles/cndg/s29359/list.htm";
	public static final String CHANNEL_ID_GOV_ONLIE_ACTIVE = "http://www.dg.gov.cn/business/htmlfiles/cndg/s36082/list.htm";

	/**
	 * The query values are already percent-encoded, so they must not be encoded again when the URL
	 * is used.
	 */
	public static final String CHANNEL_ID_GOV_ACTIVE_MAIL_URL = "http://www.zetdz.gov.cn/hdjl/zfxx.asp?key=%CA%E9%BC%C7%D0%C5%CF%E4";
	public static final String CHANNEL_ID_GOV_ACTIVE_ONLINE = "http://www.zetdz.gov.cn/hdjl/zfxx.asp?key=%BD%A8%D1%D4%CF%D7%B2%DF";
	
	public static final String CHANNEL_ID_AV_TV = "http://v.sun0769.com/channel/tv.action";
	public static final String CHANNEL_ID_AV_AUDIO = "http://www.sun0769.com/broadcast/";
	
	/**
	 * Unlike its neighbours, this holds display text rather than an address.
	 */
	public static final String CHANNEL_ID_GOV_ONLIE_ASK = "我要询问";

	public static final String CHANNEL_ID_PEOPLE_WINDOW = "http://kfbs.zjwsbs.gov.cn/portal/view/wsbs/index.jsp?topfun=wsbs";
	public static final String CHANNEL_ID_PEOPLE_TRANS = "http://m.weizhang8.cn/";
	/**
	 * Every query parameter is fixed inside the string, so editing any of them changes the page
	 * requested.
	 */
	public static final String CHANNEL_ID_PEOPLE_SECURITY_QUERY = "http://kfbs.zjwsbs.gov.cn/portal/ServiceItemInfoAction.action?onelev=wsbs&seclev=grbs&workmark=bsgr&org_Region=440884&serviceType=ztfl&code=root_gr_ztfl_sb&title=56S+5L+d";

	public static final String DONGGUAN_GOV_NEWS = "http://dg.gov.cn/sofpro/gecs/xxgkjk/xxgkjk.jsp";

	public static final String WECHAT_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	public static final String WECHAT_USER_INFO_URL = "http://api.weixin.qq.com/sns/userinfo";

	/**
	 * Same string as CHANNEL_ID_NEWS_NET further down; the two are separate constants, so editing
	 * one does not change the other.
	 */
	public static final String NETNEWS_URL = "http://www.zhongguowangshi.com/api/open/List.aspx?siteid=167&wt=%E4%B8%AD%E5%9B%BD%E7%BD%91%E4%BA%8B";

	public static final String XINHUA_URL = "http://newsapp.example/localnews/kaifaqu.php";
	/**
	 * Items per page for ordinary lists; DONGGUAN_PAGE_SIZE is a separate value of 10.
	 */
	public static final int PAGE_SIZE = 20;
	public static final int DONGGUAN_PAGE_SIZE = 10;
	public static final String WEATHER_AREA = "101281601";
	/**
	 * Concatenated from constants, so it is still a compile-time constant; changing WEATHER_AREA
	 * changes this URL too.
	 */
	public static final String WEATHER_TODAY = "http://www.weather.com.cn/data/cityinfo/" + WEATHER_AREA + ".html";
	/**
	 * Ends with an empty day parameter, so callers must append its value before sending the
	 * request.
	 */
	public static final String WEATHER_INFO = "http://php.weather.sina.com.cn/xml.php?city=%C1%FA%C3%C5&password=YOUR_WEATHER_PASSWORD&day=";

	public static final String CONTENT_SEARCH = "http://newsapp.example/api/search.php";
	public static final String NEWS_COMMENT = "http://newsapp.example/api/comment.php";
	public static final String NEWS_CANCEL_LIKE = "http://newsapp.example/api/like_cancel.php";
	public static final String NEWS_COMMENT_LIST = "http://newsapp.example/api/comment_view.php";
	public static final String NEWS_LIKE = "http://newsapp.example/api/like.php";
	public static final String NEWS_INFO = "http://newsapp.example/api/article.php";
	public static final String FEEDBACK = "http://newsapp.example/api/feedback.php";
	public static final String UPLOAD_TOKEN = "http://newsapp.example/api/upload_token.php";
	public static final String UPDATE_INFO = "http://newsapp.example/api/version.php";
	public static final String WELCOME_URL= "http://newsapp.example/api/app_cover.php";
	public static final String APP_RANK= "http://newsapp.example/api/rank.php";
	public static final String CHANNEL_INFO = "http://newsapp.example/api/channel.php";
	public static final String USER_INFO_URL = "http://newsapp.example/api/userinfo.php";
	/**
	 * UserLoginTask posts to this address, UserLogin3rdTask to USER_LOGIN_3RD_URL and
	 * UserRegisterTask to USER_REGISTER_URL.
	 */
	public static final String USER_LOGIN_URL = "https://newsapp.example/api/login_self.php";
	public static final String USER_LOGIN_3RD_URL = "https://newsapp.example/api/login_other.php";
	public static final String USER_REGISTER_URL = "https://newsapp.example/api/register.php";
	public static final String USER_EDIT_URL = "http://newsapp.example/api/edit_user.php";
	public static final String USER_EDIT_PASS_URL = "https://newsapp.example/api/edit_password.php";
	public static final String USER_FIND_PASSWORD = "http://newsapp.example/api/retrieve_password.php";
	public static final String USER_HEAD = "http://newsapp.example/api/upload_avatar.php";

	public static final String CHANNEL_ID_NEWS_NET = "http://www.zhongguowangshi.com/api/open/List.aspx?siteid=167&wt=%E4%B8%AD%E5%9B%BD%E7%BD%91%E4%BA%8B";

	// 首页模块ID
	public static final int CHANNEL_ID_INDEX = 197;
	public static final int CHANNEL_ID_NEWS_FOCUS = 131;
	public static final int CHANNEL_ID_NEWS_COMMENT = 134;
	/**
	 * CHANNEL_ID_NEWS_PUB and CHANNEL_ID_GD are both 4: a comparison cannot tell them apart, and
	 * they cannot be separate case labels in one switch.
	 */
	public static final int CHANNEL_ID_NEWS_PUB = 4;

	public static final int CHANNEL_ID_READ_POINT = 151;
	public static final int CHANNEL_ID_READ_STORY = 152;
	public static final int CHANNEL_ID_READ_ARTICLE = 153;
	public static final int CHANNEL_ID_AV_INDEX = 144;
	public static final int CHANNEL_ID_AV_VIDEO = 148;
	public static final int CHANNEL_ID_AV_PIC = 149;
	public static final int CHANNEL_ID_TRAVEL_SPOT = 122;
	public static final int CHANNEL_ID_TRAVEL_TRANS = 123;
	public static final int CHANNEL_ID_TRAVEL_HOTEL = 124;
	public static final int CHANNEL_ID_TRAVEL_FOOD = 125;
	public static final int CHANNEL_ID_MERCHANT_GUIDE = 127;
	public static final int CHANNEL_ID_MERCHANT_NEWS = 128;
	public static final int CHANNEL_ID_GOV_ONLIE_INDEX = 139;
	public static final int CHANNEL_ID_PEOPLE_PHONE = 115;
	public static final int CHANNEL_ID_PEOPLE_HOSPITAL = 116;

	public static final int CHANNEL_ID_NEWS_SCENE = 133;
	public static final int CHANNEL_ID_NEWS_DONGGUAN_PUB = 132;
	public static final int CHANNEL_ID_GOV_FOCUS_PUBLISH = 138;
	public static final int CHANNEL_ID_GOV_IMPORT_NOTICE = 137;
	public static final int CHANNEL_ID_GOV_TOPIC = 143;
	public static final int CHANNEL_ID_GOV_OPEN_NOTICE = 35900;

	public static final int CHANNEL_ID_LIANJIANG_CITY = 58;
	public static final int CHANNEL_ID_LIANJIANG_TRAVEL_VIDEO = 119;
	public static final int CHANNEL_ID_LIANJIANG_TRAVEL_NOTE = 120;
	public static final int CHANNEL_ID_GD = 4;

	/**
	 * The 22 ids are consecutive, from 792 to 813, so number n maps to 791 + n; e.g.
	 * CHANNEL_ID_ONLINE_BUSSINESS_5 is 796.
	 */
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_1 = 792;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_2 = 793;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_3 = 794;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_4 = 795;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_5 = 796;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_6 = 797;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_7 = 798;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_8 = 799;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_9 = 800;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_10 = 801;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_11 = 802;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_12 = 803;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_13 = 804;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_14 = 805;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_15 = 806;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_16 = 807;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_17 = 808;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_18 = 809;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_19 = 810;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_20 = 811;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_21 = 812;
	public static final int CHANNEL_ID_ONLINE_BUSSINESS_22 = 813;
	
	// 文章显示模板类型定义
	public static final int CHANNEL_TYPE_ARTICLE = 0;
	/**
	 * Template codes are 0 for the article layout and 1 for the child layout; a new code must not
	 * reuse either value.
	 */
	public static final int CHANNEL_TYPE_CHILD = 1;

	//key
	public static String CACHE_USER_SOURCE = "CACHE_USER_SOURCE";
	/**
	 * These key names are static but not final, so they are not compile-time constants. They
	 * cannot be switch case labels, and a reassignment anywhere changes the key for every later
	 * reader.
	 */
	public static String CACHE_USER_NAME = "CACHE_USER_NAME";
	public static String CACHE_USER_PASS = "CACHE_USER_PASS";
	public static String CACHE_FIRST_START = "CACHE_FIRST_START";
	public static String CACHE_FINAL_STARTUP = "CACHE_FINAL_STARTUP";
	public static String CACHE_USER_TOKEN = "CACHE_USER_TOKEN";

	/**
	 * The cached token, its expiry, its refresh value and the openid are kept under four
	 * independent keys, so each one is read and written separately.
	 */
	public static String CACHE_WECHAT_TOKEN = "CACHE_WECHAT_TOKEN";
	public static String CACHE_WECHAT_EXPIRE = "CACHE_WECHAT_EXPIRE";
	public static String CACHE_WECHAT_TOKEN_REFRESH = "CACHE_WECHAT_TOKEN_REFRESH";
	public static String CACHE_WECHAT_OPENID = "CACHE_WECHAT_OPENID";

}

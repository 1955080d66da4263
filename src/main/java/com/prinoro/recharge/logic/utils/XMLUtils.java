/*
 * Converts between app values and the server's text formats in both directions. The generate
 * methods build request strings by appending escaped argument values between fixed tags, and most
 * wrap them in a utf-8 declared <req> root that opens with FlowNo and closes with Mac. The
 * receiver methods pull-parse a response string in one pass and copy the text of the tags they
 * know into a newly created result object. Several of those texts, such as record lists, are kept
 * as raw strings; separate parse methods turn a JSON array or object string into model objects or
 * lists. All methods are static and share no fields, so they can be called in any order, and each
 * creates its own parser or buffer per call.
 */
package com.prinoro.recharge.logic.utils;

import android.text.TextUtils;
import android.util.Xml;

import com.prinoro.recharge.logic.affirm.BuyOilOrder;
import com.prinoro.recharge.logic.affirm.OrderResult;
import com.prinoro.recharge.logic.consumer.ConsumerInfo;
import com.prinoro.recharge.logic.consumer.ConsumerSearchResult;
import com.prinoro.recharge.logic.individual.MemberExInfoResult;
import com.prinoro.recharge.logic.individual.MembercardInfomation;
import com.prinoro.recharge.logic.individual.MembercardInfomationResult;
import com.prinoro.recharge.logic.individual.ModifyResult;
import com.prinoro.recharge.logic.individual.ProductInfo;
import com.prinoro.recharge.logic.individual.ProductInfoResult;
import com.prinoro.recharge.logic.individual.RegisterResult;
import com.prinoro.recharge.logic.individual.UserData;
import com.prinoro.recharge.logic.individual.UserDataResult;
import com.prinoro.recharge.logic.load.LoadMembercardResult;
import com.prinoro.recharge.logic.load.LoadOilcardResult;
import com.prinoro.recharge.logic.load.RemoveMembercardResult;
import com.prinoro.recharge.logic.load.RemoveOilcardResult;
import com.prinoro.recharge.logic.login.LoginResult;
import com.prinoro.recharge.logic.login.MemberCard;
import com.prinoro.recharge.logic.login.MemberCardInfo;
import com.prinoro.recharge.logic.login.MemberCardInfoResult;
import com.prinoro.recharge.logic.login.MemberCardResult;
import com.prinoro.recharge.logic.login.OilCard;
import com.prinoro.recharge.logic.login.OilCardResult;
import com.prinoro.recharge.logic.map.MapPoint;
import com.prinoro.recharge.logic.member.MemberOrderInfo;
import com.prinoro.recharge.logic.member.MemberOrderSearchResult;
import com.prinoro.recharge.logic.recharge.ChargeResult;
import com.prinoro.recharge.logic.search.AppraiseResult;
import com.prinoro.recharge.logic.search.ErpSoldCard;
import com.prinoro.recharge.logic.search.ErpSoldCardResult;
import com.prinoro.recharge.logic.search.SearchResult;
import com.prinoro.recharge.logic.search.UserInfo;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class XMLUtils {

	/**
	 * Escapes a value for use as element text through TextUtils.htmlEncode, which replaces the
	 * XML-special characters < > & ' and " with entity references; for example "A&B<1" becomes
	 * "A&amp;B&lt;1". A null argument stays null, and StringBuffer.append then writes the four
	 * letters null, so a missing value is sent as <FlowNo>null</FlowNo> rather than as an empty
	 * element or an omitted one.
	 */
	private static String esc(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * 生成发送给服务器的XML字符串
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public static String generateMapXML(String longitude,String latitude){
		// Builds a bare <Point> fragment with no XML declaration and no <req> root, unlike the
		// other requests. Both coordinates pass through esc, so a longitude of "116.3" produces
		// <Longitude>116.3</Longitude> inside the Point element, and the text is sent exactly as
		// the caller formatted it.
		StringBuffer sb = new StringBuffer();
		sb.append("<Point>")
		  .append("<Longitude>").append(esc(longitude)).append("</Longitude>")
		  .append("<Latitude>").append(esc(latitude)).append("</Latitude>")
		  .append("</Point>");
		return sb.toString();
		
	}
	/**
	 * 生成发送给服务器的XML字符串(地图站点搜索)
	 * @param flowNo
	 * @param siteType
	 * @param cityName
	 * @param districtName
	 * @param mac 
	 * @return
	 */
	public static String generateMapXMLFromPara(String flowNo, String siteType, String cityName, String districtName, String mac){
		// Carries the utf-8 declaration and a <req> root, unlike the two Point fragments. Element
		// order is fixed as FlowNo, SiteType, CityName, DistrictName, Mac; an empty string yields
		// an empty element such as <CityName></CityName>, while null yields the text null.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		  .append("<req>")
		  .append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
		  .append("<SiteType>").append(esc(siteType)).append("</SiteType>")
		  .append("<CityName>").append(esc(cityName)).append("</CityName>")
		  .append("<DistrictName>").append(esc(districtName)).append("</DistrictName>")
		  .append("<Mac>").append(esc(mac)).append("</Mac>")
		  .append("</req>");
		return sb.toString();
	}
	
	 //单节点查询信息（地图位置）
	public static String generateMapReqXML(String longitude,String latitude){
		// Produces exactly the same text as generateMapXML for the same arguments; both emit only
		// the Point fragment with Longitude before Latitude.
		StringBuffer sb = new StringBuffer();
		sb.append("<Point>")
		  .append("<Longitude>").append(esc(longitude)).append("</Longitude>")
		  .append("<Latitude>").append(esc(latitude)).append("</Latitude>")
		  .append("</Point>");
		return sb.toString();
		
	}
	
	
	/**
	 * 生成发送给服务器的XML字符串（充值）
	 * @param flowNo
	 * @param cardNo
	 * @param prepaidCard
	 * @param mobile
	 * @param mac
	 * @return
	 */
	public static String generateChargeXML(String flowNo,String cardNo,
			String prepaidCard,String mobile,String mac){
		// Follows the common request shape: declaration, <req>, FlowNo first and Mac last, with
		// CardNo, PrepaidCard and Mobile between them in that order. Each value is escaped, so a
		// card or phone string containing & or < cannot break the document structure.
		StringBuffer sb = new StringBuffer();
		  sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		  .append("<req>")
		  .append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
		  .append("<CardNo>").append(esc(cardNo)).append("</CardNo>")
		  .append("<PrepaidCard>").append(esc(prepaidCard)).append("</PrepaidCard>")
		  .append("<Mobile>").append(esc(mobile)).append("</Mobile>")
		  .append("<Mac>").append(esc(mac)).append("</Mac>")
		  .append("</req>");
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串（充值记录查询）
	 * @param flowNo
	 * @param cardNo
	 * @param rechargeType
	 * @param begin_date
	 * @param end_date
	 * @param mac
	 * @return
	 */
	public static String generateSearchXML(String flowNo,String cardNo,
			String rechargeType,String begin_date,String end_date,String mac){
		// BeginDate and EndDate are copied as given; this method checks neither their format nor
		// that the begin date precedes the end date, so whatever strings the caller passes are
		// what the server receives, escaped.
		StringBuffer sb = new StringBuffer();
		  sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		  .append("<req>")
		  .append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
		  .append("<CardNo>").append(esc(cardNo)).append("</CardNo>")
		  .append("<RechargeType>").append(esc(rechargeType)).append("</RechargeType>")
		  .append("<BeginDate>").append(esc(begin_date)).append("</BeginDate>")
		  .append("<EndDate>").append(esc(end_date)).append("</EndDate>")
		  .append("<Mac>").append(esc(mac)).append("</Mac>")
		  .append("</req>");
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串（登录）
	 * @param flowNo 流水号
	 * @param username 用户名
	 * @param password 密码
	 * @param mac mac地址
	 */
	public static String generateLoginXML(String flowNo,String username,
			String password,String mac){
		// The password is written into the Password element as escaped plain text; apart from esc,
		// this method does not hash or encode it.
		StringBuffer sb = new StringBuffer();
		  sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		  .append("<req>")
		  .append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
		  .append("<UserName>").append(esc(username)).append("</UserName>")
		  .append("<Password>").append(esc(password)).append("</Password>")
		  .append("<Mac>").append(esc(mac)).append("</Mac>")
		  .append("</req>");
		return sb.toString();
	}
	/**
	 * 生成发送给服务器的XML字符串（注册）
	 * @param flowNo 流水号
	 * @param username 用户昵称
	 * @param loginname 注册名
	 * @param email 电子邮箱
	 * @param password 密码
	 * @param mac mac地址
	 */
	public static String generateRegisterXML(String flowNo,String  username,String loginname,
			String email,String password,String mac){
		// Registration writes the password under a Passwords element, while generateLoginXML uses
		// Password. The two tag names differ and each must stay as it is, since the server reads
		// each request by its own tag names.
		StringBuffer sb = new StringBuffer();
		  sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		  .append("<req>")
		  .append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
		  .append("<UserName>").append(esc(username)).append("</UserName>")
		  .append("<LoginName>").append(esc(loginname)).append("</LoginName>")
		  .append("<Email>").append(esc(email)).append("</Email>")
          .append("<Passwords>").append(esc(password)).append("</Passwords>")
		  .append("<Mac>").append(esc(mac)).append("</Mac>")
		  .append("</req>");
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串（个人中心）
	 * @param flowNo 流水号
	 * @param userId 用户ID
	 * @param mac mac地址
	 */
	public static String generateUserDataXML(String flowNo, String userId, String mac) {
		// UserID is the only payload besides FlowNo and Mac. generateMemberExInfoXML,
		// generateMembercardInfomationXML, generateOilCardXML, generateMemberCardXML and
		// affirmOrderSearchXML emit the same three-element body, so for equal arguments their
		// output strings are identical.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<req>")
				.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
				.append("<UserID>").append(esc(userId)).append("</UserID>")
				.append("<Mac>").append(esc(mac)).append("</Mac>")
				.append("</req>");
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串（商品信息查询）
	 * @param flowNo
	 * @param userId
	 * @param categoryID
	 * @param mac
	 * @return
	 */
	public static String generateProductInfoXML(String flowNo,String userId,String categoryID,String mac){
		// CategoryID sits between UserID and Mac; a null category is sent as the text null rather
		// than being left out.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<req>")
		.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
		.append("<UserID>").append(esc(userId)).append("</UserID>")
		.append("<CategoryID>").append(esc(categoryID)).append("</CategoryID>")
		.append("<Mac>").append(esc(mac)).append("</Mac>")
		.append("</req>");
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串（会员卡会员等级）
	 * @param flowNo
	 * @param userId
	 * @param mac
	 * @return
	 */
	public static String generateMemberExInfoXML(String flowNo,String userId,String mac){
		// Same three-element body as generateUserDataXML; nothing here distinguishes the two
		// requests' text.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<req>")
		.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
		.append("<UserID>").append(esc(userId)).append("</UserID>")
		.append("<Mac>").append(esc(mac)).append("</Mac>")
		.append("</req>");
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串 (个人中心信息查询)
	 * @param flowNo
	 * @param userId
	 * @param mac
	 * @return
	 */
	public static String generateMembercardInfomationXML(String flowNo,String userId,String mac){
		// Same FlowNo, UserID, Mac body as the other user-keyed requests, built without printing.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<req>")
		.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
		.append("<UserID>").append(esc(userId)).append("</UserID>")
		.append("<Mac>").append(esc(mac)).append("</Mac>")
		.append("</req>");
		return sb.toString();
	}
	
	
	/**
	 * 生成发送给服务器的XML字符串（修改个人信息）
	 * @param flowNo
	 * @param userId
	 * @param username
	 * @param idcode
	 * @param email
	 * @param phone
	 * @param companyName
	 * @param businessNo
	 * @param taxNo
	 * @param certCode
	 * @param mac
	 * @return
	 */
	public static String generateModifyXML(String flowNo, String userId,String username,String idcode,String email,String phone,String companyName,String businessNo,String taxNo,String certCode,String mac) {
		// Writes eleven elements in a fixed order from FlowNo to Mac. Every argument is always
		// emitted, so an empty company or tax field is sent as an empty element rather than
		// omitted, and a null one as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("<req>")
				.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
				.append("<UserID>").append(esc(userId)).append("</UserID>")
				.append("<UserName>").append(esc(username)).append("</UserName>")
				.append("<IDcode>").append(esc(idcode)).append("</IDcode>")
				.append("<Email>").append(esc(email)).append("</Email>")
				.append("<Phone>").append(esc(phone)).append("</Phone>")
				.append("<CompanyName>").append(esc(companyName)).append("</CompanyName>")
				.append("<BusinessNo>").append(esc(businessNo)).append("</BusinessNo>")
				.append("<TaxNo>").append(esc(taxNo)).append("</TaxNo>")
				.append("<CertCode>").append(esc(certCode)).append("</CertCode>")
				.append("<Mac>").append(esc(mac)).append("</Mac>")
				.append("</req>");
		// The finished request, including every personal field, is written to standard output
		// before it is returned.
		System.out.println(sb);
		return sb.toString();
	}
	

	/**
	 * 生成发送给服务器的XML字符串（油卡下载）
	 * @param flowNo 流水号
	 * @param userId 用户ID
	 * @param mac mac地址
	 */
	public static String generateOilCardXML(String flowNo, String userId, String mac) {
		// Same three-element body as generateUserDataXML.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<req>")
				.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
				.append("<UserID>").append(esc(userId)).append("</UserID>")
				.append("<Mac>").append(esc(mac)).append("</Mac>")
				.append("</req>");
		// The request text is printed to standard output before the same text is returned.
		System.out.println(sb.toString());
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串（删除油卡）
	 * @param flowNo
	 * @param userId
	 * @param oilcardId
	 * @param mac
	 * @return
	 */
	public static String generateRemoveOilCardXML(String flowNo, String userId,String oilcardId,String mac) {
		// The oil card identifier is written to an FId element, not CardNo, so this request's body
		// differs from generateLoadOilCardXML even when the same value is passed.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<req>")
				.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
				.append("<UserID>").append(esc(userId)).append("</UserID>")
			    .append("<FId>").append(esc(oilcardId)).append("</FId>")
				.append("<Mac>").append(esc(mac)).append("</Mac>")
				.append("</req>");
		System.out.println(sb.toString());
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串（删除卡券）
	 * @param flowNo
	 * @param userId
	 * @param cardNo
	 * @param mac
	 * @return
	 */
	public static String generateRemoveMemberCardXML(String flowNo, String userId,String cardNo,String mac) {
		// The member card number goes into an OilCardNo element rather than CardNo; changing the
		// tag changes what the server receives for this request.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<req>")
				.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
				.append("<UserID>").append(esc(userId)).append("</UserID>")
			    .append("<OilCardNo>").append(esc(cardNo)).append("</OilCardNo>")
				.append("<Mac>").append(esc(mac)).append("</Mac>")
				.append("</req>");
		System.out.println(sb.toString());
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串（加载油卡）
	 * @param flowNo
	 * @param userId
	 * @param oilcardNo
	 * @param mac
	 * @return
	 */
	public static String generateLoadOilCardXML(String flowNo, String userId,String oilcardNo,String mac) {
		// The card number goes in CardNo, the same tag generateLoadMemberCardXML uses; this
		// request carries no Password element.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<req>")
				.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
				.append("<UserID>").append(esc(userId)).append("</UserID>")
			    .append("<CardNo>").append(esc(oilcardNo)).append("</CardNo>")
				.append("<Mac>").append(esc(mac)).append("</Mac>")
				.append("</req>");
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串（加载卡券）
	 * @param flowNo
	 * @param userId
	 * @param membercardNo
	 * @param password
	 * @param mac
	 * @return
	 */
	public static String generateLoadMemberCardXML(String flowNo, String userId,String membercardNo,String password,String mac) {
		// Adds a Password element after CardNo; the password is escaped but otherwise sent exactly
		// as given.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<req>")
				.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
				.append("<UserID>").append(esc(userId)).append("</UserID>")
			    .append("<CardNo>").append(esc(membercardNo)).append("</CardNo>")
			    .append("<Password>").append(esc(password)).append("</Password>")
				.append("<Mac>").append(esc(mac)).append("</Mac>")
				.append("</req>");
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串（获取油卡列表）
	 * @param flowNo 流水号
	 * @param userId 用户ID
	 * @param mac mac地址
	 */
	public static String generateMemberCardXML(String flowNo, String userId, String mac) {
		// Same three-element body as generateUserDataXML; the request is printed before it is
		// returned.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<req>")
				.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
				.append("<UserID>").append(esc(userId)).append("</UserID>")
			  .append("<Mac>").append(esc(mac)).append("</Mac>")
				.append("</req>");
		System.out.println(sb.toString());
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串（消费查询）
	 * @param flowNo
	 * @param cardNo
	 * @param begin_date
	 * @param end_date
	 * @param mac
	 * @return
	 */
	public static String generateConsumerSearchXML(String flowNo,String cardNo,String begin_date,String end_date,String mac){
		// Uses the same date pair as generateSearchXML but keys the query by CardNo alone, with no
		// RechargeType element.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<req>")
		.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
		.append("<CardNo>").append(esc(cardNo)).append("</CardNo>")
		.append("<BeginDate>").append(esc(begin_date)).append("</BeginDate>")
		.append("<EndDate>").append(esc(end_date)).append("</EndDate>")
		.append("<Mac>").append(esc(mac)).append("</Mac>")
		.append("</req>");
		return sb.toString();
	}
	
	/**
	 * 生成发送给服务器的XML字符串（购买记录）
	 * @param flowNo
	 * @param userId
	 * @param begin_date
	 * @param end_date
	 * @param mac
	 * @return
	 */
	public static String generateMemberOrderSearchXML(String flowNo,String userId,String begin_date,String end_date,String mac){
		// Keyed by UserID rather than CardNo, with BeginDate and EndDate placed between it and
		// Mac.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<req>")
		.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
		.append("<UserID>").append(esc(userId)).append("</UserID>")
		.append("<BeginDate>").append(esc(begin_date)).append("</BeginDate>")
		.append("<EndDate>").append(esc(end_date)).append("</EndDate>")
		.append("<Mac>").append(esc(mac)).append("</Mac>")
		.append("</req>");
		return sb.toString();
	}
	/**
	 * 生成发送给服务器的XML字符串（确认交易和评价）
	 * @param flowNo
	 * @param userId
	 * @param orderNo
	 * @param score
	 * @param mark
	 * @param mac
	 * @return
	 */
	public static String generateMemberOrderConfirmAndAppraiseXML(String flowNo,String userId, String orderNo, float score, String mark, String mac) {
		// score is a float appended directly without esc, so Java's float-to-string form is sent:
		// 4.5f gives <Score>4.5</Score> and 5f gives <Score>5.0</Score>. The string fields,
		// including the free-text Mark, still go through esc.
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<req>")
		.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
		.append("<UserID>").append(esc(userId)).append("</UserID>")
		.append("<OrderNo>").append(esc(orderNo)).append("</OrderNo>")
		.append("<Score>").append(score).append("</Score>")
		.append("<Mark>").append(esc(mark)).append("</Mark>")
		.append("<Mac>").append(esc(mac)).append("</Mac>")
		.append("</req>");
		return sb.toString();
	}
	
	/**
	 * 确认订单号
	 * @param flowNo
	 * @param userId
	 * @param mac
	 */
	public static String affirmOrderSearchXML(String flowNo,String userId, String mac) {
		// Builds the same three-element body as the user-keyed requests under a differently named
		// buffer, and prints it before returning.
		StringBuffer sbBuffer=new StringBuffer();
		sbBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<req>")
		.append("<FlowNo>").append(esc(flowNo)).append("</FlowNo>")
		.append("<UserID>").append(esc(userId)).append("</UserID>")
		.append("<Mac>").append(esc(mac)).append("</Mac>")
		.append("</req>");
		System.out.println(sbBuffer.toString());
		return sbBuffer.toString();
	}
	
	/*---------------------------------------------响应XML解析----------------------------------------*/
	
	/**
	 * 解析构造 ChargeResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static ChargeResult receiverChargeResult(String xml)throws Exception{
		// A fresh pull parser is created on each call, so no parser state carries over between
		// responses.
		XmlPullParser parser = Xml.newPullParser();
		ChargeResult chargeResult = new ChargeResult();
		parser.setInput(new StringReader(xml));
		// Walks every event until END_DOCUMENT. Tags are matched by name at any depth, so if a tag
		// appears twice the later text overwrites the earlier one, and tags not listed are skipped
		// without error.
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			// getName returns null for text and other non-tag events; that is harmless because
			// only START_TAG events are examined.
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					// nextText returns the element's text, or an empty string for an empty
					// element, and leaves the parser on the matching END_TAG, so the loop's next
					// call moves past it. An element that contains child elements makes nextText
					// throw, and that exception reaches the caller.
					chargeResult.flowNo=parser.nextText();
				}else if("RetCode".equals(eleName)){
					chargeResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					chargeResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		// Fields whose tags never appeared keep whatever value the new ChargeResult gave them;
		// malformed XML throws instead of returning a partial result.
		return chargeResult;
	}
	
	/**
	 * 解析构造 SearchResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static SearchResult receiverSearchResult(String xml)throws Exception{
		// Same single-pass loop as receiverChargeResult, with RechargeRecord as the one extra tag.
		XmlPullParser parser = Xml.newPullParser();
		SearchResult searchResult = new SearchResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					searchResult.flowNo=parser.nextText();
				}else if("RechargeRecord".equals(eleName)){
					// The record list is stored as the raw element text; it is not decoded into
					// objects here.
					searchResult.rechargeRecord=parser.nextText();
				}else if("RetCode".equals(eleName)){
					searchResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					searchResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return searchResult;
	}
	
	/**
	 * 解析构造  LoginResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static LoginResult receiverLoginResult(String xml)throws Exception{
		// Reads seven tags in one pass. nextText does not trim, so whitespace around a UserID or
		// UserName in the response stays in the stored value.
		XmlPullParser parser = Xml.newPullParser();
		LoginResult loginResult = new LoginResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					loginResult.flowNo=parser.nextText();
				}else if("UserName".equals(eleName)){
					loginResult.username=parser.nextText();
				}else if("UserID".equals(eleName)){
					loginResult.userId=parser.nextText();
				}else if("CustomerName".equals(eleName)){
					loginResult.customerName=parser.nextText();
				}else if("MemberSign".equals(eleName)){
					loginResult.memberSign=parser.nextText();
				}else if("RetCode".equals(eleName)){
					loginResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					loginResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return loginResult;
	}
	
	/**
	 * 解析构造  RegisterResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static RegisterResult receiverRegisterResult(String xml) throws Exception {
		// Reads the same seven tags as receiverLoginResult, but fills a RegisterResult.
		XmlPullParser parser = Xml.newPullParser();
		RegisterResult registerResult = new RegisterResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					registerResult.flowNo=parser.nextText();
				}else if("UserID".equals(eleName)){
					registerResult.userId=parser.nextText();
				}else if("UserName".equals(eleName)){
					registerResult.username=parser.nextText();
				}else if("CustomerName".equals(eleName)){
					registerResult.customerName=parser.nextText();
				}else if("MemberSign".equals(eleName)){
					registerResult.memberSign=parser.nextText();
				}else if("RetCode".equals(eleName)){
					registerResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					registerResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		// Prints the result object's string form to standard output before returning it.
		System.out.println(registerResult);
		return registerResult;
	}
	
	/**
	 * 解析构造UserDataResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static UserDataResult receiverUserDataResult(String xml) throws Exception {
		// The Users text is stored undecoded in the users field.
		XmlPullParser parser = Xml.newPullParser();
		UserDataResult userDataResult = new UserDataResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					userDataResult.flowNo=parser.nextText();
				}else if("Users".equals(eleName)){
					userDataResult.users=parser.nextText();
				}else if("RetCode".equals(eleName)){
					userDataResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					userDataResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return userDataResult;
	}
	
	/**
	 * 解析构造 ProductInfoResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static ProductInfoResult receiverProductInfoResult(String xml) throws Exception {
		// ProductList is copied into a field named ProductList with a capital P, unlike the
		// lowercase common fields; the text stays undecoded.
		XmlPullParser parser = Xml.newPullParser();
		ProductInfoResult productInfoResult = new ProductInfoResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					productInfoResult.flowNo=parser.nextText();
				}else if("ProductList".equals(eleName)){
					productInfoResult.ProductList=parser.nextText();
				}else if("RetCode".equals(eleName)){
					productInfoResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					productInfoResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return productInfoResult;
	}
	
	/**
	 * 解析构造 MemberExInfoResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static MemberExInfoResult receiverMemberExInfoResult(String xml) throws Exception {
		// CardNo and CustomerLevel are read as plain text alongside the common FlowNo, RetCode and
		// RetMsg.
		XmlPullParser parser = Xml.newPullParser();
		MemberExInfoResult memberExInfoResult = new MemberExInfoResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					memberExInfoResult.flowNo=parser.nextText();
				}else if("CardNo".equals(eleName)){
					memberExInfoResult.CardNo=parser.nextText();
				}else if("CustomerLevel".equals(eleName)){
					memberExInfoResult.CustomerLevel=parser.nextText();
				}else if("RetCode".equals(eleName)){
					memberExInfoResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					memberExInfoResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return memberExInfoResult;
	}
	
	
	/**
	 * 解析构造MembercardInfomationResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static MembercardInfomationResult receiverMembercardInfomationResult(String xml)throws Exception{
		// The Customer element's text is kept as a raw string in customer.
		XmlPullParser parser = Xml.newPullParser();
		MembercardInfomationResult membercardInfomationResult = new MembercardInfomationResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					membercardInfomationResult.flowNo=parser.nextText();
				}else if("Customer".equals(eleName)){
					membercardInfomationResult.customer=parser.nextText();
				}else if("RetCode".equals(eleName)){
					membercardInfomationResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					membercardInfomationResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return membercardInfomationResult;
	}
	
	/**
	 * 解析构造 ModifyResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static ModifyResult receiverModifyResult(String xml) throws Exception {
		// Only the three common tags are read; any other element in the response is ignored.
		XmlPullParser parser = Xml.newPullParser();
		ModifyResult modifyResult = new ModifyResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					modifyResult.flowNo=parser.nextText();
				}else if("RetCode".equals(eleName)){
					modifyResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					modifyResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return modifyResult;
	}
	
	/**
	 * 解析构造OilCardResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static OilCardResult receiverOilCardResult(String xml)throws Exception{
		// CardNumbers text is stored raw in cardNumbers.
		XmlPullParser parser = Xml.newPullParser();
		OilCardResult oilCardResult = new OilCardResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					oilCardResult.flowNo=parser.nextText();
				}else if("CardNumbers".equals(eleName)){
					oilCardResult.cardNumbers=parser.nextText();
				}else if("RetCode".equals(eleName)){
					oilCardResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					oilCardResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return oilCardResult;
	}
	
	/**
	 * 解析构造RemoveOilcardResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static RemoveOilcardResult receiverRemoveOilcardResult(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		RemoveOilcardResult removeOilcardResult = new RemoveOilcardResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					removeOilcardResult.flowNo=parser.nextText();
				}else if("RetCode".equals(eleName)){
					removeOilcardResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					removeOilcardResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return removeOilcardResult;
	}
	
	/**
	 * 解析构造LoadOilcardResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static LoadOilcardResult receiverLoadOilCardResult(String xml) throws Exception {
		// Reads the same CardNumbers tag as receiverOilCardResult but stores its text in a field
		// named cardList.
		XmlPullParser parser = Xml.newPullParser();
		LoadOilcardResult loadOilcardResult = new LoadOilcardResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					loadOilcardResult.flowNo=parser.nextText();
				}else if("CardNumbers".equals(eleName)){
					loadOilcardResult.cardList=parser.nextText();
				}else if("RetCode".equals(eleName)){
					loadOilcardResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					loadOilcardResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return loadOilcardResult;
	}
	
	/**
	 * 解析构造RemoveMembercardResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static RemoveMembercardResult receiverRemoveMembercardResult(String xml) throws Exception {
		// The Success element's text is stored as a string and is not converted to a boolean here.
		XmlPullParser parser = Xml.newPullParser();
		RemoveMembercardResult removeMembercardResult = new RemoveMembercardResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					removeMembercardResult.flowNo=parser.nextText();
				}else if("Success".equals(eleName)){
					removeMembercardResult.success=parser.nextText();
				}else if("RetCode".equals(eleName)){
					removeMembercardResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					removeMembercardResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return removeMembercardResult;
	}
	
	/**
	 * 解析构造LoadMembercardResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static LoadMembercardResult receiverLoadMemberCardResult(String xml) throws Exception {
		// CustomerName is the one tag read beyond the common three.
		XmlPullParser parser = Xml.newPullParser();
		LoadMembercardResult loadMembercardResult = new LoadMembercardResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					loadMembercardResult.flowNo=parser.nextText();
				}else if("CustomerName".equals(eleName)){
					loadMembercardResult.customerName=parser.nextText();
				}else if("RetCode".equals(eleName)){
					loadMembercardResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					loadMembercardResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return loadMembercardResult;
	}
	
	/**
	 * 解析构造MemberCardResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static MemberCardResult receiverMemberCardResult(String xml)throws Exception{
		// CardList text is kept raw in cardList.
		XmlPullParser parser = Xml.newPullParser();
		MemberCardResult memberCardResult = new MemberCardResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					memberCardResult.flowNo=parser.nextText();
				}else if("CardList".equals(eleName)){
					memberCardResult.cardList=parser.nextText();
				}else if("RetCode".equals(eleName)){
					memberCardResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					memberCardResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return memberCardResult;
	}
	
	/**
	 * 解析构造MemberCardInfoResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static MemberCardInfoResult receiverMemberCardInfoResult(String xml)throws Exception{
		// ErpCardNumbers is copied into a field of the same capitalised name.
		XmlPullParser parser = Xml.newPullParser();
		MemberCardInfoResult memberCardInfoResult = new MemberCardInfoResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					memberCardInfoResult.flowNo=parser.nextText();
				}else if("ErpCardNumbers".equals(eleName)){
					memberCardInfoResult.ErpCardNumbers=parser.nextText();
				}else if("RetCode".equals(eleName)){
					memberCardInfoResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					memberCardInfoResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return memberCardInfoResult;
	}
	
	/**
	 * 解析构造ErpSoldCardResult
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static ErpSoldCardResult receiverErpSoldCardResult(String xml)throws Exception{
		// ErpSoldOrNotList text is kept raw in erpSoldOrNotList.
		XmlPullParser parser = Xml.newPullParser();
		ErpSoldCardResult erpSoldCardResult = new ErpSoldCardResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					erpSoldCardResult.flowNo=parser.nextText();
				}else if("ErpSoldOrNotList".equals(eleName)){
					erpSoldCardResult.erpSoldOrNotList=parser.nextText();
				}else if("RetCode".equals(eleName)){
					erpSoldCardResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					erpSoldCardResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return erpSoldCardResult;
	}
	
	/**
	 * 解析构造ConsumerSearchResult 消费查询
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static ConsumerSearchResult receiverConsumerSearchResult(
			String xml)throws Exception{
		// The response tag is ConsumeList while the field is consumerList; the string in the
		// comparison is what must match the server.
		XmlPullParser parser = Xml.newPullParser();
		ConsumerSearchResult searchResult = new ConsumerSearchResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					searchResult.flowNo=parser.nextText();
				}else if("ConsumeList".equals(eleName)){
					searchResult.consumerList=parser.nextText();
				}else if("RetCode".equals(eleName)){
					searchResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					searchResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return searchResult;
	}
	
	
	/**
	 * 解析构造MemberOrderSearchResult 购买记录
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static MemberOrderSearchResult receiverMemberOrderSearchResult(
			String xml)throws Exception{
		// OrderRecord text is kept raw in orderRecord.
		XmlPullParser parser = Xml.newPullParser();
		MemberOrderSearchResult searchResult = new MemberOrderSearchResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					searchResult.flowNo=parser.nextText();
				}else if("OrderRecord".equals(eleName)){
					searchResult.orderRecord=parser.nextText();
				}else if("RetCode".equals(eleName)){
					searchResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					searchResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return searchResult;
	}
	
	/**
	 * Reads only FlowNo, RetCode and RetMsg into an AppraiseResult, using the same event loop as
	 * the other receivers.
	 */
	public static AppraiseResult receiverMemberConfirmAndAppraiseResult(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		AppraiseResult appraiseResult = new AppraiseResult();
		parser.setInput(new StringReader(xml));
		for(int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName = parser.getName();
			switch(eventType){
			case XmlPullParser.START_TAG:
				if("FlowNo".equals(eleName)){
					appraiseResult.flowNo=parser.nextText();
				}else if("RetCode".equals(eleName)){
					appraiseResult.retCode=parser.nextText();
				}else if("RetMsg".equals(eleName)){
					appraiseResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
		}
		return appraiseResult;
	}
	
	//确认订单号
	public static OrderResult receiverOrderinfoResult(String xml) throws Exception {
		// Matches the same OrderRecord tag as receiverMemberOrderSearchResult but fills an
		// OrderResult instead.
		XmlPullParser parser=Xml.newPullParser();
		OrderResult orderResult=new OrderResult();
		parser.setInput(new StringReader(xml));
		for (int eventType = parser.getEventType();
				eventType != XmlPullParser.END_DOCUMENT;
				eventType = parser.next()){
			String eleName=parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("FlowNo".equals(eleName)) {
					orderResult.flowNo=parser.nextText();
				}else if ("OrderRecord".equals(eleName)) {
					orderResult.orderRecord=parser.nextText();
				}else if ("RetCode".equals(eleName)) {
					orderResult.retCode=parser.nextText();
				}else if ("RetMsg".equals(eleName)) {
					orderResult.retMsg=parser.nextText();
				}
				break;
			default:
				break;
			}
			
		}
		return orderResult;
	}
	
	/**
	 * Builds one UserInfo per element of a JSON array string, in array order; an empty array gives
	 * an empty list. Each element must be a JSON object or the cast throws ClassCastException, and
	 * all seven keys must be present because getString throws JSONException for a missing key.
	 * Numeric values come back in string form, so an Amount of 12.5 becomes "12.5".
	 */
	public static List<UserInfo> parseStringtoObject(String jsonStr) throws Exception{
		List<UserInfo> userInfos=new ArrayList<UserInfo>();
		JSONArray jsonArray=new JSONArray(jsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object=(JSONObject) jsonArray.get(i);
			UserInfo userInfo=new UserInfo();
			userInfo.serialNumber=object.getString("SerialNumber");
			userInfo.cardNo=object.getString("CardNo");
			userInfo.idNo=object.getString("IDNo");
			userInfo.tradeTime=object.getString("TradeTime");
			userInfo.amount=object.getString("Amount");
			userInfo.customerName=object.getString("CustomerName");
			userInfo.payTypeName=object.getString("PayTypeName");
			userInfos.add(userInfo);
		}
		return userInfos;
	}
	/**
	 * 解析油卡列表
	 */
	public static List<OilCard> parseOilCardStringtoObject(String jsonStr) throws Exception {
		List<OilCard> oilCards=new ArrayList<OilCard>();
		JSONArray jsonArray=new JSONArray(jsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object=(JSONObject) jsonArray.get(i);
			OilCard oilCard=new OilCard();
			// get combined with String.valueOf accepts Id as either a JSON number or a string, so
			// 7 and "7" both give "7"; a missing Id still throws.
			oilCard.id=String.valueOf(object.get("Id"));
			// The key is spelled Cardnumber with a lowercase n, and JSON keys are case-sensitive,
			// so it must match the response exactly.
			oilCard.cardNumber=object.getString("Cardnumber");
			oilCards.add(oilCard);
		}
		return oilCards;
	}
	
	
	/**
	 * Reads UserID and OilCardNo from each element with getString, so both keys are required in
	 * every element and one incomplete element fails the whole list.
	 */
	public static List<MemberCard> parseMemberCardStringtoObject(String jsonStr) throws Exception {
		List<MemberCard> memberCards=new ArrayList<MemberCard>();
		JSONArray jsonArray=new JSONArray(jsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object=(JSONObject) jsonArray.get(i);
			MemberCard memberCard=new MemberCard();
			memberCard.userID=object.getString("UserID");
			memberCard.oilCardNo=object.getString("OilCardNo");
			memberCards.add(memberCard);
		}
		return memberCards;
	}
	
	/**
	 * CardXlh and DisBkbur are both required in every element; the keys are used exactly as
	 * spelled.
	 */
	public static List<MemberCardInfo> parseMemberCardInfoStringtoObject(String jsonStr) throws Exception {
		List<MemberCardInfo> memberCardInfos=new ArrayList<MemberCardInfo>();
		JSONArray jsonArray=new JSONArray(jsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object=(JSONObject) jsonArray.get(i);
			MemberCardInfo memberCardInfo=new MemberCardInfo();
			memberCardInfo.CardXlh=object.getString("CardXlh");
			memberCardInfo.DisBkbur=object.getString("DisBkbur");
			memberCardInfos.add(memberCardInfo);
		}
		return memberCardInfos;
	}
	
	/**
	 * Uses optString throughout, so a missing key becomes an empty string instead of throwing;
	 * only a non-object element or an unparsable string still fails.
	 */
	public static List<ErpSoldCard> parseErpSoldCardStringtoObject(String jsonStr) throws Exception {
		List<ErpSoldCard> erpSoldCards=new ArrayList<ErpSoldCard>();
		JSONArray jsonArray=new JSONArray(jsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object=(JSONObject) jsonArray.get(i);
			ErpSoldCard erpSoldCard=new ErpSoldCard();
			erpSoldCard.sdabw=object.optString("Sdabw");
			erpSoldCard.bezei=object.optString("Bezei");
			erpSoldCard.name1=object.optString("Name1");
			erpSoldCard.maktx=object.optString("Maktx");
			erpSoldCard.billingUnit=object.optString("BillingUnit");
			erpSoldCard.audat=object.optString("Audat");
			erpSoldCard.oia_baselo=object.optString("Oia_baselo");
			erpSoldCard.lfimg2=object.optString("Lfimg2");
			erpSoldCards.add(erpSoldCard);
		}
		return erpSoldCards;
	}
	
	/**
	 * 解析个人中心用户信息列表
	 */
	public static UserData parseUserDataStringtoObject(String jsonStr) throws Exception {
		// Expects a single JSON object, not an array, and each of the eight keys is required by
		// getString.
		JSONObject object=new JSONObject(jsonStr);
		UserData userData=new UserData();
		userData.username=object.getString("UserName");
		// A JSON null comes back from getString as the four-character text "null", and this check
		// turns it into an empty string; for example {"UserName":null} yields a username of "".
		// Each field below gets the same replacement.
		if("null".equals(userData.username) || userData.username==null)
			userData.username="";
		userData.idcode=object.getString("IDcode");
		if("null".equals(userData.idcode) || userData.idcode==null)
			userData.idcode="";
		userData.email=object.getString("Email");
		if("null".equals(userData.email) || userData.email==null)
			userData.email="";
		userData.phone=object.getString("Phone");
		if("null".equals(userData.phone) || userData.phone==null)
			userData.phone="";
		userData.companyName=object.getString("CompanyName");
		if("null".equals(userData.companyName) || userData.companyName==null)
			userData.companyName="";
		userData.businessNo=object.getString("BusinessNo");
		if("null".equals(userData.businessNo) || userData.businessNo==null)
			userData.businessNo="";
		userData.taxNo=object.getString("TaxNo");
		if("null".equals(userData.taxNo) || userData.taxNo==null)
			userData.taxNo="";
		userData.certCode=object.getString("CertCode");
		if("null".equals(userData.certCode) || userData.certCode==null)
			userData.certCode="";
		return userData;
	}
	
	/**
	 * 解析商品列表
	 */
	public static List<ProductInfo> parseProductStringtoObject(String jsonStr) throws Exception {
		// The raw JSON is printed to standard output before it is parsed.
		System.out.println(jsonStr);
		List<ProductInfo> productInfos=new ArrayList<ProductInfo>();
		JSONArray jsonArray=new JSONArray(jsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object=(JSONObject) jsonArray.get(i);
			ProductInfo productInfo=new ProductInfo();
			// optString makes every product field optional: an element without ProductImage gets
			// an empty string there. Prices, counts and times stay as strings and are not
			// converted.
			productInfo.productName=object.optString("ProductName");
			productInfo.productID=object.optString("ProductID");
			productInfo.basePrice=object.optString("BasePrice");
			productInfo.categoryID=object.optString("CategoryID");
			productInfo.createTime=object.optString("CreateTime");
			productInfo.creator=object.optString("Creator");
			productInfo.description=object.optString("Description");
			productInfo.expiredTime=object.optString("ExpiredTime");
			productInfo.integralNum=object.optString("IntegralNum");
			productInfo.isValid=object.optString("IsValid");
			productInfo.modifyTime=object.optString("ModifyTime");
			productInfo.modifyer=object.optString("Modifyer");
			productInfo.productImage=object.optString("ProductImage");
			productInfos.add(productInfo);
		}
		return productInfos;
	}
	
	/**
	 * 解析个人信息查询列表
	 */
	public static MembercardInfomation parseMembercardInfomationStringtoObject(String jsonStr) throws Exception {
		// The raw JSON is printed to standard output before it is parsed.
		System.out.println(jsonStr);
		JSONArray jsonArray=new JSONArray(jsonStr);
		// Stays null when the array is empty, so the caller receives null rather than an empty
		// object.
		MembercardInfomation membercardInfomation=null;
		for (int i = 0; i < jsonArray.length(); i++) {
			
			// The result is built from the array's first element.
			JSONObject object=(JSONObject) jsonArray.get(0);
			membercardInfomation=new MembercardInfomation();
			
			// optString gives an empty string for any missing key; keys are matched exactly,
			// including CompnayName, so the JSON must use that spelling.
			membercardInfomation.name				= object.optString("Name");  
			membercardInfomation.sex			= object.optString("Sex");  
			membercardInfomation.Native				= object.optString("Native");  
			membercardInfomation.idNumber			= object.optString("IDNumber");  
			membercardInfomation.education			= object.optString("Education");  
			membercardInfomation.mobileNum		= object.optString("MobileNum");  
			membercardInfomation.email				= object.optString("Email");  
			membercardInfomation.phoneNum			= object.optString("PhoneNum");  
			membercardInfomation.compnayName		= object.optString("CompnayName");  
			membercardInfomation.companyTrade		= object.optString("CompanyTrade");  
			membercardInfomation.post				= object.optString("Post");  
			membercardInfomation.companyAddress	= object.optString("CompanyAddress");  
			membercardInfomation.carType			= object.optString("CarType");  
			membercardInfomation.carNum			= object.optString("CarNum");  
			membercardInfomation.mainOilBrand 		= object.optString("MainOilBrand");  
			membercardInfomation.carUse			= object.optString("CarUse");  
		}
		return membercardInfomation;
	}
	
	/**
	 * 解析消费查询列表
	 */
	public static List<ConsumerInfo> parseConsumerStringtoObject(String jsonStr) throws Exception {
		// The raw JSON is printed to standard output before it is parsed.
		System.out.println(jsonStr);
		List<ConsumerInfo> consumerInfos=new ArrayList<ConsumerInfo>();
		JSONArray jsonArray=new JSONArray(jsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object=(JSONObject) jsonArray.get(i);
			ConsumerInfo consumerInfo=new ConsumerInfo();
			// All ten keys are read with getString, so each element must carry every one of them;
			// the OpeTime key fills the openTime field.
			consumerInfo.consumeType=object.getString("ConsumeType");
			consumerInfo.cardNo=object.getString("CardNo");
			consumerInfo.cardHolder=object.getString("CardHolder");
			consumerInfo.oilno=object.getString("Oilno");
			consumerInfo.litter=object.getString("Litter");
			consumerInfo.price=object.getString("Price");
			consumerInfo.amount=object.getString("Amount");
			consumerInfo.openTime=object.getString("OpeTime");
			consumerInfo.nodetag=object.getString("Nodetag");
			consumerInfo.officeName=object.getString("OfficeName");
			consumerInfos.add(consumerInfo);
		}
		return consumerInfos;
	}
	
	/**
	 * 解析购买记录列表
	 */
	public static List<MemberOrderInfo> parseMemberOrderStringtoObject(String jsonStr) throws Exception {
		// The raw JSON is printed to standard output before it is parsed.
		System.out.println(jsonStr);
		List<MemberOrderInfo> memberOrderInfos=new ArrayList<MemberOrderInfo>();
		JSONArray jsonArray=new JSONArray(jsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object=(JSONObject) jsonArray.get(i);
			MemberOrderInfo memberOrderInfo=new MemberOrderInfo();
			// getString makes all seven keys required, with Quanlity spelled exactly as the key in
			// the response JSON.
			memberOrderInfo.officeCode=object.getString("OfficeCode");
			memberOrderInfo.invoiceOrder=object.getString("InvoiceOrder");
			memberOrderInfo.oilName=object.getString("OilName");
			memberOrderInfo.quanlity=object.getString("Quanlity");
			memberOrderInfo.price=object.getString("Price");
			memberOrderInfo.amount=object.getString("Amount");
			memberOrderInfo.orderDate=object.getString("OrderDate");
			memberOrderInfos.add(memberOrderInfo);
		}
		return memberOrderInfos;
	}
	
	//确认订单号
	public static List<BuyOilOrder> parserOrderStringstoObject(String jsonStr) throws JSONException {
		List<BuyOilOrder> buyOilOrders=new ArrayList<BuyOilOrder>();
		// Declared outside the loop so that after it ends it refers to the last order parsed,
		// which is then printed; with an empty array it stays null and nothing is printed.
		BuyOilOrder buyOilOrder=null;
		JSONArray jsonArray=new JSONArray(jsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object=(JSONObject) jsonArray.get(i);
			buyOilOrder=new BuyOilOrder();
			// The OrderNo key fills orderNO; all six keys are required in every element.
			buyOilOrder.orderNO=object.getString("OrderNo");
			buyOilOrder.oilName=object.getString("OilName");
			buyOilOrder.priceType=object.getString("PriceType");
			buyOilOrder.quantity=object.getString("Quantity");
			buyOilOrder.amount=object.getString("Amount");
			buyOilOrder.orderTime=object.getString("OrderTime");
			buyOilOrders.add(buyOilOrder);
		}
		if (buyOilOrder != null) {
			System.out.println(buyOilOrder.toString());
		}
		return buyOilOrders;
	}
	
	
	/**
	 * 解析城区信息
	 * @param is
	 * @return
	 */
	public static List<Map<String,List<String>>> parseStringDistrict(InputStream is){
		// Each city becomes its own single-entry map from the city's name attribute to its
		// district list, appended in document order; for <city
		// name="A"><district>x</district><district>y</district></city> the result is [{A=[x, y]}].
		List<Map<String,List<String>>> districtAlls=new ArrayList<Map<String,List<String>>>();
		// Points at the list of the most recently opened city. District tags append to it, so
		// districts are grouped by the last city start tag seen rather than by actual nesting.
		List<String> district=null;
		XmlPullParser parser=Xml.newPullParser();
		try {
			// The stream is decoded as UTF-8 and is not closed here; the caller keeps ownership of
			// it.
			parser.setInput(is, "UTF-8");
			for (int event=parser.getEventType();
					event!=XmlPullParser.END_DOCUMENT;
					event=parser.next()) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// Tag names are compared case-insensitively, so City and CITY also match. A
					// city without a name attribute gets null from getAttributeValue and is stored
					// under a null key, which HashMap allows.
					if ("city".equalsIgnoreCase(parser.getName())) {
						String city=parser.getAttributeValue(null,"name");
						Map<String, List<String>> districtAll=new HashMap<String, List<String>>();
						districtAlls.add(districtAll);
						district=new ArrayList<String>();
						districtAll.put(city, district);
					}else if ("district".equalsIgnoreCase(parser.getName())) {
						// A district tag before any city tag finds district still null and throws;
						// the catch below then returns the cities collected so far.
						district.add(parser.nextText());
					}
					break;
				default:
					break;
				}
			}
			return districtAlls;
		} catch (Exception e) {
			// Any parse or I/O failure is only printed; the method never throws and returns
			// whatever cities were collected before the failure.
			e.printStackTrace();
		}
		return districtAlls;
	}
	
	/**
	 * 解析地图位置信息
	 * @param xml
	 * @return
	 */
	public static List<MapPoint> receiverMapPoints(String xml){
	   	// Stays null unless a SiteRecord element is seen, so a response without one gives the
	   	// caller null.
	   	List<MapPoint> mapPoints=null;
	   	String MapPointString = null;
	   	String retCode = null;
	   	try{
	   		XmlPullParser parser = Xml.newPullParser();
	   		parser.setInput(new StringReader(xml));
	   		for(int eventType = parser.getEventType();
	   				eventType != XmlPullParser.END_DOCUMENT;
	   				eventType = parser.next()){
	   			switch(eventType){
	   			case XmlPullParser.START_TAG:
	   				// The SiteRecord text is held until the whole document has been read, because
	   				// RetCode may come after it; the list is created here, still empty.
	   				if("SiteRecord".equals(parser.getName())){
	   				MapPointString=parser.nextText();
	   				mapPoints=new ArrayList<MapPoint>();
	   				}else if("RetCode".equals(parser.getName())){
	   					retCode=parser.nextText();
	   				}else if("RetMsg".equals(parser.getName())){
	   				}
	   				break;
	   			default:
	   				break;
	   			}
	   		}
	   		// Only the exact RetCode text "00" leads to decoding. Any other code, or none, returns
	   		// the list as it is: empty if SiteRecord appeared, null otherwise.
	   		if("00".equals(retCode)){
	   			//数据存在
	   			JSONArray jsonArray=new JSONArray(MapPointString);
	   				for(int i=0;i<jsonArray.length();i++){
	   					JSONObject object=(JSONObject) jsonArray.get(i);
	   					MapPoint mapPoint=new MapPoint();
	   					// Name, Address, Phone, Service, Latitude and Longitude are all required
	   					// per element; a missing one throws into the catch below.
	   					mapPoint.name=object.getString("Name");
	   					mapPoint.address=object.getString("Address");
	   					mapPoint.phone=object.getString("Phone");
	   					mapPoint.service=object.getString("Service");
	   					// An empty coordinate is replaced by "0": a point with Latitude "" gets
	   					// "0", while "31.2" stays "31.2".
	   					mapPoint.latitude="".equals(object.getString("Latitude"))?"0":object.getString("Latitude");
	   					mapPoint.longitude="".equals(object.getString("Longitude"))?"0":object.getString("Longitude");
	   					mapPoints.add(mapPoint);
	   				}
	   			return mapPoints;
	   		}else{
	   			return mapPoints;	
	   		}
	   		
	   	}catch (Exception e) {
				// Every parse or JSON failure is printed, and the caller gets null, never the
				// points read before the failing entry.
				e.printStackTrace();
				mapPoints = null;
	   	}
		return mapPoints;
	   }
}

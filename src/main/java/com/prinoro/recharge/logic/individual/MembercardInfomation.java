package com.prinoro.recharge.logic.individual;

/**
 * 功能说明:会员信息对象 根据返回的XML字符串生成的相应对象
 */
public class MembercardInfomation {
	/** 姓名 */
	public String name;
	/** 性别 */
	public String sex;
	/** 身份证号 */
	public String idNumber;
	/** 籍贯 */
	public String Native;
	/** 学历 */
	public String education;
	/** 手机 */
	public String mobileNum;
	/** 家庭电话 */
	public String phoneNum;
	/** 电子邮箱 */
	public String email;
	/** 单位名称 */
	public String compnayName;
	/** 单位邮编 */
	public String post;
	/** 单位地址 */
	public String companyAddress;
	/** 油品牌号 */
	public String mainOilBrand;
	/** 主要车牌号 */
	public String carNum;
	/** 主要车辆用途*/
	public String carUse;
	/** 主要车型 */
	public String carType;
	/** 单位行业*/
	public String companyTrade;
}

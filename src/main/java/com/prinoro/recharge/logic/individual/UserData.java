package com.prinoro.recharge.logic.individual;

/**
 * 功能说明:用户基本信息对象 根据返回的XML字符串生成的相应对象
 */
public class UserData {
	/** 客户号 */
	public String username;
	/** 证件号码*/
	public String idcode;
	/** 证件类型(01:身份证 02:军官证 03:士官证 04:学生证 05:台胞证 06:港澳通行证 07:其它) */
	public String certCode;
	/** 手机号码 */
	public String phone;
	/** 电子邮箱*/
	public String email;
	/** 公司名称 */
	public String companyName;
	/** 营业执照号码*/
	public String businessNo;
	/** 税务登记证号码*/
	public String taxNo;
}

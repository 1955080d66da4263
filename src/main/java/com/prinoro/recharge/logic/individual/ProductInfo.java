package com.prinoro.recharge.logic.individual;

import java.io.Serializable;

/**
 * 功能说明:商品列表实体类 描述了需要获取的响应数据内容
 */
public class ProductInfo implements Serializable {
	/** 创建时间 */
	public String createTime;
	/** 修改者 */
	public String modifyer;
	/** 商品id */
	public String productID;
	/** 商品名称 */
	public String productName;
	/** 基价 */
	public String basePrice;
	/** 商品图片 */
	public String productImage;
	/** 积分 */
	public String integralNum;
	/** 是否可用 */
	public String isValid;
	/** 创建者 */
	public String creator;
	/** 类别id */
	public String categoryID;
	/** 描述 */
	public String description;
	/** 修改时间 */
	public String modifyTime;
	/** 过期时间 */
	public String expiredTime;
}

/*
 * Callbacks through which SendMemberOrderSearchRequest reports a search: the parsed records, the
 * server's message, or a local message code.
 */
package com.prinoro.recharge.logic.member;

import java.util.List;

public interface IMemberOrderSearchListener {
	/**
	 * 会员卡加油查询成功
	 */
	public void searchSuccess(List<MemberOrderInfo> memberOrderInfos);
	
	/**
	 * 会员卡加油查询失败
	 */
	public void searchError(String errorMessage);
	
	public void defaultError(int errorcode);
}

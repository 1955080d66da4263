/*
 * Holds a member-card removal response; the code keeps nothing in step between success and
 * retCode.
 */
package com.prinoro.recharge.logic.load;

public class RemoveMembercardResult {
	public String retCode; // 成功删除返回“01”
							// 删除失败返回“02”
	public String flowNo;
	public String retMsg; // 删除失败，提示用户信息
	public String success; // 1表示remove成功；0表示remove失败
}

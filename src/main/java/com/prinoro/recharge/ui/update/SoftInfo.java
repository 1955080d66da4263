/*
 * Serializable version record; lastVersion is set apart from the parsed fields, and
 * UpdateSoftActivity skips the update when it equals version. toString leaves out description.
 */
package com.prinoro.recharge.ui.update;

import java.io.Serializable;

/**
 * 服务器提供的软件版本信息
 */
public class SoftInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String version; //服务器上的版本
	public String url; //安装包下载地址
	public String description; //更新说明
	public String lastVersion; //已安装的版本

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	@Override
	public String toString() {
		return "SoftInfo [version=" + version + ", url=" + url + ", lastVersion=" + lastVersion + "]";
	}
}

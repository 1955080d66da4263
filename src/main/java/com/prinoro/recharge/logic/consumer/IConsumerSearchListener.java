package com.prinoro.recharge.logic.consumer;

import java.util.List;

/**
 * 消费记录查询ui时的监听事件类
 */
public interface IConsumerSearchListener {
	/** 消费记录查询成功 */
	void consumerSearchSuccess(List<ConsumerInfo> consumerInfos);
	/** 消费记录查询失败消息 */
	void consumerSearchError(String errorMessage);
	/** 默认的错误处理 */
	void defaultError(int errorCode);
}

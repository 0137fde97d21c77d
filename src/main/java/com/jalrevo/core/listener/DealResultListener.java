/*
 * Callback that receives one finished task's result of type T.
 */
package com.jalrevo.core.listener;

/**
 * 处理任务结果的回调
 */
public interface DealResultListener<T> {

	void dealResult(T t);
}

/*
 * Callbacks through which AsyRequests hands back a reply by task id.
 */
package com.velrovio.consumer.asy;

/** 网络请求回调 **/
public interface Refresh {

	void onRefresh(int taskId, Object... params);

	void onDoing(int taskId, Object... params);
}

package com.velrovio.consumer.utiles;

import android.os.Handler;

public class Constants {

	/** 分享结果交给页面: 1 完成, -1 错误, -2 取消 **/
	public static Handler handleWei;
}

package cn.smssdk;

/**
 * 短信验证 SDK 的替身（stand-in for the SMSSDK SMS-code service）：事件回调，
 * SMSSDK 在后台线程里调用 afterEvent。
 */
public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}

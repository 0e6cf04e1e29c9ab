package com.lorratia.hire.task;

/**
 * 界面改变接口
 */
public interface IuiChange {

	/**
	 * 线程执行前界面显示接口
	 */
	public void preUiChange(String tag);

	/**
	 * 线程执行后界面显示接口
	 * 
	 * @param data 拿来的 数据
	 */
	public void lateUiChange(Object data, Boolean sta, String tag);
}

/*
 * Defines integer result codes: zero for failure, 1001 for success.
 */
package com.velritec.fgsdk.comm;

public class RequestCode {
	public static final int ERROR = 0;												// 失败
	public static final int SUCCESS = 1001;											// 成功
}

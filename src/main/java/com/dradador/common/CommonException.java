/*
 * A checked exception that carries an int code beside its message. The code is fixed at
 * construction and read back through getErrorCode.
 */
package com.dradador.common;

/**
 * 带错误码的业务异常（-1 票据/解析失败，-2 无网络，10 登录失败，-100 SD卡异常）
 */
public class CommonException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public CommonException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

/*
 * Shared constants: the service base addresses, the integer codes passed to Activity handlers, and
 * the relative cache folder names.
 */
package com.example.ninethtry.mine;

public class CodeConstant {

	/**
	 * 请求基本路径
	 */
	public static final String REQUEST_BASE_URL = "http://service.example/WebService/APIService.asmx/";

	/**
	 * 附件路径
	 */
	public static final String REQUEST_ATTACHMENT_URL = "http://service.example/WebService/";

	/**
	 * Http请求访问地址
	 */
	public static final String REQUEST_BASE_Http = "http://service.example/WebService/";

	/**
	 * 服务器超时
	 */
	public static final int EXCEPTION_REQUEST_TIMEOUT = -1;

	/**
	 * 等待用户登陆
	 */
	public static final int HANDLE_USER_AUTH = -14;

	/**
	 * 用户验证失败
	 */
	public static final int ERROR_CODE_USER_AUTH = -1;

	/**
	 * 下载文件
	 */
	public static final int HANDLE_DOWNLOAD_FILE = -10;

	/**
	 * 应用其它异常
	 */
	public static final int EXCEPTION_OTHER = -2;

	/**
	 * 参数异常
	 */
	public static final int ILLEGAL_ARGUMENT_EXCEPTION = -3;

	/**
	 * 文件缓存类型-附件下载目录
	 */
	public static final String CACHE_TYPE_ATTACHMENT_DOWNLOAD_FOLDER = "lockHeart/";

	/**
	 * 文件缓存类型-用户头像目录
	 */
	public static final String CACHE_TYPE_USER_HEAD_BASEPATH = "userhead/";

}

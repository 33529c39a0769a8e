package com.beldavio.food.manager.activities;

/**
 * Constant order fixes each ordinal; reordering changes ordinal() results.
 */
public enum WebViewType {
	/** 帮助。 */
	Help,
	/** 操作。 */
	Operate,
	/** 忘记密码。 */
	ForgetPwd,
	/** 其他操作。 */
	Other
}

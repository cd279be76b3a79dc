package com.baidu.netdisA.ui.cloudp2p;

/**
 * 记录再次提交的标志
 *
 */
public enum FollowListTabActivity$CommitType {
	// 点击确认按钮
	CONRIRM_BTN,
	// 点击创建空群
	CREATE_EMPTY_GROUP
}

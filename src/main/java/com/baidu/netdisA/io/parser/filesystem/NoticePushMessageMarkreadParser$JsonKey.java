package com.baidu.netdisA.io.parser.filesystem;

/**
 * Field names read from the mark-read reply.
 */
interface NoticePushMessageMarkreadParser$JsonKey {
		String ERROR_NO = "errno";
	}

/*
 * Enumerates result codes for kernel tasks, each carrying the integer the native side reports, and
 * maps integers back to constants through a lookup table built once when the class loads.
 */
package com.baidu.library;

import java.util.HashMap;

public enum ErrorCode {
    SUCCESS(0),

    TASK_ERR_UNKNOWN(1),

    TASK_ERR_TIMEOUT(19),

    TASK_ERR_DISK_SPACE(20),

    TASK_ERR_FILE(21),

    TASK_ERR_CHECKSUM(22),

    TASK_ERR_SOURCE_FAIL(23),

    TASK_ERR_RENAME_FAIL(24),

    TASK_ERR_FILESYSTEM_INCAPABLE(25),

    TASK_ERR_ALREADY_EXIST(26),

    TASK_ERR_PCS_FAIL(27),

    TASK_ERR_PCS_BDUSS_INVALID(28),

    TASK_ERR_PCS_USER_UNLOGIN(29),

    TASK_ERR_PCS_USER_UNAUTHORIZED(30),

    TASK_ERR_PCS_USER_UNEXIST(31),

    TASK_ERR_PCS_REQUEST_LINK_EXPIRED(32),

    TASK_ERR_PCS_FILE_NOT_EXIST(33),

    TASK_ERR_PCS_FILE_NOT_MATCH(34),

    TASK_ERR_PCS_FILE_ILLEGAL(35),

    TASK_ERR_PCS_FILE_INCOMPLETE(36),

    PARSE_FIELD_ERROR(100),

    PARSE_INT_VALUE_ERROR(101),

    TASK_NOT_EXIST(102),

    UNRESOLVED_ERROR(103);

    public int code;

    /**
     * Keyed by the boxed code and filled by the static block below, which runs after every
     * constant has been constructed, so values() is complete by then.
     */
    static private final HashMap codeMap = new HashMap();

    static {
        try
        {
            for (ErrorCode code : ErrorCode.values()) {
                codeMap.put(code.code, code);
            }
        }
        catch (Exception e)
        {
            Logger.log(String.format("error intialize ErrorCode:%s;%s", ErrorCode.class, e.getMessage()));
        }
    }
    ErrorCode(int code) {
        this.code = code;
    }

    /**
     * Numbers with no constant, such as 2 or 50 in the gaps between defined codes, map to
     * UNRESOLVED_ERROR, so callers never get null.
     */
    public static ErrorCode fromCode(int code)
    {
        ErrorCode result;
        if (codeMap.get(code) == null)
        {
           result = UNRESOLVED_ERROR;
        }
        else
        {
           result = (ErrorCode)codeMap.get(code);
        }
        return result;
    }
}

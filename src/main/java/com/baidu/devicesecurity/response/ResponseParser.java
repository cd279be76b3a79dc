/*
 * Classifies a server JSON reply by its error_code into a status stored in a ParseState. A reply
 * without an error code sets 0, the codes isFatalError accepts set 2, and the code isWarningError
 * accepts sets 1. parse updates the status, and the getters and parseAndCheck read it back. The
 * status lives on the instance and is not reset between calls.
 */
package com.baidu.devicesecurity.response;

import android.text.TextUtils;

import com.baidu.devicesecurity.util.DsLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseParser {
	public Boolean isFatalError(int errCode) {
		return (36008 == errCode) || (36005 == errCode);
	}

	public Boolean isWarningError(int errCode) {
		return (36006 == errCode);
	}

    // status: -1 not parsed, 0 success, 1 warning, 2 fatal
    private ParseState state = null;

	public ResponseParser ()
	{
         state = new ParseState();
	}


	/**
	 * Empty input, malformed JSON and codes that are neither fatal nor warning leave status as it
	 * was; for example, a fresh parser given error_code 12345 stays at -1, and one that earlier
	 * saw success keeps 0.
	 */
	protected  void parse( String jsonResponse)
    {
        if (TextUtils.isEmpty(jsonResponse)) {
            return ;
        }

        if (TextUtils.isEmpty(jsonResponse)) {
            return ;
        }

        try {
            JSONObject jsonResult = new JSONObject(jsonResponse);


            // optString returns an empty string when the key is absent, so a missing error_code
            // counts as success; a non-numeric value makes optInt return 0, which matches neither
            // list.
            String errCodeStr = jsonResult.optString("error_code");
            if (TextUtils.isEmpty(errCodeStr)){
                state.status = 0;
            } else{
                int errCode = jsonResult.optInt("error_code");
                if (isFatalError(errCode)){
                    state.status = 2;
                }else {
                    if (isWarningError(errCode)){
                        state.status = 1;
                    }
                }


            }

        } catch (JSONException e) {
            DsLog.error("Response",e.getMessage(),e);
        }

    }



	public boolean isSuccess() {
		return  state.status == 0;
	}


    public final int getStatus()
    {
        return state.status;
    }


	/**
	 * Parses and then tests for status 0, so the result reflects any status left from earlier
	 * calls.
	 */
	public final boolean parseAndCheck(String jsonResponse) {
        parse(  jsonResponse);
		return  isSuccess();
	}

    /**
     * True for -1, 0 and 1, so an unparsed response also counts as not fatal.
     */
    public final  boolean isNotFatal()
    {
        return getStatus()!=2;
    }


    public final  boolean isNotWarning()
    {
        return getStatus()!=1;
    }

}

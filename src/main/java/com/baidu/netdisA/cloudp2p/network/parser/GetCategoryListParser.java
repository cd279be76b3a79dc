/*
 * Parses one page of a categorized file listing and turns it into ContentProviderOperations for
 * the given account. The mType chosen at construction decides both which response class Gson fills
 * and which OperationBuilder method is called. The offset and since values from the constructor
 * are passed through unchanged to that method. Each branch applies the same checks: no parsed
 * object gives JSONException, and a nonzero errno gives RemoteException. A type other than 1, 2 or
 * 3 still reads the body but parses nothing and returns null.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetCategoryListFileTypeResponse;
import com.baidu.netdisA.cloudp2p.network.model.GetCategoryListMonthTypeResponse;
import com.baidu.netdisA.cloudp2p.network.model.GetCategoryListUserTypeResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class GetCategoryListParser implements IApiResultParseable {
	private final String mAccount;
    /**
     * This value and mSince are not interpreted here; they are only handed to the builder call for
     * the chosen type.
     */
    private int mOffset;
    private long mSince;
    // 1: by month, 2: by user, 3: by file type
    private int mType;

    public GetCategoryListParser(String account, int offset, long since, int type) {
        mAccount = account;
        mOffset = offset;
        mSince = since;
        mType = type;
    }

    public ArrayList<ContentProviderOperation> parseCategoryList(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        // Only the variable that matches mType is ever assigned; the other two stay null.
        GetCategoryListMonthTypeResponse monthTypeResponse = null;
        GetCategoryListUserTypeResponse userTypeResponse = null;
        GetCategoryListFileTypeResponse fileTypeResponse = null;
        
        try {
            String body = responseReader.readBody();
            // Example: mType 2 parses the body as GetCategoryListUserTypeResponse and later calls
            // buildUserTypeFileOps(mOffset, mSince, userTypeResponse.mUserFileInfo).
            if (mType == 1) {
                Gson gson = new Gson();
                monthTypeResponse = gson.fromJson(body, GetCategoryListMonthTypeResponse.class);
            } else if (mType == 2) {
                Gson gson = new Gson();
                userTypeResponse = gson.fromJson(body, GetCategoryListUserTypeResponse.class);
            } else if (mType == 3) {
                Gson gson = new Gson();
                fileTypeResponse = gson.fromJson(body, GetCategoryListFileTypeResponse.class);
            }
            
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException is listed before its superclass JsonParseException, so the more
            // specific handler applies; both end as JSONException.
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        
        // Created before the type check, so the builder is constructed even when mType matches no
        // branch.
        OperationBuilder operationBuilder = new OperationBuilder(mAccount);
        
        // Stays null when mType is not 1, 2 or 3, and that null is what parse returns to the
        // caller.
        ArrayList<ContentProviderOperation> operations = null;
        if (mType == 1) {
        	// The branch is chosen again by mType, not by which variable is set. The null and
        	// errno checks are repeated in each branch because each response type is held in its
        	// own variable.
        	if (monthTypeResponse == null) {
                throw new JSONException("GetCategoryListParser JsonParser is null.");
            }

            if (monthTypeResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(monthTypeResponse.errno, null, monthTypeResponse);
            }
            operations = operationBuilder.buildMonthTypeOps(mOffset, mSince, monthTypeResponse.mMonthFileInfo);
        } else if (mType == 2) {
            if (userTypeResponse == null) {
                throw new JSONException("GetCategoryListParser JsonParser is null.");
            }

            if (userTypeResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(userTypeResponse.errno, null, userTypeResponse);
            }
            operations = operationBuilder.buildUserTypeFileOps(mOffset, mSince, userTypeResponse.mUserFileInfo);
        } else if (mType == 3) {
            if (fileTypeResponse == null) {
                throw new JSONException("GetCategoryListParser JsonParser is null.");
            }

            if (fileTypeResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(fileTypeResponse.errno, null, fileTypeResponse);
            }
            operations = operationBuilder.buildFileTypeOps(mOffset, mSince, fileTypeResponse.mFileTypeInfo);
        }
        return operations;
    }

    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException,
            IOException, JSONException {
        return parseCategoryList(responseReader);
    }

}

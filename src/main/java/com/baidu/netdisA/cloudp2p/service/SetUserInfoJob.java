/*
 * Changes the signed-in user's nickname and intro on the server, then mirrors the nickname into
 * the account record and the local people list. doRun reads both values from intent extras and
 * calls updateUserInfo. Only on a true reply with a receiver present does it update local state
 * and send code 1. A false reply sends code 2, and remote or network exceptions go to
 * ServiceHelper.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.UtilPinyin;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class SetUserInfoJob extends CloudP2PSyncJob {

    /**
     * Keeps the constructor's bduss argument, which selects the people-list URI that the local
     * update targets.
     */
    private final String bduss;

    SetUserInfoJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("SetUserInfoJob", context, intent, receiver, bduss, uid);
        this.bduss = bduss;
    }

    /**
     * Converts the nickname to pinyin, and an empty result becomes null. If the first character is
     * neither a digit nor a letter, the whole value is replaced by "#"; for example, a pinyin
     * beginning with '_' gives "#". Otherwise the full pinyin string is returned unchanged, not
     * just its first character.
     */
    private String pinyinIndex(String nickName) {
        String nickNamePinyin = UtilPinyin.toPinyin(nickName);
        if (TextUtils.isEmpty(nickNamePinyin)) {
            nickNamePinyin = null;
        } else {
            char p = nickNamePinyin.charAt(0);
            if (!Character.isDigit(p) && !Character.isLetter(p)) {
                p = '#';
                nickNamePinyin = String.valueOf(p);
            }
        }
        return nickNamePinyin;
    }

    @Override
    protected void doRun() {
        super.doRun();

        final String nickName = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_NICKNAME");
        final String intro = intent.getStringExtra("com.baidu.netdisA.cloundp2p.extra.EXTRA_USER_INTRO");
        try {
            final boolean ret = updateUserInfo(userId, accessToken, nickName, intro);
            // All local updates sit inside this check, so when no receiver is supplied the server
            // is updated but the account record and the people list are not.
            if(receiver!=null) {
                if(ret) {
                    // An empty nickname skips the account record, but the people-list row below is
                    // still written with that value.
                    if(!TextUtils.isEmpty(nickName)) {
                        AccountUtils.getInstance().updateNickName(context,nickName);
                    }
                    final ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<ContentProviderOperation>(1);
                    // Updates only the row whose uk matches the signed-in account, storing the
                    // nickname and its sort index together so the two stay consistent.
                    operationArrayList.add(ContentProviderOperation.newUpdate(PeopleUris.buildPeopleListUri(bduss))
                                    .withValue("nick_name", nickName)
                                    .withValue("nick_name_pinyin_index", pinyinIndex(nickName))
                                    .withSelection("uk=?", new String[]{String.valueOf(AccountUtils.getInstance().getUk())})
                                    .build()
                    );

                    // The local write is applied before code 1 is sent, so a listener reacting to
                    // success can already read the new row.
                    applyOperations(context,operationArrayList);
                    receiver.send(1, Bundle.EMPTY);
                } else {
                    receiver.send(2,Bundle.EMPTY);
                }
            }

        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e,receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }


    }

    /**
     * KeyManagement, key store and JSON exceptions are caught here and leave the result false,
     * which doRun reports as code 2.
     */
    boolean updateUserInfo(String bduss, String uid, String nickName, String intro) throws RemoteException, IOException {
        boolean res = false;
        try {
            CloudP2pApi cloudP2pApi = new CloudP2pApi(bduss, uid);
            res = cloudP2pApi.setUserInfo(nickName,intro);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return res;
    }


}

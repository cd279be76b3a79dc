/*
 * Sends the server one rewriteldb request carrying the member add list, the member delete list,
 * and a freshly computed overall member MD5, packed into a multipart "param" field. start() marks
 * the cursor for clearing and obtains the overall MD5 through
 * MemberOverrallMD5Processor.generateMD5(). It then fills rmd5 and fmd5 on every add entry and
 * sends the request. end() parses the response, stores the result and advances progress. The
 * listener is set to clear the cursor if the request fails.
 */
package com.baidu.pimcontact.contact.business.processor.member;

import android.util.Pair;

import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.RewriteLDB;
import com.baidu.pimcontact.contact.bean.members.RawMemberMD5;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.RewriteLDBNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人改组员负责业务远程部分的Processor
 */
public class MemberRewriteLDBProcessor extends BaseProcessor {

    protected static final String TAG = "MemberRewriteLDBProcessor";

    private List<RawMemberMD5> mAddList = null;

    private List<RawMemberMD5> mDeleteList = null;

    private String mOverrallMD5 = null;

    private ContactNetTaskListener mListener = null;

    public MemberRewriteLDBProcessor() {
        this(null, null);
    }

    /**
     * Either list may be null here, but start() iterates mAddList, so it must be set before
     * start() runs.
     */
    public MemberRewriteLDBProcessor(List<RawMemberMD5> rawAddMemberMD5s, List<RawMemberMD5> rawDeleteMemberMD5s) {
        mAddList = rawAddMemberMD5s;
        mDeleteList = rawDeleteMemberMD5s;
        mListener = new ContactNetTaskListener();
        mListener.setClearCursorIfError();
    }

    /**
     * Reuses only the hashing pass of MemberOverrallMD5Processor; its start() is not called, so no
     * checklchanged request is sent.
     */
    private void generateOverrallMD5() {
        MemberOverrallMD5Processor memberOverrallMD5Processor = new MemberOverrallMD5Processor();
        Pair<String, byte[]> md5 = memberOverrallMD5Processor.generateMD5();
        if (null == md5)
            mOverrallMD5 = "";
        else
            mOverrallMD5 = Md5Util.toHexString(md5.second);
    }

    private void generateRawMemberMd5() {
        // rmd5 is the hex MD5 of lmid, and fmd5 is the hex of Md5Util.cuttleMD5 applied to those
        // same digest bytes. Delete entries get no hashes here.
        for (RawMemberMD5 rawMemberMD5 : mAddList) {
            byte[] md51 = Md5Util.md5(rawMemberMD5.lmid);
            rawMemberMD5.rmd5 = Md5Util.toHexString(md51);
            rawMemberMD5.fmd5 = Md5Util.toHexString(Md5Util
                    .cuttleMD5(md51));
        }

    }

    @Override
    public void end() {
        super.end();
        RewriteLDBNetTask task = (RewriteLDBNetTask) mListener.getNetTask();
        RewriteLDB rewriteLDB = task.getmRewriteLDB();
        boolean result = PimUtil.getResult(mListener
                .getNetTaskResponse(), rewriteLDB, true, true);
        ContactSyncManager.getInstance().
                setTaskProgress(23);
        setResult(result);
    }

    @Override
    public boolean getResult() {
        // always reports success, whatever end() stored
        return true;
    }

    @Override
    public void process() {
        super.process();
        try {
            // The second list argument is null, so the request carries only adds and deletes plus
            // the overall MD5; the 3 is passed straight to RewriteLDB.build.
            JSONObject jsonObject = RewriteLDB.build(mAddList, null,
                    mDeleteList, mOverrallMD5, 3);
            StringBody sb = new StringBody(jsonObject.toString(), Charset.forName("UTF-8"));
            FormBodyPart fbp = new FormBodyPart("param", sb);
            MultipartEntity mpe = new MultipartEntity();
            mpe.addPart(fbp);

            RewriteLDBNetTask rewriteLDBNetTask = new RewriteLDBNetTask(
                    "contactmember", "rewriteldb", mpe);
            NetTaskClient.getInstance().sendSyncNetTask(rewriteLDBNetTask, mListener);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setData(Object... data) {
        // data[0] becomes the add list and data[1] the delete list; both replace whatever the
        // constructor received.
        mAddList = (List<RawMemberMD5>) data[0];
        mDeleteList = (List<RawMemberMD5>) data[1];

    }

    @Override
    public void start() {
        setClearCursor();
        super.start();

        // Both hash steps must finish before process(), which serializes mOverrallMD5 and the
        // filled add entries.
        generateOverrallMD5();
        generateRawMemberMd5();
        process();
    }

}

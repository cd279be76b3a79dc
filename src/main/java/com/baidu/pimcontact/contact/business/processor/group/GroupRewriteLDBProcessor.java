/*
 * Uploads a full rewrite of the local group state to the server. setData() supplies a
 * GroupsSOPList. start() then computes the whole-table digest by reusing
 * GroupOverrallMD5Processor.generateMD5() and builds one RawGroupMD5 entry for each deleted,
 * updated and added group. process() puts those lists and the digest into JSON, wraps it as a
 * multipart "param" field and sends a synchronous rewriteldb request. end() evaluates the response
 * and passes it to setResult, but getResult() is overridden to return true in every case.
 */
package com.baidu.pimcontact.contact.business.processor.group;

import android.util.Pair;

import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.RewriteLDB;
import com.baidu.pimcontact.contact.bean.groups.ContactGroup;
import com.baidu.pimcontact.contact.bean.groups.GroupsSOPList;
import com.baidu.pimcontact.contact.bean.groups.RawGroupMD5;
import com.baidu.pimcontact.contact.business.md5.contact.GroupOverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.RewriteLDBNetTask;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists of per-group digests are filled by generateRawContactMd5() and read by process(), so
 * start() must run them in that order.
 */
public class GroupRewriteLDBProcessor extends BaseProcessor {
    
    protected static final String TAG = "GroupRewriteLDBProcessor";

    /**
     * 新增记录的MD5集合
     */
    private List<RawGroupMD5> mAddList = null;

    /**
     * 需要更新的记录的MD5集合
     */
    private List<RawGroupMD5> mUpdateList = null;

    /**
     * 需要删除的记录的MD5集合
     */
    private List<RawGroupMD5> mDeleteList = null;

    /**
     * 处理前的数据集合
     */
    private GroupsSOPList mSopList = null;

    /**
     * 整体MD5值
     */
    private String mOverrallMD5 = null;

    /**
     * 网络请求监听器
     */
    private ContactNetTaskListener mListener = null;

    /**
     * 构造函数 初始化数据
     */
    public GroupRewriteLDBProcessor() {
        super();
        mAddList = new ArrayList<RawGroupMD5>();
        mUpdateList = new ArrayList<RawGroupMD5>();
        mDeleteList = new ArrayList<RawGroupMD5>();
        mListener = new ContactNetTaskListener();
        mListener.setClearCursorIfError();
    }

    /**
     * 计算整体MD5值
     */
    private void generateOverrallMD5() {
        // 生成整体MD5
        GroupOverrallMD5Processor p = new GroupOverrallMD5Processor();
        // A fresh processor is used only for its generateMD5(); none of its network steps run
        // here.
        Pair<String, byte[]> mHashmap = p.generateMD5();

        // Null means no group ids could be read; an empty string is then sent as the overall
        // digest.
        if (mHashmap == null) {
            mOverrallMD5 = "";
        } else {
            mOverrallMD5 = Md5Util.toHexString(mHashmap.second);
        }
    }

    /**
     * 计算每一条记录的MD5值.
     */
    private void generateRawContactMd5() {
        // 删除列表只记录lgid和ggid
        List<ContactGroup> ldels = mSopList.listDelete;
        // Requires setData() to have supplied a non-null GroupsSOPList; any null sub-list is
        // simply skipped.
        if (null != ldels) {
            // Delete entries carry only lgid and ggid, with no digest fields.
            for (ContactGroup a_del_contact : ldels) {
                RawGroupMD5 raw_group_md5 = new RawGroupMD5();
                raw_group_md5.lgid = a_del_contact.lgid;
                raw_group_md5.ggid = a_del_contact.ggid;
                mDeleteList.add(raw_group_md5);
            }
        }

        // 计算更新列表的MD5
        List<ContactGroup> lups = mSopList.listUpdate;
        if (null != lups) {
            for (ContactGroup a_upd_contact : lups) {
                RawGroupMD5 raw_group_md5 = new RawGroupMD5();
                raw_group_md5.lgid = a_upd_contact.lgid;
                raw_group_md5.ggid = a_upd_contact.ggid;
                // rmd5 is the hex MD5 of the raw group string, while fmd5 is the MD5 of the full
                // group string, passed through cuttleMD5 and then hex-encoded.
                byte[] raw = Md5Util.md5(GroupOverrallMD5Generator
                        .parseRawGroupData2Str(a_upd_contact));
                // When md5 returns null, the group is left out of the update list entirely, not
                // sent without a digest.
                if (raw != null) {
                    raw_group_md5.rmd5 = Md5Util.toHexString(raw);
                    byte[] full = Md5Util.md5(GroupOverrallMD5Generator
                            .parseFullGroupData2Str(a_upd_contact));
                    full = Md5Util.cuttleMD5(full);
                    raw_group_md5.fmd5 = Md5Util.toHexString(full);
                    mUpdateList.add(raw_group_md5);

                }
            }
        }

        // 计算添加列表的MD5
        List<ContactGroup> ladds = mSopList.listAdd;
        if (null != ladds) {
            for (ContactGroup a_add_contact : ladds) {
                RawGroupMD5 raw_group_md5 = new RawGroupMD5();
                raw_group_md5.lgid = a_add_contact.lgid;
                raw_group_md5.ggid = a_add_contact.ggid;

                byte[] raw = Md5Util.md5(GroupOverrallMD5Generator
                        .parseRawGroupData2Str(a_add_contact));
                // Same rule as for updates: a null raw digest drops the group from the add list.
                if (raw != null) {
                    raw_group_md5.rmd5 = Md5Util.toHexString(raw);
                    byte[] full = Md5Util.md5(GroupOverrallMD5Generator
                            .parseFullGroupData2Str(a_add_contact));
                    full = Md5Util.cuttleMD5(full);
                    raw_group_md5.fmd5 = Md5Util.toHexString(full);
                    mAddList.add(raw_group_md5);

                }
            }
        }
    }

    @Override
    public void end() {
        super.end();
        boolean result = false;
        // The cast assumes the listener's last task is the RewriteLDBNetTask built in process(),
        // so end() must follow process().
        RewriteLDB ldb = ((RewriteLDBNetTask) mListener.getNetTask())
                .getmRewriteLDB();
        result = PimUtil.getResult(mListener.getNetTaskResponse(), ldb,
                true, true);
        // Progress is set to 15 whether or not the rewrite succeeded.
        ContactSyncManager.getInstance()
                .setTaskProgress(15);
        setResult(result);
    }

    @Override
    public boolean getResult() {
        // Always reports success, even when end() passed false to setResult.
        return true;
    }

    @Override
    public void process() {
        super.process();
        try {
            // The JSON combines all three per-group lists with the overall digest computed in
            // start().
            JSONObject jsonObject = RewriteLDB.build(mAddList, mUpdateList,
                    mDeleteList, mOverrallMD5, 2);
            StringBody param = new StringBody(jsonObject.toString(),
                    Charset.forName("UTF-8"));
            FormBodyPart formBodyPart = new FormBodyPart("param", param);
            MultipartEntity multipartEntity = new MultipartEntity();
            multipartEntity.addPart(formBodyPart);
            RewriteLDBNetTask task = new RewriteLDBNetTask(
                    "contactgroup",
                    "rewriteldb", multipartEntity);
            NetTaskClient.getInstance().sendSyncNetTask(task, mListener);
        } catch (JSONException e) {
            // Checked JSON and encoding failures are rethrown unchecked, so they abort the
            // caller's sync flow.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setData(Object... data) {
        // Null or empty input leaves mSopList unchanged, so it stays null if setData() has never
        // been given data.
        if (data != null && data.length > 0 && data[0] != null) {
            mSopList = (GroupsSOPList) data[0];
        }
    }

    @Override
    public void start() {
        // Called before super.start(), ahead of any digest work or the network request.
        setClearCursor();
        super.start();
        // The overall digest is computed first, then the per-row lists, and only then does
        // process() send them, because the request needs both.
        generateOverrallMD5();
        generateRawContactMd5();
        process();
    }
}

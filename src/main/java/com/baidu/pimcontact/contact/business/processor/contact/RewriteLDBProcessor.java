/*
 * Sends the server one "rewriteldb" request that lists added, updated and deleted contacts with
 * fresh digests, an overall digest and the luids that failed. setData supplies the three
 * RawContactMD5 lists and the failure ids. start() sets the clear-cursor flag and computes the
 * overall digest. It then refreshes the raw and full digests of each list in batches of 1000 read
 * from the contacts store, and process() builds the JSON and sends it synchronously. end() turns
 * the listener's response and parsed RewriteLDB into the result. The entries are updated in place,
 * so objects held by the caller see the new digests.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.util.Pair;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.RewriteLDB;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.business.md5.contact.OverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.contact.read.ContactReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.RewriteLDBNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.BatchUtil.BatchListener;
import com.baidu.pimcontact.contact.util.PimUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewriteLDBProcessor extends BaseProcessor {
    
    private static final int BATCH_READ_COUNT = 1000;
    
    /**
     * Add, update and delete entries from setData; generateRawContactMd5 writes rmd5 and fmd5 into
     * these same objects.
     */
    private List<RawContactMD5> mAddList = null;
    
    private List<RawContactMD5> mUpdateList = null;
    
    private List<RawContactMD5> mDeleteList = null;
    
    /**
     * Luids sent under the "fail" key; may be null or empty, in which case no key is added.
     */
    private List<String> mFailIdsList = null;
    
    /**
     * Hex overall digest for the request, or an empty string when clearing is requested or no
     * digest could be produced.
     */
    private String mOverrallMD5 = null;
    
    private ContactNetTaskListener mListener = null;
    
    protected static final String TAG = "RewriteLDBProcessor";
    
    /**
     * Type tags for generateRawContactMd5; only STATE_DELETE changes behaviour, by skipping digest
     * recomputation.
     */
    private final int STATE_ADD = 0;
    
    private final int STATE_UPDATE = 1;
    
    private final int STATE_DELETE = 2;
    
    public RewriteLDBProcessor() {
        mListener = new ContactNetTaskListener();

        mListener.setClearCursorIfError();
    }
    
    private void generateFailJson(JSONObject params) {
        if (mFailIdsList != null && !mFailIdsList.isEmpty()) {
            JSONArray failArray = new JSONArray();
            JSONObject object;
            for (String failLuid : mFailIdsList) {
                object = new JSONObject();
                // A failed put is only logged, and the object is still appended, so the array
                // keeps one element per failed luid.
                try {
                    object.put("luid", failLuid);
                } catch (JSONException e) {
                    BaiduLogUtil.printException(e);
                }
                failArray.put(object);
            }
            
            try {
                params.put("fail", failArray);
            } catch (JSONException e) {
                BaiduLogUtil.printException(e);
            }
        }
    }
    
    private void generateOverrallMD5() {
        // mClearTotalMd5 is inherited from BaseProcessor; when set, no digest is computed and an
        // empty string is sent.
        if (mClearTotalMd5) {
            mOverrallMD5 = "";
        } else {
            // Only the byte half of the returned pair is used; a null pair also falls back to an
            // empty string.
            Pair<String, byte[]> ret = new OverrallMD5Processor().generateMD5();
            if(ret == null) {
                mOverrallMD5 = "";
            } else {
                mOverrallMD5 = Md5Util.toHexString(ret.second);
            }
        }
    }
    
    private void generateRawContactMd5(final List<RawContactMD5> list, final int type) {
        BatchUtil.batch(list, new BatchListener<RawContactMD5>() {
            
            @Override
            public boolean batched(List<RawContactMD5> result) {
                ContactSyncManager.checkCancel(TAG, true);
                
                IReadDao<Contact> dao = new ContactReadDao(ServiceLocator.getInstance()
                        .get(IConfig.class).getApplicationContext()
                        .getContentResolver());
                
                List<String> ids = new ArrayList<String>();
                
                for (RawContactMD5 rawContactMD5 : result) {
                    try {
                        ids.add(rawContactMD5.luid);
                    } catch (NumberFormatException e) {
                        BaiduLogUtil.printException(e);
                    }
                }
                
                // Keyed by luid so each contact returned by the DAO can be matched back to its
                // entry; duplicate luids in one batch keep only the last entry.
                Map<String, RawContactMD5> md5Map = getMD5Map(result);
                
                List<Contact> contacts = dao.getInfoByIds(ids);
                
                String rawContactDataString;
                String rawContactMD5;
                String fullContactData;
                String fullContactMD5;
                RawContactMD5 newRawContactMD5;
                for (Contact contact : contacts) {
                    ContactSyncManager.checkCancel(TAG, true);
                    
                    // Contacts with no matching entry are ignored, and entries whose contact the
                    // DAO did not return keep the digests they arrived with.
                    newRawContactMD5 = md5Map.get(contact.luid);
                    if (null != newRawContactMD5) {
                        // 如果是删除则不关心当前的MD5值
                        if (type != STATE_DELETE) {
                            // 获取RawContact的MD5
                            rawContactDataString = OverrallMD5Generator
                                    .parseRawContactData2Str(contact);
                            rawContactMD5 = Md5Util.toHexString(Md5Util
                                    .md5(rawContactDataString));
                            
                            // 获取Full的MD5
                            fullContactData = OverrallMD5Generator
                                    .parseFullContactData2Str(contact);
                            // Unlike rmd5, the full digest passes through cuttleMD5 before hex
                            // encoding, so the two values are not produced the same way.
                            fullContactMD5 = Md5Util.toHexString(Md5Util
                                            .cuttleMD5(Md5Util
                                                    .md5(fullContactData)));
                            newRawContactMD5.rmd5 = rawContactMD5;
                            newRawContactMD5.fmd5 = fullContactMD5;
                        }
                        BaiduLogUtil.v(TAG, newRawContactMD5.luid + ":"
                                + newRawContactMD5.rmd5 + " "
                                + newRawContactMD5.fmd5);
                    }
                    
                }
                
                return true;
            }
        }, BATCH_READ_COUNT);
    }
    
    /**
     * Later entries with the same luid overwrite earlier ones in the map.
     */
    final Map<String, RawContactMD5> getMD5Map(List<RawContactMD5> raws) {
        Map<String, RawContactMD5> md5Map = new HashMap<String, RawContactMD5>();
        for (RawContactMD5 raw : raws) {
            md5Map.put(raw.luid, raw);
        }
        return md5Map;
    }
    
    @Override
    public void end() {
        super.end();
        
        boolean result = false;
        
        // Reads the parsed response of the single request made in process(); end() must run after
        // process() has set the listener's task.
        RewriteLDB rewriteLDB = ((RewriteLDBNetTask) mListener.getNetTask())
                .getmRewriteLDB();
        // Passes an extra true flag compared with the getloplist stage; the combined outcome
        // becomes this processor's result.
        result = PimUtil.getResult(mListener.getNetTaskResponse(), rewriteLDB,
                true, true);
        
        ContactSyncManager.getInstance().setTaskProgress(7);
        
        setResult(result);
    }
    
    @Override
    public void process() {
        super.process();
        JSONObject json;
        try {
            json = RewriteLDB.build(mAddList, mUpdateList, mDeleteList,
                    mOverrallMD5, 1);

            // The fail array is added to the same JSON object that RewriteLDB.build produced,
            // after the lists and overall digest.
            generateFailJson(json);

            BaiduLogUtil.v(TAG, json.toString());

            StringBody stringBody = new StringBody(json.toString(),
                    Charset.forName("UTF-8"));
            FormBodyPart part01 = new FormBodyPart("param", stringBody);
            MultipartEntity reqEntity = new MultipartEntity();
            reqEntity.addPart(part01);
            RewriteLDBNetTask netTask = new RewriteLDBNetTask("contacts",
                    "rewriteldb", reqEntity);
            // Sent synchronously, so by the time process() returns the listener holds the response
            // that end() reads.
            NetTaskClient.getInstance().sendSyncNetTask(netTask, mListener);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void setData(Object... args) {
        // Argument order is add, update, delete, then failure ids; the first three must be
        // non-null for the size log below, while the fourth may be null.
        mAddList = (List<RawContactMD5>) args[0];
        mUpdateList = (List<RawContactMD5>) args[1];
        mDeleteList = (List<RawContactMD5>) args[2];
        mFailIdsList = (List<String>) args[3];
        
        BaiduLogUtil.i(TAG,
                "set add size:" + mAddList.size() + ",update size:"
                        + mUpdateList.size() + ",delete size:"
                        + mDeleteList.size());
    }
    
    @Override
    public void start() {
        // Set before super.start(), so the clear-cursor flag is in place when the base start logic
        // runs.
        setClearCursor();

        super.start();
        // Order matters: all digests must be refreshed before process() serialises the lists, and
        // delete entries are passed through only to log them.
        generateOverrallMD5();
        generateRawContactMd5(mAddList, STATE_ADD);
        generateRawContactMd5(mUpdateList, STATE_UPDATE);
        generateRawContactMd5(mDeleteList, STATE_DELETE);
        process();
    }
    
}

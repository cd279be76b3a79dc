/*
 * Computes a digest pair for each given raw contact id and sends the list to the server in a paged
 * "getloplist" exchange, collecting the add, update and delete id lists that come back. start()
 * first runs generateRawContactMd5, which reads contacts in batches and fills mRawContactMD5List.
 * It then runs process(), which posts that list with the first request and asks for further pages
 * by index until a response reports no more. end() turns the listener's latest response into the
 * result, and getData() hands the three id lists and the digest list onward.
 */
package com.baidu.pimcontact.contact.business.processor.contact;

import android.util.Pair;

import com.baidu.common.ServiceLocator;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.Md5Util;
import com.baidu.pimcontact.contact.bean.LOPList;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.bean.contacts.RawContactMD5;
import com.baidu.pimcontact.contact.business.md5.contact.OverrallMD5Generator;
import com.baidu.pimcontact.contact.business.processor.BaseProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;
import com.baidu.pimcontact.contact.dao.IReadDao;
import com.baidu.pimcontact.contact.dao.contact.read.ContactReadDao;
import com.baidu.pimcontact.contact.net.ContactNetTaskListener;
import com.baidu.pimcontact.contact.net.task.GetLOPListNetTask;
import com.baidu.pimcontact.contact.util.BatchUtil;
import com.baidu.pimcontact.contact.util.BatchUtil.BatchListener;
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

public class RawContactMD5Processor extends BaseProcessor{
    
    /**
     * Pairs of raw contact id and precomputed full-digest bytes; must be set by the constructor or
     * setData before start(), since both generateRawContactMd5 and getfmd5 iterate it.
     */
    private List<Pair<String, byte[]>> mRawIds = null;
    
    /**
     * Filled only by generateRawContactMd5, sent whole in the first request of process(), and
     * returned as the fourth element of getData().
     */
    List<RawContactMD5> mRawContactMD5List = null;
    
    private List<String> mListAdd;
    
    private List<String> mListUpdate;
    
    private List<String> mListDelete;
    
    /**
     * A single listener is reused for every request in process(), so when end() reads it, it
     * reflects the last page fetched.
     */
    private ContactNetTaskListener mListener;
    
    private static final int READ_BATCH_CONTACT_NUM = 1000;
    private static final String TAG = "RawContactMD5Processor";
    
    public RawContactMD5Processor() {
        this(null);
    }
    
    public RawContactMD5Processor(List<Pair<String, byte[]>> rawIds) {
        this.mRawIds = rawIds;
        mRawContactMD5List = new ArrayList<RawContactMD5>();
        
        mListAdd = new ArrayList<String>();
        mListUpdate = new ArrayList<String>();
        mListDelete = new ArrayList<String>();
        mListener = new ContactNetTaskListener();
    }
    
    /**  
     * @Title: generateRawContactMd5  
     * @Description: get rawcontact md5 
     *   
     */  
    private boolean generateRawContactMd5() {
        // Splits mRawIds into chunks of up to 1000 ids, so each DAO query stays bounded; start()
        // ignores the boolean this returns.
        return BatchUtil.batch(mRawIds, new BatchListener<Pair<String, byte[]>>() {
            
            @Override
            public boolean batched(List<Pair<String, byte[]>> result) {
                // Checked once per batch, so a cancelled sync stops between batches rather than
                // mid-batch.
                ContactSyncManager.checkCancel(TAG);
                
                IReadDao<Contact> dao = new ContactReadDao(
                        ServiceLocator.getInstance().get(IConfig.class)
                                .getApplicationContext().getContentResolver());
                
                List<String> ids = new ArrayList<String>();
                
                for (Pair<String, byte[]> mRawId : result) {
                    ids.add(mRawId.first);
                }
                
                // Only contacts the DAO actually returns get an entry; ids it cannot find produce
                // no RawContactMD5 and are absent from the upload.
                List<Contact> contacts = dao.getInfoByIds(ids);
                
                for (Contact contact : contacts) {
                    RawContactMD5 rawContactMD5 = new RawContactMD5();
                    
                    rawContactMD5.luid = contact.luid;
                    //fmd5
                    rawContactMD5.fmd5 = getfmd5(rawContactMD5.luid);
                    //rmd5
                    String rawContactDataString = OverrallMD5Generator
                            .parseRawContactData2Str(contact);
                    
                    String rmd5 = Md5Util.toHexString(Md5Util.md5(rawContactDataString));
                    
                    rawContactMD5.rmd5 = rmd5;
                    mRawContactMD5List.add(rawContactMD5);
                    
                    BaiduLogUtil.i(TAG, rawContactMD5.hmd5 + "," + rawContactMD5.luid + ","
                            + rawContactMD5.rmd5 + "," + rawContactMD5.fmd5);
                }
                return true;
            }
            
        }, READ_BATCH_CONTACT_NUM);

    }
    
    /**  
     * @Title: getfmd5  
     * @Description: get full md5 by id
     *     
     */  
    final String getfmd5(String id){
        // Linear scan of all of mRawIds for each contact; the first pair with an equal id wins,
        // and an id with no pair yields an empty string.
        for(Pair<String, byte[]> fmd5Pair : mRawIds){
            if(fmd5Pair.first.equals(id)){
                return Md5Util.toHexString(fmd5Pair.second);
            }
        }
        return "";
    }
    
    private void setResultData(LOPList lopList) {
        // Lists are appended rather than replaced, so results from every page accumulate; a null
        // list in a page is simply skipped.
        if (null != lopList.listAdd) {
            mListAdd.addAll(lopList.listAdd);
        }
        
        if (null != lopList.listUpdate) {
            mListUpdate.addAll(lopList.listUpdate);
        }
        
        if (null != lopList.listDelete) {
            mListDelete.addAll(lopList.listDelete);
        }
    }
    
    @Override
    public void end() {
        super.end();
        boolean result = false;
        ContactSyncManager.getInstance().setTaskProgress(4);
        if (null == mListener) {
            result = false;
        } else {
            LOPList lopList = ((GetLOPListNetTask) mListener.getNetTask())
                    .getLOPList();
            result = PimUtil.getResult(mListener.getNetTaskResponse(), lopList, true);
        }
        setResult(result);
    }
    
    @Override
    public Object[] getData() {
        BaiduLogUtil.i(TAG, "set add size:" + mListAdd.size() + ",update size:"
                + mListUpdate.size() + ",delete size:" + mListDelete.size() + "rawList size:" + mRawContactMD5List.size());
        return new Object[]{mListAdd, mListUpdate, mListDelete, mRawContactMD5List};
    }
    
    @Override
    public void process() {
        super.process();
        
        // Only the first request carries the digest list as a UTF-8 multipart "param" field; later
        // requests send no body and differ only by their index.
        boolean first = true;
        // Page index starts at 1 and is incremented after each send, giving 1, 2, 3 and so on
        // across iterations.
        int index = 1;
        
        while (true) {
            ContactSyncManager.checkCancel(TAG);

            try {
                GetLOPListNetTask netTask;
                
                if (first) {
                    first = false;
                    JSONObject json = LOPList.build(mRawContactMD5List, 1);
                    // If LOPList.build returns null, an empty string is posted instead of JSON.
                    String stringStr = "";
                    if(null != json){
                        stringStr = json.toString();
                    }
                    StringBody stringBody = new StringBody(stringStr, Charset.forName("UTF-8"));
                    FormBodyPart part01 = new FormBodyPart("param", stringBody);
                    
                    MultipartEntity reqEntity = new MultipartEntity();
                    reqEntity.addPart(part01);
                    netTask = new GetLOPListNetTask("contacts", "getloplist", reqEntity);
                } else {
                    netTask = new GetLOPListNetTask("contacts", "getloplist", null);
                }
                
                netTask.addParameter("index", Integer.toString(index++));
                NetTaskClient.getInstance().sendSyncNetTask(netTask, mListener);
                LOPList lopList = ((GetLOPListNetTask) mListener.getNetTask())
                        .getLOPList();
                
                // The outcome of getResult is discarded here; only end() turns the response into
                // the processor's result.
                PimUtil.getResult(mListener.getNetTaskResponse(), lopList, true);
                setResultData(lopList);
                
                // The loop ends when a page reports hasMore false or when checkCancel at the top
                // of an iteration stops it.
                if (!lopList.hasMore) {
                    break;
                }
            } catch (JSONException jsonException) {
                // Checked JSON and encoding exceptions are rethrown unchecked, so process()
                // declares no checked exceptions.
                throw new RuntimeException(jsonException);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void setData(Object... args) {
        super.setData(args);
        // args[0] must be the raw id list; it replaces whatever the constructor was given.
        mRawIds = (List<Pair<String, byte[]>>) args[0];
        
        BaiduLogUtil.i(TAG, "set id size:" + mRawIds.size());
    }
    
    @Override
    public void start() {
        super.start();
        // Digests must be generated before process(), because the first request serialises
        // mRawContactMD5List as it stands at that point.
        generateRawContactMd5();
        process();
    }
    
}

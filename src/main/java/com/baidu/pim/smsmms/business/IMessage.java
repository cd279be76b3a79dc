package com.baidu.pim.smsmms.business;

import com.baidu.pim.smsmms.dao.MessageEnumeration;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * 短信及彩信的接口
 * 
 */
public interface IMessage {
    /**
     * 消息数据
     * 
     */
    public interface IMessageData {
        /**
         * 获取数据的ID
         * @return 数据ID，唯一标示
         */
        public long getId();
        /**
         * 电话号码
         * @return
         */
        public String getAddress();
        /**
         * 获取联系人姓名
         * @return 联系人姓名
         */
        public String getName();
        /**
         * 设置联系人姓名
         * @param contactName 联系人姓名
         */
        public void setName(String contactName);
        /**
         * 获取数据类型
         * @return
         */
        public MsgType getType();

        /**
         * 获取数据的MD5
         * @return
         */
        public String getMD5();
        
        /**
         * 获取CuttleMD5
         * @return
         */
        public byte[] getCuttleMD5();
        /**
         * 获取转化成JSONObject后的数据
         * @return 转化成JSONObject的对象
         */
        public JSONObject getJSON();
        /**
         * 将数据放入HTTP POST的HTTP实体.
         * @param entity HTTP实体
         */
        public void applyEntity(MultipartEntity entity);
    }
    /**
     * 消息类型
     * 
     */
    public enum MsgType{ 
        /**
         * Selects which messages enumMessage, getMessage, getMessageCount and scanField act on.
         * MessageBackupWorker itself passes only TYPE_SMS.
         */
        TYPE_SMS, 
        TYPE_MMS, 
        /**
         * The constant name is mixed case, so valueOf and any string match must use "TYPE_All"
         * exactly as written.
         */
        TYPE_All}

    /**
     * 获取枚举的短信及彩信的指定列表
     * 
     * @param type
     * @param min 最小ID
     * @param max 最大ID
     * @return
     */
    MessageEnumeration enumMessage(MsgType type, long min, long max);

    /**
     * 获取短信及彩信的指定项
     * 
     * @param type 消息类型
     * @param id 消息ID
     * @return 消息对象
     */
    IMessageData getMessage(MsgType type, long id);
    
    /**
     * 获取短信及彩信的数量
     * 
     * @param type 
     * @param min
     * @param max
     * @return
     */
    int getMessageCount(MsgType type, long min, long max);
    /**
     * 查询短信及彩信的指定字段的值
     *  
     * @param type
     * @param uri
     * @return
     */
    int scanField(MsgType type, String uri);
}

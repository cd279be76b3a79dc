package com.baidu.pim.smsmms.business;

import com.baidu.pim.smsmms.business.IMessage.IMessageData;

import java.util.List;

import org.json.JSONArray;

/**
 *  短信处理的接口
 *  
 */
public interface MessageProcessor{
    
    /**
     * 取消处理
     */
    public void cancel();
    
    /**
     * 处理
     * @param input 待处理的对象 
     */
    public void process(List<IMessageData> input);
    
    /**
     * 处理
     * @param input 待处理的对象 
     */
    public void process(JSONArray input);
}

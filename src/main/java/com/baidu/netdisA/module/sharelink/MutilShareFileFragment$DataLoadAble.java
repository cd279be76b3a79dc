package com.baidu.netdisA.module.sharelink;

/**
 * Has no members. setDataLoader accepts one and does nothing with it.
 */
public interface MutilShareFileFragment$DataLoadAble{
    
    

}

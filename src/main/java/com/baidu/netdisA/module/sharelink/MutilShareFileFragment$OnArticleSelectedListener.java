package com.baidu.netdisA.module.sharelink;

public interface MutilShareFileFragment$OnArticleSelectedListener {  
 
    
    /**
     * size is the number of distinct selected paths, not the number of files.
     */
    public void onSelectedAllChange(boolean isCheck);
    
    public void onSelectedChange(int size);
    
}

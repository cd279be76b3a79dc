/*
 * Java handle for a native callback object held as the pointer swigCPtr; swigCMemOwn says whether
 * this Java object must free it. The public constructor allocates the native object and connects
 * it back to this instance, and delete frees it at most once.
 */
package com.baidu.netdisA.minosagent;

public class LogContentCallback
{
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;
    protected LogContentCallback(long cPtr, boolean cMemoryOwn)
    {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }
    /**
     * A null callback maps to pointer 0, which setLogContentCallback uses to unregister.
     */
    protected static long getCPtr(LogContentCallback obj)
    {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    protected void finalize()
    {
        delete();
    }
    /**
     * Repeatable: the pointer is zeroed after the first call, and ownership is cleared before the
     * native delete, so the delete runs once.
     */
    public synchronized void delete()
    {
        if (swigCPtr != 0)
        {
            if (swigCMemOwn)
            {
                swigCMemOwn = false;
                MinosAgentJNI.delete_LogContentCallback(swigCPtr);
            }
            swigCPtr = 0;
        }
    }
    public int callback(LogClass class_name, String tag_name, String hi, String logid)
    {
        return((getClass() == LogContentCallback.class) ? MinosAgentJNI.LogContentCallback_callback(swigCPtr, this, class_name.swigValue(), tag_name, hi, logid) : MinosAgentJNI.LogContentCallback_callbackSwigExplicitLogContentCallback(swigCPtr, this, class_name.swigValue(), tag_name, hi, logid));
    }
    public LogContentCallback()
    {
        this(MinosAgentJNI.new_LogContentCallback(), true);
        MinosAgentJNI.LogContentCallback_director_connect(this, swigCPtr, swigCMemOwn, true);
    }
    /**
     * Clearing ownership first makes delete only zero the pointer without freeing the native
     * object.
     */
    protected void swigDirectorDisconnect()
    {
        swigCMemOwn = false;
        delete();
    }
    public void swigReleaseOwnership()
    {
        swigCMemOwn = false;
        MinosAgentJNI.LogContentCallback_change_ownership(this, swigCPtr, false);
    }
    public void swigTakeOwnership()
    {
        swigCMemOwn = true;
        MinosAgentJNI.LogContentCallback_change_ownership(this, swigCPtr, true);
    }
}

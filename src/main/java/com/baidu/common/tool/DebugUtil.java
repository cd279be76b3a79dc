/*
 * Sends stack traces to the log under tag "DBGUtil": printCallerStack logs the current call chain
 * at warn level, and logStackTrace logs a given throwable's trace at error level.
 */
package com.baidu.common.tool;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class DebugUtil {
    
    
    public static void printCallerStack(){
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(os);
        // Created only to record where it was made; it is never thrown.
        Throwable throwable = new Exception();
        throwable.printStackTrace(ps);
        Logger.warn("DBGUtil",new String(os.toByteArray()));
    }
    
    public static void logStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        Logger.error("DBGUtil", sw.toString());
    }

}

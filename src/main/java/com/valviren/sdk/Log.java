/*
 * Logs through android.util.Log when verbose output is enabled and always keeps the same lines in
 * an in-memory buffer of at most 100 entries, which getAllLog drains into one string. Buffer
 * access is synchronized, while canVerbose is a plain static flag.
 */
package com.valviren.sdk;

import java.util.LinkedList;

public class Log
{
    public static boolean canVerbose = false;
    /**
     * Each entry is tag, tab, message and newline.
     */
    private static LinkedList cachedLog = new LinkedList();
    private static int maxLogNumber = 100;
    
    /**
     * Drains the buffer oldest first, so a second call right after returns an empty string.
     */
    public static synchronized String getAllLog()
    {
        String logRetVal = "";
        
        while(cachedLog.size() > 0)
        {
            logRetVal = logRetVal + (String) cachedLog.removeFirst();
        }
        
        return logRetVal;
    }
    
    public static void setDebugMode(boolean canV)
    {
        canVerbose = canV;
    }
    
    public static void v(String s)
    {
        v("TouchSdk", s);
    }
    
    public static void v(String tag, String s)
    {
        if(canVerbose)
        {
            android.util.Log.v(tag, s);
        }
        
        writeToCache(tag + "\t" + s + "\n");
    }
    
    private static synchronized void writeToCache(String s)
    {
        // When full, the oldest entry is dropped: the 101st write leaves entries 2 through 101.
        if(cachedLog.size() >= maxLogNumber)
        {
            cachedLog.removeFirst();
        }
        
        cachedLog.add(s);
    }
}

package com.solmera.Tunnel;

import android.util.Log;

import opt.log.LogData;
import opt.log.OmLogger;

/**
 * Maps OmLogger levels onto android.util.Log and prefixes each message with the thread name. fatal
 * shares Log.e with error.
 */
public class MyLogger extends OmLogger {

    @Override
    protected void info(LogData logData) {
        Log.i((String) logData.tag, logData.threadName+logData.str);
    }

    @Override
    protected void debug(LogData logData) {
        // Only debug passes the attached exception on; the other levels drop logData.ex.
        if(logData.ex !=null) Log.d((String) logData.tag, logData.threadName+logData.str, logData.ex);
        else Log.d((String) logData.tag, logData.threadName+logData.str);
    }

    @Override
    protected void trace(LogData logData) {
        Log.v((String) logData.tag, logData.threadName+logData.str);
    }

    @Override
    protected void warn(LogData logData) {
        Log.w((String) logData.tag, logData.threadName+logData.str);
    }

    @Override
    protected void error(LogData logData) {
        Log.e((String) logData.tag, logData.threadName+logData.str);
    }

    @Override
    protected void fatal(LogData logData) {
        Log.e((String) logData.tag, logData.threadName+logData.str);
    }
}

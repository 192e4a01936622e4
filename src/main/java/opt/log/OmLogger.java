package opt.log;

public abstract class OmLogger {

    public enum LogLevel {
        TRACE, DEBUG, INFO, WARN, ERROR, FATAL, NONE
    }

    private static final String DEFAULT_TAG = "OmLogger";
    private static LogLevel logLevel = LogLevel.DEBUG;
    private static boolean androidLogging = false;

    /* Plain default until setLogger: prints to the standard output. */
    public static OmLogger logger = new OmLogger() {
        private void print(String level, LogData logData) {
            System.out.println(level + " " + logData.tag + " " + logData.threadName + logData.str);
            if (logData.ex != null) logData.ex.printStackTrace(System.out);
        }

        @Override
        protected void info(LogData logData) {
            print("I", logData);
        }

        @Override
        protected void debug(LogData logData) {
            print("D", logData);
        }

        @Override
        protected void trace(LogData logData) {
            print("V", logData);
        }

        @Override
        protected void warn(LogData logData) {
            print("W", logData);
        }

        @Override
        protected void error(LogData logData) {
            print("E", logData);
        }

        @Override
        protected void fatal(LogData logData) {
            print("F", logData);
        }
    };

    private static final OmLogger standardOutput = logger;

    public static void setLogger(OmLogger omLogger) {
        logger = omLogger;
    }

    /* Hands the lines to the logger set by setLogger; until then they go to the standard output. */
    public static void enableAndroidLogging() {
        androidLogging = true;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public void start() {
        log(LogLevel.INFO, DEFAULT_TAG, "Logging started at level " + logLevel, null);
    }

    protected abstract void info(LogData logData);

    protected abstract void debug(LogData logData);

    protected abstract void trace(LogData logData);

    protected abstract void warn(LogData logData);

    protected abstract void error(LogData logData);

    protected abstract void fatal(LogData logData);

    private void log(LogLevel level, Object tag, String msg, Throwable ex) {
        if (logLevel == LogLevel.NONE || level.ordinal() < logLevel.ordinal()) return;
        OmLogger target = androidLogging ? this : standardOutput;
        LogData logData = new LogData(tag, msg, ex);
        switch (level) {
            case TRACE:
                target.trace(logData);
                break;
            case DEBUG:
                target.debug(logData);
                break;
            case INFO:
                target.info(logData);
                break;
            case WARN:
                target.warn(logData);
                break;
            case ERROR:
                target.error(logData);
                break;
            default:
                target.fatal(logData);
        }
    }

    public void info(String msg) {
        log(LogLevel.INFO, DEFAULT_TAG, msg, null);
    }

    public void info(String tag, String msg) {
        log(LogLevel.INFO, tag, msg, null);
    }

    public void debug(String msg) {
        log(LogLevel.DEBUG, DEFAULT_TAG, msg, null);
    }

    public void debug(String tag, String msg) {
        log(LogLevel.DEBUG, tag, msg, null);
    }

    public void debug(String msg, Throwable ex) {
        log(LogLevel.DEBUG, DEFAULT_TAG, msg, ex);
    }

    public void warn(String msg) {
        log(LogLevel.WARN, DEFAULT_TAG, msg, null);
    }

    public void error(String msg) {
        log(LogLevel.ERROR, DEFAULT_TAG, msg, null);
    }
}

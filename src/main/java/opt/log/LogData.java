package opt.log;

public class LogData {
    public Object tag;
    public String threadName;
    public String str;
    public Throwable ex;

    public LogData(Object tag, String str, Throwable ex) {
        this.tag = tag;
        this.threadName = "[" + Thread.currentThread().getName() + "] ";
        this.str = str;
        this.ex = ex;
    }
}

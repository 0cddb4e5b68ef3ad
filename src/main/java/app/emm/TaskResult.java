package app.emm;

/**
 * 任务执行结果
 *
 */
public class TaskResult {
    /**
     * 错误码
     */
    public int code;

    /**
     * 错误信息
     */
    public Throwable error;

    /**
     * 数据
     */
    public byte[] data;
}

/*
 * Holds an operation name, plus whether it is enabled and already done.
 */
package app.emm;

class TaskState {
    public TaskState(String op, boolean flg) {
        name = op;
        enabled = flg;
    }
    public String name = null;
    public boolean enabled = false; // 是否启用
    public boolean done = false;    // 是否已经执行
}

/*
 * What CmdFilter keeps of one raw push command while it looks for superseded ones: the command
 * sequence number, the first command code, the first target app id (codes 16 and 17 only; 0 when
 * none) and whether a later command for the same app has disabled it. equals is left as identity,
 * which is how CmdFilter tells a record from the others.
 */
package app.emm;

class CmdRecord {
    public int cmdNum;
    public int cmd;
    public int appId;
    public boolean disabled;
}

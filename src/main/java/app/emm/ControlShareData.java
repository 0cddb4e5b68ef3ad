/*
 * One rule of the in-app sandbox's local share control: a target identified by package name,
 * optionally narrowed to a component class and a data MIME type. CoralShareFilter keeps the rules
 * as their toString() text and matches an outgoing intent by building the same text from the
 * intent's package, class and type, so toString() gives one fixed text per field combination, with
 * an unset field written as "null".
 */
package app.emm;

public class ControlShareData {
    public String mimeType;
    public String packageName;
    public String className;

    @Override
    public String toString() {
        return "ControlShareData{mimeType=" + mimeType + ", packageName=" + packageName
                + ", className=" + className + "}";
    }
}

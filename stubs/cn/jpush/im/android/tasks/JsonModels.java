// Stands in for the JMessage SDK's JSON models of sync events.
package cn.jpush.im.android.tasks;

public class JsonModels {
    /** A contact's note name and note text, as a contact sync event carries them. */
    public static class ContactInfoEntity {
        public String memo_name;
        public String memo_others;
    }
}

package app.emm;

import android.content.Context;
import android.os.Bundle;

public class EventSender {
    
    // Intentionally does nothing.
    public static void sendEvent(Context ctx, String id, String name, Bundle data) {
    }

}

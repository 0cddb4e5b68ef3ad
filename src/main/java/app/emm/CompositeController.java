/*
 * Drives two scan controllers as one. start, stop and setListener are forwarded to the first
 * controller and then the second, so both report to the same listener.
 */
package app.emm;

import android.content.Context;

public class CompositeController implements ScanController {

    private FirstController firstController;
    private SecondController secondController;

    /**
     * Both controllers are created with the same context when the composite is built.
     */
    public CompositeController(Context context) {
        firstController = new FirstController(context);
        secondController = new SecondController(context);
    }

    @Override
    public void start() {
        firstController.start();
        secondController.start();
    }

    @Override
    public void stop() {
        firstController.stop();
        secondController.stop();
    }

    @Override
    public void setListener(ScanListener listener) {
        firstController.setListener(listener);
        secondController.setListener(listener);
    }
}

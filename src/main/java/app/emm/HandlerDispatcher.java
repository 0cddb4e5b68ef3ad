package app.emm;

import android.os.Handler;

import java.util.concurrent.Executor;

public class HandlerDispatcher implements EventSink {
    private Executor executor;

    public HandlerDispatcher(final Handler handler) {
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void publish(DownloadStatus event) {
        executor.execute(new DispatchRunnable(event));
    }

    private static class DispatchRunnable implements Runnable {
        private final DownloadListener handler;

        // EventReporter reuses one DownloadStatus for every event, so its values are copied here
        // when the event is published; read later on the main thread they could already belong to
        // the next event.
        private final int status;
        private final long finished;
        private final long length;
        private final int percent;
        private final Exception error;

        public DispatchRunnable(DownloadStatus event) {
            this.handler = event.getCallback();
            this.status = event.getStatus();
            this.finished = event.getFinished();
            this.length = event.getLength();
            this.percent = event.getPercent();
            this.error = event.getError();
        }

        @Override
        public void run() {
            // DownloadListener's onCancel is the paused callback and onResume the canceled one.
            switch (this.status) {
                case 101:
                    handler.onStart();
                    break;
                case 104:
                    this.handler.onProgress(this.finished, this.length, this.percent);
                    break;
                case 105:
                    handler.onPause();
                    break;
                case 106:
                    handler.onCancel();
                    break;
                case 107:
                    handler.onResume();
                    break;
                case 108:
                    handler.onError((EmmException) this.error);
                    break;
                default:
                    break;
            }
        }
    }
}

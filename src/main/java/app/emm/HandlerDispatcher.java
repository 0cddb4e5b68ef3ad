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
    public void dispatch(DownloadStatus event) {
        executor.execute(new DispatchRunnable(event));
    }

    private static class DispatchRunnable implements Runnable {
        private final DownloadListener handler;

        private final DownloadStatus event;

        public DispatchRunnable(DownloadStatus event) {
            this.event = event;
            this.handler = event.getCallback();
        }

        @Override
        public void run() {
            switch (this.event.getStatus()) {
                case 101:
                    handler.onStart();
                    break;
                case 104:
                    this.handler.onProgress(this.event.getFinished(), this.event.getLength(), this.event.getPercent());
                    break;
                case 105:
                    handler.onPause();
                    break;
                case 106:
                    handler.onResume();
                    break;
                case 107:
                    handler.onCancel();
                    break;
                case 108:
                    handler.onError((EmmException) this.event.getError());
                    break;
                default:
                    break;
            }
        }
    }
}

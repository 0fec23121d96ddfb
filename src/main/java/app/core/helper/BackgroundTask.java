/*
 * Runs doInBackground on the shared single-thread EXECUTOR and posts its result to onPostExecute
 * on the main looper, while status moves from PENDING to RUNNING to FINISHED. EXECUTOR has one
 * thread, so a slow task delays every task queued after it. Tests rely on this: submitting an
 * empty task and waiting for it means every earlier task has finished.
 */
package app.core.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work off the main thread. Tasks run one after another on one background thread, in the order
 * they were started; onPreExecute and onPostExecute run on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    public enum TaskStatus { PENDING, RUNNING, FINISHED }

    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Written only on the main thread; volatile so that reads from other threads see the latest
     * value.
     */
    private volatile TaskStatus status = TaskStatus.PENDING;

    /**
     * Called on the main thread.
     */
    @SafeVarargs
    public final void execute(Params... params) {
        status = TaskStatus.RUNNING;
        onPreExecute();
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Result result = doInBackground(params);
            main.post(() -> {
                onPostExecute(result);
                status = TaskStatus.FINISHED;
            });
        });
    }

    public TaskStatus getStatus() {
        return status;
    }

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    public void onProgressUpdate(Progress... progress) {
    }
}

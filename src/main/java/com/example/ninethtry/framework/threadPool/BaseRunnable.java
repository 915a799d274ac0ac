/*
 * Background task template. Subclasses implement perform, and run delivers its result or failure
 * back to the caller. With an Activity context, the success or error callback is posted to the UI
 * thread, and failures also send a code to the Activity's handler. With the ApplicationContext,
 * complate runs directly on the worker thread. Any other context gets no callback at all.
 */
package com.example.ninethtry.framework.threadPool;

import android.content.Context;

import com.example.ninethtry.exception.AppException;
import com.example.ninethtry.framework.ApplicationContext;
import com.example.ninethtry.framework.BaseActivity;
import com.example.ninethtry.mine.CodeConstant;

public abstract class BaseRunnable implements Runnable {

    protected final Context context;
    /**
     * May be null, in which case results are dropped and only handler codes are sent on failure.
     */
    private RunnableListener listener;

    public BaseRunnable(Context context, RunnableListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public BaseRunnable(Context context) {
        this(context, null);
    }

    /*
     * 异步线程
     */
    @Override
    public void run() {
        Object resultObj = null;
        try {

            resultObj = perform();
            final Object parame = resultObj;

            if (this.listener != null) {
                // A complate failure here is caught on the UI thread and reported through error,
                // together with the result.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                listener.complate(parame);
                            } catch (Exception e) {
                                listener.error(e, parame);
                            }
                        }
                    });
                } else if (context instanceof ApplicationContext) {
                    // Runs on the worker thread. If complate throws, the outer catch gets it, but
                    // it sends nothing because the context is not a BaseActivity.
                    listener.complate(parame);
                }
            }
        } catch (final Exception e) {
            // Order matters. AppException maps to -1, IllegalArgumentException to
            // ILLEGAL_ARGUMENT_EXCEPTION (-3), and everything else to EXCEPTION_OTHER (-2).
            if (e instanceof AppException) {
                if (context instanceof BaseActivity && ((BaseActivity) context).handler != null) {
                    ((BaseActivity) context).handler.sendEmptyMessage(-1);
                }
            } else if (e instanceof IllegalArgumentException) {
                if (context instanceof BaseActivity && ((BaseActivity) context).handler != null) {
                    ((BaseActivity) context).handler.sendEmptyMessage(CodeConstant.ILLEGAL_ARGUMENT_EXCEPTION);
                }
            } else {
                if (context instanceof BaseActivity && ((BaseActivity) context).handler != null) {
                    ((BaseActivity) context).handler.sendEmptyMessage(CodeConstant.EXCEPTION_OTHER);
                }
            }

            if (listener != null) {
                if (context instanceof BaseActivity) {
                    // Null when perform itself threw; it holds the result when the failure came
                    // later.
                    final Object parame = resultObj;
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.error(e, parame);
                        }
                    });
                }
            }
        }
    }

    protected abstract Object perform() throws Exception;

}

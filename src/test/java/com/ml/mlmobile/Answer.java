package com.ml.mlmobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;

import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Listener that keeps a service's answer. Services answer on the main looper, which a test runs
 * until the answer is in.
 */
public class Answer<T> implements ServiceResponseListener<T> {

    public T value;
    public ManagerligaException error;
    private volatile boolean done;

    @Override
    public void onResponse(T response) {
        value = response;
        done = true;
    }

    @Override
    public void onError(ManagerligaException e) {
        error = e;
        done = true;
    }

    public Answer<T> await() {
        idleUntil(() -> done);
        return this;
    }

    /**
     * Runs a blocking SDK call on another thread, as the services do, and returns its answer.
     */
    public static <T> Answer<T> call(Callable<T> call) {
        Answer<T> answer = new Answer<T>();
        new Thread(() -> {
            try {
                answer.onResponse(call.call());
            } catch (ManagerligaException e) {
                answer.onError(e);
            } catch (Exception e) {
                answer.onError(new ManagerligaException(0, e.toString()));
            }
        }).start();
        return answer.await();
    }

    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

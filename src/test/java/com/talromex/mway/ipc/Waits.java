package com.talromex.mway.ipc;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The tests' waits for what the program does on its own threads and the main looper: about 30 s at most. */
public final class Waits {
    private Waits() {
    }

    /** The value once it is there (not null), running the main looper's work meanwhile. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        T result = null;
        for (int i = 0; i < 1500 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            result = value.get();
        }
        assertNotNull(result);
        return result;
    }

    /** Returns once the condition holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        await(() -> done.getAsBoolean() ? true : null);
    }
}

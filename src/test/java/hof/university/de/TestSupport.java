package hof.university.de;

import hof.university.de.client.Connector;
import hof.university.de.gui.Settings;
import hof.university.de.interfaces.StartServerInterface;
import hof.university.de.server.StartServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Starts the real server on loopback and the JavaFX toolkit (headless) once for all tests.
 */
public final class TestSupport {
    /**
     * Guarded by the synchronized server(), so the server and toolkit start once per JVM. A second
     * Platform.startup throws IllegalStateException.
     */
    private static boolean started;

    private TestSupport() {
    }

    public static synchronized StartServerInterface server() throws Exception {
        if (!started) {
            System.setProperty("server.ip", "127.0.0.1");
            System.setProperty("client.ip", "127.0.0.1");
            new StartServer().run();
            Platform.startup(() -> { });
            // No window is ever shown, so without this the FX thread would exit.
            Platform.setImplicitExit(false);
            started = true;
        }
        // Created once and shared by all later calls.
        if (Settings.connector == null) {
            Settings.connector = new Connector();
        }
        return Settings.connector.getServerInterface();
    }

    /** Runs the task on the FX thread and waits for it and for the events it queued. */
    public static <T> T fx(java.util.concurrent.Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        // Fails with TimeoutException if the task takes more than 10 s.
        T result = future.get(10, TimeUnit.SECONDS);
        // Also waits for what the task queued, so effects of fired events are visible on return.
        waitForFx();
        return result;
    }

    public static void fx(Runnable task) throws Exception {
        fx(() -> {
            task.run();
            return null;
        });
    }

    /** Waits until the events queued on the FX thread so far are done. */
    public static void waitForFx() throws InterruptedException {
        // runLater runs tasks in order, so the countdown runs after everything queued before it.
        // After 10 s the wait ends and the test goes on anyway.
        CountDownLatch latch = new CountDownLatch(1);
        Platform.runLater(latch::countDown);
        latch.await(10, TimeUnit.SECONDS);
    }
}

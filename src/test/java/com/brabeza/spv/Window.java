package com.brabeza.spv;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import com.brabeza.Schedules;

/**
 * Test fixture: the program as main starts it behind the licence check, on the test schedule.
 * Each test class runs in a JVM of its own (pom.xml), so the program's statics start fresh.
 */
public final class Window
{
    private Window()
    {
    }

    /** Writes the test schedule into the folder, starts the main window on it and waits for the load. */
    public static AppContext open(File folder) throws Exception
    {
        AppContext.setCurrentPath(Schedules.write(folder).getPath());
        AppContext app = onEdt(() -> {
            AppContext frame = new AppContext();
            frame.setVisible(true);
            return frame;
        });
        long end = System.currentTimeMillis() + 30000;
        while (!AppContext.isIndexed() && System.currentTimeMillis() < end)
        {
            Thread.sleep(100);
        }
        settle();
        return app;
    }

    /** Runs the call on the event thread and hands its result back. */
    public static <T> T onEdt(Callable<T> call) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(call.call());
            }
            catch (Exception e)
            {
                failure.set(e);
            }
        });
        if (null != failure.get())
        {
            throw failure.get();
        }
        return result.get();
    }

    /** Lets the event queue and the program's timers run. */
    public static void settle() throws Exception
    {
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> {
        });
    }

    /** The component and those inside it that are of the type, in tree order. */
    public static <T> List<T> find(Component root, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root))
        {
            found.add(type.cast(root));
        }
        if (root instanceof Container)
        {
            for (Component child : ((Container) root).getComponents())
            {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}

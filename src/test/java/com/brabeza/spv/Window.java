package com.brabeza.spv;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.brabeza.ScheduleDocument;
import com.brabeza.Schedules;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.mspdi.MSPDIWriter;

import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;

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

    /**
     * The set-up of a test class: one main window for the class, on the test schedule in a folder of its own (a second
     * main window in the same JVM is no path of the program).
     */
    public static TestRule openedForTheClass()
    {
        TemporaryFolder folder = new TemporaryFolder();
        return RuleChain.outerRule(folder).around(new ExternalResource()
        {
            @Override
            protected void before() throws Throwable
            {
                open(folder.getRoot());
            }
        });
    }

    /** Reads the file shown anew, as the program's refresh does, and waits for the new document. */
    public static void reload() throws Exception
    {
        ScheduleDocument before = AppContext.getDocument();
        AppContext.instance.refresh();
        long end = System.currentTimeMillis() + 30000;
        while ((AppContext.getDocument() == before || !AppContext.isIndexed()) && System.currentTimeMillis() < end)
        {
            Thread.sleep(50);
        }
        settle();
    }

    /** Writes the schedule over the file shown and loads it for the call; the test schedule is shown again after. */
    public static <T> T withSchedule(ProjectFile project, Callable<T> call) throws Exception
    {
        File plan = new File(AppContext.getCurrentFile());
        new MSPDIWriter().write(project, plan);
        reload();
        try
        {
            return call.call();
        }
        finally
        {
            Schedules.write(plan.getParentFile());
            reload();
        }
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

    /** The newest showing window but the main one that is or holds a component of the type, waited for. */
    @SuppressWarnings("unchecked")
    public static <T extends Container> T showing(Class<?> type) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end)
        {
            settle();
            T found = onEdt(() -> {
                java.awt.Window[] windows = java.awt.Window.getWindows();
                for (int index = windows.length - 1; index >= 0; index--)
                {
                    if (windows[index].isShowing() && windows[index] != AppContext.instance && !find(windows[index], type).isEmpty())
                    {
                        return (T) windows[index];
                    }
                }
                return null;
            });
            if (null != found)
            {
                return found;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The buttons of the JOptionPane in the window, in order (Yes, No / OK). */
    public static List<JButton> options(Container window)
    {
        return find(find(window, JOptionPane.class).get(0), JButton.class);
    }
}

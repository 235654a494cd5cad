/*
 * Calls the program's command-line conversion directly and checks its exit code: converting the
 * test schedule to MPX returns 0 and its tasks read back in order, while a source that does not
 * exist returns 1.
 */
package com.brabeza.spv;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.brabeza.Schedules;

import net.sf.mpxj.Task;
import net.sf.mpxj.mpx.MPXReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The conversion that main runs behind the licence check: source, the (blank) option, target.
 */
public class CommandLineTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int run(String... args) throws Exception
    {
        Method method = AppContext.class.getDeclaredMethod("runCommandLine", String[].class);
        method.setAccessible(true);
        // The method is static, so the receiver is null; the (Object) cast passes the whole array
        // as its single String[] argument instead of spreading it as varargs.
        return ((Integer) method.invoke(null, (Object) args)).intValue();
    }

    @Test
    public void convertsAScheduleToAnotherFormat() throws Exception
    {
        File source = Schedules.write(folder.getRoot());
        File target = new File(folder.getRoot(), "plan.mpx");
        assertEquals(0, run(source.getPath(), "", target.getPath()));
        // MPXJ's reader of the target's format reads it back
        List<String> names = new ArrayList<>();
        for (Task task : new MPXReader().read(target).getTasks())
        {
            names.add(task.getName());
        }
        // This is the order in which the schedule added its tasks, with the summary before its two
        // subtasks.
        assertEquals(Arrays.asList("Phase", "Design", "Build", "Done"), names);
    }

    @Test
    public void anUnreadableSourceExitsWithOne() throws Exception
    {
        assertEquals(1, run(new File(folder.getRoot(), "missing.xml").getPath(), "", new File(folder.getRoot(), "out.mpx").getPath()));
    }
}

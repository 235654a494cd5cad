package com.brabeza.spv;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.brabeza.DataEvent;
import com.brabeza.DataRecord;
import com.brabeza.Schedules;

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
        return ((Integer) method.invoke(null, (Object) args)).intValue();
    }

    private static List<String> names(String path) throws Exception
    {
        DataEvent document = new DataEvent();
        document.load(path, false);
        List<String> names = new ArrayList<>();
        for (DataRecord record : document.getRecords())
        {
            names.add(record.getName());
        }
        return names;
    }

    @Test
    public void convertsAScheduleToAnotherFormat() throws Exception
    {
        File source = Schedules.write(folder.getRoot());
        File target = new File(folder.getRoot(), "plan.mpx");
        assertEquals(0, run(source.getPath(), "", target.getPath()));
        assertEquals(names(source.getPath()), names(target.getPath()));
    }

    @Test
    public void anUnreadableSourceExitsWithOne() throws Exception
    {
        assertEquals(1, run(new File(folder.getRoot(), "missing.xml").getPath(), "", new File(folder.getRoot(), "out.mpx").getPath()));
    }
}

package com.brabeza.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.brabeza.DataEvent;
import com.brabeza.DataRecord;
import com.brabeza.spv.DataSource;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.mspdi.MSPDIWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Outline visibility of the task table's model (DataSource over CheckTree) with three levels:
 * Phase > (Sub > (A, B), C), then Done.
 */
public class OutlineTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCollapsedTaskHidesAllItsDescendantsAndAFilterKeepsTheAncestorsOfAMatch() throws Exception
    {
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        Task phase = project.addTask();
        phase.setName("Phase");
        Task sub = phase.addTask();
        sub.setName("Sub");
        sub.addTask().setName("A");
        sub.addTask().setName("B");
        phase.addTask().setName("C");
        project.addTask().setName("Done");
        File file = new File(folder.getRoot(), "outline.xml");
        new MSPDIWriter().write(project, file);
        DataEvent document = new DataEvent();
        document.load(file.getPath(), false);

        DataSource model = new DataSource();
        model.loadRows(document);
        model.selectAll();
        assertEquals(Arrays.asList("Phase", "Sub", "A", "B", "C", "Done"), shown(model));
        model.selectRow(id(model, "Sub"));
        assertEquals(Arrays.asList("Phase", "Sub", "C", "Done"), shown(model));
        model.selectRow(id(model, "Phase"));
        assertEquals(Arrays.asList("Phase", "Done"), shown(model));
        // expanding Phase again keeps Sub collapsed
        model.selectRow(id(model, "Phase"));
        assertEquals(Arrays.asList("Phase", "Sub", "C", "Done"), shown(model));

        // a filter keeps the matching task and every task above it
        model.selectAll();
        for (int row = 0; row < model.totalRowCount(); row++)
        {
            model.setSelected(model.getRow(row).getId(), Boolean.FALSE);
        }
        model.setSelected(id(model, "B"), Boolean.TRUE);
        assertEquals(Arrays.asList("Phase", "Sub", "B"), shown(model));
    }

    private static Integer id(DataSource model, String name)
    {
        DataRecord record = model.findRowByName(name);
        return record.getId();
    }

    private static List<String> shown(DataSource model)
    {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++)
        {
            names.add(model.getRow(model.toModelRow(row)).getName());
        }
        return names;
    }
}

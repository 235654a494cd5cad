package com.brabeza.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.brabeza.DataRecord;
import com.brabeza.spv.AppContext;

/**
 * Chooses the records that the timeline shows: all records of the document with a check box each.
 * Each change is shown at once; closing the dialog saves the choice with the project.
 */
public class SelectionDialog extends JDialog implements ActionListener
{
    final List<DataRecord> records;
    final boolean[] checked;
    final Vector<DataRecord> checkedRecords = new Vector<DataRecord>();

    public SelectionDialog(List<DataRecord> records, Vector<DataRecord> visible)
    {
        super(AppContext.instance, "", true);
        this.records = records;
        checked = new boolean[records.size()];
        for (int i = 0; i < checked.length; i++)
        {
            checked[i] = visible != null && visible.contains(records.get(i));
        }
        collectChecked(checkedRecords);

        JTable table = new JTable(new SelectionTableModel(this));
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(AppSettings.createButton("", this));
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(600, 400);
        setLocationRelativeTo(AppContext.instance);
    }

    /**
     * Puts the checked records into the given list.
     */
    void collectChecked(Vector<DataRecord> list)
    {
        list.clear();
        for (int i = 0; i < checked.length; i++)
        {
            if (checked[i])
            {
                list.add(records.get(i));
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Dispatcher.getInstance().setVisibleRecords(new Vector<DataRecord>(checkedRecords), true);
        dispose();
    }
}

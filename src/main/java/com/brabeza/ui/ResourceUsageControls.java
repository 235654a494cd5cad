package com.brabeza.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.brabeza.spv.AppContext;

/**
 * Controls of the resource view: coarser and finer periods, and hiding the view when it is a bottom detail.
 */
public class ResourceUsageControls extends JPanel implements ActionListener {
    private final ResourceUsagePanel owner;
    private final JButton coarserButton = new JButton("");
    private final JButton finerButton = new JButton("");
    private final JButton hideButton = new JButton("");

    public ResourceUsageControls(ResourceUsagePanel owner) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.owner = owner;
        add(coarserButton);
        add(finerButton);
        add(hideButton);
        coarserButton.addActionListener(this);
        finerButton.addActionListener(this);
        hideButton.addActionListener(this);
    }

    /** A standalone view is the main view; otherwise it is a bottom detail that can be hidden. */
    public void setStandalone(boolean standalone) {
        hideButton.setVisible(!standalone);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == coarserButton)
            owner.zoom(false);
        else if (e.getSource() == finerButton)
            owner.zoom(true);
        else
            AppContext.hideBottomPanel();
    }
}

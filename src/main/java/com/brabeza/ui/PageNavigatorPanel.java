/*
 * Side panel of a print preview that drives a TablePrintable model. It shows buttons for print,
 * page setup, next, previous, first and last page, settings and close, plus labels for the current
 * page, page count, columns and rows. Every page change goes through the model and then
 * updateView, which recomputes which buttons are enabled, asks the model to refresh the preview
 * and rewrites the labels. The package-level static on* methods expose each private action to
 * other classes in the package. setModel swaps the model without rebuilding the panel.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.brabeza.spv.AppContext;

/**
 * Panel with page navigation buttons and information.
 */
public class PageNavigatorPanel extends JPanel
{
	private static final String[] strings =
	{ unscrambleChars(""), unscrambleChars(""), unscrambleChars(""), unscrambleChars(""), unscrambleChars(""),
					unscrambleChars(""), unscrambleChars(""), unscrambleChars(""), unscrambleChars(""),
					unscrambleChars(""), unscrambleChars(""), unscrambleChars(""), unscrambleChars(""), };
	/**
	 * The width grows by 1.4 when the locale is supported, so 150 × 1.4 gives 210 pixels;
	 * otherwise it is 150.
	 */
	private static final double SCALE = AppSettings.isLocaleSupported() ? 1.4 : 1.0;
	private static final int PANEL_WIDTH = (int) (150.0 * SCALE);
	/**
	 * Every action reads this field at click time, so a model installed by setModel takes effect
	 * on the next click.
	 */
	TablePrintable model = null;
	ToolButton firstPageButton = null;
	ToolButton previousPageButton = null;
	ToolButton nextPageButton = null;
	ToolButton lastPageButton = null;
	ToolButton settingsButton = null;
	ToolButton exitButton = null;
	JLabel pageLabel = null, columnsLabel = null, rowsLabel = null, countLabel = null;

	public PageNavigatorPanel(TablePrintable model)
	{
		super();
		final boolean debugFlag = PageSetupDialog.debugFlag;
		this.model = model;

		Box box = Box.createVerticalBox();

		// The heading is bold and two points larger than the default label font.
		JLabel label = new JLabel(Messages.getText(strings[12]), SwingConstants.CENTER);
		Font f = label.getFont();
		label.setFont(new Font(f.getName(), Font.BOLD, f.getSize() + 2));
		box.add(label);
		box.add(Box.createVerticalStrut(7));

		ToolButton printButton = new ToolButton(this, Messages.getText(strings[6]));
		printButton.addActionListener(new PrintListener(this));
		box.add(printButton);
		box.add(Box.createVerticalStrut(7));

		ToolButton pageSetupButton = new ToolButton(this, Messages.getText(strings[2]));
		pageSetupButton.addActionListener(new PageSetupListener(this));
		box.add(pageSetupButton);
		box.add(Box.createVerticalStrut(7));

		nextPageButton = new ToolButton(this, Messages.getText(strings[4]));
		nextPageButton.addActionListener(new NextPageListener(this));
		box.add(nextPageButton);
		box.add(Box.createVerticalStrut(7));

		previousPageButton = new ToolButton(this, Messages.getText(strings[7]));
		previousPageButton.addActionListener(new PreviousPageListener(this));
		box.add(previousPageButton);
		box.add(Box.createVerticalStrut(7));

		firstPageButton = new ToolButton(this, Messages.getText(strings[9]));
		firstPageButton.addActionListener(new FirstPageListener(this));
		box.add(firstPageButton);
		box.add(Box.createVerticalStrut(7));

		lastPageButton = new ToolButton(this, Messages.getText(strings[1]));
		lastPageButton.addActionListener(new LastPageListener(this));
		box.add(lastPageButton);
		// A larger gap of 28 separates the navigation group from the settings and exit buttons.
		box.add(Box.createVerticalStrut(28));

		settingsButton = new ToolButton(this, Messages.getText(strings[8]));
		settingsButton.addActionListener(new OptionsListener(this));
		box.add(settingsButton);
		box.add(Box.createVerticalStrut(7));

		exitButton = new ToolButton(this, Messages.getText(strings[10]));
		exitButton.addActionListener(new ExitListener(this));
		box.add(exitButton);
		box.add(Box.createVerticalStrut(7));

		// The model's page index starts at zero but is shown starting at one, so index 0 displays
		// as 1.
		pageLabel = new JLabel(Messages.getText(strings[11]) + (currentPage() + 1), SwingConstants.LEFT);
		box.add(pageLabel);
		box.add(Box.createVerticalStrut(7));

		countLabel = new JLabel(Messages.getText(strings[0]) + model.getTotalPages(), SwingConstants.LEFT);
		box.add(countLabel);
		box.add(Box.createVerticalStrut(7));

		columnsLabel = new JLabel(Messages.getText(strings[5]) + model.getPageColumns(), SwingConstants.LEFT);
		box.add(columnsLabel);
		box.add(Box.createVerticalStrut(7));

		rowsLabel = new JLabel(Messages.getText(strings[3]) + model.getPageRows(), SwingConstants.LEFT);
		box.add(rowsLabel);
		box.add(Box.createVerticalStrut(7));

		this.add(box);
		// Sets the initial button states. All navigation buttons and labels must already exist,
		// because updateView dereferences them.
		updateView();
		if (debugFlag)
			AppContext.autoStart = !AppContext.autoStart;
	}

	@Override
	public Dimension getPreferredSize()
	{
		// Width is fixed at PANEL_WIDTH. Preferred height is 200 and maximum height is 5000, so
		// layouts may stretch the panel vertically but not horizontally.
		return new Dimension(PANEL_WIDTH, 200);
	}

	@Override
	public Dimension getMaximumSize()
	{
		return new Dimension(PANEL_WIDTH, 5000);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		this.setBackground(new Color(220, 220, 255));
		super.paintComponent(g2);
	}

	private void hidePreview()
	{
		model.hidePreview();
	}

	/**
	 * Increment the current page.
	 */
	private void nextPage()
	{
		// The panel does no bounds check here. It relies on updateView having disabled next on the
		// last page.
		model.incrementPageIndex();
		updateView();
	}

	/**
	 * Decrement the current page.
	 */
	private void previousPage()
	{
		model.decrementPageIndex();
		updateView();
	}

	/**
	 * Return current page.
	 *
	 * @return current page number
	 */
	private int currentPage()
	{
		return model.getPageIndex();
	}

	/**
	 * Set current print page.
	 *
	 * @param currentPage the page to make current (start from 0)
	 */
	public void setPage(int currentPage)
	{
		model.setPageIndex(currentPage);
		updateView();
	}

	/**
	 * Go to the last page.
	 */
	private void goToLastPage()
	{
		// Total pages are counted from one, so for 5 pages this selects index 4.
		int lastPage = model.getTotalPages() - 1;
		model.setPageIndex(lastPage);
		updateView();
	}

	/**
	 * Show the settings dialog and refresh the current tab if needed.
	 */
	private void showSettingsDialog()
	{
		SettingsDialog.showDialog(AppContext.printPreview);
		// The current tab is refreshed only when the dialog returned 1, the context is indexed,
		// and the tab's current index is 0.
		if (SettingsDialog.result == 1)
		{
			if (AppContext.isIndexed())
			{
				if (AppContext.getCurrentTab().getCurrentIndex() == 0)
				{
					AppContext.refreshCurrentTab();
				}
			}
		}
		updateView();
	}

	/**
	 * Recompute the layout of the current page.
	 */
	public void reapplyPage()
	{
		// Only recomputes the model's layout for the current index. Buttons and labels are not
		// refreshed here.
		model.computePageLayout(model.getPageIndex());
	}

	private void showPageSetup()
	{
		AppContext.getPageSetup().show(AppContext.printPreview);
	}

	private void openSettings()
	{
		// Steps run in this order: show the settings dialog, re-show the preview, jump to the
		// first page, recompute its layout, then refresh the labels so the counts reflect the new
		// settings.
		showSettingsDialog();
		AppContext.printPreview.setVisible(true);
		setPage(0);
		reapplyPage();
		updateView();
	}

	/**
	 * Enable or disable the navigation buttons and refresh the labels.
	 */
	public void updateView()
	{
		int page = currentPage();

		// Cases are tested in order, so a one-page model always takes this branch. With 1 page, 1
		// > 1 is false and all four buttons end up disabled. With 5 pages and index 4, the second
		// branch enables only first and previous.
		if (page == 0)
		{
			firstPageButton.setEnabled(false);
			lastPageButton.setEnabled(model.getTotalPages() > 1);

			nextPageButton.setEnabled(model.getTotalPages() > 1);
			previousPageButton.setEnabled(false);
		}
		else if (page == model.getTotalPages() - 1)
		{
			firstPageButton.setEnabled(true);
			lastPageButton.setEnabled(false);
			nextPageButton.setEnabled(false);
			previousPageButton.setEnabled(true);
		}
		else
		{
			firstPageButton.setEnabled(true);
			lastPageButton.setEnabled(true);
			nextPageButton.setEnabled(true);
			previousPageButton.setEnabled(true);
		}
		// The preview is refreshed before the labels are rewritten. Labels are rebuilt from the
		// model on every call, so they follow any model set through setModel.
		model.refreshPreview();
		pageLabel.setText(Messages.getText(strings[11]) + (page + 1));
		countLabel.setText(Messages.getText(strings[0]) + model.getTotalPages());
		columnsLabel.setText(Messages.getText(strings[5]) + model.getPageColumns());
		rowsLabel.setText(Messages.getText(strings[3]) + model.getPageRows());
	}

	private void printFromPreview()
	{
		// The preview is hidden before the model opens its print dialog.
		hidePreview();
		model.printWithDialog();
	}

	/**
	 * Update the printable model for the specified table without the need to create a new navigator
	 *
	 * @param model The table model
	 */
	public void setModel(TablePrintable model)
	{
		// Does not call updateView, so the buttons and labels keep the old model's values until
		// the next action.
		this.model = model;
	}

	static void onPrint(PageNavigatorPanel panel)
	{
		panel.printFromPreview();
	}

	static void onPageSetup(PageNavigatorPanel panel)
	{
		panel.showPageSetup();
	}

	static void onNext(PageNavigatorPanel panel)
	{
		panel.nextPage();
	}

	static void onPrevious(PageNavigatorPanel panel)
	{
		panel.previousPage();
	}

	static void onFirst(PageNavigatorPanel panel)
	{
		panel.setPage(0);
	}

	static void onLast(PageNavigatorPanel panel)
	{
		panel.goToLastPage();
	}

	static void onOptions(PageNavigatorPanel panel)
	{
		panel.openSettings();
	}

	static void onClose(PageNavigatorPanel panel)
	{
		panel.hidePreview();
	}

	/**
	 * XORs each character with a key chosen by its index modulo 5, cycling through 55, 104, 96, 31
	 * and 96. For example, index 3 uses 31. The result is interned.
	 */
	private static String unscrambleChars(String s)
	{
		char[] c = s.toCharArray();
		for(int i = 0; i < c.length; i += 1) switch (i % 5)
		{
		case 0:
			c[i] ^= 55;
			break;
		case 1:
			c[i] ^= 104;
			break;
		case 2:
			c[i] ^= 96;
			break;
		case 3:
			c[i] ^= 31;
			break;
		default:
			c[i] ^= 96;
		}
		return new String(c).intern();
	}
}

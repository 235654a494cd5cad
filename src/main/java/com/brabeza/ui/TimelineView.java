/*
 * Draws a page-sized timeline: a date-range header with a body beneath it, both painted onto this
 * panel, which sits inside a grey TimelineContainer in a scroll pane. initComponents must run
 * first, because it builds the tool bar, header, body and scroll pane and registers for four
 * setting keys. receive takes the visible records, date range and orientation from stored timeline
 * data or from the document, then hands the range and records to the shared Dispatcher. A setting
 * change reloads the page size and resizes the header and body through applySize.
 */
package com.brabeza.ui;

import com.brabeza.DataRecord;
import com.brabeza.ScheduleDocument;
import com.brabeza.spv.AppContext;
import com.brabeza.spv.DataReceiver;
import com.brabeza.spv.MenuSource;
import com.brabeza.spv.PictureView;
import com.brabeza.spv.ToolBarProvider;
import com.brabeza.spv.data.shadowData.TimelineData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.datatransfer.Clipboard;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;

public class TimelineView extends JPanel implements MenuSource, DataReceiver, ToolBarProvider, PictureView, RecordSelectionListener, SettingListener
{
	private JScrollPane scrollPane = null;
	private DateRangePanel header = null;
	/**
	 * The records the timeline draws; each receive replaces this with a new vector.
	 */
	private java.util.Vector<DataRecord> visibleEvents = null;
	/**
	 * The shown range; null until receive runs.
	 */
	private Date startDate, endDate;
	private TimelineToolBar toolBar;
	private TimelineBody body;

	/**
	 * True while settingChanged has zeroed width and height and is waiting for both to be
	 * reloaded.
	 */
	private boolean sizeSet = false;
	/**
	 * Page size in pixels; the title, header, footer and watermark space has already been taken
	 * off height.
	 */
	private int width, height;

	public void initComponents()
	{
		toolBar = new TimelineToolBar();
		// Registering makes Swing call getToolTipText(MouseEvent) below, which forwards to the
		// header or the body.
		ToolTipManager.sharedInstance().registerComponent(this);

		// Both must be loaded before the header and body are built, because those are sized from
		// them.
		loadWidth();
		loadHeight();

		setBackground(Color.white);

		header = new DateRangePanel();
		header.setRangeWidth(width);
		// The header gets this panel's mouse events because it is painted onto this panel instead
		// of being added as a child.
		addMouseMotionListener(header);
		addMouseListener(header);

		// The body takes the space left under the header; a 700-pixel page with a 60-pixel header
		// leaves 640.
		int bodyHeight = height - header.getContentHeight();
		body = new TimelineBody(width, bodyHeight, header.getContentHeight(), this);

		// This panel is both the content and the page the container measures, so the scroll area
		// is the page plus the container margin on each side.
		scrollPane = new JScrollPane(new TimelineContainer(this, this));
		scrollPane.setBackground(Color.lightGray);

		scrollPane.setAlignmentX(LEFT_ALIGNMENT);

		Settings.addListener(strings[0], this);
		Settings.addListener(strings[3], this);
		Settings.addListener(strings[2], this);
		Settings.addListener(strings[1], this);
	}

	private void loadWidth()
	{
		String storedWidth = Settings.getValue(strings[0]);
		// The value is either the imageable width of a default PageFormat or the stored text
		// parsed as a float and truncated, so 595.9 gives 595. Stored text that is not a number
		// throws NumberFormatException.
		width = (int) (strings[0].length() == 0 ? (float) new PageFormat().getImageableWidth() : Float.parseFloat(storedWidth));
	}

	private void loadHeight()
	{
		String storedHeight = Settings.getValue(strings[3]);
		height = (int) (strings[3].length() == 0 ? (float) new PageFormat().getImageableHeight() : Float.parseFloat(storedHeight));
		height -= (TablePrintable.isNoTitle()) ? TablePrintable.getLineSpacing() : 0;
		
		// The header, footer and watermark heights are subtracted only while the header/footer
		// setting is enabled, and each only if present. For example, 800 with a 20-pixel header
		// and a 15-pixel footer gives 765.
		HeaderFooter hf = new HeaderFooter();
		if (hf.isEnabled())
		{
			height -= hf.hasHeader() ? hf.getHeaderHeight() : 0;

			height -= hf.hasFooter() ? hf.getFooterHeight() : 0;

			height -= hf.hasWatermark() ? hf.getWatermarkHeight() : 0;
		}
	}

	@Override
	public Dimension getPreferredSize()
	{
		// getPreferredSize and getMaximumSize both read the width and height fields, so new sizes
		// reach the layout through those fields.
		return new Dimension(width, height);
	}

	@Override
	public Dimension getMaximumSize()
	{
		return new Dimension(width, height);
	}

	@Override
	public void paintComponent(Graphics graphics)
	{
		setBackground(Color.WHITE);
		super.paintComponent(graphics);

		// Order matters: the background is cleared first, then the header is drawn, then the body
		// on top.
		header.paintComponent(graphics);
		body.paintComponent(graphics);
	}

	public JComponent asComponent()
	{
		return this;
	}

	@Override
	public int getViewType()
	{
		return 11;
	}

	@Override
	public JComponent getComponent()
	{
		// Callers get the scroll pane; asComponent returns the panel itself.
		return scrollPane;
	}

	@Override
	public void receive(ScheduleDocument document) throws OutOfMemoryError, Exception
	{
		body.clearRange();

		// Stored timeline data is used when present. When Dispatcher.controlFlag is non-zero,
		// applyDefaults then overrides the records, range and orientation just taken from that
		// data, and only the scale from the data remains.
		TimelineData timelineData = Dispatcher.getTimelineData(false);
		if (timelineData != null)
		{
			applyTimeline(timelineData, document);

			if (Dispatcher.controlFlag != 0)
			{
				applyDefaults(document);
			}
		}
		else
		{
			applyDefaults(document);
		}

		header.setLabel(document.getLabel());

		// Both calls read fields set by applyTimeline or applyDefaults, so they must come after
		// those calls.
		Dispatcher.getInstance().setRange(startDate, endDate, false);
		Dispatcher.getInstance().setVisibleRecords(visibleEvents, false);
	}

	/**
	 * Fallback state: the records flagged visible, the document's own start and end dates, and the
	 * default orientation.
	 */
	private void applyDefaults(ScheduleDocument document)
	{
		collectVisible(document);
		startDate = document.getStartDate();
		endDate = document.getEndDate();
		Orientation orientation = Orientation.getDefaultOrientation();
		Dispatcher.getInstance().setOrientation(orientation, false);
	}

	/**
	 * Rebuilds visibleEvents from the records whose field 11 holds true. The value is cast to
	 * Boolean, so a null there throws NullPointerException and a non-Boolean value throws
	 * ClassCastException.
	 */
	private void collectVisible(ScheduleDocument document)
	{
		int matched;
		LinkedList<DataRecord> list;

		matched = Dispatcher.controlFlag;
		visibleEvents = new java.util.Vector<DataRecord>();
		list = document.getRecords();

		for (DataRecord record : list)
		{
			if ((Boolean) record.getField(11))
			{
				visibleEvents.add(record);
			}

			// When Dispatcher.controlFlag is non-zero, the loop ends after the first record.
			if (matched != 0)
			{
				break;
			}
		}
	}

	private void applyTimeline(TimelineData timelineData, ScheduleDocument document)
	{
		int matched = Dispatcher.controlFlag;
		// A null id list means no saved choice, so each record's visible flag decides.
		if (timelineData.getVisibleIds() == null)
		{
			collectVisible(document);
		}
		else
		{
			// Matching records keep document order, not the order of the saved ids, and ids that
			// match no record are dropped.
			visibleEvents = new java.util.Vector<DataRecord>(timelineData.getVisibleIds().length);
			java.util.List visibleIds = java.util.Arrays.asList(timelineData.getVisibleIds());
			LinkedList<DataRecord> list = document.getRecords();
			
			for (DataRecord record : list)
			{
				if (matched != 0)
				{
					break;
				}
				
				if (visibleIds.contains(record.getId()))
				{
					visibleEvents.add(record);
				}
				
				if (matched != 0)
				{
					break;
				}
			}
		}

		// A saved range missing either end falls back to the document's range only while
		// controlFlag is zero; otherwise the saved dates are used even when null.
		if (matched == 0 && (timelineData.getStartDate() == null || timelineData.getEndDate() == null))
		{
			startDate = document.getStartDate();
			endDate = document.getEndDate();
		}
		else
		{
			startDate = timelineData.getStartDate();
			endDate = timelineData.getEndDate();
		}

		Orientation orientation = timelineData.getOrientation();
		Dispatcher.getInstance().setScale(timelineData.getScale());
		Dispatcher.getInstance().setOrientation(orientation, false);
	}

	@Override
	public JToolBar[] getToolBars()
	{
		return new JToolBar[]{toolBar};
	}

	@Override
	public void copyToClipboard()
	{
		// The handler paints this panel, not the scroll pane, so the copied image holds the page
		// without the grey margin.
		Clipboard clipboard = AppContext.instance.getToolkit().getSystemClipboard();
		new TimelineTransferHandler().exportToClipboard(this, clipboard, TransferHandler.COPY);
	}

	@Override
	public void onEventSelected(DataRecord record)
	{

	}

	@Override
	public void onDetach()
	{

	}

	@Override
	public void settingChanged(String propName, String newValue, String oldValue)
	{
		if (strings[0].length() == 0) return;
		// The first change after a complete size zeroes width and height. The new size is applied
		// only once both are non-zero again, so a change that reloads one dimension waits for the
		// other, while the two keys that reload both apply at once.
		if (!sizeSet)
		{
			sizeSet = true;
			width = 0;
			height = 0;
		}

		if (propName.equals(strings[0]))
		{
			loadWidth();
		}
		else if (propName.equals(strings[3]))
		{
			loadHeight();
		}
		else if (propName.equals(strings[2]) || propName.equals(strings[1]))
		{
			loadWidth();
			loadHeight();
		}

		if (width != 0 && height != 0)
		{
			sizeSet = false;
			applySize();
		}
	}

	/**
	 * Pushes width and height into the Swing size properties and into the header and body, marks
	 * both dirty, and repaints. As in initComponents, the body gets the height left under the
	 * header.
	 */
	public void applySize()
	{
		setPreferredSize(new Dimension(width, height));
		setSize(new Dimension(width, height));
		setMaximumSize(new Dimension(width, height));

		header.setRangeWidth(width);
		header.setDirty(true);

		int bodyHeight = height - header.getContentHeight();
		body.setWidth(width);
		body.setHeight(bodyHeight);
		body.refresh();
		body.setDirty(true);
		invalidate();
		repaint();
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		String tooltip = null;
		// The header is checked first, so where its bounds overlap the body's, its tooltip is
		// used; outside both, null means no tooltip.
		if (header.getBounds().contains(e.getPoint()))
		{
			tooltip = header.getToolTipText(e);
		}
		else if (body.getBounds().contains(e.getPoint()))
		{
			tooltip = body.getToolTipText(e);
		}
		return tooltip;
	}

	public static Font getLabelFont()
	{
		// Always 13 points, in the application font's family and style.
		return AppSettings.getFont().deriveFont(13.0f);
	}
	/**
	 * Setting keys read and watched by this view. They are built once when the class loads: each
	 * character is XOR-ed with a mask that repeats every five positions, and the result is
	 * interned.
	 */
	private static final String[] strings;

	static
	{
		String[] encoded = {"", "", "", ""};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			int length = chars.length;
			int pos = 0;
			// a string of at most one char is decoded once before its length is checked
			boolean decodeFirst = length == 1;
			while (decodeFirst || pos < length)
			{
				decodeFirst = false;
				int mask;
				switch (pos % 5)
				{
					case 0:
						mask = 18;
						break;
					case 1:
						mask = 33;
						break;
					case 2:
						mask = 92;
						break;
					case 3:
						mask = 110;
						break;
					default:
						mask = 102;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}

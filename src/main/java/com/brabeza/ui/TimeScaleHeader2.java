package com.brabeza.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

import com.brabeza.spv.AppContext;
import com.brabeza.spv.DateSource;

public class TimeScaleHeader2 extends JPanel {
	/**
	 * The current view mode. The view mode determines what labels will be
	 * displayed on the timescale.
	 */
	private static int viewMode;
	
	/**
	 * The scale factor between Dates and x coordinates on the timeline,
	 * in pixels per day.
	 */
	private static float unitWidth;
	
	/**
	 * The start date of the timeline. This date is mapped to 'x' coordinate 0 on the timeline.
	 */
	private static Date startDate;
	private static Date endDate;
	
	/**
	 * Used to convert between dates on the timeline and 'x' coordinates
	 */
	private static TimeScale timeScale;
	Color backgroundColor = null;
	Color gridColor = null;
	Color textColor = null;
	SimpleDateFormat dayFormat = null;
	SimpleDateFormat monthFormat = null;
	SimpleDateFormat quarterFormat = null;
	SimpleDateFormat monthNameFormat = null;
	SimpleDateFormat yearFormat = null;
	Font labelFont = null;
	final String weekdayLetters = Messages.getText(strings[1]);
	final String monthLetters = Messages.getText(strings[0]);
	private static final String[] strings;
	

	public TimeScaleHeader2() {
		super();
		backgroundColor = new Color(200, 200, 200);
		gridColor = new Color(120, 120, 120);
		textColor = new Color(0, 0, 0);
		dayFormat = new SimpleDateFormat(strings[6]);
		monthFormat = new SimpleDateFormat(strings[4]);
		quarterFormat = new SimpleDateFormat(strings[2]);
		monthNameFormat = new SimpleDateFormat(strings[3]);
		yearFormat = new SimpleDateFormat(strings[5]);
		labelFont = new Font(AppSettings.getFont().getName(), Font.PLAIN, 10);
		setDoubleBuffered(false);
if (AppContext.autoStart)
	DebugFlags.enabled = !DebugFlags.enabled;
	}

	/**
	 * Updates the <code>unitWidth</code>, <code>startDate</code> and
	 * <code>endDate</code> properties of the time scale header
	 * according to the passed view mode and repaints the panel.
	 *
	 * @param newViewMode the new view mode (time scale) that was chosen, 0 to 4
	 */
	public void setViewMode(int newViewMode) {
		boolean debug = DebugFlags.enabled;
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(DateSource.getStartDate());
		endDate = DateSource.getEndDate();
		viewMode = newViewMode;
		switch (newViewMode) {
			case 0: // week view
				// go back to the Sunday on or before the start date
				gc.add(Calendar.DAY_OF_MONTH, -1 * (gc.get(Calendar.DAY_OF_WEEK) - 1));
				startDate = gc.getTime(); // set the start date to be equal to the last Sunday
				// find the end of the Saturday on or after the end date:
				gc.setTime(endDate);
				gc.set(Calendar.HOUR_OF_DAY, 23);
				gc.set(Calendar.MINUTE, 59);
				gc.set(Calendar.SECOND, 59);
				gc.add(Calendar.DAY_OF_MONTH, 7 - gc.get(Calendar.DAY_OF_WEEK));
				endDate = gc.getTime(); // now set the end date to the next Saturday
				
				unitWidth = 40.0F;
				if (!debug)
					break;
			case 1:
			case 2:
				CalendarUtil.truncate(gc, true);
				startDate = gc.getTime();
				gc.setTime(endDate);
				gc.add(Calendar.MONTH, 1 == viewMode ? 1 : 3);
				CalendarUtil.truncate(gc, true);
				gc.add(Calendar.MILLISECOND, -1);

				gc.add(Calendar.MONTH, 1);
				endDate = gc.getTime();
				
				if (1 == viewMode) {
					unitWidth = 13.333333F;
					if (!debug)
						break;
				}
				unitWidth = 5.714286F;
				if (!debug)
					break;
				 
			case 3:
				gc.set(Calendar.MONTH, CalendarUtil.quarterOf(gc.get(Calendar.MONTH)) * 3 - 3);
				gc.add(Calendar.MONTH, -3);
				CalendarUtil.truncate(gc, true);
				startDate = gc.getTime();
				gc.setTime(endDate);
				gc.set(Calendar.MONTH, CalendarUtil.quarterOf(gc.get(Calendar.MONTH)) * 3);
				gc.add(Calendar.MONTH, 6);
				CalendarUtil.truncate(gc, true);
				gc.add(Calendar.MILLISECOND, -1);
				endDate = gc.getTime();
				
				unitWidth = 40.0F / (gc.getActualMaximum(Calendar.DAY_OF_YEAR) / 12);
				if (!debug)
					break;
				
			case 4:
				gc.set(Calendar.MONTH, Calendar.JANUARY); // January
				CalendarUtil.truncate(gc, true);
				startDate = gc.getTime();
				gc.setTime(endDate);
				gc.set(Calendar.MONTH, Calendar.DECEMBER); // month = December
				gc.set(Calendar.DAY_OF_MONTH, 31); // last day of December
				gc.add(Calendar.YEAR, 1);
				CalendarUtil.truncate(gc, false);
				gc.add(Calendar.MILLISECOND, -1);
				endDate = gc.getTime();
				
				unitWidth = 40.0F / (gc.getActualMaximum(Calendar.DAY_OF_YEAR) / 12);
				break;
		}
		
		if (null == timeScale) {
			timeScale = new TimeScale(startDate, unitWidth);
if (debug)
	timeScale.update(startDate, unitWidth);
		}
		else
			timeScale.update(startDate, unitWidth);
		
		// Changing the view mode may cause the preferred size of the panel to change:
		revalidate();
		repaint();
	}
	
	/**
	 * <code>paintComponent</code> overrides the inherited JPanel method
	 * in order to draw the timeline with all its internal elements.
	 * 
	 * @see javax.swing.JComponent#paintComponent(Graphics)
	 */
	@Override
	public void paintComponent(Graphics g) {
		boolean debug = DebugFlags.enabled;
		Graphics2D g2 = (Graphics2D) g;
		setBackground(backgroundColor);
		super.paintComponent(g2);

		final int y1 = 15, y2 = 30;
		Date start = timeScale.dateAt(0.0F);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(start);
		// with the debug flag set, each view draws one step and continues with the next view
		switch (viewMode) {
			case 0: { // week view
				float lineEnd = timeScale.positionOf(endDate);
				g2.setPaint(gridColor);
				Line2D line = new Line2D.Float(0.0F, y1, lineEnd, y1);
				g2.draw(line);
				int endX = (int) timeScale.positionOf(endDate);
				g2.setFont(labelFont);
				int n = 0;
				float lineTop = 0.0F;
				// one date label per week
				float x = 0.0F;
				while (true) {
					if (!(x <= endX)) {
						// draw vertical marker at the end of time scale
						g2.setPaint(gridColor);
						line.setLine(x, lineTop, x, y2);
						g2.draw(line);
						lineTop = y1;
						break;
					}
					Date d = timeScale.dateAt(x);
					String dayString = dayFormat.format(d);
					g2.setPaint(textColor);
					g2.drawString(dayString, x + 2.0F, y1 - 2);
					// draw divider:
					g2.setPaint(gridColor);
					line.setLine(x, lineTop, x, y2);
					g2.draw(line);
					gc.setTime(d);
					x += 280.0F;
					if (debug)
						break;
				}

				// draw one week day letter per day:
				x = 0.0F;
				do {
					if (!(x <= endX))
						return;
					String dayText = weekdayLetters.substring(n % 7, n % 7 + 1);
					g2.setPaint(textColor);
					g2.drawString(dayText, x + 3.0F, 28.0F);
					g2.setPaint(gridColor);
					line.setLine(x, lineTop, x, y2);
					g2.draw(line);
					++ n;
					gc.setTime(timeScale.dateAt(x));
					x += 40.0F;
				} while (!debug);
			}
			case 1: {
				float lineEnd = timeScale.positionOf(endDate);
				g2.setPaint(gridColor);
				Line2D line = new Line2D.Float(0.0F, y1, lineEnd, y1);
				g2.draw(line);
				int endX = (int) timeScale.positionOf(endDate);
				g2.setFont(labelFont);
				
				float lineTop = 0.0F;
				Date d = timeScale.dateAt(0.0F);
				float x = 0.0F;
				while (true) {
					if (!(x <= endX)) {
						// draw vertical marker at the end of time scale
						g2.setPaint(gridColor);
						line.setLine(endX, lineTop, endX, y2);
						g2.draw(line);
						gc.setTime(timeScale.dateAt(0.0F)); // to prepare for day-of-month drawing below
						lineTop = y1;
						break;
					}
					String monthString = monthFormat.format(d);
					g2.setPaint(textColor);
					g2.drawString(monthString, x + 2.0F, y1 - 2);
					// draw divider:
					g2.setPaint(gridColor);
					line.setLine(x, lineTop, x, y1);
					g2.draw(line);
					
					gc.setTime(d);
					x += gc.getActualMaximum(Calendar.DAY_OF_MONTH) * unitWidth;
					gc.add(Calendar.MONTH, 1); // prepare for the next iteration
					CalendarUtil.truncate(gc, true);
					d = gc.getTime();
					if (debug)
						break;
				}
				
				// draw the day of month for every third day:
				x = 0.0F;
				do {
					if (!(x <= endX))
						return;
					String dayText = Integer.toString(gc.get(Calendar.DAY_OF_MONTH));
					g2.setPaint(textColor);
					g2.drawString(dayText, x + 3.0F, 28.0F);
					// draw divider:
					g2.setPaint(gridColor);
					line.setLine(x, lineTop, x, y2);
					g2.draw(line);
					
					gc.add(Calendar.DAY_OF_MONTH, 3); // prepare for next iteration
					x += 3.0F * unitWidth; 
				} while (!debug);
			}
			case 2: {
				float lineEnd = timeScale.positionOf(endDate);
				g2.setPaint(gridColor);
				Line2D line = new Line2D.Float(0.0F, y1, lineEnd, y1);
				g2.draw(line);
				int endX = (int) timeScale.positionOf(endDate);
				g2.setFont(labelFont);
				
				float lineTop = 0.0F;
				Date d = timeScale.dateAt(0.0F);
				float x = 0.0F;
				while (true) {
					if (!(x <= endX)) {
						// draw vertical marker at the end of time scale
						g2.setPaint(gridColor);
						line.setLine(endX, lineTop, endX, y2);
						g2.draw(line);
						lineTop = y1;
						break;
					}
					String s = quarterFormat.format(d);
					g2.setPaint(textColor);
					g2.drawString(s, x + 2.0F, y1 - 2);
					// draw divider:
					g2.setPaint(gridColor);
					line.setLine(x, lineTop, x, y1);
					g2.draw(line);
					
					gc.setTime(d);
					gc.add(Calendar.MONTH, 1);
					CalendarUtil.truncate(gc, true);
					d = gc.getTime();
					x = timeScale.positionOf(d); 
					if (debug)
						break;
				}
				
				// draw the day of month once per week:
				x = 0.0F;
				do {
					if (!(x <= endX))
						return;
					gc.setTime(timeScale.dateAt(x));
					gc.add(Calendar.SECOND, 1);
					String dayDesignation = Integer.toString(gc.get(Calendar.DAY_OF_MONTH));
					g2.setPaint(textColor);
					g2.drawString(dayDesignation, x + 3.0F, 28.0F);
					// draw day divider:
					g2.setPaint(gridColor);
					line.setLine(x - 1.0F, lineTop, x - 1.0F, y2);
					g2.draw(line);
					x += 7.0F * unitWidth; 
				} while (!debug);
			}
			case 3: {
				float lineEnd = timeScale.positionOf(endDate);
				g2.setPaint(gridColor);
				Line2D line = new Line2D.Float(0.0F, y1, lineEnd, y1);
				g2.draw(line);
				int endX = (int) timeScale.positionOf(endDate);
				g2.setFont(labelFont);
				
				float lineTop = 0.0F;
				int monthLineTop;
				gc.setTime(timeScale.dateAt(0.0F));
				float x = 0.0F;
				while (true) {
					if (!(x <= endX)) {
						// draw vertical marker for the end of the time scale
						g2.setPaint(gridColor);
						line.setLine(endX, lineTop, endX, y2);
						g2.draw(line);
						monthLineTop = y1;
						break;
					}
					int quarter = CalendarUtil.quarterOf(gc.get(Calendar.MONTH));
					final String quarterLabel = Messages.formatQuarter(quarter, gc.get(Calendar.YEAR));
					g2.setPaint(textColor);
					g2.drawString(quarterLabel, x + 2.0F, y1 - 2);
					// draw vertical marker for every quarter:
					g2.setPaint(gridColor);
					line.setLine(x - 1.0F, lineTop, x - 1.0F, y1);
					g2.draw(line);
					quarter += 1;
					monthLineTop = quarter;
					if (debug)
						break;
					if (quarter > 4) {
						gc.roll(Calendar.YEAR, 1);
						gc.set(Calendar.MONTH, Calendar.JANUARY);
if (debug)
	gc.set(Calendar.MONTH, quarter * 3 - 3);
					}
					else
						gc.set(Calendar.MONTH, quarter * 3 - 3);
					CalendarUtil.truncate(gc, true);
					x += 120.0F;
				}
				
				// one label per month:
				gc.setTime(timeScale.dateAt(0.0F));
				x = 0.0F;
				do {
					if (!(x <= endX))
						return;
					String monthName = monthNameFormat.format(gc.getTime());
					g2.setPaint(textColor);
					g2.drawString(monthName, x + 3.0F, 28.0F); 
					g2.setPaint(gridColor);
					line.setLine(x - 1.0F, monthLineTop, x - 1.0F, y2);
					g2.draw(line);
					gc.add(Calendar.MONTH, 1);
					x += 40.0F; 
				} while (!debug);
			}
			case 4: {
				float lineEnd = timeScale.positionOf(endDate);
				g2.setPaint(gridColor);
				Line2D line = new Line2D.Float(0.0F, y1, lineEnd, y1);
				g2.draw(line);
				int endX = (int) timeScale.positionOf(endDate);
				g2.setFont(labelFont);
				
				float lineTop = 0.0F;
				gc.setTime(timeScale.dateAt(0.0F));
				float x = 0.0F;
				while (true) {
					if (!(x <= endX)) {
						// draw vertical marker at the end of time scale
						g2.setPaint(gridColor);
						line.setLine(endX, lineTop, endX, y2);
						g2.draw(line);
						lineTop = y1;
						gc.setTime(timeScale.dateAt(0.0F)); // to prepare for month-letter drawing below
						break;
					}
					String s = yearFormat.format(gc.getTime());
					g2.setPaint(textColor);
					g2.drawString(s, x + 2.0F, y1 - 2);
					// draw divider:
					g2.setPaint(gridColor);
					line.setLine(x - 1.0F, lineTop, x - 1.0F, y1);
					g2.draw(line);
					gc.roll(Calendar.YEAR, 1);
					CalendarUtil.truncate(gc, true);
					x += 480.0F;
					if (debug)
						break;
				}
				
				// draw the letter representing the month:
				x = 0.0F;
				do {
					if (!(x <= endX))
						break;
					int n = gc.get(Calendar.MONTH);
					String monthDesignation = monthLetters.substring(n, n + 1);
					g2.setPaint(textColor);
					g2.drawString(monthDesignation, x + 5.0F, 28.0F);
					g2.setPaint(gridColor);
					line.setLine(x - 1.0F, lineTop, x - 1.0F, y2);
					g2.draw(line);
					gc.add(Calendar.MONTH, 1);
					x += 40.0F; 
				} while (!debug);
				break;
			}
			default:
				return;
		}
	}
	
	/**
	 * <code>getPreferredSize</code> returns the preferred dimensions
	 * of this panel, based on the end date of the timeline
	 * and the current view mode.
	 * 
	 * @return a <code>Dimension</code> object defining the preferred
	 * width and height of this panel.
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		if (null != timeScale && null != endDate) {
			return new Dimension((int) timeScale.positionOf(endDate), 30);
		}
		else
			return super.getPreferredSize();
	}
	
	/**
	 * @return the startDate
	 */
	public static Date getStartDate() {
		return startDate;
	}

	/**
	 * @return the endDate
	 */
	public static Date getEndDate() {
		return endDate;
	}

	static {
		String[] localStrings = new String[] { "", "", "", "", "", "", "" };
		for (int index = 0; index < localStrings.length; index++) {
			char[] characters = localStrings[index].toCharArray();
			for (int n = 0; n < characters.length; n++) {
				int key;
				switch (n % 5) {
					case 0:
						key = 45;
						break;
					case 1:
						key = 123;
						break;
					case 2:
						key = 124;
						break;
					case 3:
						key = 99;
						break;
					default:
						key = 9;
						break;
				}
				characters[n] = (char) (characters[n] ^ key);
			}
			localStrings[index] = new String(characters).intern();
		}
		strings = localStrings;
		viewMode = 0;
		unitWidth = 0.0F;
		startDate = null;
		endDate = null;
		timeScale = null;
	}
}

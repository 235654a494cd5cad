/*
 * Paints the 30-pixel date header above the timeline: coarse labels sit above a divider at y 15,
 * and finer ticks and labels sit below it. setViewMode picks the scale: weeks over day letters,
 * months over every third day, months over weekly day numbers, quarters over month names, or years
 * over month letters. setViewMode must run before painting gives anything beyond the background.
 * It widens the DateSource range to whole units, sets pixels per day, and builds or updates the
 * TimeScale that paintComponent and getPreferredSize read. This scale state is static, so all
 * instances share one range.
 */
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

public class TimeScaleHeader extends JPanel {

	/**
	 * Values outside 0 to 4 paint only the background.
	 */
	private static int viewMode = 0;
	private static float pixelsPerDay = 0f;

	/** Mappings for start/end dates in relation to x-position. */
	private static Date startDate = null, endDate = null;

	/**
	 * Stays null until the first setViewMode call.
	 */
	private static TimeScale timeScale = null;

/* Graphical settings. */
	Color background = null, gridColor = null, textColor = null;

	SimpleDateFormat dayFormat = null, monthFormat = null,
					 quarterFormat = null, monthNameFormat = null, yearFormat = null;

	Font font = null;

	/**
	 * Static fields are initialised at class load, so strings is filled here even though it is
	 * declared below. Day letters are indexed by day modulo 7, and month letters by Calendar month
	 * 0 to 11.
	 */
	final String dayLetters = Messages.getText(strings[5]);
	final String monthLetters = Messages.getText(strings[0]);

// ----------------------------------------------------------------------------------
/* Utility strings. */

	private static final String[] strings;

	static {
		// Entries 5 and 0 are message keys for the letter strings; 1, 2, 3, 4 and 6 are the
		// SimpleDateFormat patterns the constructor uses.
		strings = new String[] {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
		};
	}

	// Reverses the XOR masking of the string table.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int index = 0; index < chars.length; index++) {
			int key;
			switch(index % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 16;
					break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}

//-----------------------------------------------------------------------------------
//	TimeScaleHeader()
	public TimeScaleHeader() {

		super();
		// mod is a snapshot of the shared GlobalState counter; with AppContext.autoStart set,
		// every construction raises that counter by one.
		int mod = GlobalState.counter;

		background = new Color(200, 200, 200);
		gridColor = new Color(120, 120, 120);
		textColor = new Color(0, 0, 0);

		dayFormat = new SimpleDateFormat(strings[4]);
		monthFormat = new SimpleDateFormat(strings[6]);
		quarterFormat = new SimpleDateFormat(strings[3]);
		monthNameFormat = new SimpleDateFormat(strings[1]);
		yearFormat = new SimpleDateFormat(strings[2]);
		// Uses the application font's family at 10 points so labels fit the 15-pixel rows.
		font = new Font(AppSettings.getFont().getName(), Font.PLAIN, 10);

		setDoubleBuffered(false);

		if(AppContext.autoStart) {
			mod++;
			GlobalState.counter = mod;
		}

	}	//==== constructor

//-----------------------------------------------------------------------------------
//	setViewMode()
	public void  setViewMode(int mode) {
		// Start and end are read fresh from DateSource, so calling this again after the dates
		// change derives the range again.
		int mod = GlobalState.counter;

		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(DateSource.getStartDate());
		endDate = DateSource.getEndDate();

		viewMode = mode;

		// Each case stops after its own range unless the counter is set, then it runs on into the next one.
		switch(viewMode) {

			case 0:
				// DAY_OF_WEEK counts Sunday as 1, so this steps back to the Sunday on or before
				// the start; for example, a Wednesday (4) moves back 3 days.
				gc.add(Calendar.DAY_OF_MONTH, -1 * (gc.get(Calendar.DAY_OF_WEEK)-1));
				startDate = gc.getTime();

				gc.setTime(endDate);
				// Sets the end to 23:59:59 of its day, then moves it forward to Saturday (7); for
				// example, a Thursday (5) moves on 2 days.
				gc.set(Calendar.HOUR_OF_DAY, 23);
				gc.set(Calendar.MINUTE, 59);
				gc.set(Calendar.SECOND, 59);
				gc.add(Calendar.DAY_OF_MONTH, 7-gc.get(Calendar.DAY_OF_WEEK));
				endDate = gc.getTime();

				// At 40 pixels per day one week is 280 pixels, the label step paintComponent uses.
				pixelsPerDay = 40f;

				if(mod == 0)
					break;

			case 1:
			case 2:
				CalendarUtil.truncate(gc, true);
				startDate = gc.getTime();

				gc.setTime(endDate);
				// The end moves one month further in mode 1 and three in mode 2, is truncated and
				// loses one millisecond, then moves on one more month.
				gc.add(Calendar.MONTH, (1 == viewMode) ? 1 : 3);
				CalendarUtil.truncate(gc, true);
				gc.add(Calendar.MILLISECOND, -1);
				gc.add(Calendar.MONTH, 1);
				endDate = gc.getTime();

				if(1 == viewMode) {
					// At 13.333333 pixels per day, three days make 40 pixels, the tick step of
					// mode 1.
					pixelsPerDay = 13.333333f;
					if(mod == 0)
						break;
				}
				// 5.714286 is about 40/7, so a week is about 40 pixels, the tick step of mode 2.
				pixelsPerDay = 5.714286f;

				if(mod == 0)
					break;

			case 3:
				// If quarterOf is 1-based, q*3-3 is the 0-based first month of quarter q (quarter
				// 3 gives 6, July). The start then moves back one more quarter.
				gc.set(Calendar.MONTH, CalendarUtil.quarterOf(gc.get(Calendar.MONTH)) * 3 - 3);
				gc.add(Calendar.MONTH, -3);
				CalendarUtil.truncate(gc, true);
				startDate = gc.getTime();

				gc.setTime(endDate);
				// q*3 is the month after quarter q; six more months push the end further before
				// one millisecond is taken off.
				gc.set(Calendar.MONTH,CalendarUtil.quarterOf(gc.get(Calendar.MONTH)) * 3);
				gc.add(Calendar.MONTH, 6);
				CalendarUtil.truncate(gc, true);
				gc.add(Calendar.MILLISECOND, -1);
				endDate = gc.getTime();

				// With integer division, 365/12 and 366/12 both give 30, so pixels per day is
				// 40/30, about 1.333, and a 30-day month spans 40 pixels.
				pixelsPerDay = 40f / ( gc.getActualMaximum(Calendar.DAY_OF_YEAR)/12 );

				if(mod == 0)
					break;

			case 4:
				// The start is January of the start year. The end is 31 December of the following
				// year, truncated with false, minus one millisecond.
				gc.set(Calendar.MONTH, Calendar.JANUARY);
				CalendarUtil.truncate(gc, true);
				startDate = gc.getTime();

				gc.setTime(endDate);
				gc.set(Calendar.MONTH, Calendar.DECEMBER);
				gc.set(Calendar.DAY_OF_MONTH, 31);
				gc.add(Calendar.YEAR, 1);
				CalendarUtil.truncate(gc, false);
				gc.add(Calendar.MILLISECOND, -1);
				endDate = gc.getTime();

				// Uses the same 40/30 scale as mode 3, so twelve months come to about the
				// 480-pixel year step used when painting.
				pixelsPerDay = 40f / ( gc.getActualMaximum(Calendar.DAY_OF_YEAR)/12 );

				break;

			default:
				break;
		}

		// One TimeScale serves every instance; later calls only update it, so painting and sizing
		// follow the new range.
		if(null == timeScale) {
			timeScale = new TimeScale(startDate, pixelsPerDay);
			if(mod != 0) timeScale.update(startDate, pixelsPerDay);
		}
		else {
			timeScale.update(startDate, pixelsPerDay);
		}


		// The width depends on endDate and pixels per day, so layout must query getPreferredSize
		// again before the repaint.
		revalidate();
		repaint();

	}

// ==================================================================================
//	paintComponent()
/* Timeline/Calendar display code. */
	@Override
	public void paintComponent(Graphics g) {
		int mod = GlobalState.counter;

		Graphics2D g2 = (Graphics2D)g;

		float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
		float tick_top = 0, tick_bottom = 0;
		float x = 0, x_pos = 0;
		int maxX = 0;
		int y_pos = 0;
		Line2D horzLine = null;

		// Setting the background before super.paintComponent makes the panel fill grey.
		setBackground(background);
		super.paintComponent(g2);
		// Before setViewMode has run there is no scale, so only the background is drawn.
		if(null == timeScale) return;

		// All x values are relative to the widened start, which sits at x 0.
		Date date = timeScale.dateAt(0);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);

		String dispText = "";

		// Each view returns once its rows are drawn; with the counter set it runs on into the next view.
		switch(viewMode) {

// ----------------------------------------------------------------------------------
		case 0:
			// Each mode first draws the y 15 divider across the full scale width, between the
			// coarse row and the fine row.
			x0 = 0;
			x1 = timeScale.positionOf(endDate);
			y0 = y1 = 15;

			g2.setPaint(gridColor);
			horzLine = new Line2D.Float(x0,y0,x1,y1);
			g2.draw(horzLine);

			maxX = (int)timeScale.positionOf(endDate);
			y_pos = 15;

			g2.setFont(font);

			int dayIndex = 0;
			tick_top = 0;
			// Coarse ticks span the full 30 pixels; after the loop tick_top moves to 15, so fine
			// ticks fill only the lower row.
			tick_bottom = tick_top + 30;
			x = 0;
			while(true) {
				// Once x passes the end, one closing tick is drawn at the current x and the loop
				// ends.
				if(x > maxX) {
					g2.setPaint(gridColor);
					horzLine.setLine(x, tick_top, x, tick_bottom);
					g2.draw(horzLine);
					tick_top = y_pos;
					break;
				}
				date = timeScale.dateAt(x);
				dispText = dayFormat.format(date);
				g2.setPaint(textColor);
				g2.drawString(dispText, x + 2, y_pos - 2);
				g2.setPaint(gridColor);
				horzLine.setLine(x, tick_top, x, tick_bottom);
				g2.draw(horzLine);
				gc.setTime(date);
				x += 280;	// one week, in pixels
				if(mod != 0)
					break;
			}

			x = 0;
			do {
				if(x > maxX)
					return;
				// The Sunday-aligned start makes index 0 the first letter. A letters string
				// shorter than 7 gives empty labels instead of a substring exception.
				dispText = dayLetters.length() < 7 ? "" : dayLetters.substring(dayIndex%7, 1 + (dayIndex%7));
				g2.setPaint(textColor);
				g2.drawString(dispText, x + 3, 28);
				g2.setPaint(gridColor);
				horzLine.setLine(x, tick_top, x, tick_bottom);
				g2.draw(horzLine);

				dayIndex++;
				date = timeScale.dateAt(x);
				gc.setTime(date);
				// One day per 40 pixels; this loop leaves paintComponent through the return once x
				// passes the end.
				x += 40;
			} while(mod == 0);

// ----------------------------------------------------------------------------------
		case 1:
			x0 = 0;
			y0 = 15;
			x1 = timeScale.positionOf(endDate);
			y1 = 15;

			g2.setPaint(gridColor);
			horzLine = new Line2D.Float(x0,y0,x1,y1);
			g2.draw(horzLine);

			maxX = (int)timeScale.positionOf(endDate);
			y_pos = 15;

			g2.setFont(font);

			tick_top = 0;
			tick_bottom = tick_top + 30;
			x_pos = 0;
			date = timeScale.dateAt(x0);
			x = 0;
			while(true) {
				if(x > maxX) {
					g2.setPaint(gridColor);
					horzLine.setLine(maxX, tick_top, maxX, tick_bottom);
					g2.draw(horzLine);
					// The day-number row below restarts from the scale start.
					gc.setTime(timeScale.dateAt(0));
					tick_top = y_pos;
					break;
				}
				dispText = monthFormat.format(date);
				g2.setPaint(textColor);
				g2.drawString(dispText, x + 2, y_pos - 2);
				g2.setPaint(gridColor);
				horzLine.setLine(x, tick_top, x, y_pos);
				g2.draw(horzLine);
				gc.setTime(date);
				// Months differ in width: at 13.333333 pixels per day, a 31-day month advances
				// about 413 pixels and a 30-day month 400.
				x_pos += gc.getActualMaximum(Calendar.DAY_OF_MONTH) * pixelsPerDay;
				gc.add(Calendar.MONTH, 1);
				CalendarUtil.truncate(gc, true);
				date = gc.getTime();
				x = x_pos;
				if(mod != 0)
					break;
			}

			x = 0;
			do {
				if(x > maxX)
					return;
				dispText = Integer.toString( gc.get(Calendar.DAY_OF_MONTH) );
				g2.setPaint(textColor);
				g2.drawString(dispText, x + 3, 28);
				g2.setPaint(gridColor);
				horzLine.setLine(x, tick_top, x, tick_bottom);
				g2.draw(horzLine);
				// Steps three days per 40 pixels, which keeps the day numbers in line with the
				// scale.
				gc.add(Calendar.DAY_OF_MONTH, 3);
				x += 3 * pixelsPerDay;
			} while(mod == 0);

// ----------------------------------------------------------------------------------
		case 2:
			x0 = 0;
			y0 = 15;
			x1 = timeScale.positionOf(endDate);
			y1 = 15;

			g2.setPaint(gridColor);
			horzLine = new Line2D.Float(x0,y0,x1,y1);
			g2.draw(horzLine);

			maxX = (int)timeScale.positionOf(endDate);
			y_pos = 15;

			g2.setFont(font);

			tick_top = 0;
			tick_bottom = tick_top + 30;
			date = timeScale.dateAt(x0);
			x = 0;
			while(true) {
				if(x > maxX) {
					g2.setPaint(gridColor);
					horzLine.setLine(maxX, tick_top, maxX, tick_bottom);
					g2.draw(horzLine);
					tick_top = y_pos;
					break;
				}
				dispText = quarterFormat.format(date);
				g2.setPaint(textColor);
				g2.drawString(dispText, x + 2, y_pos - 2);
				g2.setPaint(gridColor);
				horzLine.setLine(x, tick_top, x, y_pos);
				g2.draw(horzLine);
				gc.setTime(date);
				gc.add(Calendar.MONTH, 1);
				CalendarUtil.truncate(gc, true);
				date = gc.getTime();
				// Month starts are placed through positionOf rather than a fixed step, since month
				// lengths differ.
				x = timeScale.positionOf(date);
				if(mod != 0)
					break;
			}

			x = 0;
			do {
				if(x > maxX)
					return;
				gc.setTime(timeScale.dateAt(x));
				// dateAt truncates to whole milliseconds, so a tick position can map to just
				// before midnight; the extra second moves it into the intended day.
				gc.add(Calendar.SECOND, 1);
				dispText = Integer.toString( gc.get(Calendar.DAY_OF_MONTH) );
				g2.setPaint(textColor);
				g2.drawString(dispText, x + 3, 28);
				g2.setPaint(gridColor);
				horzLine.setLine(x-1, tick_top, x-1, tick_bottom);
				g2.draw(horzLine);
				x += 7 * pixelsPerDay;
			} while(mod == 0);

// ----------------------------------------------------------------------------------
		case 3:
			x0 = 0;
			y0 = 15;
			x1 = timeScale.positionOf(endDate);
			y1 = 15;

			g2.setPaint(gridColor);
			horzLine = new Line2D.Float(x0,y0,x1,y1);
			g2.draw(horzLine);

			maxX = (int)timeScale.positionOf(endDate);
			y_pos = 15;

			g2.setFont(font);

			tick_top = 0;
			tick_bottom = tick_top + 30;
			gc.setTime(timeScale.dateAt(0));
			x = 0;
			while(true) {
				if(x > maxX) {
					g2.setPaint(gridColor);
					horzLine.setLine(maxX, tick_top, maxX, tick_bottom);
					g2.draw(horzLine);
					tick_top = y_pos;
					break;
				}
				int quarter = CalendarUtil.quarterOf(gc.get(Calendar.MONTH));
				// The label is built from the quarter and year at the calendar's current position.
				dispText = Messages.formatQuarter(quarter, gc.get(Calendar.YEAR));
				g2.setPaint(textColor);
				g2.drawString(dispText, x + 2, y_pos - 2);
				g2.setPaint(gridColor);
				horzLine.setLine(x-1, tick_top, x-1, y_pos);
				g2.draw(horzLine);

				quarter++;
				if(mod != 0) {
					tick_top = quarter;
					break;
				}
				// After quarter 4 the year advances and the month resets to January; otherwise the
				// month moves to the start of the next quarter.
				if(quarter > 4) {
					gc.roll(Calendar.YEAR, 1);
					gc.set(Calendar.MONTH, Calendar.JANUARY);
					if(mod != 0)
						gc.set(Calendar.MONTH, quarter * 3 - 3);
				}
				else {
					gc.set(Calendar.MONTH, quarter * 3 - 3);
				}

				CalendarUtil.truncate(gc, true);
				// Three months at about 40 pixels each give 120 pixels per quarter.
				x += 120;
			}

			// The month-name row restarts at the scale start and steps one month per 40 pixels.
			gc.setTime(timeScale.dateAt(0));
			x = 0;
			do {
				if(x > maxX)
					return;
				date = gc.getTime();
				dispText = monthNameFormat.format(date);
				g2.setPaint(textColor);
				g2.drawString(dispText, x + 3, 28);
				g2.setPaint(gridColor);
				horzLine.setLine(x-1, tick_top, x-1, tick_bottom);
				g2.draw(horzLine);
				gc.add(Calendar.MONTH, 1);
				x += 40;
			} while(mod == 0);

// ----------------------------------------------------------------------------------
		case 4:
			x0 = 0;
			y0 = 15;
			x1 = timeScale.positionOf(endDate);
			y1 = 15;

			g2.setPaint(gridColor);
			horzLine = new Line2D.Float(x0,y0,x1,y1);
			g2.draw(horzLine);

			maxX = (int)timeScale.positionOf(endDate);
			y_pos = 15;

			g2.setFont(font);

			tick_top = 0;
			tick_bottom = tick_top + 30;
			gc.setTime(timeScale.dateAt(0));
			x = 0;
			while(true) {
				if(x > maxX) {
					g2.setPaint(gridColor);
					horzLine.setLine(maxX, tick_top, maxX, tick_bottom);
					g2.draw(horzLine);
					tick_top = y_pos;
					gc.setTime(timeScale.dateAt(0));
					break;
				}
				date = gc.getTime();
				dispText = yearFormat.format(date);
				g2.setPaint(textColor);
				g2.drawString(dispText, x + 2, y_pos - 2);
				g2.setPaint(gridColor);
				horzLine.setLine(x-1, tick_top, x-1, y_pos);
				g2.draw(horzLine);
				// roll on YEAR advances the year by one; twelve months of 40 pixels, 480, is one
				// year on this scale.
				gc.roll(Calendar.YEAR, 1);
				CalendarUtil.truncate(gc, true);
				x += 12 * 40f;
				if(mod != 0)
					break;
			}

			x = 0;
			int month = 0;
			do {
				if(x > maxX)
					break;
				month = gc.get(Calendar.MONTH);
				g2.setPaint(textColor);
				// A letters string shorter than 12 gives empty labels instead of a substring
				// exception.
				g2.drawString(monthLetters.length() < 12 ? "" : monthLetters.substring(month, month+1), x + 5, 28);
				g2.setPaint(gridColor);
				horzLine.setLine(x-1, tick_top, x-1, tick_bottom);
				g2.draw(horzLine);
				gc.add(Calendar.MONTH, 1);
				x += 40;
			} while(mod == 0);

			// With a zero counter, mode 4 is the only case that leaves the switch by break; modes
			// 0 to 3 return from inside their fine-row loops.
			break;

		// Unknown modes paint nothing beyond the background.
		default:
			return;

		}	//==== viewMode switch

	}	//==== paintComponent(Graphics)

// ==================================================================================
//	getPreferredSize()
	@Override
	public Dimension getPreferredSize() {

		if(null == timeScale || null == endDate)
			return super.getPreferredSize();

		// The width is the pixel position of the end date and the height is the fixed 30-pixel
		// band; an end 14 days after the start at 40 pixels per day gives 560.
		return new Dimension((int)timeScale.positionOf(endDate), 30);

	}	//==== getPreferredSize()

// ==================================================================================
//	getStartDate(), getEndDate()
	public static Date getStartDate() { return startDate; }

	/**
	 * Like getStartDate, this returns null until the first setViewMode call and is shared by every
	 * instance.
	 */
	public static Date getEndDate() { return endDate; }

}

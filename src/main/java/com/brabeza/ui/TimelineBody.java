/*
 * Draws a date axis for a timeline panel in landscape or portrait orientation, with tick labels, a
 * line for today and a label for each record date. Range, record, orientation and setting events
 * from Dispatcher and Settings lead to refresh(), which in order measures lengths, builds tick
 * entries, turns records into sorted DateMarkers and marks the cached drawing dirty.
 * paintComponent replays the DrawContext and rebuilds it only when dirty. Positions along the axis
 * are the margin plus whole days times pixelsPerDay(), and the tooltip looks up the MarkerSegment
 * icon areas that drawEvents records.
 */
package com.brabeza.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import com.brabeza.DataRecord;

public class TimelineBody extends JPanel implements DateRangeListener, RecordsListener, OrientationListener, SettingListener {
	private static final Image image;
	private Date startDate;
	private Date endDate;
	/**
	 * Holds a list of drawing operations; it is cleared and refilled only when dirty, then
	 * rendered on every paint.
	 */
	private DrawContext canvas = null;	
	/**
	 * Axis ticks with offsets from the origin along the axis; the add*Ticks methods replace the
	 * whole vector, and clearRange sets it to null.
	 */
	private Vector<DateValue> tickEntries;
	/**
	 * One marker per record, sorted by buildEvents; drawEvents relies on this order for its
	 * overlap test.
	 */
	private DateMarker[] markers;
	private Orientation orientation = Orientation.getDefaultOrientation();
	/**
	 * Axis length in pixels: panel width less twice the origin x in landscape, panel height less
	 * 30 otherwise.
	 */
	private float usableLength;
	/**
	 * Width of the band beside the axis that holds date labels, measured from strings[13] or from
	 * a sample short date.
	 */
	private float labelWidth;
	private int panelWidth, panelHeight;
	private SimpleDateFormat currentFormat;
	/**
	 * When true, the next paint rebuilds the canvas; refresh and the listeners set it, and a
	 * rebuild clears it.
	 */
	private boolean dirty = true;
	private boolean todayVisible = true;
	public static final SimpleDateFormat yearFormat;
	public static final SimpleDateFormat monthFormat;
	/**
	 * Static, so initFormats on any instance changes the format that every instance uses.
	 */
	private static SimpleDateFormat shortDateFormat;
	private static SimpleDateFormat weekFormat;
	/**
	 * Width of one tick label in the bold font; computeTicks divides the available space by it so
	 * labels do not touch.
	 */
	private float tickLabelWidth;
	private static final double labelAngle = Math.toRadians(-70);	
	private static final double verticalAngle = Math.toRadians(-90);
	private Font font;
	private int topOffset;
	private TimelineView host;

	private static final Color textColor = Color.black;
	private static final Color lineColor = new Color(100, 100, 100);
	private static final Color accentColor = Color.red;
	/**
	 * Shared icon areas for markers merged under an earlier label; refresh recreates the vector
	 * and getToolTipText reads it.
	 */
	private Vector<MarkerSegment> segments;
	private final static String[] strings;
	private MarkerRenderer markerRenderer = new MarkerRenderer();
	
	static {
		// Fills strings in index order: the default case stores index 0, each numbered case stores
		// the next index, and case 14 stores index 15 and leaves the loop. Each stored value comes
		// from running s through toXorChars and then decodeChars.
		strings = new String[16];
		int index = 0;
		int state = -1;
		String s = "";
		L: for (;;) {
			s = decodeChars(toXorChars(s));
			switch (state) {
				case 0:
					strings[index] = s;
					index = 2;
					s = "";
					state = 1;
					break;
				case 1:
					strings[index] = s;
					index = 3;
					s = "";
					state = 2;
					break;
				case 2:
					strings[index] = s;
					index = 4;
					s = "";
					state = 3;
					break;
				case 3:
					strings[index] = s;
					index = 5;
					s = "";
					state = 4;
					break;
				case 4:
					strings[index] = s;
					index = 6;
					s = "";
					state = 5;
					break;
				case 5:
					strings[index] = s;
					index = 7;
					s = "";
					state = 6;
					break;
				case 6:
					strings[index] = s;
					index = 8;
					s = "";
					state = 7;
					break;
				case 7:
					strings[index] = s;
					index = 9;
					s = "";
					state = 8;
					break;
				case 8:
					strings[index] = s;
					index = 10;
					s = "";
					state = 9;
					break;
				case 9:
					strings[index] = s;
					index = 11;
					s = "";
					state = 10;
					break;
				case 10:
					strings[index] = s;
					index = 12;
					s = "";
					state = 11;
					break;
				case 11:
					strings[index] = s;
					index = 13;
					s = "";
					state = 12;
					break;
				case 12:
					strings[index] = s;
					index = 14;
					s = "";
					state = 13;
					break;
				case 13:
					strings[index] = s;
					index = 15;
					s = "";
					state = 14;
					break;
				case 14:
					strings[index] = s;
					break L;
				default:
					strings[index] = s;
					index = 1;
					s = "";
					state = 0;
					break;
			}
		}
		// The year and month patterns use the last two table entries, so the table must be filled
		// before this line.
		yearFormat = new SimpleDateFormat(strings[15]);
		monthFormat = new SimpleDateFormat(strings[14]);
		// The marker icon is loaded from the install directory; Toolkit.getImage may load it
		// lazily, which is why drawImage is given host as its observer.
		image = Toolkit.getDefaultToolkit().getImage(AppSettings.getInstallDir()
				+ decodeChars(toXorChars("")));
	}

	/**
	 * Registers for range, record and orientation events before measuring, then listens to the two
	 * format settings. No ticks or markers exist until the first refresh, which setRange,
	 * setOrientation or onDataChanged triggers.
	 */
	public TimelineBody(int width, int height, int topOffset, TimelineView host) {
		this.topOffset = topOffset;
		this.host = host;
		Dispatcher.getInstance().addDateRangeListener(this);
		Dispatcher.getInstance().addRecordsListener(this);
		Dispatcher.getInstance().addOrientationListener(this);
		font = TimelineView.getLabelFont();
		setFont(font);
		canvas = new DrawContext();

		panelWidth = width;
		panelHeight = height;
		// updateWidths needs the font and the panel size, so it runs after both are set.
		updateWidths();

		Settings.addListener(strings[7], this);
		Settings.addListener(strings[10], this);
		initFormats();
	}

	/**
	 * Uses the setting under strings[7] to pick the order of strings[6] and strings[8] in the
	 * short date pattern and to pick the week pattern. The two parts are joined with the separator
	 * setting under strings[10], unless that key is empty.
	 */
	private void initFormats() {
		boolean finishDay = "".equals(Settings.getValue(strings[7]));
		String separator = strings[10].length() == 0 ? "" : Settings.getValue(strings[10]);
		shortDateFormat = finishDay
				? new SimpleDateFormat(strings[6] + separator + strings[8])
				: new SimpleDateFormat(strings[8] + separator + strings[6]);
		weekFormat = finishDay
				? new SimpleDateFormat(strings[9])
				: new SimpleDateFormat(strings[11]);
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		setBackground(Color.WHITE);
		super.paintComponent(g2);

		// Ticks, markers and today are drawn from the unshifted origin. Then the origin moves past
		// the label band, so event labels are drawn beyond it.
		if (dirty) {
			canvas.clear();
			canvas.setFont(false, font);
			FontMetrics fontMetrics = getFontMetrics(font);
			int fontHeight = fontMetrics.getHeight();
			Point point = getOrigin();
			drawTicks(point, fontHeight, fontMetrics);

			markerRenderer.setLabelWidth(labelWidth);
			markerRenderer.setLength(usableLength);
			markerRenderer.setOrigin(point);
			markerRenderer.draw(canvas, orientation);
			drawToday(point);

			// With branchFlag zero, landscape moves the origin down by labelWidth and portrait
			// moves it right by labelWidth.
			if (orientation == Orientation.LANDSCAPE) {
				point.y += labelWidth;
				if (Dispatcher.branchFlag != 0)
					point.x += labelWidth;
			} else {
				point.x += labelWidth;
			}
			drawEvents(point, fontMetrics);
			dirty = false;
		}
		// Replays the cached operations on every paint, including repaints where no data changed.
		canvas.render(g2);
	}

	/**
	 * Draws a red line across the label band at today's position, but only when today falls within
	 * the range by calendar day.
	 */
	private void drawToday(Point point) {
		if (todayVisible) {
			canvas.setColor(false, accentColor);
			Date today = new Date();
			if (isInRange(today)) {
				float offset = daysToPixels(pixelsPerDay(), startDate, today);
				if (orientation == Orientation.LANDSCAPE) {
					// The 30 matches getMargin(), so the line lands where a marker dated today
					// would. Example: 10 days at 2 px per day with origin x 60 gives x = 30 + 60 +
					// 20 = 110.
					int x = (int) (30 + getOrigin().x + offset);
					canvas.drawLine(false, x, point.y, x, point.y + labelWidth);
					if (Dispatcher.branchFlag == 0)
						return;
				}
				int y = (int) (30 + getOrigin().y + offset);
				canvas.drawLine(false, point.x, y, point.x + labelWidth, y);
			}
		}
	}

	/**
	 * Walks the markers in sorted order and draws a label for each in-range marker that lies more
	 * than one line height past the last labelled one. Example with a 20 px font, so a line height
	 * of 18: after a label at 100, a marker at 110 shares that label's icon, while one at 120 gets
	 * its own label. With branchFlag nonzero the loop stops after the first marker.
	 */
	private void drawEvents(Point point, FontMetrics fontMetrics) {
		int flag = Dispatcher.branchFlag;
		DateMarker lastDrawn = null;
		if (markers != null) {
			DateMarker[] dateMarkers = markers;
			int dateMarkersLen = dateMarkers.length;
			for (int i = 0; i < dateMarkersLen; i++) {
				DateMarker dm = dateMarkers[i];
				if (isInRange(dm.getDate())) {
					if (lastDrawn == null || lastDrawn.getPosition() + lineHeight(fontMetrics) < dm.getPosition()) {
						if (orientation == Orientation.LANDSCAPE) {
							drawLandscapeLabel(point, dm, font, fontMetrics);
							if (flag != 0)
								drawPortraitLabel(point, dm, fontMetrics);
						} else {
							drawPortraitLabel(point, dm, fontMetrics);
						}
						lastDrawn = dm;
						if (flag == 0)
							continue;
					}
					// Markers too close to the previous label share its icon
					MarkerSegment segment = findHitArea(lastDrawn);
					// The first merged marker sets the segment's icon area, which later merges and
					// the tooltip reuse.
					if (segment.getBounds() == null) {
						Rectangle rectangle = eventMarkerRect(point, fontMetrics, lastDrawn);
						canvas.drawImage(false, image, rectangle.x, rectangle.y, host);
						segment.setBounds(rectangle);
					}
					canvas.drawImage(false, image, segment.getBounds().x, segment.getBounds().y, host);
					segment.addMarker(dm);
				}
				if (flag != 0) {
					break;
				}
			}
		}
	}

	/**
	 * Nine tenths of a font line, so labels may sit slightly closer than full line spacing.
	 */
	private static float lineHeight(FontMetrics f) {
		return f.getHeight() * 0.9F;
	}

	/**
	 * Returns a square icon area half a font height wide. In landscape it is centred on the
	 * labelled marker and moved back up by labelWidth, undoing the shift that paintComponent
	 * applied. In portrait it sits 4 px past the date text, which drawPortraitLabel starts 4 px
	 * into the band. Example: a 16 px font gives an 8 by 8 area, moved 4 px left in landscape.
	 */
	private Rectangle eventMarkerRect(Point point, FontMetrics fontMetrics, DateMarker lastDrawn) {
		if (orientation == Orientation.LANDSCAPE) {
			int x = (int) (point.x + lastDrawn.getPosition() - fontMetrics.getHeight() / 4);
			int y = (int) (point.y - labelWidth);
			return new Rectangle(x, y, fontMetrics.getHeight() / 2, fontMetrics.getHeight() / 2);
		} else {
			float offsetY = point.y + lastDrawn.getPosition() - 3.0f;
			int x = (int) (point.x - labelWidth + fontMetrics.stringWidth(shortDateFormat.format(lastDrawn.getDate())) + 4);
			return new Rectangle(x, (int) (offsetY), (int) (fontMetrics.getHeight() * 0.5), (int) (fontMetrics.getHeight() * 0.5));
		}
	}

	/**
	 * Returns the stored segment equal to a new one built for lastDrawn, or adds the new one when
	 * none matches. Repeated merges under the same label therefore reuse the segment that equals
	 * it.
	 */
	private MarkerSegment findHitArea(DateMarker lastDrawn) {
		MarkerSegment markerSegment = new MarkerSegment(lastDrawn);
		if (segments.contains(markerSegment)) {
			markerSegment = segments.get(segments.indexOf(markerSegment));
		} else {
			segments.add(markerSegment);
		}
		return markerSegment;
	}

	/**
	 * Draws the date in grey at the left of the label band, a 20 px line running right from the
	 * axis, and the label 2 px past the line's end. Text baselines sit a third of a font height
	 * below the line.
	 */
	private void drawPortraitLabel(Point point, DateMarker dm, FontMetrics fontMetrics) {
		float offsetY = point.y + dm.getPosition();
		float offsetX = offsetY + fontMetrics.getHeight() / 3;
		canvas.setColor(false, lineColor);
		canvas.drawString(false, shortDateFormat.format(dm.getDate()), point.x - labelWidth + 4.0f, offsetX);
		canvas.setColor(false, Color.black);
		canvas.drawLine(false, point.x, offsetY, point.x + 20, offsetY);
		canvas.drawString(false, dm.getLabel(), point.x + 22, offsetX);
	}

	/**
	 * Draws the date rotated upright just above the axis and a 20 px line running down from it.
	 * The label is drawn at -70 degrees, shifted left by its own width, with its rotation point
	 * near the line's end.
	 */
	private void drawLandscapeLabel(Point point, DateMarker dm, Font font, FontMetrics fontMetrics) {
		float offsetX = point.x + dm.getPosition();
		canvas.setColor(false, lineColor);
		double labelX = offsetX + fontMetrics.getHeight() / 4;
		double labelY = point.y - 5;
		canvas.drawRotatedString(false, shortDateFormat.format(dm.getDate()), labelX, labelY, verticalAngle, font, labelX, labelY);
		canvas.setColor(false, Color.black);
		float offsetY = point.y + 20;
		canvas.drawLine(false, (int) offsetX, point.y, (int) offsetX, offsetY);
		canvas.drawRotatedString(false, dm.getLabel(), offsetX - fontMetrics.stringWidth(dm.getLabel()), offsetY, labelAngle, font, (double) offsetX + fontMetrics.getHeight() / 2, (double) offsetY + fontMetrics.getHeight() / 4);
	}

	/**
	 * Returns a new Point on each call, so callers may shift it freely. The point is (60, 15 +
	 * topOffset) in landscape with branchFlag zero, and (100, 15 + topOffset) otherwise.
	 */
	public Point getOrigin() {
		Point point = new Point();
		if (orientation == Orientation.LANDSCAPE) {
			point.setLocation(60d, 15 + topOffset);
			if (Dispatcher.branchFlag == 0)
				return point;
		}
		point.setLocation(100d, 15 + topOffset);
		return point;
	}

	/**
	 * Compares at day precision, inclusive at both ends, by zeroing the time on copies of all
	 * three dates, so a date late on the end day still counts. Returns false when no range is set.
	 */
	private boolean isInRange(Date date) {
		if (startDate == null || endDate == null)
			return false;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		clearTime(calendar);
		date = calendar.getTime();

		calendar.setTime(startDate);
		clearTime(calendar);
		Date start = calendar.getTime();

		calendar.setTime(endDate);
		clearTime(calendar);
		Date end = calendar.getTime();

        return (start.before(date) || start.equals(date))
                && (end.after(date) || end.equals(date));

    }

	private void clearTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * In landscape, each tick is a short line rising fontHeight - 4 px from the axis, with its
	 * label to the right. In portrait, a line runs under each label from the label's left edge to
	 * 4 px past the axis. With branchFlag zero, landscape returns after its loop, so only one
	 * style is drawn.
	 */
	private void drawTicks(Point point, int fontHeight, FontMetrics fontMetrics) {
		int flag = Dispatcher.branchFlag;
		canvas.setColor(false, textColor);
		if (tickEntries != null) {
			if (orientation == Orientation.LANDSCAPE) {
				Iterator<DateValue> tickIterator = tickEntries.iterator();
				while (tickIterator.hasNext()) {
					DateValue tick = tickIterator.next();
					float offsetX = point.x + tick.getOffset();
					canvas.drawLine(false, offsetX, point.y, offsetX, point.y - fontHeight + 4);
					canvas.drawString(false, tick.getFormat().format(tick.getTimestamp()), offsetX + 4.0f, point.y - 2.0f);
					if (flag != 0)
						return;
					if (flag != 0)
						break;
				}
				if (flag == 0)
					return;
			}
			for (Iterator<DateValue> iterator = tickEntries.iterator(); iterator
					.hasNext();) {
				DateValue tick = iterator.next();
				float offsetY = point.y + tick.getOffset();
				String text = tick.getFormat().format(tick.getTimestamp());
				int stringWidth = fontMetrics.stringWidth(text);
				canvas.drawLine(false, point.x - stringWidth - 4, offsetY, point.x + 4, offsetY);
				canvas.drawString(false, text, point.x - stringWidth - 4, offsetY - 2.0f);
				if (flag != 0)
					break;
			}
		}
	}

	/**
	 * Example: landscape with a panel 800 px wide gives 800 - 2 * 60 = 680 px; portrait with a
	 * panel 500 px high gives 470 px.
	 */
	private void updateWidths() {
		if (orientation == Orientation.LANDSCAPE) {
			usableLength = getPanelWidth() - 2 * getOrigin().x;
			if (Dispatcher.branchFlag != 0)
				usableLength = getPanelHeight() - 30;
		} else {
			usableLength = getPanelHeight() - 30;
		}
		FontMetrics fontMetrics = getFontMetrics(font);
		labelWidth = fontMetrics.stringWidth(strings[13]);
		// Falls back to the width of today's date in the locale's short style when strings[13]
		// measures zero wide.
		if (labelWidth == 0) labelWidth = fontMetrics.stringWidth(sampleDate());
	}

	private static String sampleDate() {
		return java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(new Date());
	}

	/**
	 * The order of steps matters: tick spacing needs tickLabelWidth and usableLength, and marker
	 * positions need usableLength through pixelsPerDay. Segments are emptied because their icon
	 * areas depend on the old layout.
	 */
	public void refresh() {
		Font labelFont = getFont();
		Font font = new Font(labelFont.getFontName(), Font.BOLD, labelFont.getSize());
		tickLabelWidth = getFontMetrics(font).stringWidth(strings[12]);
		if (tickLabelWidth == 0) tickLabelWidth = getFontMetrics(font).stringWidth(sampleDate());
		segments = new Vector<MarkerSegment>();
		updateWidths();
		computeTicks();
		buildEvents(Dispatcher.getInstance().getRecords());
		dirty = true;
		host.repaint();
	}

	private int getPanelWidth() {
		return panelWidth;
	}

	private int getPanelHeight() {
		return panelHeight;
	}

	public void setWidth(int width) {
		panelWidth = width;
	}

	public void setHeight(int height) {
    	panelHeight = height;
	}

	public void setDirty(boolean b) {
		dirty = b;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(getPanelWidth(), getPanelHeight());
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(getPanelWidth(), getPanelHeight());
	}

	@Override
	public Rectangle getBounds() {
		return new Rectangle(getOrigin().x, getOrigin().y, getPanelWidth(), getPanelHeight());
    }

	@Override
	public void setRange(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		refresh();
	}

	/**
	 * Picks month, week or day ticks by how many days one label width covers. Example: 620 px
	 * available and labels 62 px wide allow at most 10 ticks. 365 days gives dayStep 36.5 and
	 * monthStep 1, so month ticks. 60 days gives dayStep 6, monthStep 0 and weekStep 1, so week
	 * ticks. 20 days gives dayStep 2 and weekStep 0, so 10 day ticks 2 days apart.
	 */
	private void computeTicks() {
		int flag = Dispatcher.branchFlag;
		if (endDate != null && startDate != null) {
			// Counts whole days, truncated, so a range under 24 hours gives 0.
			long daysTotal = (endDate.getTime() - startDate.getTime()) / (3600 * 1000 * 24);
			float margin = getMargin();

			float pixelsAvailable = usableLength - margin * 2;
			float daysPerPixel = daysTotal / pixelsAvailable;

			// maximum number of labels that can be displayed without intersecting
			int maxTicks = (int) (pixelsAvailable / getTextWidth());
			double dayStep = daysPerPixel * getTextWidth();
			double monthStep = Math.round(dayStep / 30.0);

			if (monthStep < 1) {
				double weekStep = Math.round(dayStep / 7.0);
				if (weekStep >= 1) {
					addWeekTicks(maxTicks, margin, weekStep);
					if (flag != 0)
						addDayTicks(maxTicks, margin, dayStep);
				} else
					addDayTicks((int) Math.min(maxTicks, daysTotal), margin, Math.max(1, dayStep));
				if (flag == 0)
					return;
			}
			addMonthTicks(maxTicks, daysTotal, margin, monthStep);
		}
	}

	/**
	 * Places the start tick at the margin, then up to maxTicks - 1 more ticks dayStep days apart,
	 * and last a tick at endDate. If the last stepped tick lies within one label width of the end
	 * tick, it is removed so the end label stays clear.
	 */
	private void addDayTicks(int maxTicks, float margin, double dayStep) {
		int flag = Dispatcher.branchFlag;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		tickEntries = new Vector<DateValue>(maxTicks);
		currentFormat = weekFormat;
		tickEntries.add(new DateValue(calendar.getTime(), currentFormat, margin));
		float pixelsPerDay = pixelsPerDay();
		float lastPosition = -1;
		int j = 1;
		while (true) {
			if (j < maxTicks) {
				// dayStep is truncated to whole days; Calendar is lenient by default, so a day of
				// year past the year's end rolls into the next year.
				calendar.set(Calendar.DAY_OF_YEAR, (int) (calendar.get(Calendar.DAY_OF_YEAR) + dayStep));
				lastPosition = margin + daysToPixels(pixelsPerDay, startDate, calendar.getTime());
				tickEntries.add(new DateValue(calendar.getTime(), currentFormat, lastPosition));
				j++;
				if (flag != 0)
					break;
				continue;
			}
			calendar.setTime(endDate);
			break;
		}
		float endPosition = margin + daysToPixels(pixelsPerDay, startDate, calendar.getTime());
		if (lastPosition + getTextWidth() > endPosition) {
			tickEntries.remove(tickEntries.size() - 1);
		}
		tickEntries.add(new DateValue(calendar.getTime(), currentFormat, endPosition));
	}

	/**
	 * Spreads usableLength, less both margins, over the whole days in the range; the floor of 1
	 * day avoids dividing by zero on a same-day range. Example: 680 px with 30 px margins over 62
	 * days gives 10 px per day.
	 */
	private float pixelsPerDay() {
		long daysTotal = (endDate.getTime() - startDate.getTime()) / (3600 * 1000 * 24);
		float margin = getMargin();
		float pixelsAvailable = usableLength - margin * 2;
		return pixelsAvailable / Math.max(1, daysTotal);
	}

	/**
	 * Same layout as addDayTicks but in steps of whole weeks; the counter starts at 0, so up to
	 * maxTicks stepped ticks follow the start tick.
	 */
	private void addWeekTicks(int maxTicks, float margin, double weekStep) {
		int flag = Dispatcher.branchFlag;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		tickEntries = new Vector<DateValue>(maxTicks);
		currentFormat = shortDateFormat;
		float pixelsPerDay = pixelsPerDay();
		tickEntries.add(new DateValue(calendar.getTime(), currentFormat, margin + daysToPixels(pixelsPerDay, startDate, calendar.getTime())));
		float lastPosition = -1;
		int j = 0;
		while (true) {
			if (j < maxTicks) {
				calendar.set(Calendar.WEEK_OF_YEAR, (int) (calendar.get(Calendar.WEEK_OF_YEAR) + weekStep));
				lastPosition = margin + daysToPixels(pixelsPerDay, startDate, calendar.getTime());
				tickEntries.add(new DateValue(calendar.getTime(), currentFormat, lastPosition));
				j++;
				if (flag != 0)
					break;
				continue;
			}
			calendar.setTime(endDate);
			break;
		}
		float endPosition = margin + daysToPixels(pixelsPerDay, startDate, calendar.getTime());
		if (lastPosition + getTextWidth() > endPosition) {
			tickEntries.remove(tickEntries.size() - 1);
		}
		tickEntries.add(new DateValue(calendar.getTime(), currentFormat, endPosition));
	}

	/**
	 * Uses the year pattern for ranges over 365 days. The first tick snaps to the first of the
	 * start month, or to the first of the next month when the start day is past the 15th (20 March
	 * gives 1 April), yet it is placed at the margin. Stepping stops at maxTicks or at the first
	 * month past endDate, and the end tick is the first of endDate's month.
	 */
	private void addMonthTicks(int maxTicks, long daysTotal, float margin, double monthStep) {
		final int flag = Dispatcher.branchFlag;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		tickEntries = new Vector<DateValue>(maxTicks);
		currentFormat = daysTotal > 365 ? yearFormat : monthFormat;
		int monthOffset = dayOfMonth > 15 ? 1 : 0;
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + monthOffset);
		tickEntries.add(new DateValue(calendar.getTime(), currentFormat, margin));
		float pixelsPerDay = pixelsPerDay();
		float lastPosition = -1.0F;
		int j = 1;
		while (true) {
			if (j < maxTicks) {
				// monthStep is at least 1 here, because with branchFlag zero computeTicks reaches
				// this method only when monthStep is 1 or more.
				calendar.set(Calendar.MONTH, (int) (calendar.get(Calendar.MONTH) + monthStep));
				Date time = calendar.getTime();
				if (flag != 0)
					break;
				if (!time.after(endDate)) {
					lastPosition = margin + daysToPixels(pixelsPerDay, startDate, time);
					tickEntries.add(new DateValue(time, currentFormat, lastPosition));
					j++;
					continue;
				}
			}
			calendar.setTime(endDate);
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			break;
		}
		float endPosition = margin + daysToPixels(pixelsPerDay, startDate, calendar.getTime());

		if (lastPosition + getTextWidth() > endPosition) {
			tickEntries.remove(tickEntries.size() - 1);
		}
		tickEntries.add(new DateValue(calendar.getTime(), currentFormat, endPosition));
	}

	private float getTextWidth() {
		return tickLabelWidth;
	}

	@Override
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
		refresh();
		dirty = true;
		host.repaint();
	}

	/**
	 * Only the cached drawing changes, so no refresh is needed.
	 */
	@Override
	public void setTodayVisible(boolean todayVisible) {
		this.todayVisible = todayVisible;
		dirty = true;
		host.repaint();
	}
	
	@Override
	public void onDataChanged(Vector<DataRecord> records) {
		refresh();
		dirty = true;
		host.repaint();
	}

	/**
	 * Does nothing until a range is set. Each record becomes a marker taking its date from field 3
	 * and its label from field 1, positioned at the margin plus whole days from startDate times
	 * pixelsPerDay. The array is then sorted by DateMarker's natural order. Null records empty the
	 * markers only when some already exist.
	 */
	private void buildEvents(Vector<DataRecord> records) {
		int flag = Dispatcher.branchFlag;
		if (endDate == null || startDate == null)
			return;
		float pixelsPerDay = pixelsPerDay();
		float margin = getMargin();
		if (records != null) {
			markers = new DateMarker[records.size()];
			for (int r = 0; r < records.size(); r++) {
				DataRecord record = records.get(r);
				Date date = (Date) record.getField(3);
				String desc = record.getField(1).toString();
				float position = margin + daysToPixels(pixelsPerDay, startDate, date);
				markers[r] = new DateMarker(date, desc, position, record.getUniqueId());
				if (flag != 0)
					break;
			}
		} else if (markers != null) {
			markers = new DateMarker[0];
		}
		if (markers != null && markers.length > 1)
			Arrays.sort(markers);
	}

	private float getMargin() {
		return 30;
	}

	/**
	 * Truncates to whole days toward zero, so 36 hours count as 1 day and dates before the start
	 * give negative offsets.
	 */
	private float daysToPixels(float pixelsPerDay, Date start, Date date) {
		long days = (date.getTime() - start.getTime()) / (3600 * 1000 * 24);
		return pixelsPerDay * days;
	}

	/**
	 * Does not set dirty or repaint, so the cached drawing stays until something else triggers a
	 * rebuild.
	 */
	public void clearRange() {
		startDate = null;
		endDate = null;
		tickEntries = null;
		markers = null;
	}

	/**
	 * Builds text for the segment whose icon area contains the mouse: a heading from Messages set
	 * between table strings, then each merged marker's label and short date. When areas overlap,
	 * the last match in segments wins because the loop keeps going.
	 */
	@Override
	public String getToolTipText(MouseEvent mouseEvent) {
		int flag = Dispatcher.branchFlag;
		String result = null;
		for (Iterator<MarkerSegment> iterator = segments.iterator(); iterator.hasNext();) {
			MarkerSegment segment = iterator.next();
			if (segment.getBounds().contains(mouseEvent.getPoint())) {
				StringBuffer sb = new StringBuffer();
				sb.append(strings[4]).append(Messages.getText(strings[2])).append(strings[1]);
				Iterator<DateMarker> markerIterator = segment.getMarkers().iterator();
				while (true) {
					if (markerIterator.hasNext()) {
						DateMarker marker = markerIterator.next();
						sb.append(strings[3]).append(marker.getLabel()).append("").append(shortDateFormat.format(marker.getDate())).append(strings[0]);
						if (flag != 0)
							break;
						continue;
					}
					sb.append(strings[5]);
					break;
				}
				result = sb.toString();
			}
			if (flag != 0)
				break;
		}
		return result;
	}

	/**
	 * Rebuilds the short date and week formats and the cached drawing; tick entries are not
	 * rebuilt here.
	 */
	@Override
	public void settingChanged(String key, String newValue, String oldValue) {
		if (key.equals(strings[7]) || key.equals(strings[10])) {
			initFormats();
			dirty = true;
			repaint();
		}
	}
	
	/**
	 * Returns the chars of s unchanged unless there is exactly one char, which is then XORed with
	 * a fixed key.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		int length;
		do {
			length = chars.length;
			if (length >= 2 || length == 0)
				return chars;
		} while (length == 0);
		chars[0] ^= 0x39;
		return chars;
	}

	/**
	 * XORs each char in place with one of five fixed keys, picked by its index mod 5, then returns
	 * the interned String; an empty array gives an empty string.
	 */
	private static String decodeChars(char[] chars) {
		int length = chars.length;
		if (length == 0) return "";
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 90;
				break;
			case 1:
				key = 92;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 78;
				break;
			default:
				key = 57;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < length);
		return new String(chars).intern();
	}
}

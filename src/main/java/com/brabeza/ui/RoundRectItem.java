/*
 * Draws a filled rounded rectangle and can log its own geometry through AppLog. The constructor
 * adds 0.5 to the size and arc values, so the int casts in draw round them to the nearest pixel
 * instead of truncating them.
 */
package com.brabeza.ui;

import java.awt.Graphics2D;

class RoundRectItem extends DrawableBase
{
	float x, y, width, height, arcWidth, arcHeight;
	final DrawContext owner;

	public RoundRectItem(DrawContext owner, float x, float y, float width, float height, float arcWidth, float arcHeight)
	{
		this.owner = owner;
		this.x = x;
		this.y = y;
		// For example, a width of 9.6 becomes 10.1 and draws as 10, while 9.4 becomes 9.9 and
		// draws as 9. x and y get no offset, so they are truncated.
		this.width = width + 0.5f;
		this.height = height + 0.5f;
		this.arcWidth = arcWidth + 0.5f;
		this.arcHeight = arcHeight + 0.5f;
	}

	@Override
	void draw(Graphics2D graphics2D)
	{
		graphics2D.fillRoundRect((int) x, (int) y, (int) width, (int) height, (int) arcWidth, (int) arcHeight);
	}

	@Override
	void logState(Graphics2D graphics2D)
	{
		// The logged width, height and arcs include the added 0.5, not the values passed to the
		// constructor.
		AppLog.info(strings[2] + x + strings[0] + y + strings[5]
				+ width + strings[1] + height
				+ strings[4] + arcWidth + strings[3] + arcHeight);
	}
	private static final String[] strings;

	static
	{
		String[] encoded = {"", "", "", "", "", ""};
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
				// The mask cycles through five values by position, as in EventTableModel but with
				// a different set of masks.
				switch (pos % 5)
				{
					case 0:
						mask = 32;
						break;
					case 1:
						mask = 46;
						break;
					case 2:
						mask = 109;
						break;
					case 3:
						mask = 47;
						break;
					default:
						mask = 66;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			}
			// Interning makes equal decoded strings share one instance.
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}

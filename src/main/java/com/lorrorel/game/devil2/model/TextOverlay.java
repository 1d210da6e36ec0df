/*
 * Keeps a list of floating texts, each living 30 group-1 draws. In group 1, draw paints each
 * value, moves it up 1 px, ages it and removes it once its age reaches 30. Any other group only
 * paints the prefix, ending at the value's x, and the suffix, starting where the value ends. The
 * value's width is measured with the paint passed for that group. Both groups fade each popup by
 * its age.
 */
package com.lorrorel.game.devil2.model;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Floating texts such as the boss damage numbers. A popup's value is drawn in group 1 and its
 * prefix and suffix, beside the value, in group 2. Nothing else ticks the popups, so the group 1
 * draw, which comes last in a frame, moves each popup up and drops it once it has faded.
 */
public final class TextOverlay {
	private static final int LIFETIME = 30;
	private final LinkedList<Popup> popups = new LinkedList<Popup>();

	private static final class Popup {
		int x;
		int y;
		int age;
		String prefix;
		String value;
		String suffix;
	}

	public final void show(int x, int y, String prefix, String value, String suffix) {
		Popup popup = new Popup();
		popup.x = x;
		popup.y = y;
		popup.prefix = prefix;
		popup.value = value;
		popup.suffix = suffix;
		popups.add(popup);
	}

	public final void draw(Canvas canvas, int group, Paint paint, int color) {
		paint.setColor(color);
		for (Iterator<Popup> it = popups.iterator(); it.hasNext();) {
			Popup popup = it.next();
			// The fade is linear in age: age 0 gives 255, age 15 gives 255 - 127 = 128, and age 29
			// gives 255 - 246 = 9.
			paint.setAlpha(255 - 255 * popup.age / LIFETIME);
			if (group == 1) {
				canvas.drawText(popup.value, popup.x, popup.y, paint);
				popup.y--;
				if (++popup.age >= LIFETIME) {
					// Removing through the iterator is what allows dropping a popup during the
					// loop without a ConcurrentModificationException.
					it.remove();
				}
			} else {
				canvas.drawText(popup.prefix, popup.x - paint.measureText(popup.prefix), popup.y,
						paint);
				canvas.drawText(popup.suffix, popup.x + paint.measureText(popup.value), popup.y,
						paint);
			}
		}
	}
}

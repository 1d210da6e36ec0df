package com.lorrorel.game.devil2.model;

import java.util.Iterator;
import java.util.LinkedList;

public final class BulletManager {
	private LinkedList bullets = new LinkedList();

	/**
	 * Bullets whose isActive() is false are removed through the iterator, which avoids
	 * ConcurrentModificationException. The others get updateFrame() once per call.
	 */
	public final void update() {
		Iterator it = this.bullets.iterator();
		while (it.hasNext()) {
			Bullet2 b = (Bullet2) it.next();
			if (b.isActive()) {
				b.updateFrame();
			} else {
				it.remove();
			}
		}
	}

	public final void showCombo(int hits, int coinBonus, int medal) {
		Bullet2 b = new Bullet2(this, hits, coinBonus, medal);
		this.bullets.add(b);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public final LinkedList<Bullet2> getBullets() {
		return this.bullets;
	}
}

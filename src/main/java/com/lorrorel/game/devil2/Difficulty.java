/*
 * Lists three difficulty values; GameoverActivity's a() callback resets to NONE.
 */
package com.lorrorel.game.devil2;

enum Difficulty {
	CHALLENGE, NONE, NORMAL
}

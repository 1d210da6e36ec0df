/*
 * Holds the menu track's MediaPlayer, and setEnabled gates all playback. play() always discards
 * any current player and builds a fresh one from R.raw.m_menu. pause and resume keep the existing
 * player, and resume builds one only if none exists. release() stops and frees the player and sets
 * the field to null, which lets the next play or resume create it again.
 */
package com.lorrorel.game.devil2;

import android.media.MediaPlayer;

final class MenuMusic {
    boolean enabled;
    MediaPlayer player;
    final MenuActivity owner;

    public MenuMusic(MenuActivity owner) {
        this.owner = owner;
        player = null;
    }

    static void pause(MenuMusic music) {
        if (music.player != null && music.player.isPlaying()) {
            music.player.pause();
        }
    }

    final void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }

            player.release();
            player = null;
        }
    }

    static void resume(MenuMusic music) {
        if (music.player != null) {
            if (music.enabled && !music.player.isPlaying()) {
                music.player.start();
            }
        } else if (music.enabled) {
            music.play();
        }
    }

    public final void play() {
        if (enabled) {
            release();

            if (player == null) {
                player = MediaPlayer.create(owner.getBaseContext(), R.raw.m_menu);
                // create can return null, and then the player stays null and nothing plays until a
                // later call succeeds.
                if (player == null)
                    return;
            }

            player.start();
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

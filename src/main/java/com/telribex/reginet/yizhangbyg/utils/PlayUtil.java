/*
 * Plays a sound from the app's assets through one shared MediaPlayer, replacing any sound that is
 * still playing.
 */
package com.telribex.reginet.yizhangbyg.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.telribex.reginet.yizhangbyg.MyApp;

import java.io.IOException;

public class PlayUtil {
    private static MediaPlayer mediaPlayer;

    /*播放assets里的声音*/
    public static void play(String assetName) {
        try {
            // Opened before the old player is released. If the asset is missing, the IOException
            // skips the rest and the current sound keeps playing. Requires MyApp.onCreate to have
            // run, since it uses MyApp.getInstance().
            AssetFileDescriptor afd = MyApp.getInstance().getAssets().openFd(assetName);
            if (mediaPlayer != null) {
                // Releasing the old player first leaves only one player holding media resources.
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // prepare is synchronous, so this call blocks until the player is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            LogUtils.e("没有找到这个文件" + e.toString());
        }
    }
}

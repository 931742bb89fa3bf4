/*
 * Robolectric tests of the worker's "mine" tab in MainActivity, run against the local backend and
 * the SDK stubs. Most tests open the tab through mine(), press its buttons through click(), then
 * read the outcome from views, toasts, dialogs, the media player shadow or the backend's stored
 * state. click() idles the main looper after each press, so callbacks that the trace client stub
 * posts there have run before the next assertion.
 */
package com.telribex.reginet.yizhangbyg.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.telribex.reginet.yizhangbyg.AppTest;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.SaveOrDeletePrefrence;
import com.telribex.reginet.yizhangbyg.mainUi.LoginActivity;
import com.telribex.reginet.yizhangbyg.mainUi.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class MineFragmentTest extends AppTest {

    /**
     * Selecting main_radio2 and running the pending fragment transactions attaches the tab at
     * once. The wait on the name "张师傅" then holds until the profile reply has filled the view, so
     * every caller starts with a loaded tab.
     */
    private MainActivity mine() throws Exception {
        final MainActivity activity = main("13800000001");
        activity.findViewById(R.id.main_radio2).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        await(() -> "张师傅".equals(text(activity, R.id.mine_name)));
        return activity;
    }

    /** Clicks a ButterKnife-bound view; the idle lets its click debouncer take the next click. */
    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // Gives null rather than throwing when the id is not in the current layout.
        return view == null ? null : view.getText().toString();
    }

    private static String message(Dialog dialog) {
        // Reads the standard message view that AlertDialog builds, so the dialog must carry a
        // plain message and not a custom view, or this throws.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheWorkerRoundAvatarAndVersion() throws Exception {
        MainActivity activity = mine();
        assertEquals("当前版本:1.0", text(activity, R.id.mine_version));
        final ImageView icon = (ImageView) activity.findViewById(R.id.mine_icon);
        // The wait ends once the image view holds a TransitionDrawable; layer 1 is the drawable
        // the transition fades to, that is, the loaded picture.
        await(() -> icon.getDrawable() instanceof TransitionDrawable);
        Drawable loaded = ((TransitionDrawable) icon.getDrawable()).getDrawable(1);
        Bitmap avatar = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        loaded.setBounds(0, 0, 64, 64);
        loaded.draw(new Canvas(avatar));
        // Drawn into 64×64 pixels, the corner (0,0) must stay transparent while the centre (32,32)
        // shows the colour (239,108,0), so the picture was cropped round rather than drawn square.
        assertEquals(Color.TRANSPARENT, avatar.getPixel(0, 0));
        assertEquals(Color.rgb(239, 108, 0), avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
    }

    @Test
    public void startsAndStopsTheTrack() throws Exception {
        MainActivity activity = mine();
        // Ending the service before any start: the trace client stub answers with status 1 and
        // "轨迹服务未开启", which the toast shows after the "开启服务失败" text.
        click(activity, R.id.mine_end_service);
        assertEquals("开启服务失败轨迹服务未开启", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.mine_start_service);
        Dialog signedIn = ShadowDialog.getLatestDialog();
        assertEquals("签到成功！", message(signedIn));
        click(activity, R.id.mine_end_trace);
        click(activity, R.id.mine_start_trace);
        // Stopping and restarting the trace must raise a new "签到成功！" dialog rather than leave the
        // first one as the latest.
        assertNotSame(signedIn, ShadowDialog.getLatestDialog());
        assertEquals("签到成功！", message(ShadowDialog.getLatestDialog()));
        // After a successful start, ending the service succeeds, so the toast changes to the
        // success text.
        click(activity, R.id.mine_end_service);
        assertEquals("停止服务成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testButtonPlaysTheAlertLoud() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is collected, so the test can check that the click makes
        // exactly one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Gives each data source a 600 ms length and no preparation delay, so the shadow player
        // can prepare and start whatever source the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        // Keys file-descriptor sources by their offset alone, so a source built from another
        // descriptor of the same asset compares equal, as the last assertion needs.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        MainActivity activity = mine();
        click(activity, R.id.mine_test);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The click must have raised the music stream to its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        AssetFileDescriptor asset = app.getAssets().openFd("push_by_chief_yyp.mp3");
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()), shadowOf(players.get(0)).getDataSource());
    }

    @Test
    public void opensStationAndWallet() throws Exception {
        MainActivity activity = mine();
        click(activity, R.id.mine_station);
        // The started intent is replayed into a fresh StationActivity, since Robolectric records a
        // started activity without launching it.
        final StationActivity station = Robolectric.buildActivity(StationActivity.class, started(activity, StationActivity.class)).setup().get();
        // The text comes from the profile's station name; WalletActivity reuses the same
        // station_text id for its balance line below.
        await(() -> "所属站点：城东服务站".equals(((TextView) station.findViewById(R.id.station_text)).getText().toString()));
        station.findViewById(R.id.station_back).performClick();
        assertTrue(station.isFinishing());
        click(activity, R.id.mine_wallet);
        final WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, started(activity, WalletActivity.class)).setup().get();
        await(() -> "钱包余额：￥128.50".equals(((TextView) wallet.findViewById(R.id.station_text)).getText().toString()));
    }

    @Test
    public void logsOutAfterConfirming() throws Exception {
        MainActivity activity = mine();
        click(activity, R.id.mine_exit);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认退出登录？", shadowOf(confirm).getTitle().toString());
        // Confirming must clear the stored token, finish MainActivity and start LoginActivity; the
        // idle lets main-looper work that follows the click run before these checks.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("defaul", SaveOrDeletePrefrence.look(app, "token"));
        assertTrue(activity.isFinishing());
        started(activity, LoginActivity.class);
        // Saving a token and then calling deleteAll shows that deleteAll also brings look back to
        // "defaul".
        SaveOrDeletePrefrence.save(app, "token", "saved");
        SaveOrDeletePrefrence.deleteAll(app);
        assertEquals("defaul", SaveOrDeletePrefrence.look(app, "token"));
    }

    @Test
    public void dropsAProfileReplyThatComesAfterTheView() throws Exception {
        // Opens the tab and destroys the activity at once, before the profile reply can arrive.
        logIn("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_radio2).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        // For about a second, the main looper is idled every 10 ms, so a late profile reply is
        // handled after the views are gone; the test passes when nothing throws.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

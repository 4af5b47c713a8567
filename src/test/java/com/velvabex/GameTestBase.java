/*
 * Each test launches the activity with launch(), drives the main looper with idle() or
 * waitUntil(), and reads the outcomes from dialogs, Robolectric's log and the messages recorded by
 * UnityPlayer and the JS bridge. The server is started once and kept in a static field.
 * pointAtServer runs before each test and resetStatics after it, so every test begins with the
 * property, the clock and the listed statics in the same state.
 */
package com.velvabex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.tencent.mmkv.MMKV;
import com.unity3d.player.UnityPlayer;
import com.velvabex.admanager.AdManager;
import com.velvabex.adtracking.AdTracking;
import com.velvabex.example.GameActivity;
import com.velvabex.gameenginehelper.GameEngineHelper;
import com.velvabex.gamelauncher.KApplication;
import com.velvabex.gamelauncher.PlayerCheck;
import com.velvabex.netutils.HttpUtils;
import com.velvabex.oppogamecenter.GameCenter;
import com.velvabex.server.GameServer;
import com.velvabex.xiaomigamecenter.XiaomiGameCenter;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Clock;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game app (GameApplication, GameActivity) under Robolectric against the game
 * server stand-in, and gives each test the process-wide state of a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * resetStatics does not list GameTestBase, so later test classes reuse the server the first
     * class started.
     */
    protected static GameServer server;
    protected GameActivity game;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = GameServer.start(0);
        }
    }

    @Before
    public void pointAtServer() {
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.getAddress());
        server.setClock(Clock.systemDefaultZone());
    }

    /** Static state lives as long as the process; each test starts as a new process would. */
    @After
    public void resetStatics() throws Exception {
        // Clears each listed class's static collections in place, which also covers final ones,
        // and sets every other non-final static back to its default. Static final fields that are
        // not collections are left as they are.
        for (Class<?> c : new Class<?>[]{KApplication.class, GameEngineHelper.class, AdManager.class, PlayerCheck.class,
                AdTracking.class, DialogX.class, WaitDialog.class, MMKV.class, TTMediationAdSdk.class, UnityPlayer.class,
                Cocos2dxJavascriptJavaBridge.class, XiaomiGameCenter.class, GameCenter.class}) {
            for (Field field : c.getDeclaredFields()) {
                field.setAccessible(true);
                // get(null) works only on static fields; the && short-circuits, so get is never
                // called on an instance field.
                if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof Collection) {
                    ((Collection<?>) field.get(null)).clear();
                } else if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    // A one-element array of a primitive type starts out holding that type's
                    // default, so Array.get returns a boxed 0, false or '\0' that field.set
                    // accepts.
                    field.set(null, field.getType().isPrimitive() ? Array.get(Array.newInstance(field.getType(), 1), 0) : null);
                }
            }
        }
    }

    protected GameActivity launch() {
        // setup() runs the activity through create, start, postCreate, resume and visible, so its
        // startup dialogs and requests begin at once.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        return game;
    }

    protected static void idle() {
        // Runs only the main-looper tasks that are due now; tasks posted with a delay need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, so about five seconds plus the time spent idling,
     * then fails the test. The sleep gives background threads such as HttpUtils requests time to
     * post their callbacks.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The newest showing message dialog with this title, waiting for it. */
    protected static AlertDialog dialog(String title) {
        // A one-element array, because the lambda cannot assign a local variable.
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> (found[0] = find(title)) != null);
        return found[0];
    }

    protected static AlertDialog find(String title) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog backwards so the latest match wins; the isShowing
        // check skips dialogs that were dismissed.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) shown.get(i)).getTitle()))) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The idle() runs whatever the click posts before the method returns.
        idle();
    }

    /** Agrees to the user agreement and answers the permission request, without running on. */
    protected void agreeAndGrant() {
        click(dialog("用户协议与隐私政策"), AlertDialog.BUTTON_POSITIVE);
        // Delivers request code 100 with empty permission and result arrays straight to the
        // helper, without idling afterwards.
        GameEngineHelper.onRequestPermissionsResult(100, new String[0], new int[0]);
    }

    /** Whether a message of this tag holds all the parts. */
    protected static boolean logged(String tag, String... parts) {
        // All parts must occur in one single message; parts spread over two messages do not match.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> java.util.Arrays.stream(parts).allMatch(log.msg::contains));
    }

    protected static String lastScript() {
        List<String> scripts = Cocos2dxJavascriptJavaBridge.evaluated;
        // Returns "" when nothing has been evaluated, so callers can use equals or contains
        // without a null check.
        return scripts.isEmpty() ? "" : scripts.get(scripts.size() - 1);
    }

    protected static String lastUnityMessage() {
        List<String[]> messages = UnityPlayer.sentMessages;
        // Joins the newest message's parts with spaces; for example Game, OnReward and a JSON text
        // become "Game OnReward {...}", as AdsTest expects.
        return messages.isEmpty() ? "" : String.join(" ", messages.get(messages.size() - 1));
    }

    protected static Object field(Object owner, String name) throws Exception {
        // Walks up the superclass chain because getDeclaredField sees only fields declared on that
        // exact class.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}

/*
 * Drives one launch of GameActivity in a Robolectric test: it starts GameServer, points HttpUtils
 * at it through a system property, builds the activity, accepts the first dialog, grants every
 * permission asked for, then prints the next dialog and whether the splash view is still shown.
 * waitForDialog polls the main looper for a new dialog, and print writes its title, message and
 * buttons.
 */
package com.velvabex.example;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.velvabex.gamelauncher.R;
import com.velvabex.netutils.HttpUtils;
import com.velvabex.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric (the Android host) against the game server stand-in
 * on a loopback port, lets the launch run and prints what the player sees.
 * Run: mvn -q test -Dtest=LaunchDemo
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchDemo {
    @Test
    public void launch() throws Exception {
        GameServer server = GameServer.start(0);
        // Set before the activity is built, because the launch starts during the activity's setup
        // and must already see this property.
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.getAddress());
        System.out.println("游戏服务器: " + server.getAddress());

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("[启动画面] " + ((TextView) game.findViewById(R.id.game_advice)).getText());

        // A null previous accepts any dialog, so this returns the first one that is showing with a
        // positive button.
        AlertDialog agreement = waitForDialog(null);
        print(agreement);
        System.out.println("-> 点击「同意并继续」");
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, which leads to the permission
        // request read next.
        shadowOf(Looper.getMainLooper()).idle();

        // Reads back the permissions the activity asked for, so the grant below answers exactly
        // that list in its order.
        String[] permissions = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        System.out.println("[权限申请] " + String.join(", ", permissions));
        int[] granted = new int[permissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        System.out.println("-> 允许全部权限");
        // Delivers the grant straight to the activity, which forwards it to GameEngineHelper's
        // listener, with 100 as the request code.
        game.onRequestPermissionsResult(100, permissions, granted);

        // Passing the agreement makes the wait skip it even if it is still the latest dialog, so
        // this prints the next one.
        print(waitForDialog(agreement));
        System.out.println("[启动画面] " + (game.findViewById(R.id.game_advice).isShown() ? "显示中" : "已隐藏，进入游戏"));
        server.stop();
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds plus idle
     * time, before failing; the sleep gives other threads time to post their results back.
     */
    private static AlertDialog waitForDialog(AlertDialog previous) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != previous && dialog.isShowing() && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                return dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog");
    }

    private static void print(AlertDialog dialog) {
        System.out.println("[对话框] " + shadowOf(dialog).getTitle());
        System.out.println("  " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        // The negative button is printed only when it is shown, so a single-button dialog prints
        // one button.
        System.out.println("  [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] "
                + (dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown() ? "[" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]" : ""));
    }
}

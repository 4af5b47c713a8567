/*
 * Covers the player check that Proxy.setUserId starts after launch: the ID input dialog and its
 * local checks, the welcome and reports for an adult, the play-time limit for a minor, and the
 * retry after a server error. Each test builds a fresh user name from System.nanoTime, so a player
 * verified in one test is never the player of another.
 */
package com.velvabex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.velvabex.game.Proxy;
import com.velvabex.gamelauncher.R;
import com.velvabex.kutils.KConfig;
import com.velvabex.netutils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlayerCheckTest extends GameTestBase {
    private final String user = "player-" + System.nanoTime();

    @Before
    public void startGame() {
        launch();
        // Waits for the agreement dialog but does not answer it.
        dialog("用户协议与隐私政策");
    }

    /** A valid ID number of someone born on that day: 17 digits and the ISO 7064 check character. */
    private static String idcard(LocalDate birth) {
        // Area code, birth date as yyyyMMdd and sequence 123 make up the 17 digits; for example
        // 1990-01-01 gives 11010119900101123, the same text used later as the wrong-length input.
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The remainder, 0 to 10, picks one of the 11 check characters; for example a remainder of
        // 2 gives 'X'.
        return body + "10X98765432".charAt(sum % 11);
    }

    private static Dialog idDialog() {
        // The ID dialog is recognised by its idcard_input view, because another dialog may be the
        // latest one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.idcard_input) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void submit(Dialog input, String name, String idcard) {
        ((EditText) input.findViewById(R.id.name_input)).setText(name);
        ((EditText) input.findViewById(R.id.idcard_input)).setText(idcard);
        // idle() runs what the submit button posts, so the local checks and their toasts are done
        // before the method returns.
        input.findViewById(R.id.btn_summit).performClick();
        idle();
    }

    @Test
    public void setUserIdStoresItSignsInAndChecksThePlayer() {
        Proxy.setUserId(user);
        assertEquals(user, KConfig.getString("UserId", ""));
        // setUserId also signs the user in, which shows up in the MobclickAgent log.
        assertTrue(logged("MobclickAgent", "sign in " + user));
        idDialog();
    }

    @Test
    public void verifiedAdultStartsTrackingAfterTheReportDelayAndIsNotAskedAgain() {
        Proxy.setUserId(user);
        Dialog input = idDialog();
        submit(input, "张三", idcard(LocalDate.now().minusYears(30)));
        click(dialog("欢迎!"), AlertDialog.BUTTON_POSITIVE);
        // Closing the welcome dialog leaves the ID dialog closed as well.
        assertFalse(input.isShowing());

        // No activation report after 9 seconds of main-looper time, but one by 10, so the report
        // delay after the welcome lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(logged("AdTracking", "上报激活"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> logged("AdTracking", "上报注册：0"));
        assertTrue(logged("AdTracking", "上报链接:", "uid=" + user + "&event_type=1"));

        // A second setUserId for the same user runs the check again, producing a new PlayerCheck
        // log that contains age 30, yet it opens no dialog, since the player is already verified.
        int checks = ShadowLog.getLogsForTag("PlayerCheck").size();
        int dialogs = ShadowDialog.getShownDialogs().size();
        Proxy.setUserId(user);
        waitUntil(() -> ShadowLog.getLogsForTag("PlayerCheck").size() > checks);
        assertTrue(logged("PlayerCheck", "\"age\":30"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void verifiedMinorAgreesToTheLimitThenIsStoppedOutsideThePlayHour() {
        // Fixes the server clock at 10:00 next Monday, which the test treats as outside the play
        // hour for minors.
        ZonedDateTime mondayMorning = ZonedDateTime.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).withHour(10);
        server.setClock(Clock.fixed(mondayMorning.toInstant(), ZoneId.systemDefault()));
        Proxy.setUserId(user);
        // Born exactly 12 years before that Monday, so the player is a minor.
        submit(idDialog(), "李四", idcard(mondayMorning.toLocalDate().minusYears(12)));
        AlertDialog limit = dialog("防止沉迷限制提示");
        assertEquals(game.getString(R.string.young_agreement), shadowOf(limit).getMessage().toString());
        click(limit, AlertDialog.BUTTON_POSITIVE);

        AlertDialog stop = dialog("提示");
        assertTrue(shadowOf(stop).getMessage().toString().contains("当前时间段禁止未成年人游戏"));
        // The negative button on the stop dialog brings back the ID input.
        click(stop, AlertDialog.BUTTON_NEGATIVE);
        idDialog();
    }

    @Test
    public void idDialogRefusesAnEmptyNameAWrongLengthAndABadNumber() {
        Proxy.setUserId(user);
        Dialog input = idDialog();
        // The empty name and the 17-character number are refused with an immediate toast.
        submit(input, "", idcard(LocalDate.of(1990, 1, 1)));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        submit(input, "王五", "11010119900101123");
        assertEquals("身份证格式错误", ShadowToast.getTextOfLatestToast());
        String valid = idcard(LocalDate.of(1990, 1, 1));
        // Replaces the check character with 1 if it was 0 and with 0 otherwise, so it is always
        // wrong; that toast arrives later, hence waitUntil.
        submit(input, "王五", valid.substring(0, 17) + (valid.endsWith("0") ? "1" : "0"));
        waitUntil(() -> "认证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(input.isShowing());
    }

    @Test
    public void serverErrorOffersARetry() {
        // Port 1 makes the check request fail; the property is restored before the retry click so
        // that the retry succeeds and the ID dialog appears.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        Proxy.setUserId(user);
        AlertDialog failed = dialog("提示");
        assertEquals("连接用户认证服务器失败，请重试", shadowOf(failed).getMessage().toString());
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.getAddress());
        click(failed, AlertDialog.BUTTON_POSITIVE);
        idDialog();
    }
}

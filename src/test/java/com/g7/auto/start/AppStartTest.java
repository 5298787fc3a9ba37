package com.g7.auto.start;

import android.app.Activity;

import com.g7.auto.application.G7Application;
import com.g7.auto.home.activity.WelcomeActivity;
import com.g7.auto.mine.activity.LoginHomeActivity;
import com.g7.auto.stubserver.TestServer;
import com.g7.auto.testing.AppHost;
import com.g7.auto.testing.AppState;
import com.g7.auto.ui.MainActivity;
import com.g7.auto.util.MD5;
import com.g7.auto.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start from its launcher, with the replacement server on this machine: the splash,
 * then the login screen on a fresh install, or the main screen for a saved account. Each screen
 * reached is printed and drawn under target/screens/ (the README's start command runs this;
 * robolectric.properties sets the native graphics that draw them).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        TestServer.get();
        AppState.reset();
    }

    private Activity start(String name) {
        Activity splash = host.launch(WelcomeActivity.class);
        host.idle(100);
        AppHost.show(splash, name + "-1-splash");
        host.idle(2000);
        Activity next = host.follow();
        AppHost.show(next, name + "-2-" + next.getClass().getSimpleName());
        return next;
    }

    @Test
    public void freshInstallReachesTheLoginScreen() {
        Activity screen = start("fresh");
        assertTrue(screen instanceof LoginHomeActivity);
        List<String> texts = AppHost.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("手机号登录") && texts.contains("微信登录"));
    }

    @Test
    public void savedAccountReachesTheMainScreenWithItsThreeTabs() {
        String phone = TestServer.newPhone();
        TestServer.register(phone, MD5.getHashString("123456"), "张三", "老张");
        SharedPreferencesUtils.saveData(G7Application.getInstance(), "phone", phone);
        SharedPreferencesUtils.saveData(G7Application.getInstance(), "password", MD5.getHashString("123456"));

        Activity screen = start("saved");
        assertTrue(screen instanceof MainActivity);
        host.idle(1000);
        AppHost.show(screen, "saved-3-home");
        List<String> texts = AppHost.visibleTexts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("首页", "消息", "我的")));
        assertEquals(3, ((com.flyco.tablayout.CommonTabLayout) screen.findViewById(com.g7.auto.R.id.tab_layout)).getChildCount());
    }
}

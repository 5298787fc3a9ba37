/*
 * Checks the profile flows (mine page, profile detail, nickname, real name, avatar upload, weixin
 * binding, settings and data-usage totals) through the app's screens against TestServer. Each test
 * starts with a new user logged in by AppState.loginNewUser, whose array supplies the uid (index
 * 0) and the phone (index 2) used in server lookups. Checks compare what the screens show with
 * SharedPreferences and with the server's own profile, read through serverProfile. The traffic
 * test instead drives TrafficDao and Robolectric's ShadowTrafficStats and reads TrafficUtil's
 * baseline by reflection.
 */
package com.g7.auto.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.g7.auto.R;
import com.g7.auto.application.G7Application;
import com.g7.auto.bean.TrafficBean;
import com.g7.auto.db.TrafficDao;
import com.g7.auto.mine.activity.ForgetPasswordActivity;
import com.g7.auto.mine.activity.MineDetailActivity;
import com.g7.auto.mine.activity.MineSetActivity;
import com.g7.auto.mine.activity.MineTabActivity;
import com.g7.auto.mine.activity.TrafficActivity;
import com.g7.auto.stubserver.TestServer;
import com.g7.auto.testing.AppHost;
import com.g7.auto.testing.AppState;
import com.g7.auto.ui.MainActivity;
import com.g7.auto.util.CommonUtils;
import com.g7.auto.util.SharedPreferencesUtils;
import com.g7.auto.util.VoiceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import static com.g7.auto.testing.AppHost.click;
import static com.g7.auto.testing.AppHost.text;
import static com.g7.auto.testing.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The profile jobs through the app's own screens, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private final AppHost host = new AppHost();
    private final G7Application app = G7Application.getInstance();
    private String[] me;

    @Before
    public void setUp() {
        TestServer.get();
        AppState.reset();
        // Every test runs as this freshly created, logged-in user.
        me = AppState.loginNewUser("张三", "老张");
    }

    @After
    public void tearDown() {
        System.clearProperty("umeng.weixin.uid");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> serverProfile() {
        // Returns the "userinfo" map from the server's lookup by phone and uid. The casts are
        // unchecked, so a different reply shape fails only when it is used.
        return (Map<String, Object>) ((Map<String, Object>) TestServer.call("g7auto-account.account.getUserInfoByPhoneNum",
                "phoneNum", me[2], "uid", me[0])).get("userinfo");
    }

    /** The mine page, opened from the avatar on the home tab. */
    private MineTabActivity minePage() {
        MainActivity main = host.launch(MainActivity.class);
        // Clicks the home avatar again on each poll until the click opens the mine page, then
        // returns the top screen.
        host.waitFor(() -> {
            click(main, R.id.iv_home_avatar);
            return host.follow() instanceof MineTabActivity;
        });
        return (MineTabActivity) host.top();
    }

    private MineDetailActivity detail(MineTabActivity mine) {
        click(mine, R.id.cv_avatar);
        MineDetailActivity detail = (MineDetailActivity) host.follow();
        // Returns only once the shown phone matches the user, i.e. once the profile has loaded
        // into the screen.
        host.waitFor(() -> text(detail, R.id.tv_phonenum).equals(me[2]));
        return detail;
    }

    /** A profile value stands at its row's right edge, off the label at the left. */
    private void standsAtTheRight(Activity screen, int value) {
        // Lets layout run, then requires the value's right edge to equal its parent's width.
        host.idle(100);
        View view = screen.findViewById(value);
        assertEquals(((View) view.getParent()).getWidth(), view.getRight());
    }

    @Test
    public void minePageAndProfileShowTheAccountAndFollowANicknameChange() {
        MineTabActivity mine = minePage();
        // The talk-id label is filled in asynchronously, so the test waits for its prefix followed
        // by an 8.
        host.waitFor(() -> text(mine, R.id.tv_duijiang_id).startsWith("对讲号8"));
        assertEquals("老张", text(mine, R.id.tv_main_nickname));
        MineDetailActivity detail = detail(mine);
        assertEquals("张三", text(detail, R.id.tv_realname));
        assertEquals("老张", text(detail, R.id.tv_nickname));
        assertEquals("绑定后可直接用微信登录", text(detail, R.id.tv_mine_detail_weixin));

        click(detail, R.id.rl_minedetail_nickname);
        Activity nick = host.follow();
        type(nick, R.id.et_nickname, "新昵称");
        click(nick, R.id.text_select);
        host.waitFor(() -> nick.isFinishing());
        host.follow();
        assertEquals("新昵称", text(detail, R.id.tv_nickname));
        // A nickname change must reach the server, the profile screen and, after going back, the
        // mine page.
        assertEquals("新昵称", serverProfile().get("nickName"));
        click(detail, R.id.iv_back);
        host.follow();
        host.waitFor(() -> "新昵称".equals(text(mine, R.id.tv_main_nickname)));

        click(mine, R.id.rl_minetab_set);
        assertTrue(host.follow() instanceof MineSetActivity);
    }

    @Test
    public void theMineTabShowsTheAccountAndLeadsToTheSettings() {
        MainActivity main = host.launch(MainActivity.class);
        android.view.ViewGroup tabs = (android.view.ViewGroup) main.findViewById(R.id.tab_layout);
        tabs.getChildAt(2).performClick();
        View mineTab = main.getSupportFragmentManager().findFragmentByTag("mMineTabFragment").getView();
        // The mine tab's view is reached through its fragment tag "mMineTabFragment" after
        // clicking the third tab.
        host.waitFor(() -> ((android.widget.TextView) mineTab.findViewById(R.id.tv_duijiang_id)).getText().toString().startsWith("对讲号8"));
        assertEquals("老张", ((android.widget.TextView) mineTab.findViewById(R.id.tv_main_nickname)).getText().toString());
        click(main, R.id.iv_goto_set);
        assertTrue(host.follow() instanceof MineSetActivity);
    }

    @Test
    public void tappingTheAvatarEnlargesItAndTappingAgainShrinksIt() {
        MineDetailActivity detail = detail(minePage());
        click(detail, R.id.cv_mine_avatar);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_mine_bighead).getVisibility());
        host.idle(500);
        click(detail, R.id.pvbig_personinfo_head);
        host.idle(500);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_mine_bighead).getVisibility());
    }

    @Test
    public void aProfileThatDidNotLoadStillOpensTheAvatarAndKeepsItsRows() {
        // A blank uid and an unregistered phone leave the profile empty. The avatar must still
        // enlarge, and the nickname row must open nothing, so follow returns the same screen.
        SharedPreferencesUtils.saveData(G7Application.getInstance(), "uid", "");
        SharedPreferencesUtils.saveData(G7Application.getInstance(), "phone", TestServer.newPhone());
        MineDetailActivity detail = host.launch(MineDetailActivity.class);
        host.idle(500);
        click(detail, R.id.cv_mine_avatar);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_mine_bighead).getVisibility());
        click(detail, R.id.rl_minedetail_nickname);
        assertEquals(detail, host.follow());
    }

    @Test
    public void aPickedPictureIsCroppedUploadedAndSavedAsTheAvatar() throws Exception {
        MineDetailActivity detail = detail(minePage());
        click(detail, R.id.rl_minedetail_avatar);
        host.clickInDialog("相册");
        // The album option hands off to an external chooser, which the test answers with a 300x200
        // PNG of its own.
        assertEquals(Intent.ACTION_CHOOSER, host.external().getAction());

        File picture = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4CAF50);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity clip = host.follow();
        click(clip, R.id.bt_clip_ok);
        host.follow();
        host.waitFor(() -> "头像上传成功".equals(host.toast()));

        String pic = (String) serverProfile().get("pic");
        // The stored picture URL must point at the test server's files path, and the uploaded
        // image comes back as 400x400, whatever the source size.
        assertTrue(pic, pic.startsWith("http://127.0.0.1:8765/files/"));
        try (InputStream in = new URL(CommonUtils.decodePic(pic)).openStream()) {
            Bitmap uploaded = android.graphics.BitmapFactory.decodeStream(in);
            assertEquals(400, uploaded.getWidth());
            assertEquals(400, uploaded.getHeight());
        }
    }

    @Test
    public void theRealNameChangesOnceAndTheSavedNameFollows() {
        MineDetailActivity detail = detail(minePage());
        assertTrue(detail.findViewById(R.id.rl_minedetail_realname).isEnabled());
        // Changing the real name needs a confirmation. After one change the row is disabled, the
        // name is saved under "name" and the server marks it with is_modified 1.
        click(detail, R.id.rl_minedetail_realname);
        host.clickInDialog("确定");
        Activity edit = host.follow();
        type(edit, R.id.et_realname, "张三丰");
        click(edit, R.id.text_select);
        host.waitFor(() -> edit.isFinishing());
        host.follow();
        assertEquals("张三丰", text(detail, R.id.tv_realname));
        assertFalse(detail.findViewById(R.id.rl_minedetail_realname).isEnabled());
        standsAtTheRight(detail, R.id.tv_realname);
        assertEquals("张三丰", SharedPreferencesUtils.getData(app, "name", ""));
        assertEquals("张三丰", serverProfile().get("realName"));
        assertEquals(1, serverProfile().get("is_modified"));
    }

    @Test
    public void bindingWeixinFromTheProfileShowsItBound() {
        // Ties the weixin uid to this user's uid. The code is sent to the user's own phone
        // (me[2]), since no number is typed on this binding screen.
        System.setProperty("umeng.weixin.uid", "wx-profile-" + me[0]);
        MineDetailActivity detail = detail(minePage());
        click(detail, R.id.rl_minedetail_weixin);
        Activity binding = host.follow();
        click(binding, R.id.tv_register_yzcode);
        host.waitFor(() -> TestServer.get().accounts.lastSmsCode(me[2]) != null);
        type(binding, R.id.et_register_yz, TestServer.get().accounts.lastSmsCode(me[2]));
        host.idle(900);
        host.waitFor(() -> binding.findViewById(R.id.bu_register_next).isEnabled());
        click(binding, R.id.bu_register_next);
        host.waitFor(() -> binding.isFinishing());
        host.follow();
        assertEquals("微信已绑定", text(detail, R.id.tv_mine_detail_weixin));
        standsAtTheRight(detail, R.id.tv_mine_detail_weixin);
        // Binding is confirmed when source "90002" appears in the server's "sources" list.
        assertTrue(((List<?>) ((Map<?, ?>) TestServer.call("g7auto-account.account.getUserInfoByPhoneNum",
                "phoneNum", me[2], "uid", me[0])).get("sources")).contains("90002"));
    }

    @Test
    public void settingsShowTheVersionCheckForAnUpdateAndTurnOnDebugMode() {
        MineSetActivity settings = host.launch(MineSetActivity.class);
        assertEquals("v" + CommonUtils.getPackageInfo(app).versionName, text(settings, R.id.tv_app_version));
        click(settings, R.id.rl_check_version);
        host.idle(500);
        assertFalse(settings.isFinishing());
        // Five clicks on the about view turn on debug mode, as shown by the toast and
        // VoiceUtils.getDebugMode.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.about).performClick();
        }
        assertEquals("已处于debug模式", host.toast());
        assertTrue(VoiceUtils.getDebugMode());
        click(settings, R.id.rl_change_password);
        assertTrue(host.follow() instanceof ForgetPasswordActivity);
    }

    /**
     * Stores one day's usage in kilobytes through TrafficDao, keyed by the given day string.
     */
    private static void record(String day, double kb) {
        TrafficBean bean = new TrafficBean();
        bean.setTime(day);
        bean.setDaySum(kb);
        TrafficDao.getInstance(G7Application.getInstance()).addTrafficInfo(bean);
    }

    @Test
    public void mobileDataUsedWhileTheAppRunsIsRecordedAndSummed() {
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        // Usage rows 3, 20 and 40 days old give 0.00 MB today, 2.00 MB for the week (2048 KB) and
        // 6.00 MB for the month (2048 + 4096 KB); the 40-day row falls outside both.
        record(CommonUtils.stampToDate(now - 3 * day), 2048);
        record(CommonUtils.stampToDate(now - 20 * day), 4096);
        record(CommonUtils.stampToDate(now - 40 * day), 8192);
        TrafficActivity before = host.launch(TrafficActivity.class);
        assertEquals("0.00", text(before, R.id.tv_today_sum));
        assertEquals("2.00", text(before, R.id.tv_week_sum));
        assertEquals("6.00", text(before, R.id.tv_month_sum));

        // the app counts mobile data from its start, per minute
        ShadowTrafficStats.setMobileRxBytes(10 * 1024 * 1024);
        ShadowTrafficStats.setMobileTxBytes(0);
        host.launch(MainActivity.class);
        host.waitFor(ProfileJobsTest::startTotalSet);
        ShadowTrafficStats.setMobileRxBytes(11 * 1024 * 1024);
        host.idle(57000);
        TrafficActivity after = host.launch(TrafficActivity.class);
        assertEquals("1.00", text(after, R.id.tv_today_sum));
        assertEquals("3.00", text(after, R.id.tv_week_sum));
    }

    /**
     * Reads TrafficUtil's private static startTotal by reflection. A non-zero value means the
     * starting total has been taken, and reflection failures are rethrown unchecked.
     */
    private static boolean startTotalSet() {
        try {
            java.lang.reflect.Field field = com.g7.auto.util.TrafficUtil.class.getDeclaredField("startTotal");
            field.setAccessible(true);
            return field.getDouble(null) != 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Drives the app's channel screens under Robolectric. Each test first creates users and channels
 * straight on the stub server through TestServer.callAs, then checks what the screens show and
 * what the server holds afterwards. setUp resets server and app state, logs in a fresh user whose
 * token is me[1], opens the voice SDK's store and clears the log, so tests share nothing. AppHost
 * launches activities, follows the activity each click starts, waits for conditions and idles the
 * main looper. pull imitates a finger drag to fire RefreshLayout's refresh, and the Contacts
 * provider supplies a fixed phone book for the invite test.
 */
package com.g7.auto.home;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.g7.auto.R;
import com.g7.auto.application.G7Application;
import com.g7.auto.home.activity.ChannelManageActivity;
import com.g7.auto.home.activity.CreateChannelActivity;
import com.g7.auto.home.activity.CreateChannelSuccessActivity;
import com.g7.auto.home.activity.DeleteChannelUserActivity;
import com.g7.auto.home.activity.JoinChannelActivity;
import com.g7.auto.home.activity.MyMessageActivity;
import com.g7.auto.home.activity.MyMessageDetailActivity;
import com.g7.auto.home.activity.SharePhoneBookActivity;
import com.g7.auto.mine.activity.MineTabActivity;
import com.g7.auto.stubserver.TestServer;
import com.g7.auto.testing.AppHost;
import com.g7.auto.testing.AppState;
import com.g7.auto.ui.MainActivity;
import com.g7.auto.util.SharedPreferencesUtils;
import com.jaydenxiao.guider.HighLightGuideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.g7.auto.testing.AppHost.click;
import static com.g7.auto.testing.AppHost.text;
import static com.g7.auto.testing.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel jobs through the app's own screens, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    /**
     * One host per test object; JUnit builds a new object for each test method.
     */
    private final AppHost host = new AppHost();
    private String[] me;

    @Before
    public void setUp() {
        TestServer.get();
        AppState.reset();
        me = AppState.loginNewUser("张三", "老张");
        // the home tab opens the voice SDK's store before any channel screen
        com.g7.auto.voice.sdk.G7AutoVoiceService.I.init(G7Application.getInstance());
        // Drops log entries from setup, so the share checks read only this test's own entries.
        ShadowLog.clear();
    }

    /**
     * Creates a channel of type 1 as the user behind the token and returns the identifier from the
     * server's reply.
     */
    private static int channel(String token, String name, String password) {
        return (Integer) TestServer.callAs(token, "g7auto-voice-channel.channel.saveChannel", "name", name, "type", 1,
                "password", password);
    }

    /**
     * Joins as that user directly on the server, without going through any screen.
     */
    private static void join(String token, int chanId, String password) {
        TestServer.callAs(token, "g7auto-voice-channel.channelUser.saveChannelUser", "identifier", chanId, "password", password);
    }

    private RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** The home tab after the app's start, once its lists have loaded. */
    private MainActivity home() {
        // Waits until the idle-channel list has a row or the empty view is visible, then idles 500
        // ms so the other lists can settle.
        MainActivity main = host.launch(MainActivity.class);
        host.waitFor(() -> list(main, R.id.rv_ldle_channel).getAdapter().getItemCount() > 0
                || main.findViewById(R.id.ll_no_channel_view).getVisibility() == View.VISIBLE);
        host.idle(500);
        return main;
    }

    private View row(Activity activity, int listId, int position, int viewId) {
        RecyclerView list = list(activity, listId);
        // Scrolls first because a RecyclerView only holds view holders for attached rows; without
        // the scroll, findViewHolderForAdapterPosition would return null for rows off screen.
        list.scrollToPosition(position);
        host.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    private String rowName(MainActivity main, int position) {
        return ((android.widget.TextView) row(main, R.id.rv_ldle_channel, position, R.id.tv_private_channel_name)).getText().toString();
    }

    /** A pull down on the list, as a finger does. */
    private void pull(Activity activity) {
        // Sends the events to the RefreshLayout itself, so its intercept and touch handling run
        // just as they would for a real drag.
        View layout = activity.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moves every 40 px up to y 400, then up at 400: half of the 390 px travel
        // gives a 195 px header, which passes the 60 dp refresh distance whenever density is below
        // 3.25.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        // Gives the refresh request and its reply time to reach the list.
        host.idle(500);
    }

    @Test
    public void homeListsChannelsWithCountsAndPagesOnLoadMore() {
        // Set so the first-run guide shows; countGuides later checks that it appears once and that
        // the flag is cleared.
        SharedPreferencesUtils.saveData(G7Application.getInstance(), "first_create", true);
        List<Integer> ids = new ArrayList<>();
        // 32 channels, which is more than one page, so load-more must fetch the rest.
        for (int i = 0; i < 32; i++) {
            ids.add(channel(me[1], String.format("频道%02d", i), null));
        }
        MainActivity main = home();
        // The first page holds 30 rows.
        host.waitFor(() -> list(main, R.id.rv_ldle_channel).getAdapter().getItemCount() == 30);
        // The real checks run inside countGuides; its return value offsets the decor child count,
        // so this sum comes out as 1.
        assertEquals(1, ((android.view.ViewGroup) main.getWindow().getDecorView()).getChildCount() - 1
                + countGuides(main));
        // Rows keep creation order, so the first channel created comes first.
        assertEquals("频道00", rowName(main, 0));
        // Only the creator is a member, so the count shows one person.
        assertEquals("1人", ((android.widget.TextView) row(main, R.id.rv_ldle_channel, 0, R.id.tv_private_onlineUserSum)).getText().toString());
        // The other list's first row is a fixed channel, not one created by this test.
        host.waitFor(() -> "G7车队".equals(((android.widget.TextView) row(main, R.id.rv_now_channel, 0, R.id.tv_item_channel_name)).getText().toString()));

        // Scrolling far past the end leaves the list unable to scroll down, which fires load-more
        // for the last 2 rows.
        list(main, R.id.rv_ldle_channel).scrollBy(0, 100000);
        host.idle(300);
        assertEquals(32, list(main, R.id.rv_ldle_channel).getAdapter().getItemCount());

        // A second user joins the first channel on the server; the screen learns of it only
        // through the pull below, after scrolling back to the top so the pull is accepted.
        String[] other = TestServer.newUser("李四", "ls");
        join(other[1], ids.get(0), null);
        list(main, R.id.rv_ldle_channel).scrollToPosition(0);
        host.idle(300);
        pull(main);
        host.waitFor(() -> "2人".equals(((android.widget.TextView) row(main, R.id.rv_ldle_channel, 0, R.id.tv_private_onlineUserSum)).getText().toString()));
    }

    /**
     * Requires exactly one HighLightGuideView among the decor view's children, and requires
     * first_create to be false once the guide has been shown.
     */
    private int countGuides(MainActivity main) {
        android.view.ViewGroup decor = (android.view.ViewGroup) main.getWindow().getDecorView();
        int guides = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            guides += decor.getChildAt(i) instanceof HighLightGuideView ? 1 : 0;
        }
        assertEquals(1, guides);
        assertFalse(SharedPreferencesUtils.getData(G7Application.getInstance(), "first_create", false));
        return 1 - (decor.getChildCount() - 1);
    }

    @Test
    public void pinnedRowMovesToTheTopStaysAfterARefreshAndComesBack() {
        channel(me[1], "a频道", null);
        channel(me[1], "b频道", null);
        channel(me[1], "c频道", null);
        MainActivity main = home();
        // Unpinned rows keep creation order, so the third channel sits at index 2.
        assertEquals("c频道", rowName(main, 2));
        // The arrow opens the row's menu, and its pin item sends the request.
        row(main, R.id.rv_ldle_channel, 2, R.id.iv_item_arrow).performClick();
        row(main, R.id.rv_ldle_channel, 2, R.id.ll_totop).performClick();
        host.waitFor(() -> "置顶成功".equals(host.toast()));
        host.idle(300);
        // Once the pin succeeds the pinned channel is first, and the refresh that follows shows
        // the server kept the pin.
        assertEquals("c频道", rowName(main, 0));
        pull(main);
        host.idle(1000);
        assertEquals("c频道", rowName(main, 0));

        // Unpinning the same row and refreshing brings back creation order.
        row(main, R.id.rv_ldle_channel, 0, R.id.iv_item_arrow).performClick();
        row(main, R.id.rv_ldle_channel, 0, R.id.ll_totop).performClick();
        host.waitFor(() -> "取消置顶成功".equals(host.toast()));
        pull(main);
        host.idle(1000);
        assertEquals("a频道", rowName(main, 0));
        assertEquals("c频道", rowName(main, 2));
    }

    @Test
    public void joinFromTheRecommendedListAndBySearchWithAPassword() {
        String[] owner = TestServer.newUser("李四", "ls");
        // A password-protected channel owned by another user, to be found by search and joined.
        int locked = channel(owner[1], "口令频道", "8888");
        JoinChannelActivity join = host.launch(JoinChannelActivity.class);
        // The recommended list must hold at least two rows before the search starts.
        host.waitFor(() -> list(join, R.id.rv_channel_list).getAdapter().getItemCount() >= 2);

        // Typing the channel id searches, and the result list shows that single channel.
        type(join, R.id.et_channel_id, String.valueOf(locked));
        host.waitFor(() -> list(join, R.id.rv_search_channel_list).getAdapter().getItemCount() == 1);
        row(join, R.id.rv_search_channel_list, 0, R.id.iv_join_channel).performClick();
        // A wrong password is tried first and the right one second, each typed into the prompt's
        // input.
        typeInDialog(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "1111");
        host.clickInDialog("确定");
        host.waitFor(() -> "频道口令错误".equals(host.toast()));
        row(join, R.id.rv_search_channel_list, 0, R.id.iv_join_channel).performClick();
        typeInDialog(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "8888");
        host.clickInDialog("确定");
        host.waitFor(() -> "加入频道成功".equals(host.toast()));

        // after the search, the recommended list still joins its own rows (100002 has no password)
        row(join, R.id.rv_channel_list, 0, R.id.iv_join_channel).performClick();
        // Still two dialogs shown in total, the two password prompts, so the open recommended
        // channel joins without asking.
        host.waitFor(() -> "加入频道成功".equals(host.toast()) && ShadowDialogCount() == 2);
        // Idles past one second, after which the join screen must be finishing.
        host.idle(1100);
        assertTrue(join.isFinishing());

        // Both joined channels must appear on the home list.
        MainActivity main = home();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(main, R.id.rv_ldle_channel).getAdapter().getItemCount(); i++) {
            names.add(rowName(main, i));
        }
        assertTrue(names.toString(), names.contains("口令频道") && names.contains("G7交流频道"));

        // a recommended row opened for its details hands that channel back when left
        JoinChannelActivity viewed = host.launch(JoinChannelActivity.class);
        host.waitFor(() -> list(viewed, R.id.rv_channel_list).getAdapter().getItemCount() >= 2);
        // Remembers the second row's channel number, opens its details, goes back, and expects
        // that number as the identifier extra of the result intent.
        String shown = ((android.widget.TextView) row(viewed, R.id.rv_channel_list, 1, R.id.tv_channel_num)).getText().toString();
        list(viewed, R.id.rv_channel_list).findViewHolderForAdapterPosition(1).itemView.performClick();
        click(host.follow(), R.id.iv_back);
        host.follow();
        assertEquals(shown, String.valueOf(shadowOf(viewed).getResultIntent().getIntExtra("identifier", 0)));
    }

    /**
     * Counts every dialog shown so far in the test, not only the ones still open.
     */
    private static int ShadowDialogCount() {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
    }

    /**
     * Fills the prompt's text field, which these password dialogs use for input.
     */
    private static void typeInDialog(android.app.Dialog dialog, String text) {
        ((android.widget.EditText) dialog.findViewById(R.id.et_input_text)).setText(text);
    }

    /** The phone's contacts, as the system's contacts provider would give them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Builds rows in the requested projection, so the first two requested columns receive
            // the name and the number in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The numbers are written with spaces and with hyphens, so the SMS check shows them
            // reduced to digits.
            cursor.addRow(new Object[]{"王五", "138 0000 0001"});
            cursor.addRow(new Object[]{"赵六", "138-0000-0002"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void createWithThePasswordSwitchOffThenInviteByWeixinAndSms() {
        CreateChannelActivity create = host.launch(CreateChannelActivity.class);
        // Name and password are entered on their own screens, each started from the create screen
        // and closed with its select button.
        click(create, R.id.tv_channel_name);
        Activity name = host.follow();
        type(name, R.id.et_channel_name, "新频道");
        click(name, R.id.text_select);
        click(host.follow(), R.id.tv_channel_psd);
        Activity psd = host.follow();
        type(psd, R.id.et_channel_psd, "1234");
        click(psd, R.id.text_select);
        host.follow();
        // The password switch is clicked twice before saving; the server record then has no
        // password, as the asserts below check.
        click(create, R.id.switch_button);
        click(create, R.id.switch_button);
        click(create, R.id.text_select);
        // Saving finishes the create screen and starts the success screen.
        host.waitFor(() -> create.isFinishing());
        CreateChannelSuccessActivity success = (CreateChannelSuccessActivity) host.follow();

        // Reads the user's channels straight from the server with modified_timestamp 0 and takes
        // the first entry as the new channel.
        Map<?, ?> created = (Map<?, ?>) ((List<?>) TestServer.callAs(me[1], "g7auto-voice-channel.channelUser.listChannelByUser",
                "modified_timestamp", 0)).get(0);
        assertEquals("新频道", created.get("name"));
        assertEquals(null, created.get("password"));

        click(success, R.id.rl_inviting_weixin);
        // Sharing is observed through the share log tag, and its first entry must carry the
        // channel name.
        assertTrue(ShadowLog.getLogsForTag("UMShare").get(0).msg.contains("新频道"));
        // Registers the fixed phone book under the contacts authority before the phone-book screen
        // opens.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
        click(success, R.id.rl_phonebook_friend);
        SharePhoneBookActivity book = (SharePhoneBookActivity) host.follow();
        // Ticking both contacts raises the invite button's count to two.
        row(book, R.id.rv_share_phone_alluserlist, 0, R.id.cb_add_phone_ischeck).performClick();
        row(book, R.id.rv_share_phone_alluserlist, 1, R.id.cb_add_phone_ischeck).performClick();
        assertEquals("确定邀请(2)", text(book, R.id.text_select));
        click(book, R.id.text_select);
        Intent sms = shadowOf(G7Application.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Both numbers, reduced to digits, are joined with a semicolon in the smsto uri.
        assertEquals("smsto:13800000001;13800000002", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").contains("新频道"));
    }

    /**
     * Opens the manage screen with the channel passed as the identifier extra, and waits until its
     * more button is visible before idling.
     */
    private ChannelManageActivity manage(int chanId) {
        ChannelManageActivity manage = host.launch(ChannelManageActivity.class,
                new Intent(G7Application.getInstance(), ChannelManageActivity.class).putExtra("identifier", chanId));
        host.waitFor(() -> manage.findViewById(R.id.ib_bar_more).getVisibility() == View.VISIBLE);
        host.idle(300);
        return manage;
    }

    @Test
    public void onlyTheCreatorEditsAndSharingAChannelSharesTheChannel() {
        String[] owner = TestServer.newUser("李四", "ls");
        int chanId = channel(owner[1], "车友群", null);
        join(me[1], chanId, null);
        ChannelManageActivity asMember = manage(chanId);
        // For a plain member, renaming is disabled and the password row is hidden.
        assertFalse(asMember.findViewById(R.id.rl_change_channel_name).isEnabled());
        assertEquals(View.GONE, asMember.findViewById(R.id.rl_isshow_need_password).getVisibility());
        // The more menu still opens for members.
        click(asMember, R.id.ib_bar_more);
        host.idle(100);
        org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(asMember, R.id.iv_back);

        // A channel this user created, so editing is enabled.
        int mine = channel(me[1], "我的群", null);
        ChannelManageActivity asCreator = manage(mine);
        assertTrue(asCreator.findViewById(R.id.rl_change_channel_name).isEnabled());
        click(asCreator, R.id.rl_change_channel_name);
        Activity rename = host.follow();
        type(rename, R.id.et_channel_name, "改名群");
        click(rename, R.id.text_select);
        host.waitFor(() -> rename.isFinishing());
        host.follow();
        // The new name is checked on the server, not only on screen.
        assertEquals("改名群", ((Map<?, ?>) TestServer.callAs(me[1], "g7auto-voice-channel.channel.listChannel",
                "identifier", mine, "searchType", "get")).get("name"));

        // the menu's share shares this channel
        asCreator.findViewById(R.id.ib_bar_more).performClick();
        // Picks the share item by its string resource, then shares through the popup's first share
        // target.
        host.clickInDialog(asCreator.getString(R.string.share_channel_text));
        PopupWindow popup = shadowOf(G7Application.getInstance()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_share_weixin).performClick();
        // The shared text must carry this channel's number, not that of another channel.
        assertTrue(lastShare(), lastShare().contains("频道号：" + mine));
    }

    /**
     * Returns the newest share log entry.
     */
    private static String lastShare() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMShare");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void leavingAndDissolvingDropTheChannelFromHome() {
        String[] owner = TestServer.newUser("李四", "ls");
        int theirs = channel(owner[1], "别人的群", null);
        join(me[1], theirs, null);
        int mine = channel(me[1], "我的群", null);

        // Leaves the joined channel through the menu and its confirmation.
        manage(theirs).findViewById(R.id.ib_bar_more).performClick();
        host.clickInDialog(G7Application.getInstance().getString(R.string.logout_channel_text));
        host.clickInDialog("确定");
        host.waitFor(() -> G7Application.getInstance().getString(R.string.logout_channel_success).equals(host.toast()));

        // Dissolves the channel this user created.
        manage(mine).findViewById(R.id.ib_bar_more).performClick();
        host.clickInDialog(G7Application.getInstance().getString(R.string.disslove_channel_text));
        host.clickInDialog("确定");
        host.waitFor(() -> G7Application.getInstance().getString(R.string.dissolve_channel_success).equals(host.toast()));

        MainActivity main = home();
        // With both channels gone, home shows the empty-channel view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_channel_view).getVisibility());
    }

    @Test
    public void creatorRemovesPickedMembersButCannotPickHimself() {
        // The creator plus two members.
        int chanId = channel(me[1], "清理群", null);
        String[] b = TestServer.newUser("李四", "ls");
        String[] c = TestServer.newUser("王五", "ww");
        join(b[1], chanId, null);
        join(c[1], chanId, null);
        ChannelManageActivity manage = manage(chanId);
        // Four list items: the three members and, at index 3, the item that opens the delete
        // screen.
        host.waitFor(() -> list(manage, R.id.rv_userlist_channel).getAdapter().getItemCount() == 4);
        List<String> nicknames = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            nicknames.add(((android.widget.TextView) row(manage, R.id.rv_userlist_channel, i, R.id.tv_item_channel_nick_name)).getText().toString());
        }
        // Nicknames are compared as a set, since member order is not asserted.
        assertTrue(nicknames.toString(), nicknames.containsAll(java.util.Arrays.asList("老张", "ls", "ww")));
        row(manage, R.id.rv_userlist_channel, 3, R.id.cv_item_channelmange_deleteuser).performClick();
        DeleteChannelUserActivity delete = (DeleteChannelUserActivity) host.follow();
        RecyclerView members = list(delete, R.id.rv_deteleuser_alluserlist);
        // The delete screen lists the three members, and the creator's own checkbox is hidden.
        assertEquals(3, members.getAdapter().getItemCount());
        int picked = 0;
        // Only the second user is ticked; the third is left as it is.
        for (int i = 0; i < 3; i++) {
            View box = row(delete, R.id.rv_deteleuser_alluserlist, i, R.id.cb_delete_user_ischeck);
            String name = ((android.widget.TextView) row(delete, R.id.rv_deteleuser_alluserlist, i, R.id.tv_delete_user_name)).getText().toString();
            if (name.equals("老张")) {
                assertEquals(View.GONE, box.getVisibility());
            } else if (name.equals("ls")) {
                box.performClick();
                picked++;
            }
        }
        assertEquals(1, picked);
        // The button shows one picked member.
        assertEquals("删除(1)", text(delete, R.id.text_select));
        click(delete, R.id.text_select);
        host.clickInDialog("确定");
        // After confirming, the delete screen drops to two members, and the server's member query
        // also returns two.
        host.waitFor(() -> members.getAdapter().getItemCount() == 2);
        List<?> left = (List<?>) TestServer.callAs(me[1], "g7auto-voice-channel.channelUser.listUserByChannel",
                "identifier", chanId, "modified_timestamp", -1);
        assertEquals(2, left.size());
    }

    @Test
    public void messagesPageWithoutSkippingAndOpenMarksThemRead() {
        String[] owner = TestServer.newUser("李四", "ls");
        // Each channel is created, joined by this user and then removed by its owner, giving this
        // user 25 notices.
        for (int i = 0; i < 25; i++) {
            int chanId = channel(owner[1], "群" + i, null);
            join(me[1], chanId, null);
            TestServer.callAs(owner[1], "g7auto-voice-channel.channel.removeChannelByIdentifier", "identifier", chanId);
        }
        MyMessageActivity messages = host.launch(MyMessageActivity.class);
        RecyclerView rows = list(messages, R.id.rv_message_content);
        // The first page shows 20, and scrolling to the end loads the last 5.
        host.waitFor(() -> rows.getAdapter().getItemCount() == 20);
        rows.scrollBy(0, 100000);
        host.waitFor(() -> rows.getAdapter().getItemCount() == 25);
        // The last row is a channel notice.
        assertEquals("频道通知", ((android.widget.TextView) row(messages, R.id.rv_message_content, 24, R.id.tv_message_item_title)).getText().toString());

        // Row 0 holds the newest notice, for the last channel created, and opening it shows that
        // channel's name.
        row(messages, R.id.rv_message_content, 0, R.id.tv_message_item_title);
        list(messages, R.id.rv_message_content).findViewHolderForAdapterPosition(0).itemView.performClick();
        MyMessageDetailActivity detail = (MyMessageDetailActivity) host.follow();
        assertTrue(text(detail, R.id.tv_message_content).contains("群24"));
        // Opening the message marks it read on the server, seen as status 1 on the single message
        // of page 1 with page size 1.
        host.waitFor(() -> ((Number) ((Map<?, ?>) ((List<?>) TestServer.callAs(me[1],
                "g7auto-push-service.PushMessageUser.listMessgeByUser", "pageNo", 1, "pageSize", 1)).get(0)).get("status")).intValue() == 1);
    }

    @Test
    public void sharingTheAppSharesTheApp() {
        // Sharing from the mine tab shares the app, so the share log carries the app's share
        // title.
        MineTabActivity mine = host.launch(MineTabActivity.class);
        click(mine, R.id.rl_minetab_share);
        PopupWindow popup = shadowOf(G7Application.getInstance()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_share_weixin_friend).performClick();
        assertTrue(lastShare().contains(G7Application.getInstance().getString(R.string.share_app_title)));
    }
}

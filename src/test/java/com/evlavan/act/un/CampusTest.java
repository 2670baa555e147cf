/*
 * Walks the campus home, the article tabs, an article's detail and the VIP article list, and
 * provides helpers that CampusServicesTest imports. campus() opens the launcher and taps home grid
 * button 3 to reach UnMainAct. sent() and id() then read the Intents that rows and buttons queue,
 * and click() confirms dialogs. scrollToEnd() asks for the next page the way a finished scroll
 * does. The paging tests treat removal of a list's scroll listener as the end of its paging.
 */
package com.evlavan.act.un;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.beans.Articles;
import com.evlavan.host.HostCase;
import com.evlavan.util.App;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class CampusTest extends HostCase {

	/** The campus home as a user opens it: the launcher, then button 3 of the home tab's grid; the tab host. */
	static Activity campus() {
		Activity host = launch();
		// Clears every Intent queued during startup, so the Intents read later come only from the
		// campus screens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The campus screens need a location fix, so the grid is tapped only once App.myPoint is
		// set.
		waitUntil(() -> App.myPoint != null);
		TabHost tabs = (TabHost) host.findViewById(android.R.id.tabhost);
		((GridView) tabs.getCurrentView().findViewById(R.id.main_gvBtns)).performItemClick(null, 3, 3);
		next(UnMainAct.class);
		// UnMainAct's list is filled asynchronously, so callers start from a loaded list.
		waitUntil(() -> UnMainAct.Views.un_list.getAdapter() != null);
		return host;
	}

	/** The next Intent the app sent, which must be for type; the screen is not started. */
	static Intent sent(Class<?> type) {
		// Takes the oldest queued Intent. With none queued, this fails on a null Intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String id(Intent intent) {
		// Rows pass their article as the Serializable extra named entity.
		return ((Articles) intent.getSerializableExtra("entity")).getId();
	}

	static void click(AlertDialog dialog) {
		// Clicks the positive button and then settles, so the toasts and dialogs the click causes
		// are in place when the caller checks them.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Scrolls to the end as AbsListView reports it, once the rows are laid out. */
	static void scrollToEnd(ListView list) {
		// measure(0, 0) measures with an unspecified size. The 100000-pixel layout is tall enough
		// that every row is laid out.
		list.measure(0, 0);
		list.layout(0, 0, 480, 100000);
		// Calls the listener the screen set. Once paging has ended that listener is removed, and
		// this call would fail.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The five newest articles of 999; a row, 红包/校园/资讯 open their screens; the VIP gate stays shut. */
	@Test
	public void campusHome() {
		campus();
		ListView list = UnMainAct.Views.un_list;
		// The five articles expected on the home list, in the order the rows show them.
		String[] ids = { "7", "2", "9", "4", "11" };
		assertEquals(5, list.getAdapter().getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(ids[i], ((Articles) list.getItemAtPosition(i)).getId());
		}
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_un_main_title);
		assertEquals("免费午餐第7期-食堂活动", title.getText().toString());
		// Row 1 holds article 2, so its Intent carries id 2.
		list.performItemClick(null, 1, 1);
		assertEquals("2", id(sent(UnDetail.class)));
		UnMainAct.Views.un_red.performClick();
		sent(UnRed.class);
		UnMainAct.Views.un_un.performClick();
		sent(UnColi.class);
		UnMainAct.Views.un_fu.performClick();
		sent(UnArt.class);
		UnMainAct.Views.un_mo.performClick();
		// Confirming the VIP gate with an empty password gives one toast, and a wrong password
		// another; neither starts a screen.
		click(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("请输入密码", lastToast());
		UnMainAct.Views.un_mo.performClick();
		AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) gate.findViewById(2)).setText("123456");
		click(gate);
		assertEquals("密码错误", lastToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Opens 资讯 and shows tab i; its list once page 1 is in. */
	static ListView tab(TabHost tabs, int i) {
		tabs.setCurrentTab(i);
		ListView list = (ListView) tabs.getCurrentView().findViewById(R.id.un_mo_list);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	/** Article 1 shows title, date, text and pictures in turn, its two comments; a comment posts and reloads; all comments; share. */
	@Test
	public void articleDetail() {
		campus();
		UnMainAct.Views.un_fu.performClick();
		ListView list = tab((TabHost) next(UnArt.class).findViewById(android.R.id.tabhost), 1);
		// Row 6 of tab 1 is article 1.
		list.performItemClick(null, 6, 6);
		next(UnDetail.class);
		assertEquals("免费午餐第1期-食堂活动", UnDetail.Views.un_detail_title.getText().toString());
		assertEquals("2024-06-08", UnDetail.Views.un_detail_date.getText().toString());
		LinearLayout content = UnDetail.Views.un_detail_content;
		// The body alternates text and picture: paragraph, image, paragraph, image.
		assertEquals(4, content.getChildCount());
		assertEquals("免费午餐第1期:'食堂'活动开始报名。", ((TextView) content.getChildAt(0)).getText().toString());
		assertTrue(content.getChildAt(1) instanceof ImageView);
		assertEquals("第2段:活动详情请到学生会咨询    欢迎参加。", ((TextView) content.getChildAt(2)).getText().toString());
		assertTrue(content.getChildAt(3) instanceof ImageView);
		waitUntil(() -> UnDetail.Views.un_detail_nums.getText().length() > 0);
		assertEquals("2人参与", UnDetail.Views.un_detail_nums.getText().toString());
		LinearLayout comments = UnDetail.Views.un_detail_conlist;
		assertEquals(2, comments.getChildCount());
		assertEquals("游客评论：", ((TextView) comments.getChildAt(0).findViewById(R.id.item_co_name)).getText().toString());
		assertEquals("期待参加!", ((TextView) comments.getChildAt(1).findViewById(R.id.item_co_content)).getText().toString());
		// Counts the stored comments before posting, so exactly one more can be asserted
		// afterwards.
		int stored = backend.data.getAsJsonArray("artComments").size();
		// A send with an empty comment field comes first. The stored count below still rises only
		// by the one comment that had text.
		UnDetail.Views.un_detail_send.performClick();
		UnDetail.Views.un_detail_feedback.setText("几点开始?");
		UnDetail.Views.un_detail_send.performClick();
		// Posting reloads the comments: the count goes from 2 to 3 and the new comment is shown
		// first.
		waitUntil(() -> "3人参与".equals(UnDetail.Views.un_detail_nums.getText().toString()));
		assertEquals("评论成功", lastToast());
		assertEquals("几点开始?", ((TextView) comments.getChildAt(0).findViewById(R.id.item_co_content)).getText().toString());
		synchronized (backend) {
			JsonArray all = backend.data.getAsJsonArray("artComments");
			assertEquals(stored + 1, all.size());
			// The stored comment carries the article's id, 1.
			assertEquals("1", all.get(stored).getAsJsonObject().get("id").getAsString());
		}
		UnDetail.Views.un_detail_con.performClick();
		ListView con = (ListView) next(UnCon.class).findViewById(R.id.un_con_list);
		waitUntil(() -> con.getAdapter() != null);
		assertEquals(3, con.getAdapter().getCount());
		UnDetail.Views.un_detail_shared.performClick();
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text wraps the title in angle brackets and writes its hyphen as &mdash;, so
		// 免费午餐第1期-食堂活动 becomes <免费午餐第1期&mdash;食堂活动>.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("<免费午餐第1期&mdash;食堂活动>"));
	}

	/** Tab 0 lists catid 1000 and pages on to its 11th (a failed page keeps the rows and is asked again), tab 1 lists 999; each tab's rows and paging stay its own. */
	@Test
	public void articleTabs() {
		campus();
		UnMainAct.Views.un_fu.performClick();
		TabHost tabs = (TabHost) next(UnArt.class).findViewById(android.R.id.tabhost);
		ListView first = tab(tabs, 0);
		assertEquals(10, first.getAdapter().getCount());
		assertEquals("19", ((Articles) first.getItemAtPosition(0)).getId());
		ListView second = tab(tabs, 1);
		assertEquals(10, second.getAdapter().getCount());
		assertEquals("7", ((Articles) second.getItemAtPosition(0)).getId());
		tabs.setCurrentTab(0);
		// With the network off, the next-page request fails: the 10 rows stay, a toast shows and
		// the screen stays open.
		network(false);
		scrollToEnd(first);
		waitUntil(() -> "加载失败".equals(lastToast()));
		assertEquals(10, first.getAdapter().getCount());
		assertFalse(((Activity) first.getContext()).isFinishing());
		network(true);
		// The same page is asked for again once the network is back, and its one row, article 17,
		// completes tab 0.
		scrollToEnd(first);
		waitUntil(() -> first.getAdapter().getCount() == 11);
		assertEquals("17", ((Articles) first.getItemAtPosition(10)).getId());
		assertEquals("已全部加载完成", lastToast());
		// Only the finished tab loses its scroll listener, so tab 1 can still page.
		assertNull(shadowOf(first).getOnScrollListener());
		assertNotNull(shadowOf(second).getOnScrollListener());
		first.performItemClick(null, 2, 2);
		assertEquals("21", id(sent(UnDetail.class)));
		// Tab 1 lists catid 999 in the same order as the campus home list, so its row 3 is article
		// 4 there too.
		second.performItemClick(null, 3, 3);
		assertEquals("4", id(sent(UnDetail.class)));
	}

	/** The screen behind the VIP gate lists catid 1204, pages to its 12th (also when left while loading), and opens a row. */
	@Test
	public void vipArticles() {
		// Built directly, the VIP screen is reached without the password gate.
		ActivityController<UnVipAct> vip = Robolectric.buildActivity(UnVipAct.class).setup();
		ListView list = UnVipAct.Views.un_mo_list;
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("30", ((Articles) list.getItemAtPosition(0)).getId());
		scrollToEnd(list);
		// Pausing right after the scroll checks that the page still arrives while the screen is in
		// the background. The 12th row is article 35.
		vip.pause();
		waitUntil(() -> list.getAdapter().getCount() == 12);
		vip.resume();
		assertEquals("35", ((Articles) list.getItemAtPosition(11)).getId());
		assertEquals("已全部加载完成", lastToast());
		list.performItemClick(null, 11, 11);
		assertEquals("35", id(sent(UnDetail.class)));
	}
}

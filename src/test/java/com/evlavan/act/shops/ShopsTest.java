package com.evlavan.act.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.evlavan.act.MapAct;
import com.evlavan.act.MyListView;
import com.evlavan.act.R;
import com.evlavan.beans.Shops;
import com.evlavan.host.HostCase;
import com.evlavan.util.App;
import com.evlavan.util.Configuration;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShopsTest extends HostCase {
	static final String DONE = "亲,已经加载完所有数据...";

	/** The food list from the home grid, nearest first; categories from category.php; map with the first 10; a row opens. */
	@Test
	public void categoryList() {
		grid(home(), 0);
		next(ShopsListAct.class);
		ListView list = shopList();
		assertEquals("餐饮美食", CommentListActivity.Views.com_shops_title.getText().toString());
		assertEquals("老乡鸡(长江西路店)", name(list, 0));
		assertEquals("距您：499米", text(list, 1, R.id.item_more_distance));
		assertEquals("真功夫", name(list, 9));
		Spinner cate = CommentListActivity.Views.com_shops_left;
		assertEquals(3, cate.getCount());
		assertEquals("全部分类   ↓", ((TextView) cate.getAdapter().getView(0, null, cate)).getText().toString());
		assertEquals("快餐   ↓", ((TextView) cate.getAdapter().getView(2, null, cate)).getText().toString());
		CommentListActivity.Views.com_shops_location.performClick();
		Object[] onMap = (Object[]) next(MapAct.class).getIntent().getExtras().get("listLocation");
		assertEquals(10, onMap.length);
		assertEquals("真功夫", ((Shops) onMap[9]).getName());
		list.performItemClick(null, 2, 2);
		assertEquals("肯德基(百花井店)", entity(next(ShopsDetail.class)));
	}

	/** A page of 10 keeps paging; the short page 2 ends it with a toast; all rows re-sort, the one without location first. */
	@Test
	public void pagingEndsOnShortPage() {
		ListView list = food();
		assertNull(lastToast());
		scrollToEnd(list);
		waitUntil(() -> list.getCount() == 13);
		assertEquals("小刘面馆", name(list, 0));
		assertEquals("未知距离", text(list, 0, R.id.item_more_distance));
		assertEquals("老乡鸡(长江西路店)", name(list, 1));
		assertEquals("赛百味", name(list, 12));
		assertEquals(DONE, lastToast());
		assertNull(shadowOf(list).getOnScrollListener());
	}

	/** Sort 1/2 show the server's order, 3 the local distance order of that page; a sub-category loads its shops. */
	@Test
	public void sortAndCategorySpinners() {
		ListView list = food();
		Spinner sort = CommentListActivity.Views.com_shops_right;
		network(false);
		select(sort, 1);
		waitUntil(() -> "网络连接失败，请检查网络".equals(lastToast()));
		network(true);
		select(sort, 0);
		settle();
		assertEquals(10, list.getCount());
		select(sort, 1);
		waitUntil(() -> "赛百味".equals(name(list, 0)));
		assertEquals("小刘面馆", name(list, 1));
		assertEquals("刘鸿盛冬菇鸡饺", name(list, 2));
		select(sort, 2);
		waitUntil(() -> "巴奴毛肚火锅".equals(name(list, 0)));
		assertEquals("小刘面馆", name(list, 1));
		select(sort, 0);
		waitUntil(() -> list.getCount() == 10 && "小刘面馆".equals(name(list, 0)));
		assertEquals("老乡鸡(长江西路店)", name(list, 1));
		assertEquals("巴奴毛肚火锅", name(list, 9));
		select(CommentListActivity.Views.com_shops_left, 1);
		assertNames(list, "小肥羊火锅", "蜀王火锅", "德庄火锅", "巴奴毛肚火锅");
		select(CommentListActivity.Views.com_shops_left, 2);
		waitUntil(() -> ((Shops) list.getItemAtPosition(0)).getType().endsWith("快餐"));
		select(sort, 1);
		assertNames(list, "赛百味", "真功夫", "麦当劳(三里庵店)", "肯德基(百花井店)");
	}

	/** A server sort stays on the next page; a category chosen after paging starts again at page 1 in that sort. */
	@Test
	public void choicesCarryOverPaging() {
		ListView list = food();
		select(CommentListActivity.Views.com_shops_right, 1);
		waitUntil(() -> "赛百味".equals(name(list, 0)));
		scrollToEnd(list);
		assertNames(list, "赛百味", "小刘面馆", "刘鸿盛冬菇鸡饺", "小肥羊火锅", "德庄火锅", "老乡鸡(长江西路店)", "真功夫",
				"麦当劳(三里庵店)", "肯德基(百花井店)", "巴奴毛肚火锅", "蜀王火锅", "庐州烤鸭店", "同庆楼");
		select(CommentListActivity.Views.com_shops_left, 2);
		assertNames(list, "赛百味", "真功夫", "麦当劳(三里庵店)", "肯德基(百花井店)");
	}

	/** 更多 on home opens the 周边 tab: shops of 1 km nearest first; 3 km; hotels; a row opens the detail. */
	@Test
	public void shopsAround() {
		TabHost tabs = home();
		tabs.getCurrentView().findViewById(R.id.main_tv_more).performClick();
		assertEquals(1, tabs.getCurrentTab());
		ListView list = around(tabs);
		assertEquals("老乡鸡(长江西路店)", name(list, 1));
		assertEquals("肯德基(百花井店)", name(list, 3));
		assertEquals("距您：499米", text(list, 2, R.id.item_around_distance));
		assertEquals(DONE, lastToast());
		select(ShopsAroundAct.Views.com_around_right, 1);
		waitUntil(() -> list.getCount() == 1 + 6);
		assertEquals("麦当劳(三里庵店)", name(list, 6));
		select(ShopsAroundAct.Views.com_around_left, 1);
		waitUntil(() -> list.getCount() == 1 + 2);
		assertEquals("如家酒店(长江西路店)", name(list, 1));
		list.performItemClick(null, 2, 2);
		assertEquals("汉庭酒店", entity(next(ShopsDetail.class)));
	}

	/** The 周边 header: a short pull springs back; a long one refreshes from the server and shows the time. Local sort too. */
	@Test
	public void pullToRefreshAndSort() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone touched by its user
		TabHost tabs = home();
		tabs.setCurrentTab(1);
		MyListView list = around(tabs);
		View head = list.getAdapter().getView(0, null, list);
		TextView tips = (TextView) head.findViewById(R.id.head_tipsTextView);
		touch(list, MotionEvent.ACTION_DOWN, 100);
		touch(list, MotionEvent.ACTION_MOVE, 105);
		assertEquals(MyListView.PULL_TO_REFRESH, list.getState());
		assertEquals("下拉刷新", tips.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 105);
		assertEquals(MyListView.DONE, list.getState());
		JsonObject shop = backend.data.getAsJsonArray("shops").get(0).getAsJsonObject();
		synchronized (backend) {
			shop.addProperty("name", "老乡鸡(新店)");
		}
		try {
			touch(list, MotionEvent.ACTION_DOWN, 100);
			touch(list, MotionEvent.ACTION_MOVE, 600);
			assertEquals(MyListView.RELEASE_TO_REFRESH, list.getState());
			assertEquals("松开刷新", tips.getText().toString());
			touch(list, MotionEvent.ACTION_UP, 600);
			assertEquals(MyListView.REFRESHING, list.getState());
			assertEquals("正在刷新...", tips.getText().toString());
			waitUntil(() -> list.getState() == MyListView.DONE);
			assertEquals("老乡鸡(新店)", name(list, 1));
			String updated = ((TextView) head.findViewById(R.id.head_lastUpdatedTextView)).getText().toString();
			assertTrue(updated, updated.startsWith("最近更新:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		} finally {
			synchronized (backend) {
				shop.addProperty("name", "老乡鸡(长江西路店)");
			}
		}
		List<Shops> shops = new ArrayList<Shops>();
		for (double km : new double[] { 2.6, 0.5, 0, 1.5 }) {
			shops.add(new Shops());
			shops.get(shops.size() - 1).setCurrentRange(km);
		}
		((ShopsAroundAct) list.getContext()).sort(shops);
		for (int i = 0; i < 4; i++) {
			assertEquals(new double[] { 0, 0.5, 1.5, 2.6 }[i], shops.get(i).getCurrentRange(), 0);
		}
	}

	/** The 推荐 tab: page 1 of 10; scroll end adds the short page 2 and ends paging; another category; a row opens. */
	@Test
	public void recommended() {
		TabHost tabs = home();
		tabs.setCurrentTab(2);
		ListView list = (ListView) tabs.getCurrentView().findViewById(R.id.share_shops_listShops);
		waitUntil(() -> list.getCount() == 10);
		settle();
		assertEquals("老乡鸡(长江西路店)", name(list, 0));
		assertEquals("真功夫", name(list, 9));
		scrollToEnd(list);
		waitUntil(() -> list.getCount() == 13);
		assertEquals("小刘面馆", name(list, 12));
		assertEquals(DONE, lastToast());
		assertNull(shadowOf(list).getOnScrollListener());
		select(ShopsShareAct.Views.share_shops_left, 1);
		waitUntil(() -> list.getCount() == 3);
		assertEquals("如家酒店(长江西路店)", name(list, 0));
		list.performItemClick(null, 2, 2);
		assertEquals("皇冠假日酒店", entity(next(ShopsDetail.class)));
	}

	/** Search from the home grid: empty keyword refused; a keyword lists the area's matches; a row opens; no match: toast. */
	@Test
	public void shopSearch() {
		grid(home(), 5);
		next(ShopsSelect.class);
		ShopsSelect.Views.select_submit.performClick();
		assertEquals("请输入搜索关键字", lastToast());
		ShopsSelect.Views.select_keyword.setText("火锅");
		ShopsSelect.Views.select_submit.performClick();
		ListView list = ShopsSelect.Views.select_list;
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(4, list.getCount());
		assertEquals("巴奴毛肚火锅", text(list, 3, R.id.item_main_more_name));
		list.performItemClick(null, 3, 0);
		assertEquals("巴奴毛肚火锅", entity(next(ShopsDetail.class)));
		ShopsSelect.Views.select_keyword.setText("不存在");
		ShopsSelect.Views.select_submit.performClick();
		waitUntil(() -> "没有找到结果".equals(lastToast()));
	}

	/** Starts the app, drops the first-run guide's Intent and waits for the location fix. */
	private static TabHost home() {
		TabHost tabs = (TabHost) launch().findViewById(android.R.id.tabhost);
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		waitUntil(() -> App.myPoint != null);
		return tabs;
	}

	private static void grid(TabHost tabs, int position) {
		((GridView) tabs.getCurrentView().findViewById(R.id.main_gvBtns)).performItemClick(null, position, position);
	}

	/** The food list as Configuration builds it, at the default place, once page 1 and the categories are in. */
	private static ListView food() {
		App.cityCode = 3;
		App.myPoint = new LatLng(31.8206, 117.2272);
		Robolectric.buildActivity(ShopsListAct.class, Configuration.food(RuntimeEnvironment.getApplication())).setup();
		return shopList();
	}

	private static ListView shopList() {
		ListView list = CommentListActivity.Views.com_shops_listShops;
		waitUntil(() -> list.getCount() == 10 && CommentListActivity.Views.com_shops_left.getAdapter() != null);
		settle();
		return list;
	}

	/** The 周边 list (header + 3 shops within 1 km) once loaded. */
	private static MyListView around(TabHost tabs) {
		MyListView list = (MyListView) tabs.getCurrentView().findViewById(R.id.mylistViews);
		waitUntil(() -> list.getCount() == 1 + 3);
		settle();
		return list;
	}

	/** Lays the list out tall enough to show every row, then reports the scroll stop as AbsListView would. */
	private static void scrollToEnd(ListView list) {
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Picks a spinner item as a user does (without the extra call Robolectric's spinner shadow makes). */
	private static void select(Spinner spinner, int position) {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		spinner.setSelection(position);
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static void touch(View view, int action, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, 200, y, 0));
	}

	/** Waits for the list to hold exactly these shops, in this order. */
	private static void assertNames(ListView list, String... names) {
		waitUntil(() -> list.getCount() == names.length && names[0].equals(name(list, 0)));
		settle();
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], name(list, i));
		}
	}

	private static String name(ListView list, int position) {
		return ((Shops) list.getItemAtPosition(position)).getName();
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String entity(Activity detail) {
		return ((Shops) detail.getIntent().getSerializableExtra("entity")).getName();
	}
}

/*
 * Robolectric tests of ShopsDetail: its texts, picture and comment count, the call, share and map
 * actions, a shop without coordinates, and posting a comment that is stored and then listed.
 * home() and nearby() are public so other tests, such as MapActTest, reach a shop detail the same
 * way. The Views classes are read statically after each screen is opened.
 */
package com.evlavan.act.shops;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evlavan.act.MapAct;
import com.evlavan.act.R;
import com.evlavan.act.shops.ShopsDetail.Views;
import com.evlavan.act.wxapi.AppStartViewPager;
import com.evlavan.host.HostCase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShopDetailTest extends HostCase {

	/** The app from its launcher, on its home tab once the nearby shops are listed. */
	public static Activity home() {
		Activity host = launch();
		next(AppStartViewPager.class);
		// The nearby list is looked up inside the TabHost's current view, and its context, the
		// home tab's own activity, is what home() returns.
		ListView nearby = (ListView) ((TabHost) host.findViewById(android.R.id.tabhost)).getCurrentView()
				.findViewById(R.id.main_list_round);
		waitUntil(() -> nearby.getAdapter() != null);
		return (Activity) nearby.getContext();
	}

	/** Taps the nearby row (0: shop 101, 1: shop 102) and opens the detail it asks for. */
	public static ShopsDetail nearby(Activity home, int row) {
		((ListView) home.findViewById(R.id.main_list_round)).performItemClick(null, row, row);
		return next(ShopsDetail.class);
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	private static Intent sent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The shop's lines, picture and comment count; call, share, map; a shop without location: toast. */
	@Test
	public void detail() {
		Activity home = home();
		nearby(home, 0);
		// The picture and the comment count load separately, so the test waits for both before
		// checking the texts.
		waitUntil(() -> Views.com_shops_detail_img.getBackground() instanceof BitmapDrawable
				&& text(Views.com_shops_detail_evaluate).equals("2 次评论"));
		assertEquals("老乡鸡(长江西路店)", text(Views.com_shops_detail_name));
		assertEquals("8.5", text(Views.com_shops_detail_discount));
		assertEquals("经营特色：中式快餐", text(Views.com_shops_detail_type));
		assertEquals("0551-60112211", text(Views.com_shops_detail_phone));
		assertEquals("店铺地址：合肥市蜀山区长江西路120号", text(Views.com_shops_detail_address));
		assertEquals("距您：199米 (点击打开地图)", text(Views.com_shops_detail_distance));
		assertEquals("    本店环境优雅--欢迎光临!    凭卡享受8.5折优惠。", text(Views.com_shops_detail_remark));

		Views.com_shops_detail_call.performClick();
		// Confirming the dialog leads to the dial; settle lets that work run before the Intent is
		// taken.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent dial = sent();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0551-60112211", dial.getDataString());

		Views.com_shops_detail_shared.performClick();
		// Sharing wraps an ACTION_SEND in a chooser, so the text is read from the chooser's
		// EXTRA_INTENT.
		Intent chooser = sent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("<老乡鸡(长江西路店)>很不错，这里的特色是中式快餐"));

		Views.com_shops_detail_distance.performClick();
		Intent map = sent();
		assertEquals(MapAct.class.getName(), map.getComponent().getClassName());
		// Flag 1 selects MapAct's single-shop mode, and the coordinates travel as strings,
		// longitude first.
		assertEquals(1, map.getFlags());
		assertArrayEquals(new String[] { "117.22856", "31.82198" }, map.getStringArrayExtra("oneLocation"));

		((AdapterView<?>) home.findViewById(R.id.main_gvBtns)).performItemClick(null, 5, 5);
		next(ShopsSelect.class);
		ShopsSelect.Views.select_keyword.setText("小刘");
		ShopsSelect.Views.select_submit.performClick();
		waitUntil(() -> ShopsSelect.Views.select_list.getAdapter() != null);
		ShopsSelect.Views.select_list.performItemClick(null, 0, 0);
		next(ShopsDetail.class);
		// The shop found by searching 小刘 has no coordinates, so it shows 未知距离 and a tap on it only
		// shows a toast.
		assertEquals("未知距离", text(Views.com_shops_detail_distance));
		Views.com_shops_detail_distance.performClick();
		assertEquals("亲，该商家没有标注坐标", lastToast());
	}

	/** The shop's comments; an empty comment is refused; a posted one is stored and the list reloads with it. */
	@Test
	public void comments() {
		// Nearby row 1 is shop 102, the id the stored comment must carry.
		nearby(home(), 1);
		Views.com_shops_detail_evaluatePick.performClick();
		CoListAct list = next(CoListAct.class);
		waitUntil(() -> CoListAct.Views.co_list_list.getAdapter() != null);
		// The count before posting lets the reload be recognised by exactly one more row.
		int before = CoListAct.Views.co_list_list.getAdapter().getCount();
		CoListAct.Views.co_list_send.performClick();
		CoAct co = next(CoAct.class);
		CoAct.Views.co_send.performClick();
		assertEquals("亲，您不想说点什么吗？", lastToast());
		// Spaces around the text are trimmed before sending, as the stored content shows.
		CoAct.Views.co_content.setText(" 锅底很香 ");
		CoAct.Views.co_send.performClick();
		waitUntil(co::isFinishing);
		assertEquals("评论成功", lastToast());
		synchronized (backend) {
			JsonArray stored = backend.data.getAsJsonArray("comments");
			JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
			assertEquals("102", last.get("shopid").getAsString());
			assertEquals("锅底很香", last.get("content").getAsString());
		}
		// CoListAct's result is delivered by hand with RESULT_CANCELED, and the list still reloads
		// with the new comment first.
		shadowOf(list).receiveResult(co.getIntent(), Activity.RESULT_CANCELED, null);
		ListView rows = CoListAct.Views.co_list_list;
		waitUntil(() -> rows.getAdapter().getCount() == before + 1);
		TextView content = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_co_content);
		assertEquals("锅底很香", text(content));
	}
}

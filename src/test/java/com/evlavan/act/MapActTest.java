/*
 * Robolectric tests of MapAct in the modes chosen by its Intent flags: one shop (1), a shop list
 * (0), gas stations (999), bank search (998) and bus planning (997). The helpers read the map's
 * overlays back as text, collect the listed shops that have a location, and tap a route button and
 * then wait for map_ins to fill. Location comes from the location.latitude property, which the
 * tests clear and restore to test the no-location branch.
 */
package com.evlavan.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextOptions;
import com.evlavan.act.MapAct.Views;
import com.evlavan.act.shops.ShopDetailTest;
import com.evlavan.act.shops.ShopsListAct;
import com.evlavan.beans.Shops;
import com.evlavan.host.HostCase;
import com.evlavan.util.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MapActTest extends HostCase {

	private static BaiduMap map(Activity map) {
		return ((MapView) map.findViewById(R.id.map_mapView)).getMap();
	}

	/** The labels' texts and markers' titles on the map, in the order put there. */
	private static List<String> labels(Activity map) {
		List<String> out = new ArrayList<>();
		for (Overlay o : map(map).getOverlays()) {
			// Markers contribute their title, and any other overlay is cast to text-label options,
			// so an overlay of another kind would throw ClassCastException here.
			out.add(o instanceof Marker ? ((Marker) o).getTitle() : ((TextOptions) o.getOptions()).getText());
		}
		return out;
	}

	/** The names of the list's first ten shops that have a location. */
	private static List<String> located(ListView list) {
		List<String> out = new ArrayList<>();
		// Only the first ten rows are read, matching the page of 10 that shopMaps waits for, so
		// the list needs at least ten rows.
		for (int i = 0; i < 10; i++) {
			Shops shop = (Shops) list.getItemAtPosition(i);
			if (!shop.getLocation().isEmpty()) {
				out.add(shop.getName());
			}
		}
		return out;
	}

	/** Taps the view and waits for the route instructions. */
	private static String route(View tap) {
		// Clearing the text first lets the wait tell a fresh result from the previous route's.
		Views.map_ins.setText("");
		tap.performClick();
		waitUntil(() -> Views.map_ins.length() > 0);
		return Views.map_ins.getText().toString();
	}

	private static MapAct open(int flags) {
		// The flags value carries MapAct's mode, not the usual Intent flag bits, and setup runs
		// the activity through to resumed.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapAct.class).setFlags(flags);
		return Robolectric.buildActivity(MapAct.class, intent).setup().get();
	}

	/** A shop's map (flag 1) labels it and gives bus, drive and walk routes (before a fix: wait); a list's map (flag 0) labels its shops that have a location. */
	@Test
	public void shopMaps() {
		Activity home = ShopDetailTest.home();
		ShopDetailTest.nearby(home, 0).findViewById(R.id.com_shops_detail_distance).performClick();
		// Peeking leaves the shop-map Intent queued for next and keeps a copy, so the same map can
		// be rebuilt later without a location.
		Intent shopMap = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(List.of("老乡鸡(长江西路店)"), labels(next(MapAct.class)));
		assertEquals("从起点出发，乘坐公交约0.2公里到达终点", route(Views.map_byBus));
		assertEquals("从起点出发，驾车约0.2公里到达终点", route(Views.map_Drive));
		assertEquals("从起点出发，步行约0.2公里到达终点", route(Views.map_onFoot));
		// With the latitude cleared, a route button on the rebuilt map only toasts; the property
		// is put back so that later steps find a position again.
		System.clearProperty("location.latitude");
		Robolectric.buildActivity(MapAct.class, shopMap).setup();
		Views.map_byBus.performClick();
		assertEquals("请等待定位....", lastToast());
		System.setProperty("location.latitude", "31.8206");

		((AdapterView<?>) home.findViewById(R.id.main_gvBtns)).performItemClick(null, 0, 0);
		Activity shops = next(ShopsListAct.class);
		ListView list = (ListView) shops.findViewById(R.id.com_shops_listShops);
		Spinner categories = (Spinner) shops.findViewById(R.id.com_shops_left);
		// The first page of shops and the category spinner's adapter load asynchronously, so both
		// are waited for before the right spinner changes.
		waitUntil(() -> list.getCount() == 10 && categories.getAdapter() != null);
		((Spinner) shops.findViewById(R.id.com_shops_right)).setSelection(1);
		// After the second option of the right spinner is chosen, the test waits until nine of the
		// first ten shops have a location.
		waitUntil(() -> located(list).size() == 9);
		shops.findViewById(R.id.com_shops_location).performClick();
		// The list map must label exactly those located shops, in list order.
		assertEquals(located(list), labels(next(MapAct.class)));
	}

	/** Gas stations nearby (999) and a drive to a tapped one; bank search (998) and bus plan (997), empty fields refused. */
	@Test
	public void searches() {
		launch();
		waitUntil(() -> App.myPoint != null);
		MapAct gas = open(999);
		waitUntil(() -> !labels(gas).isEmpty());
		assertEquals(List.of("中石化加油站(长江西路)", "中石油加油站(黄山路)", "中石化加油站(金寨路)"), labels(gas));
		// The marker listener is called directly with the second overlay, the 黄山路 station, which
		// gives a 2.7 km drive route and a toast with its name.
		map(gas).getOnMarkerClickListener().onMarkerClick((Marker) map(gas).getOverlays().get(1));
		waitUntil(() -> Views.map_ins.length() > 0);
		assertEquals("从起点出发，驾车约2.7公里到达终点", Views.map_ins.getText().toString());
		assertEquals("中石油加油站(黄山路)", lastToast());

		MapAct bank = open(998);
		// Submitting with an empty bank name only shows a toast.
		Views.map_onBankSelectSubmit.performClick();
		assertEquals("请输入需要搜索的银行名称.", lastToast());
		Views.map_onBankSelectS.setText("建设银行");
		Views.map_onBankSelectSubmit.performClick();
		waitUntil(() -> !labels(bank).isEmpty());
		assertEquals(List.of("建设银行合肥蜀山支行"), labels(bank));

		open(997);
		Views.map_onBusSelectS.setText("长江西路");
		Views.map_onBusSelectSubmit.performClick();
		// A start without an end is refused with a toast; once both are set, the route text names
		// the city and both stops.
		assertEquals("请输入起点与终点", lastToast());
		Views.map_onBusSelectE.setText("三孝口");
		assertEquals("在合肥从长江西路乘坐公交到达三孝口", route(Views.map_onBusSelectSubmit));
	}
}

/*
 * Checks App's distance helpers on fixed points near home, and BaseAsyncTask's callbacks for four
 * outcomes from the loopback backend: a plain-text success, a missing address, an unparsable
 * answer and a network that is down.
 */
package com.evlavan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.model.LatLng;
import com.evlavan.beans.LoginUser;
import com.evlavan.host.HostCase;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules the jobs rest on: App's distances and BaseAsyncTask's answers. */
public class RulesTest extends HostCase {
	/**
	 * This is the same point HostCase sets as the phone's location.
	 */
	private final LatLng home = new LatLng(31.8206, 117.2272);

	@Test
	public void distances() {
		LatLng near = new LatLng(31.82198, 117.22856);
		// far is 0.0146° of longitude east of home, which at latitude 31.82° is about 0.0146 ×
		// 111.32 × 0.850 ≈ 1.38 km. That is beyond a 1 km check but within 3 km.
		LatLng far = new LatLng(31.8206, 117.2431);
		assertTrue(App.checkDistance(home, near, 1));
		assertFalse(App.checkDistance(home, far, 1));
		assertTrue(App.checkDistance(home, far, 3));
		// The near distance is shown in metres; the far one in kilometres with one decimal.
		assertEquals("199米", App.setDistance(home, near));
		assertEquals("1.5公里", App.setDistance(home, far));
		assertEquals(1.5, App.setCurrentRange(home, far), 0.01);
	}

	@Test
	public void answers() {
		String[] got = new String[2];
		BaseCallBack<Object> back = new BaseCallBack<Object>() {
			@Override
			public void onSuc(Object t) {
				got[0] = String.valueOf(t);
			}

			@Override
			public void onFail(String fail) {
				got[1] = fail;
			}
		};
		ask("http://203.0.113.10/app/json/page.php?act=about", back, new TypeToken<String>() {}, got);
		// A String answer reaches onSuc as plain text, not wrapped in JSON quotes.
		assertTrue(got[0].length() > 0 && !got[0].startsWith("\""));
		ask("http://203.0.113.10/app/json/nothing.php", back, new TypeToken<List<String>>() {}, got);
		assertEquals("服务器无响应，请稍后再试", got[1]);
		// A wrong password makes the backend answer "0", which cannot be read as a LoginUser.
		ask("http://www.appserver.example/json/index.php?moduleid=2&action=login&mobile=13800000000&pass=bad", back,
				new TypeToken<LoginUser>() {}, got);
		assertEquals("数据解析失败", got[1]);
		network(false);
		ask("http://203.0.113.10/app/json/ad.php", back, new TypeToken<List<String>>() {}, got);
		assertEquals("网络连接失败，请检查网络", got[1]);
	}

	private static void ask(String url, BaseCallBack<Object> back, TypeToken<?> type, String[] got) {
		// Both slots are cleared so that a callback left over from an earlier ask cannot end the
		// wait.
		got[0] = got[1] = null;
		new BaseAsyncTask<Object>(RuntimeEnvironment.getApplication(), url, "", "", back, type).execute();
		waitUntil(() -> got[0] != null || got[1] != null);
		// A failure must not also have delivered a success.
		if (got[1] != null) {
			assertNull(got[0]);
		}
	}
}

/*
 * Holds the server endpoint strings and courier name and code tables, and builds Intents that open
 * ShopsListAct for one shop category. Each category builder overwrites the shared static fields
 * title and params (food also fills sort), then calls activity, which copies those fields into
 * Intent extras and clears sort. The fields keep only the most recent builder's values, so each
 * builder must reach its activity call before another builder starts.
 */
package com.evlavan.util;

import android.content.Context;
import android.content.Intent;

import com.evlavan.act.shops.ShopsListAct;

import java.util.HashMap;

public class Configuration {
    public static final String URL = "http://203.0.113.10/app/json/index.php";
	public static final String CS_URL = "http://203.0.113.10/app/json/city.php";
    public static final String AD_URL = "http://203.0.113.10/app/json/ad.php"; // 滑動廣告URL
    public static final String CP_URL = "http://203.0.113.10/app/json/category.php"; // 分類頁面URL
    public static final String DL_URL = "http://203.0.113.10/app/json/page.php?act=dl"; // 特權url
    public static final String FB_URL = "http://203.0.113.10/app/json/feedback.php"; // 意見反饋URL
    public static final String CO_URL = "http://203.0.113.10/app/json/comment.php?act=getcomment"; // 商家詳情評論、店評二合一url
    public static final String EV_URL = "http://203.0.113.10/app/json/comment.php?act=send"; // 點評url
    public static final String GET_EV_URL = "http://203.0.113.10/app/json/comment.php"; // 店評url
    public static final String RANG_URL = "http://203.0.113.10/app/json/search2.php"; // 附近、範圍、排行榜url
    public static final String JOIN_URL = "http://203.0.113.10/app/json/page.php?act=zs"; // 主页的商家入驻URL
    public static final String MO_URL = "http://www.portal.example/json/index.php?moduleid=34&catid=999"; // 主页的免费午餐URL
    public static final String VIP_URL = "http://www.portal.example/json/index.php?moduleid=34&catid=1204"; // 主页的VIP俱乐部URL
    public static final String ABOUT_URL = "http://203.0.113.10/app/json/page.php?act=about"; // 设置关于我们的URL
    public static final String SEND_URL = "http://203.0.113.10/app/json/comment.php?act=send";
    public static final String FU_URL = "http://www.portal.example/json/index.php?moduleid=34&catid=1000"; // 福利会URL
    public static final String UN_CON = "http://www.portal.example/json/article_comment.php?act=getcomment&id="; // 点击后的动态评论

    /**
     * EMS and EMSCODE are index-aligned tables of seven entries each, so the display name at index
     * i goes with the code at the same index, e.g. index 0 pairs with "zhongtong".
     */
    public static final String[] EMS={"中通快递","韵达快递","圆通快递","顺丰快递","申通快递","EMS快递","德邦物流"};

    public static final String[] EMSCODE={"zhongtong","yunda","yuantong","shunfeng","shentong","ems","debang"};


    /**
     * This is the only builder that sets a sort map and empty "cate" and "sort" request keys. The
     * sort map pairs each display label with the request value "1" or "2".
     */
    public static Intent food(Context ctt) {
        title = "餐饮美食";
        params = new HashMap<String, String>();
        // The city code is read when the builder runs, so the Intent reflects the city chosen at
        // that moment; appending "" turns it into a String.
        params.put("areaid", App.cityCode + "");
        params.put("moduleid", "4");
        params.put("catid", "5");
        params.put("cate", ""); // 這個次分類應該要接次級分類json取得列表後再組出來

        params.put("sort", ""); // 排序方式
        // A new sort map is created here, and activity clears the static field after use, so later
        // builders send a null sort.
        sort = new HashMap<String, String>();
        sort.put("按折扣率", "1");
        sort.put("按发布时间", "2");
        return activity(ctt);
    }

    /**
     * These fields carry state from a builder to activity; cate is sent as-is in every Intent.
     */
    static HashMap<String, String> params;
    static HashMap<String, String> cate;
    static HashMap<String, String> sort;
    static String title;

    public static Intent hotel(Context ctt) {
        title = "酒店住宿";
        // A fresh map on each call keeps an Intent built earlier from seeing later puts, since the
        // extra holds the map object until it is parceled.
        params = new HashMap<String, String>();
        params.put("areaid", App.cityCode + "");
        params.put("moduleid", "4");
        // The category builders differ only in title and catid; all send moduleid "4".
        params.put("catid", "485");
        return activity(ctt);
    }

    public static Intent relax(Context ctt) {
        title = "休闲娱乐";
        params = new HashMap<String, String>();
        params.put("areaid", App.cityCode + "");
        params.put("moduleid", "4");
        params.put("catid", "4");
        return activity(ctt);
    }

    public static Intent car(Context ctt) {
        title = "汽车服务";
        params = new HashMap<String, String>();
        params.put("areaid", App.cityCode + "");
        params.put("moduleid", "4");
        params.put("catid", "6");
        return activity(ctt);
    }

    public static Intent service(Context ctt) {
        title = "综合服务";
        params = new HashMap<String, String>();
        params.put("areaid", App.cityCode + "");
        params.put("moduleid", "4");
        params.put("catid", "9");
        return activity(ctt);
    }

    public static Intent home(Context ctt) {
        title = "家居建材";
        params = new HashMap<String, String>();
        params.put("areaid", App.cityCode + "");
        params.put("moduleid", "4");
        params.put("catid", "12");
        return activity(ctt);
    }

    /**
     * Packs the shared fields as extras; the HashMaps go in through the Serializable overload of
     * putExtra, and ShopsListAct reads them back under the same keys.
     */
    private static Intent activity(Context ctt) {
        Intent intent = new Intent(ctt, ShopsListAct.class);
        intent.putExtra("title", title);
        intent.putExtra("params", params);
        intent.putExtra("sort", sort);
        sort = null; // only food() sets one; the next category has none
        intent.putExtra("cate", cate);
        return intent;
    }
}

/*
 * Shows a Baidu map and chooses one of five modes from the launching intent's flags: one labelled
 * point (1), nearby gas-station search (999), bank search by typed name (998), transit search
 * between typed places (997), or several labelled shops (any other flag). init sets up the route
 * searcher, the map and a location client that re-centres the map on each fix. POI results become
 * clickable markers that start a route search. Route results from mode buttons, marker clicks or
 * the transit form all go to one listener, which keeps a single route overlay and writes step
 * instructions into map_ins.
 */
package com.evlavan.act;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlavan.beans.Shops;
import com.evlavan.util.App;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@InjectLayer(R.layout.act_map)
public class MapAct extends BaseMap implements View.OnClickListener {

    /**
     * Static, so it outlives any one instance. It is set in init and nulled in onDestroy, and the
     * location listener checks it for null so that late fixes are ignored.
     */
    private static MapView mMapView = null;
    // 搜索相关
    private RoutePlanSearch mSearch = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Holds whichever walking, transit or driving overlay was drawn last, so the next result or
     * button press can remove it before drawing another. Only one route is shown at a time.
     */
    private OverlayManager routeOverlay = null;
    private PoiSearch mPoiSearch = null;
    /**
     * Created with the field so it exists before init registers it on the location client.
     */
    private BDLocationListener myListerner = new MyLocationListenner();
    /**
     * Physical pixel height, filled in init and read by remarkOne and remarkMany to choose the
     * label font size.
     */
    private int screenHeight = 0;

    /**
     * poi检索监听
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        // A null result or a null POI list only shows a toast and leaves the map as it was.
        // Otherwise the whole map is cleared, including any text labels, and one marker is drawn
        // for each POI with the POI name as its title.
        public void onGetPoiResult(PoiResult result) {
            if (result != null) {
                if (result.getAllPoi() != null) {
                    mBaiduMap.clear();
                    for (int i = 0; i < result.getAllPoi().size(); i++) {
                        BitmapDescriptor mMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_mark_nomal);
                        OverlayOptions option = new MarkerOptions()
                                .position(result.getAllPoi().get(i).location).icon(mMarker)
                                .title(result.getAllPoi().get(i).name);
                        // 在地图上添加Marker，并显示
                        mBaiduMap.addOverlay(option);
                    }
                    // The click listener is set again on every result. It plans a route from
                    // App.myPoint to the tapped marker's position, and the result arrives in the
                    // route listener below.
                    mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                        public boolean onMarkerClick(Marker marker) {
                            App.toast(MapAct.this, marker.getTitle());
                            PlanNode stNode = PlanNode.withLocation(App.myPoint);
                            PlanNode enNode = PlanNode.withLocation(marker.getPosition());
                            // The driving route is used only in gas-station mode (flag 999). Bank
                            // search (998) and any other mode that shows POIs get a walking route.
                            if (getIntent().getFlags() == 999) {
                                 mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
                            } else {
                                mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
                            }
                            return false;
                        }
                    });
                } else {
                    App.toast(MapAct.this, "没有找到结果");
                }
            } else {
                App.toast(MapAct.this, "没有找到结果");
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
        }
    };
    /**
     * Handles all results from mSearch. Each handler keeps only the first route line, joins its
     * step instructions into map_ins, swaps routeOverlay for a new overlay and zooms the map to
     * fit the route.
     */
    OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            //获取步行线路规划结果
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(MapAct.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            	List<WalkingRouteLine.WalkingStep> lines = result.getRouteLines().get(0).getAllStep();
            	int size = lines.size();
            	String linesins = "";
            	for (int i = 0; i < size; i++) {
            		// The instructions are appended with no separator. For example, steps "Go
            		// north" and "Turn left" become "Go northTurn left".
            		linesins += lines.get(i).getInstructions();
				}
            	// The old overlay is removed before routeOverlay is overwritten; otherwise it
            	// would stay on the map with nothing left referring to it.
            	if (routeOverlay != null) {
            		routeOverlay.removeFromMap();
                }
                Views.map_ins.setText(linesins);
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
            //获取公交换乘路径规划结果
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(MapAct.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            	// Same sequence as the walking handler, applied to transit steps.
            	List<TransitRouteLine.TransitStep> lines = result.getRouteLines().get(0).getAllStep();
            	int size = lines.size();
            	String linesins = "";
            	for (int i = 0; i < size; i++) {
            		linesins += lines.get(i).getInstructions();
				}
            	if (routeOverlay != null) {
            		routeOverlay.removeFromMap();
                }
                Views.map_ins.setText(linesins);
                TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
			//获取驾车路径规划结果
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(MapAct.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				return;
			}
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            	// Same sequence as the walking handler, applied to driving steps.
            	List<DrivingRouteLine.DrivingStep> lines = result.getRouteLines().get(0).getAllStep();
            	int size = lines.size();
            	String linesins = "";
            	for (int i = 0; i < size; i++) {
            		linesins += lines.get(i).getInstructions();
				}
            	if (routeOverlay != null) {
            		routeOverlay.removeFromMap();
                }
                Views.map_ins.setText(linesins);
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
			}
        }
    };

    /**
     * Kept as a field so onClick can read the last fix and onDestroy can stop it.
     */
    private LocationClient location;
    /**
     * The mode button that is currently highlighted. onClick resets it to white before
     * highlighting the newly pressed one.
     */
    private View temp;

    /**
     * The result listener is attached to mSearch before any mode can start a search, and the map
     * is fetched before the location client, whose fixes write into mBaiduMap.
     */
    @InjectInit
    private void init() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // For example, a 1080×1920 portrait screen gives 1920, which selects the larger label
        // font.
        screenHeight = mDisplayMetrics.heightPixels;
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(listener);

        mMapView = (MapView) findViewById(R.id.map_mapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setTrafficEnabled(false);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // 定位初始化
        mBaiduMap.setMyLocationEnabled(true);
        // FOLLOWING mode with the direction arrow enabled. A null custom icon means the default
        // location marker is used.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        location = new LocationClient(this); // 创建定位客户端
        location.registerLocationListener(myListerner); // 注册定位的监听接口

        // 通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // The scan span is in milliseconds, so 10000 requests a fix every 10 seconds. Each fix
        // also pans the map through the listener.
        option.setScanSpan(10000);// 设置10s定位一次
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        location.setLocOption(option); // 设置定位参数
        location.start(); // 开始定位

        // getFlags() returns the raw value the caller set on the intent, and it is used here as a
        // mode code rather than as standard intent flags.
        if (getIntent().getFlags() == 1) {
            Views.map_topBtns.setVisibility(View.VISIBLE);
            Views.map_onBusSelect.setVisibility(View.GONE);
            remarkOne();
        } else if (getIntent().getFlags() == 999) { // 导航附近加油站
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
            // Asks for the first page of up to 50 matches within 10000 m of App.myPoint. Results
            // go to poiListener, which draws markers.
            mPoiSearch.searchNearby((new PoiNearbySearchOption())
                    .keyword("加油站")
                    .location(App.myPoint)
                    .radius(10000).pageNum(1).pageCapacity(50));
            Views.map_ins.setVisibility(View.GONE);
            Views.map_onBusSelect.setVisibility(View.GONE);
            Views.map_topBtns.setVisibility(View.GONE);
        } else if (getIntent().getFlags() == 998) { // 附近银行
        	Views.map_onBankSelect.setVisibility(View.VISIBLE);
        	Views.map_onBankSelectSubmit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Empty input only shows a toast. Otherwise any earlier PoiSearch is destroyed
					// before a new one is made, so repeated submits keep one live instance.
					if (Views.map_onBankSelectS.getText().toString().length() > 0) {
						if (mPoiSearch != null) {
							mPoiSearch.destroy();
						}
						mPoiSearch = PoiSearch.newInstance();
						mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
						mPoiSearch.searchNearby((new PoiNearbySearchOption())
				                .keyword(Views.map_onBankSelectS.getText().toString())
				                .location(App.myPoint)
				                .radius(2000)
				                .pageNum(1)
				                .pageCapacity(50));
						// Hides the soft keyboard so it does not cover the map where the results
						// will be drawn.
						final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(Views.map_onBankSelectS.getWindowToken(), 0);
					} else {
						App.toast(MapAct.this, "请输入需要搜索的银行名称.");
					}
				}
			});
        	Views.map_onBusSelect.setVisibility(View.GONE);
        	Views.map_topBtns.setVisibility(View.GONE);
        } else if (getIntent().getFlags() == 997) { // 公交
        	Views.map_onBusSelectSubmit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Both fields must be non-empty after trimming. The place names are resolved
					// within App.city.
					if (Views.map_onBusSelectS.getText().toString().trim().length() > 0 && Views.map_onBusSelectE.getText().toString().trim().length() > 0) {
						PlanNode stNode = PlanNode.withCityNameAndPlaceName(App.city, Views.map_onBusSelectS.getText().toString().trim());
			            PlanNode enNode = PlanNode.withCityNameAndPlaceName(App.city, Views.map_onBusSelectE.getText().toString().trim());
			            // EBUS_TIME_FIRST asks the service to rank transit plans by shortest
			            // travel time.
			            mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode)
			                        .to(enNode).city(App.city).policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST));
					} else {
						App.toast(MapAct.this, "请输入起点与终点");
					}
				}
			});
        	Views.map_topBtns.setVisibility(View.GONE);
        	Views.map_onBusSelect.setVisibility(View.VISIBLE);
        } else {
            Views.map_topBtns.setVisibility(View.GONE);
            Views.map_onBusSelect.setVisibility(View.GONE);
            remarkMany();
        }
        
        Views.map_byBus.setOnClickListener(this);
        Views.map_Drive.setOnClickListener(this);
        Views.map_onFoot.setOnClickListener(this);

        // The map view is made visible only after the mode panels have been configured.
        mMapView.setVisibility(View.VISIBLE);
    }

    // 一个标注
    private void remarkOne() {
        // Expects a string array extra "oneLocation" holding longitude at index 0 and latitude at
        // index 1.
        String[] strs = getIntent().getExtras().getStringArray("oneLocation");
        String title = getIntent().getStringExtra("title");
        // For example, {"116.40", "39.91"} gives LatLng(39.91, 116.40), with latitude first.
        double ltLatitude = Double.parseDouble(strs[1]);
        double ltLongitude = Double.parseDouble(strs[0]);
        LatLng point = new LatLng(ltLatitude, ltLongitude);
        OverlayOptions option = null;
        // A height of exactly 1920 px gets font size 22; every other height, larger or smaller,
        // gets 16.
        if (screenHeight != 1920) {
            option = new TextOptions().bgColor(Color.RED).fontSize(16).fontColor(Color.WHITE).text(title).rotate(-30).position(point);
            mBaiduMap.addOverlay(option);
        } else {
            option = new TextOptions().bgColor(Color.RED).fontSize(22).fontColor(Color.WHITE).text(title).rotate(-30).position(point);
            mBaiduMap.addOverlay(option);
        }
    }

    // 多个标注
    private void remarkMany() {

        // The "listLocation" extra is read as an Object array, and each element is cast to Shops.
        Object[] objs = (Object[]) getIntent().getExtras().get("listLocation");
        for (Object obj : objs) {
            Shops item = (Shops) obj;
            // Shops with an empty location string are skipped. Otherwise the string is split on a
            // comma in longitude,latitude order, as in remarkOne.
            if (!"".equals(item.getLocation())) {
                String[] strs = item.getLocation().split(",");
                String title = item.getName();
                double ltLatitude = Double.parseDouble(strs[1]);
                double ltLongitude = Double.parseDouble(strs[0]);
                LatLng point = new LatLng(ltLatitude, ltLongitude);
                OverlayOptions option = null;
                if (screenHeight != 1920) {
                    option = new TextOptions().bgColor(Color.RED).fontSize(16).fontColor(Color.WHITE).text(title).rotate(-30).position(point);
                    mBaiduMap.addOverlay(option);
                } else {
                    option = new TextOptions().bgColor(Color.RED).fontSize(22).fontColor(Color.WHITE).text(title).rotate(-30).position(point);
                    mBaiduMap.addOverlay(option);
                }
            }
        }
    }

    // 定位监听
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Drops fixes that arrive after onDestroy has cleared mMapView.
            if (location == null || mMapView == null) {
                return;
            }
            // The accuracy circle uses the fix radius. The direction is the constant 100, not a
            // measured heading.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            // Every fix (about every 10 s) animates the map centre to the user, which can move the
            // view away from a route or markers being viewed.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    public class NotifyLister extends BDNotifyListener {
        @Override
        public void onNotify(BDLocation mlocation, float distance) {
        }
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped first so that no more fixes reach the listener while the
        // map is being torn down.
        if (location != null && location.isStarted()) {
            location.stop();
            location = null;
        }
        if (mPoiSearch != null){
            mPoiSearch.destroy();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        // Location display is turned off before the map view is destroyed and both references are
        // nulled.
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap = null;
        mMapView.onDestroy();
        mMapView = null;
        System.gc();
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
    	// Any drawn route is removed before the new request, even if the request is then refused
    	// because there is no fix yet.
    	if (routeOverlay != null) {
    		routeOverlay.removeFromMap();
        }
        // The route start is the client's last fix, not App.myPoint. Until the first fix arrives,
        // the user only gets a wait toast.
        if (location.getLastKnownLocation() == null) { // no fix yet
            App.toast(this, "请等待定位....");
            return;
        }
        // The destination comes from the "oneLocation" extra, in longitude,latitude order as in
        // remarkOne.
        String[] strs = getIntent().getExtras().getStringArray("oneLocation");
        startPoint = new LatLng(location.getLastKnownLocation().getLatitude(), location.getLastKnownLocation().getLongitude());
        endPoint = new LatLng(Double.parseDouble(strs[1]), Double.parseDouble(strs[0]));
        PlanNode stStartPoint = PlanNode.withLocation(startPoint);
        PlanNode enEndPoint = PlanNode.withLocation(endPoint);

        switch (v.getId()) {
            case R.id.map_byBus: // 公交
                Log.v("URL", "bus");
                // The previously selected button goes back to white, and the pressed one turns
                // light gray after its search is sent. The same pattern is used in all three
                // cases.
                if (temp != null) {
                    temp.setBackgroundColor(Color.WHITE);
                }
                temp = v;
                Views.map_ins.setVisibility(View.VISIBLE);
                mSearch.transitSearch((new TransitRoutePlanOption()).from(stStartPoint)
                        .city(App.city).to(enEndPoint));
                v.setBackgroundColor(Color.LTGRAY);
                break;
            case R.id.map_Drive: // 驾车
                Log.v("URL", "drive");
                if (temp != null) {
                    temp.setBackgroundColor(Color.WHITE);
                }
                temp = v;
                Views.map_ins.setVisibility(View.VISIBLE);
                mSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stStartPoint).to(enEndPoint));
                v.setBackgroundColor(Color.LTGRAY);
                break;
            case R.id.map_onFoot: // 步行
                Log.v("URL", "foot");
                if (temp != null) {
                    temp.setBackgroundColor(Color.WHITE);
                }
                temp = v;
                Views.map_ins.setVisibility(View.VISIBLE);
                mSearch.walkingSearch((new WalkingRoutePlanOption())
                        .from(stStartPoint).to(enEndPoint));
                v.setBackgroundColor(Color.LTGRAY);
                break;
            default:
                break;
        }
    }

    /**
     * Static references to layout views, shared by init, the search listeners and onClick. Because
     * they are static, they outlive any one instance of the activity.
     */
    @InjectAll
    static class Views {
        static LinearLayout map_topBtns;
        static LinearLayout map_byBus;
        static LinearLayout map_Drive;
        static LinearLayout map_onFoot;
        static TextView map_ins;
        static LinearLayout map_onBusSelect;
        static EditText map_onBusSelectS;
        static EditText map_onBusSelectE;
        static Button map_onBusSelectSubmit;
        static LinearLayout map_onBankSelect;
        static EditText map_onBankSelectS;
        static Button map_onBankSelectSubmit;
    }

    /**
     * Filled by onClick from the last fix and the "oneLocation" extra just before each route
     * request.
     */
    private LatLng startPoint;
    private LatLng endPoint;

    @Override
    protected void onPause() {
        // The map view is paused along with the activity, and the analytics session is paused
        // after super.onPause.
        mMapView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

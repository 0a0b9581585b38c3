/*
 * Robolectric tests of the dealer search. The car type, province and city spinners load from the
 * test server in turn, the query checks each choice, results page in with a footer that loads
 * more, and a chosen dealer opens on a map screen. A separate test launches the second map screen
 * directly with a dealer. The selection helpers come from ExclusivePlanTest.
 */
package com.velsanex.mobile.agency;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.velsanex.mobile.AppTestCase;
import com.velsanex.mobile.entity.Dealers;
import com.velsanex.mobile.lkss.R;
import com.velsanex.mobile.ui.MainMenuActivity;
import com.velsanex.mobile.util.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import static com.velsanex.mobile.agency.ExclusivePlanTest.select;
import static com.velsanex.mobile.agency.ExclusivePlanTest.selectAndLoad;
import static com.velsanex.mobile.agency.ExclusivePlanTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DealerTest extends AppTestCase {

    @Test
    public void findsADealerAndSeesItOnTheMap() {
        AgencyDetialActivity agency = openSearch();
        selectAndLoad(agency, R.id.busi_agency_detial_car_type, "澄岚 2.0T");
        Spinner provinces = (Spinner) agency.findViewById(R.id.busi_agency_detial_province);
        // Choosing a car type loads the provinces; five entries means that reply has been applied.
        waitFor(() -> provinces.getAdapter().getCount() == 5);
        // 市列表没取到（网络断了）就点查询：先要选市
        String ip = Constant.Ip;
        // With Constant.Ip pointing at this local address, the city request for the next province
        // fails with the timeout dialog; the address is put back afterwards.
        Constant.Ip = "http://127.0.0.1:9/appweb/";
        selectAndLoad(agency, R.id.busi_agency_detial_province, "上海");
        dialogWith("连接服务器超时").dismiss();
        Constant.Ip = ip;
        // With no city list loaded, the query asks for a city.
        agency.findViewById(R.id.busi_agency_query_btn).performClick();
        dialogWith("请选择市").dismiss();
        selectAndLoad(agency, R.id.busi_agency_detial_province, "浙江");
        Spinner cities = (Spinner) agency.findViewById(R.id.busi_agency_detial_city);
        waitFor(() -> cities.getAdapter().getCount() == 4);
        // Even with four cities loaded, the query asks for a city until one is selected, so the
        // entry shown first does not count as a choice.
        agency.findViewById(R.id.busi_agency_query_btn).performClick();
        dialogWith("请选择市").dismiss();
        select(agency, R.id.busi_agency_detial_city, "杭州");
        // Two dealers plus the header and footer rows, and the column titles become visible.
        ListView list = query(agency, 2);
        assertEquals(View.VISIBLE, agency.findViewById(R.id.ll_content_title).getVisibility());

        // 第 2 行（表头之后）：滨江店
        list.performItemClick(null, 2, 0);
        // peekNextStartedActivity leaves the intent queued, so next below can still take it.
        waitFor(() -> shadowOf(agency).peekNextStartedActivity() != null);
        Intent intent = shadowOf(agency).peekNextStartedActivity();
        // The dealer travels as a serializable extra carrying its coordinates as strings.
        Dealers dealer = (Dealers) intent.getSerializableExtra("Dealer");
        assertEquals("30.208836", dealer.getLat());
        assertEquals("120.201577", dealer.getLon());
        BaiduMapMainActivity map = next(agency, BaiduMapMainActivity.class);
        assertEquals("杭州凌锐滨江店", text(map, R.id.tv_name));
        assertEquals("杭州市滨江区江南大道3880号", text(map, R.id.tv_addr));
        assertEquals("310051", text(map, R.id.tv_postcode));
        assertEquals("电话:0571-86691302", text(map, R.id.tv_tel));
        ViewGroup mapView = (ViewGroup) map.findViewById(R.id.bmapView);
        // The map view holds a single marker; clicking it shows the dealer's name and address.
        assertEquals(1, mapView.getChildCount());
        mapView.getChildAt(0).performClick();
        assertTrue(contains(mapView, "杭州凌锐滨江店"));
        assertTrue(contains(mapView, "杭州市滨江区江南大道3880号"));
    }

    @Test
    public void loadsMoreUntilTheEndOfTheList() {
        AgencyDetialActivity agency = openSearch();
        // Before anything is chosen, the query asks for the car type, and after that for the
        // province.
        agency.findViewById(R.id.busi_agency_query_btn).performClick();
        dialogWith("请选择车型").dismiss();
        selectAndLoad(agency, R.id.busi_agency_detial_car_type, "云岫 1.5T");
        Spinner provinces = (Spinner) agency.findViewById(R.id.busi_agency_detial_province);
        waitFor(() -> provinces.getAdapter().getCount() == 5);
        agency.findViewById(R.id.busi_agency_query_btn).performClick();
        dialogWith("请选择省").dismiss();
        // 上海只有一个市，直接选中，查询不再要市
        selectAndLoad(agency, R.id.busi_agency_detial_province, "上海");
        Spinner cities = (Spinner) agency.findViewById(R.id.busi_agency_detial_city);
        waitFor(() -> "上海".equals(cities.getSelectedItem()));
        ListView list = query(agency, 10);

        // The footer is the adapter's last row, and its first child is the button that loads more.
        View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        assertEquals("查看更多", ((android.widget.TextView) footer).getText().toString());
        footer.performClick();
        // One more dealer arrives, 11 in all plus the header and footer; position 11 is that last
        // dealer, because position 0 is the header.
        waitFor(() -> list.getAdapter().getCount() == 11 + 2);
        assertEquals("上海凌锐奉贤店", ((Dealers) list.getItemAtPosition(11)).getNetShow());
        footer.performClick();
        // A further click only shows the end-of-list toast and loads nothing.
        assertEquals("亲，已经到最后一条记录了", ShadowToast.getTextOfLatestToast());
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void theAMapScreenShowsTheDealerItIsGiven() {
        // Built in code, since this screen is launched directly with the dealer extra.
        Dealers dealer = new Dealers();
        dealer.setNetShow("宁波凌锐鄞州店");
        dealer.setAddRess("宁波市鄞州区天童南路1088号");
        dealer.setPostCode("315100");
        dealer.setServer_tel("0574-88121303");
        dealer.setVendorID("D0303");
        dealer.setLat("29.819654");
        dealer.setLon("121.549392");
        LBSPoiNearbyActivity lbs = launch(LBSPoiNearbyActivity.class,
                new Intent().putExtra("Dealer", dealer));
        // 定位层打开后开始定位，关闭界面时停止
        LocationManager location = (LocationManager) lbs.getSystemService(Context.LOCATION_SERVICE);
        // One location listener is registered while the screen is open; destroying it must leave
        // none.
        assertEquals(1, shadowOf(location).getLocationUpdateListeners().size());
        assertEquals("经销商查询", text(lbs, R.id.head_title));
        assertEquals("宁波凌锐鄞州店", text(lbs, R.id.tv_name));
        assertEquals("电话:0574-88121303", text(lbs, R.id.tv_tel));
        // 支持库把碎片的视图包在一层 FrameLayout 里
        ViewGroup mapView = (ViewGroup) ((ViewGroup) lbs.getSupportFragmentManager().findFragmentById(R.id.mapview)
                .getView()).getChildAt(0);
        // The marker may be added later than launch, so the test waits for it.
        waitFor(() -> mapView.getChildCount() == 1);
        View marker = mapView.getChildAt(0);
        // The marker toggles its info window: the first click shows the address, and the second
        // removes it.
        marker.performClick();
        assertTrue(contains(mapView, "宁波市鄞州区天童南路1088号"));
        marker.performClick();
        assertFalse(contains(mapView, "宁波凌锐鄞州店"));
        lbs.findViewById(R.id.head_back).performClick();
        assertTrue(lbs.isFinishing());
        // finish alone does not run onDestroy under Robolectric, so it is called here.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(lbs);
        assertEquals(0, shadowOf(location).getLocationUpdateListeners().size());
    }

    private static AgencyDetialActivity openSearch() {
        MainMenuActivity menu = launch(MainMenuActivity.class, null);
        menu.findViewById(R.id.main_query_btn).performClick();
        AgencyDetialActivity agency = next(menu, AgencyDetialActivity.class);
        Spinner cars = (Spinner) agency.findViewById(R.id.busi_agency_detial_car_type);
        // Six car-type entries means the server's first reply has been applied.
        waitFor(() -> cars.getAdapter().getCount() == 6);
        return agency;
    }

    /** 点查询，等第一页：表头行、rows 行经销商、底部行。 */
    private static ListView query(AgencyDetialActivity agency, int rows) {
        agency.findViewById(R.id.busi_agency_query_btn).performClick();
        ListView list = (ListView) agency.findViewById(R.id.xlist_consume_record);
        // rows dealers plus the header and footer; the adapter may still be null before the
        // results arrive.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
        return list;
    }
}

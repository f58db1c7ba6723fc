/*
 * Lets the user pick a location and returns it to the caller as an Address under the "data" extra
 * with RESULT_OK. On open, a one-shot AMap location request fills poiName, poiAddress and the
 * coordinates. The header row then shows that place, offers the typed text as a custom address, or
 * is hidden when neither is available. Each text change resets to page 1 and runs an asynchronous
 * POI search; the list's load-more callback increments pageNum and searches again, and
 * onPoiSearched replaces or appends results depending on the page.
 */
package com.solnevik.calendarpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.Address;
import com.solnevik.calendarpro.ui.adpter.AddressAdapter;
import com.solnevik.calendarpro.utils.WindowUtils;
import com.solnevik.calendarpro.widget.AutoLoadListView;

/**
 * 添加地点
 */
public class AddressActivity extends AbstractActivity implements TextWatcher, PoiSearch.OnPoiSearchListener, AutoLoadListView.LoadListener {

    @Bind(R.id.search_text)
    EditText mSearchText;

    @Bind(R.id.address_input_group)
    View mInputGroup;


    @Bind(R.id.address_name)
    TextView mAddressName;

    @Bind(R.id.address_detail)
    TextView mAddressDetail;

    @Bind(R.id.clean_icon)
    View mCleanIcon;

    @Bind(R.id.list_view)
    AutoLoadListView mListView;

    /**
     * Lives from startLocation until deactivate destroys and nulls it; both the location callback
     * and onDestroy call deactivate, and the second call does nothing.
     */
    public AMapLocationClient locationClient = null;

    private AddressAdapter adapter;
    /**
     * 1-based page index shared by searchPoi and onPoiSearched; every text change resets it to 1
     * so the next result replaces the list.
     */
    private int pageNum = 1;
    /**
     * '|'-separated category filter passed as the second argument of every PoiSearch.Query.
     */
    private String poiCategories = "餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|金融保险服务|公司企业|地名地址信息";

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.convertActivityToTranslucent(this);
        setContentView(R.layout.activity_add_address);
        ButterKnife.bind(this);
        setupViews();
        setImmerseToolbar();
        // Runs last because it puts the list into its loading state, which needs the adapter and
        // load listener already set.
        startLocation();
    }

    /**
     * Filled only by a successful location callback; until then poiName is empty and the header
     * shows only for typed text.
     */
    private String poiName;
    private String poiAddress;
    private double longitude;
    private double latitude;

    /**
     * 设置搜索框的状态
     */
    private void setImmerseToolbar () {

        // Three states: with typed text, the header offers that text as your own address; with an
        // empty box and a located place, it shows the place name and address; with neither, for
        // example before the location returns, poiName is null and the group is GONE.
        mInputGroup.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mSearchText.getText().toString())) {
            if (TextUtils.isEmpty(poiName)) {
                mInputGroup.setVisibility(View.GONE);
            } else {
                mAddressName.setText(poiName);
                mAddressDetail.setText(poiAddress);
            }
        } else {
            mAddressName.setText(mSearchText.getText().toString());
            mAddressDetail.setText(R.string.add_own_address);
        }

    }

    private void setupViews () {
        mSearchText.addTextChangedListener(this);
        adapter = new AddressAdapter();
        mListView.setAdapter(adapter);
        mListView.setLoadListener(this);
    }

    @Override
    protected void onPause () {
        super.onPause();

    }


    /**
     * 开始定位
     */
    private void startLocation () {
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(locationListener);
        locationOption = new AMapLocationClientOption();
        // High accuracy, no cached fix and a reverse-geocoded address; setOnceLocation(true) asks
        // for a single fix, after which the listener tears the client down.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setLocationCacheEnable(false);
        locationOption.setNeedAddress(true);
        locationOption.setInterval(2000);
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        // The list shows its loading indicator while the first fix is awaited.
        mListView.setLoading(true);
    }

    private AMapLocationClientOption locationOption;

    public AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged (AMapLocation amapLocation) {
            // A non-zero error code or a null location leaves the fields unchanged; in both cases
            // the client is destroyed afterwards, so no further updates arrive.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                poiName = amapLocation.getPoiName();
                poiAddress = amapLocation.getAddress();
                longitude = amapLocation.getLongitude();
                latitude = amapLocation.getLatitude();
                System.out.println("定位成功");
                setImmerseToolbar();
            }
            deactivate();
        }
    };

    @Override
    protected void onDestroy () {
        deactivate();
        super.onDestroy();
    }

    /**
     * 取消定位
     */
    public void deactivate () {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    protected void searchPoi (String keyword) {
        // Searches by keyword inside the category filter with an empty city string, 20 results per
        // page; pageNum selects the page, and results arrive in onPoiSearched.
        PoiSearch.Query query = new PoiSearch.Query(keyword, poiCategories, "");
        query.setPageSize(20);
        query.setPageNum(pageNum);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @OnClick(R.id.clean_icon)
    public void onClickClean () {
        mSearchText.setText("");
    }

    @OnClick(R.id.address_input_group)
    public void onClickInput () {
        // With an empty box and no located place the tap does nothing. With typed text the Address
        // carries only locationName, and its coordinates stay at their defaults.
        if (TextUtils.isEmpty(mSearchText.getText().toString())) {
            if (!TextUtils.isEmpty(poiName)) {

                Address address = new Address();
                address.locationName = poiName;
                address.loicationAddress = poiAddress;
                address.locationLat = latitude;
                address.locationLon = longitude;
                Intent intent = new Intent();
                intent.putExtra("data", address);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            Address address = new Address();
            address.locationName = mSearchText.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("data", address);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @OnClick(R.id.back)
    public void onClickBack () {
        finish();
    }

    @Override
    public void onPoiSearched (PoiResult poiResult, int i) {

        // The asynchronous result can arrive after the activity is destroyed, so it returns before
        // touching any views.
        if (isDestroyed()) {
            return;
        }
        mListView.notifyLoadComplete();
        if (poiResult == null || poiResult.getQuery() == null) {
            return;
        }
        if (poiResult.getQuery().getPageNum() != pageNum
                || !mSearchText.getText().toString().equals(poiResult.getQuery().getQueryString())) {
            return;
        }
        // Load-more stays on only while pages remain: with pageCount 3, pageNum 2 leaves it
        // enabled and pageNum 3 disables it.
        mListView.setLoadEnable(poiResult.getPageCount() > pageNum);
        if (pageNum == 1) {
            adapter.refresh(poiResult.getPois());
        } else {
            adapter.addData(poiResult.getPois());
        }
    }


    @Override
    public void onPoiItemSearched (PoiItem poiItem, int i) {

    }

    @Override
    public void beforeTextChanged (CharSequence s, int start, int before, int after) {

    }

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {
        String text = mSearchText.getText().toString();
        // The clear icon is visible only while the box has text.
        mCleanIcon.setVisibility(TextUtils.isEmpty(mSearchText.getText().toString()) ? View.GONE : View.VISIBLE);

        setImmerseToolbar();
        pageNum = 1;
        if (!TextUtils.isEmpty(text)) {
            searchPoi(text);
        } else {
            // An empty box clears the list instead of searching.
            adapter.refresh(null);
        }

    }

    @Override
    public void afterTextChanged (Editable s) {

    }

    @Override
    public void notifyLoad () {
        // pageNum is advanced before the search, so onPoiSearched appends the next page for the
        // current text.
        pageNum++;
        searchPoi(mSearchText.getText().toString());
    }


    public void onClickItem (PoiItem item) {
        if (item != null) {
            Address address = new Address();
            address.locationName = item.getTitle();
            // Builds the detail string as province, then city only when it differs from the
            // province name, then district and snippet; for example, if province and city are both
            // "X", "X" appears once.
            String address_detail = "" + item.getProvinceName();

            if (!address_detail.equals(item.getCityName())) {
                address_detail += item.getCityName();
            }
            address_detail += item.getAdName();
            address_detail += item.getSnippet();
            address.loicationAddress = address_detail;
            // Coordinates are copied only when the item has a point; otherwise they stay at their
            // defaults.
            if (item.getLatLonPoint() != null) {
                address.locationLat = item.getLatLonPoint().getLatitude();
                address.locationLon = item.getLatLonPoint().getLongitude();
            }
            Intent intent = new Intent();
            intent.putExtra("data", address);
            setResult(RESULT_OK, intent);
            finish();

        }


    }
}

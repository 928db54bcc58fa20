/*
 * Search screen that combines a keyword box with a category chooser shown in a drop-down popup.
 * onCreate binds the views and then calls init, which fills the shared category list, builds the
 * popup and sets the starting category from the "searchType" intent extra. Picking a popup row
 * updates the label and the category key. Pressing the search button swaps a new
 * SearchResultFragment, carrying the keyword and category, into the result container.
 */
package com.dradador.module.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.home.adapter.PopListAdapter;
import com.dradador.module.home.domain.SearchCatagoryBean;
import com.dradador.module.util.WaterMarkUtil;

import java.util.ArrayList;
import java.util.List;

public class NewSearchActivity extends FragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * These fields are assigned by NewSearchActivity_ViewBinding when ButterKnife.bind runs, so
     * they are null before that call.
     */
    @BindView(R.id.search_catagory_name)
    TextView tv_catagoryName;

    @BindView(R.id.search_catagory_btn)
    TextView tv_catagoryBtn;

    @BindView(R.id.search_btn)
    ImageView iv_searchBtn;

    @BindView(R.id.search_key)
    EditText et_searchKey;

    @BindView(R.id.search_catagory_view)
    LinearLayout cataoryView;

    @BindView(R.id.search_layout)
    View searchLayout;

    private PopupWindow mPop;

    private View popView;

    private ListView popList;

    private PopListAdapter popAdapter;

    /**
     * This list is static and so shared by every instance of the activity; initPopData clears it
     * before adding, which keeps repeated launches from stacking duplicate categories.
     */
    private static List<SearchCatagoryBean> popData = new ArrayList<SearchCatagoryBean>();

    public final static String SEARCH_ALL = "ALL";

    public final static String SEARCH_EXCELLENTCOURSE = "JPKC";

    public final static String SEARCH_WENKU = "WK";

    /**
     * The category key sent with each search; the popup replaces it, and init overwrites it from
     * the intent extra.
     */
    private String mCatagoryType = SEARCH_ALL;

    public static final String LOCATIONY = "locationY";

    int locationY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before the content view is set, which is why this
        // call comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        init();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WaterMarkUtil.showWatermarkView(this);
    }

    @SuppressLint("InlinedApi")
    private void init() {
        initPopData();

        popAdapter = new PopListAdapter(this);
        popAdapter.setList(popData);

        popView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_layout, null);
        popList = (ListView) popView.findViewById(R.id.pullloadinglistview);
        popList.setAdapter(popAdapter);
        popList.setOnItemClickListener(this);

        // The final true makes the popup focusable, so it takes input while it is shown.
        mPop = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPop.setTouchable(true);
        mPop.setBackgroundDrawable(getResources()
                .getDrawable(
                        R.drawable.search_pop_bg));

        mCatagoryType = getIntent().getStringExtra("searchType");

        // The "all" label is set first, so a key that matches no case in the switch below keeps
        // that label.
        tv_catagoryName.setText(getString(R.string.all));

        switch (mCatagoryType) {
            case SEARCH_ALL:
                tv_catagoryName.setText(getString(R.string.all));
                break;
            case SEARCH_EXCELLENTCOURSE:
                tv_catagoryName.setText(getString(R.string.nav_allcourse));
                break;
            case SEARCH_WENKU:
                tv_catagoryName.setText(getString(R.string.nav_wenku));
                break;
            default:
                break;
        }
        cataoryView.setOnClickListener(this);
        iv_searchBtn.setOnClickListener(this);
    }

    /**
     * Entry order here is the row order in the popup, and onItemClick indexes this list by row id.
     */
    private void initPopData() {
        popData.clear();

        popData.add(new SearchCatagoryBean(getString(R.string.all), SEARCH_ALL));
        popData.add(new SearchCatagoryBean(getString(R.string.nav_allcourse), SEARCH_EXCELLENTCOURSE));
        popData.add(new SearchCatagoryBean(getString(R.string.nav_wenku), SEARCH_WENKU));
    }

    private void showPop() {
        if (null != mPop) {
            mPop.setAnimationStyle(R.style.PopWindowAnimation);

            // The popup takes the width of the category view and drops down under the whole search
            // bar, 5 pixels below it.
            mPop.setWidth(cataoryView.getWidth());
            mPop.showAsDropDown(searchLayout, 0, 5);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                if (TextUtils.isEmpty(et_searchKey.getText().toString())) {
                    Toast.makeText(App.getInstance(),
                            getString(R.string.input_keywords), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Each search builds a new result fragment and replaces the previous one, so
                    // earlier results and their paging state are discarded.
                    SearchResultFragment resFragment = new SearchResultFragment();
                    resFragment.setSearchKey(et_searchKey.getText().toString());
                    resFragment.setSearchType(mCatagoryType);

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.search_result, resFragment).commit();
                }

                break;
            case R.id.search_catagory_view:
                showPop();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row id is used as an index into popData, so this relies on the adapter's ids
        // matching list positions; an id of -1 is ignored.
        if (id != -1) {
            if (mPop.isShowing()) {
                mPop.dismiss();
            }
            tv_catagoryName.setText(popData.get((int) id).name);
            mCatagoryType = popData.get((int) id).key;
        }
    }

}

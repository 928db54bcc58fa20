/*
 * Builds the e-learning home screen. It holds an ad banner, two navigation grids, three course
 * grids (excellent, hot and high-score) and entries for search, scan and messages. onCreateView
 * wires the views and starts background requests. Their results come back as Messages to the
 * Handler fields, which fill shared lists and refresh the adapters or the banner. Banner taps go
 * through clickImg, which branches on ad type; type "3" fetches knowledge details whose reply, in
 * the main handler's case 15, plays the item held in bannerItem. Navigation taps are forwarded to
 * the MainActivity taken from App.
 */
package com.dradador.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradador.common.ImageModule;
import com.dradador.common.util.JsonUtils;
import com.dradador.common.util.StringUtils;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.Global;
import com.dradador.module.MainActivity;
import com.dradador.module.account.request.GetUserProfile;
import com.dradador.module.base.BaseSearchCondition;
import com.dradador.module.common.URLUtil;
import com.dradador.module.common.knowledgedetail.domain.KnowledgeInfo;
import com.dradador.module.common.knowledgedetail.request.GetKnowledgeInfoRequest;
import com.dradador.module.excellent.adapter.NewExcellentAdapter;
import com.dradador.module.excellent.bean.ExcellentCourse;
import com.dradador.module.excellent.request.GetExcellentNewRequest;
import com.dradador.module.findknowledge.domain.Knowledge;
import com.dradador.module.home.domain.Ad;
import com.dradador.module.home.request.GetAndroidHomeAds;
import com.dradador.module.listener.MessageTouchListener;
import com.dradador.module.livecourse.LiveClassActivity;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.main.OptionManager;
import com.dradador.module.main.domain.Option;
import com.dradador.module.play.PlayKnowledgeListHelper;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.ScreenUtil;
import com.zyk.autoscrollbanner.AutoScrollBanner;
import com.zyk.autoscrollbanner.widget.AutoScrollBannerAdapter;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler fields are anonymous inner classes built with the no-argument constructor, so they
 * bind to the Looper of the thread that builds this fragment and keep a reference to it; the
 * annotation silences the lint check for that pattern.
 */
@SuppressLint("HandlerLeak")
public class HomeZTEFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Fallback ad used when the ad request returns null or an empty list. AdType "1" makes a tap
     * open AdBody in AdLinkActivity. Being static, it is built once when the class loads, so
     * CommonUtil.getFrom() and the setting elearning.server are read only at that point.
     */
    private static Ad AD_DEFAULT = new Ad("", "1", System.getProperty("elearning.server", "http://203.0.113.8")
            + "/Common/MobileLogin.ashx?name=demo&orgcode=demoorg&" + CommonUtil.getFrom()
            + "/cm/mobile/mobile_msgindex.htm");
    /**
     * Interval handed to banner.startTurning, 5 * 1000 = 5000 ms, used only when more than one ad
     * is shown.
     */
    private final int DELAY_TIME = 1000 * 5;
    /**
     * Set once in the constructor; every "more" link and grid tap calls dispatchOption on it, so
     * it must be non-null before the view is clicked.
     */
    private MainActivity contentNew;
    private View mainView;
    private AutoScrollBanner banner;
    private ImageView imgBanner;

    private RelativeLayout imgScan;
    private ImageView imgMsg;
    private ImageView imgChoose;
    private NoScrollGridView gridView;
    private TextView tvMore1;
    private ImageView imgMore1;
    private NoScrollGridView gridView2;
    private TextView tvMore2;
    private ImageView imgMore2;
    private NoScrollGridView gridView3;
    private TextView tvMore3;
    private ImageView imgMore3;

    /**
     * Backing list for BannerAdapter; handler case 10 clears and refills it in place, and clickImg
     * reads ads from it by banner position.
     */
    private List<Ad> adList;

    /**
     * Stored in onCreateView and used by the grid and banner adapters to inflate their item views,
     * so those adapters work only after onCreateView has run.
     */
    private LayoutInflater layoutInflater;

    private GridView gridViewtop;
    private GridView gridviewbelow;

    /**
     * Resource ids of the top grid's entries; the order sets both the display order and the id
     * passed to dispatchOption for a tapped position.
     */
    private int[] arraytop = new int[]{R.string.nav_allcourse, R.string.nav_livecourse};
    /**
     * Same role for the lower grid: position 2, for example, shows and dispatches nav_wenku.
     */
    private int[] arraybelow = new int[]{R.string.nav_livecourse, R.string.nav_myTrain, R.string.nav_wenku, R.string.nav_myExam};
    private HomeGridAdapterButtom adapterbelow;
    private HomeGridAdapter adaptertop;
    private ScrollView scrollView;
    private Animation animContent;
    /**
     * Reset to false in each onCreateView and flipped to true by the first Message the main
     * handler receives.
     */
    private boolean isInited = false;

    private int index = 0;
    private boolean hasMore = false;
    private MessageTouchListener msgTouchListener;
    private BannerAdapter bannerAdapter;
    private ImageModule imageModule;

    /**
     * Runs before any view exists, so contentNew, the ad list and the image loader are ready when
     * onCreateView and the adapters need them.
     */
    public HomeZTEFragment() {
        super();  // 调用基类的构造函数
        contentNew = App.getMainActivity(); // 获取MainActivity实例
        adList = new ArrayList<>();
        imageModule = App.getImageModule();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layoutInflater = inflater;
        // Inflated without a parent, so the root's layout params come from the container the
        // fragment framework attaches it to.
        mainView = inflater.inflate(R.layout.homezte_layout, null);
        isInited = false;
        // The home_in animation plays on the scroll view each time the view is created.
        animContent = AnimationUtils.loadAnimation(getActivity(), R.anim.home_in);
        scrollView = (ScrollView) mainView.findViewById(com.dradador.R.id.scrollview);
        scrollView.startAnimation(animContent);
        banner = (AutoScrollBanner) mainView.findViewById(R.id.banner);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // Banner height is 40% of the screen width, cast to int; on a 1080 px wide screen it
        // becomes 432 px. The image view below gets the same height so both children of the frame
        // line up.
        params.height = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.4);
        banner.setLayoutParams(params);
        imgBanner = (ImageView) mainView.findViewById(R.id.bannerimg);
        FrameLayout.LayoutParams paramsimgbanner = (FrameLayout.LayoutParams) imgBanner.getLayoutParams();
        paramsimgbanner.height = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.4);
        imgBanner.setLayoutParams(paramsimgbanner);
        imgScan = (RelativeLayout) mainView.findViewById(R.id.image_scan);
        imgScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HomeScanActivity.class));
            }
        });

        imgMsg = (ImageView) mainView.findViewById(R.id.image_msg);
        // A tap does nothing until setMsgTouchListener has supplied a listener.
        imgMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到消息
                if (msgTouchListener != null) {
                    msgTouchListener.msgIconTouch();
                }
            }
        });


        // Each of the three course grids is paired with a "more" text and an arrow image that lead
        // to the full list.
        gridView = (NoScrollGridView) mainView.findViewById(R.id.nogirdview);

        tvMore1 = (TextView) mainView.findViewById(R.id.text_more1);
        imgMore1 = (ImageView) mainView.findViewById(R.id.img_more1);

        gridView2 = (NoScrollGridView) mainView.findViewById(R.id.nogirdview2);
        tvMore2 = (TextView) mainView.findViewById(R.id.text_more2);
        imgMore2 = (ImageView) mainView.findViewById(R.id.img_more2);

        gridView3 = (NoScrollGridView) mainView.findViewById(R.id.nogirdview3);
        tvMore3 = (TextView) mainView.findViewById(R.id.text_more3);
        imgMore3 = (ImageView) mainView.findViewById(R.id.img_more3);


        // 精品、热门、高分课程
        excellentAdapter = new NewExcellentAdapter(getActivity(), excellentHandler);
        excellentAdapter2 = new NewExcellentAdapter(getActivity(), hotHandler);
        excellentAdapter3 = new NewExcellentAdapter(getActivity(), highHandler);

        // Each adapter is handed the fragment's own list; the matching handler appends to that
        // same list and calls notifyDataSetChanged, so the grid shows new courses without another
        // setList call.
        excellentAdapter.setList(excellentCourses);
        gridView.setAdapter(excellentAdapter);
        excellentAdapter2.setList(hotCourses);
        gridView2.setAdapter(excellentAdapter2);
        excellentAdapter3.setList(hightStars);
        gridView3.setAdapter(excellentAdapter3);

        // The "more" text and its arrow image dispatch the same option, so both targets open the
        // same full list.
        tvMore1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentNew.dispatchOption(R.string.nav_excellentcourse);
            }
        });
        imgMore1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentNew.dispatchOption(R.string.nav_excellentcourse);
            }
        });

        tvMore2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentNew.dispatchOption(R.string.nav_hotcourse);
            }
        });
        imgMore2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentNew.dispatchOption(R.string.nav_hotcourse);
            }
        });

        tvMore3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentNew.dispatchOption(R.string.nav_highestscore);
            }
        });
        imgMore3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contentNew.dispatchOption(R.string.nav_highestscore);
            }
        });


        gridViewtop = (GridView) mainView.findViewById(R.id.gridviewtop);
        gridviewbelow = (GridView) mainView.findViewById(R.id.gridviewbelow);
        adapterbelow = new HomeGridAdapterButtom(arraybelow);
        adaptertop = new HomeGridAdapter(arraytop);
        gridViewtop.setAdapter(adaptertop);
        gridviewbelow.setAdapter(adapterbelow);

        // 分发事件
        gridViewtop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes the same array the adapter was built from, so the tapped cell
                // and the dispatched id always agree.
                int resId = arraytop[position];
                contentNew.dispatchOption(resId);
            }
        });

        gridviewbelow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int resId = arraybelow[position];
                contentNew.dispatchOption(resId);
            }
        });

        RelativeLayout search_layout = (RelativeLayout) mainView.findViewById(R.id.search_layout);
        search_layout.clearFocus();
        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到搜索
                Intent intent = new Intent(getActivity(), NewSearchActivity.class);
                intent.putExtra("searchType", "ALL");
                getActivity().startActivity(intent);
            }
        });

        // One condition string is shared by the three requests below; they differ only by the
        // trailing argument (1, 2, 3) and by the handler that receives the result.
        BaseSearchCondition searchCondition = new BaseSearchCondition(0, 0);
        searchCondition.searchCount = 4;
        searchCondition.setSortField(0); // 排序字段
        // The lists are fields kept for the fragment's lifetime, so when only the view is
        // recreated and a list already holds courses, its request is skipped and the held data is
        // shown again.
        if (excellentCourses.size()<=0){
            GetExcellentNewRequest excellentRequest = new GetExcellentNewRequest(URLUtil.SERVER_IP + "GetEssenceKnowledgesNew",
                    excellentHandler, searchCondition.toString(),1);
            excellentRequest.start();
        }
        if (hotCourses.size()<=0){
            GetExcellentNewRequest excellentRequest = new GetExcellentNewRequest(URLUtil.SERVER_IP + "GetEssenceKnowledgesNew",
                    hotHandler, searchCondition.toString(),2);
            excellentRequest.start();
        }
        if (hightStars.size()<=0){
            GetExcellentNewRequest excellentRequest = new GetExcellentNewRequest(URLUtil.SERVER_IP + "GetEssenceKnowledgesNew",
                    highHandler, searchCondition.toString(),3);
            excellentRequest.start();
        }

        // 获取广告数据
        GetAndroidHomeAds reqHomeAds = new GetAndroidHomeAds(handler);
        // Its result reaches handler with what 10, where the banner is filled.
        reqHomeAds.start();

        // 获取用户信息
        GetUserProfile request = new GetUserProfile(handler);
        // Reports to the same handler, whose switch acts only on what 10 and 15, so any other
        // message at most marks the view as initialised.
        request.start();
        return mainView;
    }

    private void initLazyView() {
        isInited = true;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*
     * Handler 处理信息
     */
    private Handler handler = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            // The first message of any kind sets isInited through initLazyView.
            if (!isInited) {
                initLazyView();
            }
            switch (msg.what) {
                case 10:
                    List<Ad> result = null;
                    // The cast checks only that obj is a List; a non-List obj throws
                    // ClassCastException. That exception is logged and result stays null, so the
                    // default ad is shown.
                    try {
                        result = (List<Ad>) msg.obj;
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                    }

                    // Null or empty result: adList is replaced by the single AD_DEFAULT, and the
                    // banner stays still on it.
                    if (result == null || result.size() == 0) {
                        adList.clear();
                        adList.add(AD_DEFAULT);
                        bannerAdapter = new BannerAdapter();
                        banner.setAdapter(bannerAdapter);
                        banner.stopTurning();
                        banner.setPageIndicator(new int[]{R.drawable.icon2, R.drawable.icon1});
                    } else {
                        adList.clear();
                        adList.addAll(result);

                        // Two or more ads auto-scroll every DELAY_TIME, while exactly one ad is
                        // shown without turning. A new BannerAdapter is set in each case so the
                        // banner reads the refreshed adList.
                        if (adList.size() > 1) {
                            bannerAdapter = new BannerAdapter();
                            banner.setAdapter(bannerAdapter);
                            banner.startTurning(DELAY_TIME);
                            banner.setPageIndicator(new int[]{R.drawable.icon2, R.drawable.icon1});
                        } else if (adList.size() == 1) {
                            bannerAdapter = new BannerAdapter();
                            banner.setAdapter(bannerAdapter);
                            banner.stopTurning();
                            banner.setPageIndicator(new int[]{R.drawable.icon2, R.drawable.icon1});
                        }
                    }
                    break;
                case 15:
                    // Reply to sendKnowledgeInfoRequest from a type "3" banner tap. bannerItem,
                    // parsed in clickImg before the request, supplies the other fields; only the
                    // two file locations come from this reply before playback starts.
                    KnowledgeInfo knowledgeInfo = (KnowledgeInfo) msg.obj;
                    bannerItem.HttpServerFilePath = knowledgeInfo.HttpServerFilePath;
                    bannerItem.KnowledgeFileUrl = knowledgeInfo.KnowledgeFileUrl;
                    oldPlayKnowledge(bannerItem);
                    break;
            }

        }
    };

    private int getNavPicRes(int resId) {
        int res;
        switch (resId) {
            case R.string.nav_askbar:
                res = R.drawable.nav_askbar;
                break;
            case R.string.nav_excellentcourse:
                res = R.drawable.nav_excellentcourse;
                break;
            case R.string.nav_livecourse:
                res = R.drawable.nav_livecourse;
                break;
            case R.string.nav_pointstore:
                res = R.drawable.nav_pointstore;
                break;
            case R.string.nav_wenku:
                res = R.drawable.nav_wenku;
                break;
            default:
                res = R.drawable.nav_askbar;
        }
        return res;
    }


    /**
     * Branches on the ad's AdType string: "1" opens AdBody as a URL, "2" shows AdBody as HTML, "3"
     * parses AdBody as Knowledge JSON and fetches its details, and "4" opens the live classroom.
     * Any other type does nothing.
     */
    private void clickImg(final int position) {
        if (StringUtils.equals(adList.get(position).AdType, "1")) {

            Intent intent = new Intent(getActivity(), AdLinkActivity.class);
            intent.putExtra("url", adList.get(position).AdBody);
            getActivity().startActivity(intent);

        } else if (StringUtils.equals(adList.get(position).AdType, "2")) {

            Intent intent = new Intent(getActivity(), AdHtmlActivity.class);
            intent.putExtra("body", adList.get(position).AdBody);
            getActivity().startActivity(intent);

        } else if (StringUtils.equals(adList.get(position).AdType, "3")) {
            // bannerItem must be set here before the request starts, because handler case 15
            // writes into it and plays it.
            bannerItem = (Knowledge) JsonUtils.fromJson(adList.get(position).AdBody, Knowledge.class);
            sendKnowledgeInfoRequest(bannerItem.ID, bannerItem.ViewUrl);
        } else if (StringUtils.equals(adList.get(position).AdType, "4")) {
            Intent intent = new Intent(getActivity(), LiveClassActivity.class);
            try {
                // A body that is not valid JSON, or that lacks a ViewUrl key (getString throws
                // then), lands in the catch and no activity opens.
                JSONObject object = new JSONObject(adList.get(position).AdBody);
                object.getString("ViewUrl");
                String url = "";
                // The URL is the "h5" property, then CommonUtil.getCommon(), then the login page
                // with the account id and org code filled into the two %s slots. It ends in a
                // from= part that points at the English meeting list when CommonUtil.isEnglish()
                // is true.
                String ip = Global.getProperty("h5");
                String suf = "";
                if (CommonUtil.isEnglish()){
                    suf = "from=/en/mobilemeetinglist.htm";
                }else{
                    suf = "from=/mobilemeetinglist.htm";
                }
                if (Build.VERSION.SDK_INT >= 23) {
                     url = String.format(ip + CommonUtil.getCommon() + "/MobileLogin.ashx?name=%s&orgcode=%s&"
                             + suf, App.getPrefModule().getAccountID(), App.getPrefModule().getOrgCode());
                } else {
                     url = String.format(ip + CommonUtil.getCommon() + "/MobileLogin.ashx?name=%s&orgcode=%s&"
                              + suf, App.getPrefModule().getAccountID(),
                             App.getPrefModule().getOrgCode());
                }
                intent.putExtra("msgLiveUrl", url); // the key LiveClassActivity reads
                intent.putExtra("title", getString(R.string.Live_classroom));
                getActivity().startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the knowledge fields to PlayKnowledgeListHelper; a null item plays nothing.
     */
    private void oldPlayKnowledge(Knowledge item) {
        if (item != null) {
            int sourcetype = 0;
            // sourcetype is 3 only for KnowledgeType 6 with FileType 12; KnowledgeType 6 with
            // FileType 1, for example, stays 0.
            if (item.KnowledgeType == 6 && item.FileType == 12) {
                sourcetype = 3;
            }
            PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(getActivity());
            mHelper.playKnowledge(getActivity(), item.ID,
                    item.KnowledgeType,
                    item.FileType,
                    item.KnowledgeFileUrl,
                    item.Title,
                    item.ImageUrl,
                    item.HttpServerFilePath,
                    item.CreateDate,
                    item.CreateUserName,
                    item.ViewUrl,
                    sourcetype,
                    item.IsSupportH5
            );
        }
    }

    private void newPlayKnowledge(KnowledgeInfo item) {
        if (item != null) {
            int sourcetype = 0;
            if (item.KnowledgeType == 6 && item.FileType == 12) {
                sourcetype = 3;
            }
            PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(getActivity());
            mHelper.playKnowledge(getActivity(), item.ID,
                    item.KnowledgeType,
                    item.FileType,
                    item.KnowledgeFileUrl,
                    item.Title,
                    item.ImageUrl,
                    item.HttpServerFilePath,
                    item.CreateDate,
                    item.CreateUserName,
                    item.viewUrl,
                    sourcetype,
                    item.IsSupportH5
            );
        }
    }

    /**
     * The reply arrives on handler as what 15, where bannerItem is completed and played.
     */
    private void sendKnowledgeInfoRequest(String knowledgeId, String viewUrl) {
        GetKnowledgeInfoRequest request = new GetKnowledgeInfoRequest(knowledgeId, viewUrl, handler);
        request.start();
    }

    class AdFragmentAdapter extends FragmentPagerAdapter {

        public AdFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            HomeAdFragment fragment = new HomeAdFragment();
            fragment.setAd(adList.get(position));
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position + "";
        }

        @Override
        public int getCount() {
            return adList.size();
        }
    }

    /**
     * Cached child views of one lower-grid cell, kept as the convertView tag; getView fills
     * imageView and tvName.
     */
    public class ViewHolder {
        public ImageView imageView;
        public TextView tvName;
        public TextView tvNumber;
    }

    /**
     * Adapter for the lower grid: each cell shows the option's label string and its icon.
     */
    private class HomeGridAdapterButtom extends BaseAdapter {
        private int[] list;

        public HomeGridAdapterButtom(int[] list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled convertView already carries its holder as tag, so the findViewById
            // lookups run only once per inflated cell.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.home_grid_item_new, null);
                holder.tvName = (TextView) convertView.findViewById(com.dradador.R.id.text_name);
                holder.tvNumber = (TextView) convertView.findViewById(com.dradador.R.id.text_number);
                holder.imageView = (ImageView) convertView.findViewById(com.dradador.R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int resId = list[position];

            // The icon comes from OptionManager's Option for the id, while the label is set from
            // the id itself as a string resource.
            Option option = OptionManager.getOption(resId);
            holder.tvName.setText(resId);
            holder.imageView.setImageResource(option.image);
            return convertView;
        }
    }

    public class ViewHolderTop {
        public ImageView text_icon;
        public TextView tvNumber;
    }

    /**
     * Adapter for the top grid; cells show only the option icon and, for some ids, a count badge.
     */
    private class HomeGridAdapter extends BaseAdapter {
        private int[] list;

        public HomeGridAdapter(int[] list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderTop holder;
            if (convertView == null) {
                holder = new ViewHolderTop();
                convertView = layoutInflater.inflate(R.layout.home_grid_item, null);
                holder.text_icon = (ImageView) convertView.findViewById(R.id.text_icon);
                holder.tvNumber = (TextView) convertView.findViewById(com.dradador.R.id.text_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderTop) convertView.getTag();
            }

            int resId = list[position];

            Option option = OptionManager.getOption(resId);
            holder.text_icon.setImageResource(option.image);

            // The badge shows option.number only for nav_myfavorite and nav_studyplan, and every
            // other id hides it. Both branches set visibility because a recycled cell may keep the
            // previous state. For the two ids in arraytop the default branch runs.
            switch (resId) {
                case R.string.nav_myfavorite:
                case R.string.nav_studyplan:
                    holder.tvNumber.setVisibility(View.VISIBLE);
                    holder.tvNumber.setText(String.valueOf(option.number));
                    break;
                default:
                    holder.tvNumber.setVisibility(View.GONE);
                    break;
            }

            return convertView;
        }
    }


    /**
     * Feeds the AutoScrollBanner from adList, and getCount follows the list's current size. Each
     * refill in handler case 10 therefore shows up once a new adapter is set.
     */
    class BannerAdapter extends AutoScrollBannerAdapter {
        @Override
        public Object getItem(int position) {
            return adList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call; convertView is not reused.
            final View view = layoutInflater.inflate(R.layout.home_ad_layout, null);
            ImageView imageView = (ImageView) view.findViewById(com.dradador.R.id.image_head);
            // Loads AdImage into the header image, with home_top as the default picture.
            imageModule.displayImageWithDefault(adList.get(position).AdImage, imageView, R.drawable.home_top);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured as final, so each page's tap reaches clickImg with its
                    // own ad index.
                    clickImg(position);
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return adList.size();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Must be called for the message icon to act; the listener is kept until replaced.
     */
    public void setMsgTouchListener(MessageTouchListener msgTouchListener) {
        this.msgTouchListener = msgTouchListener;
    }

    /**
     * Shared between clickImg, which sets it for type "3", and handler case 15, which completes
     * and plays it.
     */
    private Knowledge bannerItem;

    /**
     * Course lists kept for the fragment's lifetime and bound to the three grid adapters in
     * onCreateView. They start empty, and that empty state is what triggers their requests.
     */
    private List<ExcellentCourse> excellentCourses = new ArrayList<>();
    private List<ExcellentCourse> hotCourses = new ArrayList<>();
    private List<ExcellentCourse> hightStars = new ArrayList<>();
    private NewExcellentAdapter excellentAdapter;
    private NewExcellentAdapter excellentAdapter2;
    private NewExcellentAdapter excellentAdapter3;

    /**
     * Appends the excellent-course result (what 10) to excellentCourses and refreshes its grid.
     * Other what values are ignored, and the list is never cleared here.
     */
    private Handler excellentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    excellentCourses.addAll((List<ExcellentCourse>) msg.obj);
                    excellentAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Same handling for hot courses and the second grid.
     */
    private Handler hotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    hotCourses.addAll((List<ExcellentCourse>) msg.obj);
                    excellentAdapter2.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Same handling for high-score courses (hightStars) and the third grid.
     */
    private Handler highHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    hightStars.addAll((List<ExcellentCourse>) msg.obj);
                    excellentAdapter3.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };

    private String getUserName() {
        String userName = getActivity().getSharedPreferences("plan", Context.MODE_PRIVATE)
                .getString("userName", "");
        return userName;
    }
}

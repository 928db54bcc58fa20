/*
 * Builds the study home screen: a header with a banner pager and a horizontal strip of recent
 * study records, plus a grid of shortcuts that each open another screen. onCreateView inflates the
 * layout, sizes the header parts from the screen width, starts the history request that answers
 * through hisHandler, and then calls init to fill the grid. The handler keeps at most the first
 * five records in datalist; the banner adapter reads that field, and the strip adapter gets the
 * same list. Paging the banner moves the strip's highlighted item, and tapping a banner page hands
 * that record to PlayKnowledgeListHelper for playback.
 */
package com.dradador.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.android.widget.HorizontalListView;
import com.dradador.common.ImageModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.askbar.AskBarActivity;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.SearchCondition;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.main.domain.ActivityOption;
import com.dradador.module.main.domain.Option;
import com.dradador.module.myfavorite.MyFrvoriteActivity;
import com.dradador.module.myknowledgelib.StudyHistoryActivity;
import com.dradador.module.myknowledgelib.domain.StudyHistory;
import com.dradador.module.myknowledgelib.request.GetMyStudyHistoryRequest;
import com.dradador.module.myquestionnaire.MyQuestionnaireActivity;
import com.dradador.module.play.PlayKnowledgeListHelper;
import com.dradador.module.studymap.StudyMapActivity;
import com.dradador.module.studyplan.StudyPlanActivity;
import com.dradador.module.util.CommonTimeUtil;
import com.dradador.module.util.CommonUtil;
import com.dradador.module.util.ScreenUtil;
import com.dradador.module.vote.MyVoteActivity;
import com.zyk.autoscrollbanner.AutoScrollBanner;
import com.zyk.autoscrollbanner.widget.AutoScrollBannerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类名：MyStudyFragment
 * 功能；我的学习首页
 * 
 */
public class MyStudyFragment extends BaseFragment {

	/**
	 * @Title myStudyScrollview
	 * @Description 我的学习滚动
	 */
	private ScrollView myStudyScrollview;

	/**
	 * @Title adapter
	 * @Description 我的学习item适配器
	 */
	private MyStudyListAdapter adapter = null;

	/**
	 * @Title myStudyList
	 * @Description 我的学习数据集合
	 */
	private List<Option> myStudyList = new ArrayList<Option>();

	/**
	 * @Title view
	 * @Description 我的学习
	 */
	private View view;

	/**
	 * @Title my_study_all
	 * @Description 历史记录
	 */
	private LinearLayout my_study_all;

	
	/**
	 * @Title imageModule
	 * @Description 图片加载类
	 */
	private ImageModule imageModule = App.getImageModule();
	
	/**
	 * Grid of shortcut entries, filled by init from myStudyList.
	 */
	private NoScrollGridView gridView;
	
	private BannerAdapter bannerAdapter;
	
	/**
	 * Records shown in both the banner and the strip, at most five; starts empty and is replaced
	 * on each successful response.
	 */
	private ArrayList<StudyHistory> datalist= new ArrayList<StudyHistory>();
	
	/**
	 * Full record list from the latest response; datalist is cut from it.
	 */
	private ArrayList<StudyHistory> alldatalist;
	
	private LinearLayout layout;
	
	private FrameLayout flt;
	
	/**
	 * Raw display width in pixels, set in onCreateView and used only to size strip items through
	 * Params.
	 */
	private int width=0;
	
	private MyStudyHistoryListAdapter myStudyHistoryListAdapter;
	
	private HorizontalListView studyHorizontalListView;
	
	/**
	 * Layout for each strip item: one fifth of the screen width wide, with wrap-content height
	 * (-2); on a 1080 px screen each item is 216 px wide.
	 */
	private LinearLayout.LayoutParams Params;
	
	private ImageView imgBanner;
	
	private AutoScrollBanner banner;
	
	private ListView listview;
	
	/**
	 * Kept so BannerAdapter can inflate its pages with the fragment's inflater.
	 */
	private LayoutInflater layoutInflater;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		layoutInflater = inflater;
				
		view = inflater.inflate(R.layout.mystudy_layout, container, false);
		
		my_study_all=(LinearLayout) view.findViewById(R.id.my_study_all);
		// The history section header opens the full study history screen.
		my_study_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),StudyHistoryActivity.class));
				
			}
		});
		

		
		
		WindowManager wm=getActivity().getWindowManager();
		width=wm.getDefaultDisplay().getWidth();
		height=wm.getDefaultDisplay().getHeight();
		
		// Must be built before any strip item is inflated, because MyStudyHistoryListAdapter
		// applies it to every new item view.
		Params = new LinearLayout.LayoutParams(width/5, -2);
		
		studyHorizontalListView=(HorizontalListView) view.findViewById(R.id.study_horizontalListView);
		
		flt=(FrameLayout) view.findViewById(R.id.framelayout);
		
		
		
		gridView = (NoScrollGridView) view.findViewById(R.id.girdview);
		
 

		layout=(LinearLayout) view.findViewById(R.id.study_top);
		// Header height is 0.57 of the screen width, truncated; a 1080 px wide screen gives 615
		// px.
		LinearLayout.LayoutParams	layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
		layoutParams.height=(int) (ScreenUtil.getScreenWidth(getActivity())*0.57);
		layout.setLayoutParams(layoutParams);
		
		
		banner=(AutoScrollBanner) view.findViewById(R.id.banner);
		// Banner height is 0.4 of the screen width (432 px on a 1080 px screen); the image behind
		// it gets the same height so the two line up.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		params.height=(int) (ScreenUtil.getScreenWidth(getActivity())*0.4);
		banner.setLayoutParams(params);
		
		imgBanner=(ImageView) view.findViewById(R.id.bannerimg);
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) imgBanner.getLayoutParams();
		param.height=(int) (ScreenUtil.getScreenWidth(getActivity())*0.4);
		imgBanner.setLayoutParams(param);
	
		
		// Asks for study history with SearchCondition(0); the result arrives later as a message to
		// hisHandler, so the views it touches must already be found above.
		GetMyStudyHistoryRequest request=new GetMyStudyHistoryRequest(hisHandler, new SearchCondition(0).toString());
		request.start();
		
		init();
		

		return view;
	}
	/**
	 * Reacts to the history request by message code: -18 shows a network error, 2 a mobile-network
	 * notice, -10 a server message, and 10 carries the record list.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler hisHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case -18:
                // 显示错误信息（未联网，或者服务器的异常）
                Toast.makeText(App.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(App.getContext(), R.string.net_type_mobile, Toast.LENGTH_SHORT).show();
                break;
            case -10:
            				
				// A non-empty server message is shown unless it contains the no-data marker, in
				// which case nothing is shown; an empty or null message falls back to the network
				// error text.
				String errormsg = (String) msg.obj;
				if (!TextUtils.isEmpty(errormsg)
						&& !errormsg.contains("暂无数据！"))
				{
					Toast.makeText(App.getContext(), errormsg, Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(errormsg)){
					Toast.makeText(App.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
				}		
                break;
            case 10:
            	// A response can arrive after the fragment has left its activity, and the adapters
            	// below need that activity as a context, so the data is dropped.
            	if (getActivity() == null) {
            		break;
            	}
            	alldatalist=(ArrayList<StudyHistory>) msg.obj;
            	
            	
            	// Only the first five records are shown: with 8 records, indices 0 to 4 are copied
            	// into a new list; with 5 or fewer, datalist is the response list itself.
            	if (alldatalist.size()>5) {
            		datalist = new ArrayList<StudyHistory>();
            		datalist.add(alldatalist.get(0));
            		datalist.add(alldatalist.get(1));
            		datalist.add(alldatalist.get(2));
            		datalist.add(alldatalist.get(3));
            		datalist.add(alldatalist.get(4));
				}else {
					datalist=alldatalist;
				}
            	
            	// With two or more records, the banner gets a page listener that moves the strip
            	// highlight to the selected page's index.
            	if(datalist.size()>1){
            		bannerAdapter= new BannerAdapter();
                	banner.setAdapter(bannerAdapter);
            		banner.stopTurning();
            		banner.setOnPageChangeListener(new AutoScrollBanner.OnPageChangeListener() {
						
						@Override
						public void onPageSelected(int arg0) {
							myStudyHistoryListAdapter.setSelectItem(arg0);
							myStudyHistoryListAdapter.notifyDataSetChanged();
							
						}
						
						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
							
						}
						
						@Override
						public void onPageScrollStateChanged(int arg0) {
							
						}
					});
            		banner.setPageIndicator(new int[]{0, 0});
				}else if (datalist.size()==1) {
					bannerAdapter= new BannerAdapter();
					banner.setAdapter(bannerAdapter);
					banner.stopTurning();
				}
            	// The strip starts with its first item highlighted, matching the banner's first
            	// page.
            	myStudyHistoryListAdapter = new MyStudyHistoryListAdapter(getActivity(), datalist);
            	studyHorizontalListView.setAdapter(myStudyHistoryListAdapter);
            	myStudyHistoryListAdapter.setSelectItem(0);
            	// With no records the strip is hidden and the banner's parent FrameLayout gets new
            	// LinearLayout params: full width and a fixed height of 185 dp.
            	if(myStudyHistoryListAdapter.getCount()>0){
            		studyHorizontalListView.setVisibility(View.VISIBLE);
            	}else{
            		studyHorizontalListView.setVisibility(View.GONE);
            		FrameLayout fl= (FrameLayout) banner.getParent();
            		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(getActivity(), 185));
            		fl.setLayoutParams(params);
            	}
                break;
            }
        }

    };
	
    private int height=0;
    /**
     * @Description 初始化我的学习item的项目
     */
    @SuppressWarnings("deprecation")
	public void init() {   	
        // The list is filled only once, so calling init again after the view is recreated does not
        // add the eight entries a second time.
        if (myStudyList.size()<=0) {
        	
        	// The order of these eight entries is the grid order and the index used in
        	// onItemClick.
        	myStudyList.add(new ActivityOption(R.string.nav_mytrain,
                    R.drawable.kiticon_study_hybridtraining, TrainComplexActivity.class));
        	
			myStudyList.add(new ActivityOption(R.string.nav_studyplan,
					R.drawable.kiticon_study_studyplan,StudyPlanActivity.class));
			myStudyList.add(new ActivityOption(R.string.nav_askbar,
					R.drawable.kiticon_study_askbar, AskBarActivity.class));
			myStudyList.add(new ActivityOption(R.string.nav_myfavorite,
					R.drawable.kiticon_study_collection,MyFrvoriteActivity.class));
			myStudyList.add(new ActivityOption(R.string.nav_studyhistory,
					R.drawable.kiticon_study_studyhistory,StudyHistoryActivity.class));
			myStudyList.add(new ActivityOption(R.string.nav_studymap,
					R.drawable.kiticon_study_studymap, StudyMapActivity.class));
			myStudyList.add(new ActivityOption(R.string.nav_myquestionnaire,
					R.drawable.kiticon_study_question,MyQuestionnaireActivity.class));
			myStudyList.add(new ActivityOption(R.string.nav_myvote, R.drawable.kiticon_study_vote,MyVoteActivity.class));	
			
		}
        adapter = new MyStudyListAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            	
				// The cast holds because every entry added in init is an ActivityOption; the grid
				// position maps directly to the list index.
				ActivityOption activityOption = (ActivityOption) myStudyList.get(position);
				Intent intent = new Intent(getActivity(), activityOption.cls);
				
				// Only the training entry gets a title and a relative page path as extras; all
				// other entries start their screen with no extras.
				if (activityOption.cls.getSimpleName().equals(TrainComplexActivity.class.getSimpleName()))
				{
					intent.putExtra("title", getString(R.string.nav_mytrain));
					intent.putExtra("url_from", "/h5/h5mixedtraining.htm");
				}
							
				startActivity(intent);
            	  
            }
        });
    }

	/**
	 * @ClassName: MyStudyListAdapter
	 * @Description: 我的学习item的适配器
	 * 
	 */
    private class MyStudyListAdapter extends BaseAdapter {

        /**
         * Reads myStudyList from the fragment directly, so the adapter needs no arguments.
         */
        public MyStudyListAdapter() {

        }

        @Override
        public int getCount() {
            return myStudyList.size();
        }

        @Override
        public Object getItem(int position) {
            return myStudyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is; only the text and icon are reset below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mystudy_item_layout, null);
            }
            TextView text_title = ViewHolder.get(convertView, com.dradador.R.id.text_title);
            ImageView icon_head = ViewHolder.get(convertView, R.id.icon_head);
            Option option = myStudyList.get(position);
            
			// option.id and option.image are resource ids, so the title text and icon are loaded
			// from resources.
			text_title.setText(option.id);
			icon_head.setImageResource(option.image);
            return convertView;
        }

    }
	
    

	

	
	@Override
	public void onResume() {
		super.onResume();
		// The scroll view is looked up again on each resume, and the scroll is posted so it runs
		// after layout; fullScroll with FOCUS_UP returns the page to its top.
		myStudyScrollview = (ScrollView) view.findViewById(R.id.mystudy_scrollview);
		myStudyScrollview.post(new Runnable() {
			@Override
			public void run() {
				myStudyScrollview.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}
	
/**
 * Converts sp to pixels with the font scale and rounds half up; 14 sp at a scale of 2.75 gives
 * 38.5 + 0.5 = 39 px.
 */
public static int sp2px(Context context, float spValue) {
	final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	return (int) (spValue * fontScale + 0.5f);
}

/**
 * Adapter for the horizontal strip of recent records; it highlights one item chosen by the banner.
 */
private class MyStudyHistoryListAdapter extends BaseAdapter{

	private Context context;
	
	private ArrayList<StudyHistory> datalist;
	
	/**
	 * The no-argument constructor leaves datalist null, so getCount would fail until a list is
	 * supplied.
	 */
	public MyStudyHistoryListAdapter() {
		
	}
	public MyStudyHistoryListAdapter(Context context,ArrayList<StudyHistory> datalist ) {
		this.context=context;
		this.datalist=datalist;
	}
	
	@Override
	public int getCount() {

		return datalist.size();
	}

	@Override
	public Object getItem(int arg0) {

		return datalist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}
	/**
	 * Index of the highlighted item; -1 means none until setSelectItem is called.
	 */
	private int sPosition=-1;
	public void setSelectItem(int position){
		sPosition=position;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new item view is inflated only when nothing is recycled; it gets the one-fifth-width
		// Params, and its child views are cached in a Holder stored as the tag.
		if(convertView==null){
			holder= new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.study_history_item, null);
			convertView.setLayoutParams(Params);
			holder.time=(TextView) convertView.findViewById(R.id.show_time);
			holder.title=(TextView) convertView.findViewById(R.id.show_title);
			holder.lineNorma=convertView.findViewById(R.id.line_normal);
			holder.image=(ImageView) convertView.findViewById(com.dradador.R.id.image);
			convertView.setTag(holder);
			
		}else {
			holder=(Holder) convertView.getTag();	
		}
		
		
		// Only the item at sPosition is put in the selected state; every other item is cleared,
		// which matters because views are recycled.
		holder.image.setSelected(position == sPosition);
		
		// LastStudyTime is taken as epoch milliseconds and formatted by CommonTimeUtil into the
		// item's time label.
		Date d=new Date(datalist.get(position).LastStudyTime);
		holder.time.setText(CommonTimeUtil.getTimeForNewsFeedTwo(d.getTime()));
		
		return convertView;
	}

	private class Holder{
		
		public ImageView image;
		
		public TextView title;
		
		TextView time;
		
		public View lineNorma;
	}
	
}

/**
 * An inner class, so it reads the fragment's current datalist, layoutInflater and imageModule
 * rather than its own copies.
 */
class BannerAdapter extends AutoScrollBannerAdapter{	

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int arg0) {
		return datalist.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {	
		// A fresh page is inflated on every call; convertView is not reused.
		View	view=layoutInflater.inflate(R.layout.home_study_ad_layout, null);
		ImageView imageView=(ImageView) view.findViewById(com.dradador.R.id.image_head);
		TextView study_history_name=(TextView) view.findViewById(R.id.study_history_name);
	
		TextView study_history_speed=(TextView) view.findViewById(R.id.study_history_speed);
		
		// Loads the record's cover image, passing home_top as the default drawable.
		imageModule.displayImageWithDefault(datalist.get(position).ImageUrl, imageView, R.drawable.home_top);
		
		study_history_name.setText(datalist.get(position).KnowledgeTitle);
		
		// Progress is cut to a whole percent, so a StudySchedule of 66.7 shows as 66%.
		study_history_speed.setText(getString(R.string.progress)+"："+(int)datalist.get(position).StudySchedule+"%");
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(position!=-1){
					StudyHistory item=datalist.get(position);
					int sourcetype = 0;
					
					// sourcetype is 3 only when KnowledgeType is 6 and FileType is 12; every other
					// record uses 0.
					if (item.KnowledgeType == 6 && item.FileType == 12)
					{
						sourcetype = 3;
					}
					
					//播放知识
					PlayKnowledgeListHelper mHelper = new PlayKnowledgeListHelper(getActivity());
					// Passes the tapped record's fields and the computed sourcetype to the helper,
					// which starts playback from this activity.
					mHelper.playKnowledge(getActivity(),item.KnowledgeID, item.KnowledgeType, item.FileType, item.KnowledgeFileUrl,
							item.KnowledgeTitle,item.ImageUrl,item.HttpServerFilePath,item.CreateDate, item.CreateUserName, item.ViewUrl, sourcetype,item.IsSupportH5);
					
				}
			}
		});
		
		return view;
	}

}

}

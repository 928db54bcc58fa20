/*
 * Shows the user's positions as a vertical stack of map pages, each holding up to four position
 * markers joined by dotted lines, and opens a detail screen when a marker is tapped. onCreateView
 * inflates the page container and calls sendRequest, which hands mhandler to a
 * GetMyPositionsRequest and starts it; all later work happens when mhandler receives a message. A
 * success message carries the position list, from which the handler builds one page per group of
 * four and records every marker view in listLayout in the same order as the list. It then fills in
 * names, the current-position badge and click listeners by matching index. The other handled codes
 * call noCurrentMap and/or show a toast. Screen width, marker size and the page counters live in
 * fields that each success message overwrites.
 */
package com.dradador.module.studymap;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.elearning.zte.R;
import com.dradador.module.App;
import com.dradador.module.home.DottedLine;
import com.dradador.module.main.BaseFragment;
import com.dradador.module.studymap.detail.PositionDetailActivity;
import com.dradador.module.studymap.domain.Position;
import com.dradador.module.studymap.request.GetMyPositionsRequest;

import java.util.ArrayList;
import java.util.List;

public class StudyMapFragment extends BaseFragment {

	private View view = null;
	private ArrayList<Position> list = new ArrayList<Position>();
	private StudyMapAdapter adapter = null;
	
	private LinearLayout mapLinearLayout, mapLineLinearLayout, itemPosition1,
			itemPosition2, itemPosition3, itemPosition4, mapItemLayout,
			mainLayout, mainLineLayout;
	/**
	 * Screen width, map page size in px and the measured size of one marker view; all are
	 * recomputed at the start of each success message and feed every margin and line formula
	 * below.
	 */
	private int width=0, height=0, picWidth=0, picHeight=0, positionWidth=0, positionHeight=0;
	/**
	 * Page counter shared by the page-building loops; page rowIndex, counted from 1, holds
	 * positions (rowIndex-1)*4 through rowIndex*4-1.
	 */
	private int rowIndex;
	private ArrayList<Position> posList;
	/**
	 * Every marker view placed on any page, in posList order, so entry i is the label and click
	 * target for posList.get(i).
	 */
	private List<LinearLayout> listLayout = new ArrayList<LinearLayout>();
	private int clickIndex;
	
	/**
	 * The request starts in onCreateView, once the page containers exist, so each new view
	 * fetches the map it shows.
	 */
	public StudyMapFragment()
	{
	}
	
	public int sqrtXY(int[] pointA, int[] pointB)
	{
		// Euclidean distance truncated to int, e.g. (0,0) to (3,4) gives 5; the squares are int
		// products, so they overflow once a coordinate difference passes 46340.
		return (int) Math.sqrt((pointB[0]-pointA[0])*(pointB[0]-pointA[0])+(pointB[1]-pointA[1])*(pointB[1]-pointA[1]));
	}
	
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 3.0 gives 45.5,
	    // which truncates to 45.
	    return (int) (dpValue * scale + 0.5f);  
	}  
	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */  
	public static int px2dip(Context context, float pxValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // Same rounding in the other direction: 100 px at density 3.0 gives 33.33 + 0.5, which
	    // truncates to 33 dp.
	    return (int) (pxValue / scale + 0.5f);  
	}  
	private void noCurrentMap()
	{
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.studymap, container, false);
		
		mapLinearLayout = (LinearLayout) view.findViewById(R.id.map_layout);
		mapLineLinearLayout = (LinearLayout) view.findViewById(R.id.map_line_layout);
		// listLayout is a field that outlives the view, so it is emptied before the new request;
		// leftover markers would break the index match between listLayout and posList.
		listLayout.clear();
		// The request starts only after mapLinearLayout is found, because the success case appends
		// its pages there.
		sendRequest();
		
		return view;
	}

	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that constructs the
	 * fragment; it is passed to GetMyPositionsRequest, and any code not listed below is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			// 请求出错
			case -10: {
				// Code -10 carries its error text as a String in msg.obj.
				String errormsg = (String) msg.obj;
				noCurrentMap();
				
				// No toast appears for a null or empty message, or for one containing the no-data
				// text, so an empty result stays silent.
				if (!TextUtils.isEmpty(errormsg)  && !errormsg.contains("暂无数据！"))
					Toast.makeText(App.getContext(), errormsg, Toast.LENGTH_SHORT).show();	
				break;
			}
			// 移动网络提示
			case 2: {
				Toast.makeText(App.getContext(),R.string.net_type_mobile,Toast.LENGTH_SHORT).show();
				break;
			}
			// 网络错误
			case -18: {
				noCurrentMap();
				Toast.makeText(App.getContext(),R.string.error_network,Toast.LENGTH_SHORT).show();
				break;
			}
			
			// 请求成功
			case 10: {
				// 创建位置点
				// A reply that arrives after the fragment is detached has no screen to draw on.
				if (getActivity() == null)
					break;
				WindowManager wm = getActivity().getWindowManager(); 
				// The display width becomes the page width; the page height is derived from it.
				width = wm.getDefaultDisplay().getWidth(); 
				height = wm.getDefaultDisplay().getHeight(); 
				picWidth = width;
				// Pages keep a 750:958 aspect ratio, so a 1080 px wide screen gives pages
				// 1080*958/750 = 1379 px high, after integer division.
				picHeight = (width*958/750);
				int circleHeight;
				LinearLayout itemPosition  =(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.studymap_item_position_layout, null);   
				LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				itemPosition.setLayoutParams(Params1);
				// Unspecified measure specs let this probe marker report its natural size, which
				// sets positionWidth and positionHeight for all layout math; the probe itself is
				// never attached.
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);   
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				itemPosition.measure(w, h);
				positionWidth = itemPosition.getMeasuredWidth();
				positionHeight = itemPosition.getMeasuredHeight();
				ImageView item_position_iv = (ImageView) itemPosition.findViewById(R.id.item_position_iv);
				item_position_iv.measure(w, h);
				// circleHeight is the marker image's own height, used to aim line endpoints at the
				// vertical middle of the image rather than of the whole marker.
				circleHeight = item_position_iv.getMeasuredHeight();
				
				// The cast is unchecked, so code 10 must carry an ArrayList<Position> or null in
				// msg.obj.
				posList = (ArrayList<Position>) msg.obj;
				// 如果位置都没有，显示两张空地图
				if (posList==null || posList.size()==0)
				{
					// With nothing to show, two blank pages are added, sized by their own layout
					// rather than picWidth by picHeight.
					for (rowIndex = 0; rowIndex < 2; rowIndex++)
					{
						mapItemLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.studymap_item_layout, null);
						LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						mapItemLayout.setLayoutParams(lLayoutlayoutParams);
						mapLinearLayout.addView(mapItemLayout);
					}
				}
				else 
				{
					int posSize = posList.size();
					int listSize;
					// listSize is one more than the page count, because the page loop runs
					// rowIndex from 1 to listSize-1: 4 positions give 2 (one page), 5 give 3 (two
					// pages, the second with one marker), and 3 give 2 (one page).
					if (posSize%4 == 0)
						listSize=(posSize/4+1);
					else
						listSize=(posSize/4+2);
					
					if (listSize==1)
					{
						int mainPosX=0,mainPosY=0;
						mapItemLayout  = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.studymap_item_layout, null);   
						LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(picWidth, picHeight);
						mapItemLayout.setLayoutParams(lLayoutlayoutParams);
						mainLayout = (LinearLayout) mapItemLayout.findViewById(R.id.item_layout);
						mainLineLayout = (LinearLayout) mapItemLayout.findViewById(R.id.item_line_layout);
						if (mainPosY == 0)
						{
							mainPosY = picHeight-(positionHeight*4);
							mainPosX = (picWidth-(positionWidth*2));
						}
						List<int []> c = new ArrayList<int []>();     
						List<int []> d = new ArrayList<int []>();
						
						itemPosition1  =(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.studymap_item_position_layout, null);   
						LinearLayout.LayoutParams lLayoutlayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						lLayoutlayoutParams1.setMargins(mainPosX/4, mainPosY/5, 0, 0);   
						itemPosition1.setLayoutParams(lLayoutlayoutParams1);
						
						itemPosition2  =(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.studymap_item_position_layout, null);   
						LinearLayout.LayoutParams lLayoutlayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						lLayoutlayoutParams2.setMargins(mainPosX*3/4+positionWidth, mainPosY/5, 0, 0);
						itemPosition2.setLayoutParams(lLayoutlayoutParams2);
						
						itemPosition3  =(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.studymap_item_position_layout, null);   
						LinearLayout.LayoutParams lLayoutlayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						lLayoutlayoutParams3.setMargins(mainPosX/4, mainPosY/5, 0, 0);   
						itemPosition3.setLayoutParams(lLayoutlayoutParams3);
						
						itemPosition4  =(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.studymap_item_position_layout, null);   
						LinearLayout.LayoutParams lLayoutlayoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						lLayoutlayoutParams4.setMargins(mainPosX*3/4+positionWidth, mainPosY/5, 0, 0);
						itemPosition4.setLayoutParams(lLayoutlayoutParams4);
						
						if (rowIndex == listSize-1 && posSize == 1)
						{
							DottedLine dottedLine = new DottedLine(getActivity(), c, d);
							mainLineLayout.addView(dottedLine);
							mainLayout.addView(itemPosition1);
							listLayout.add(itemPosition1);
							
							mapLinearLayout.addView(mapItemLayout);
							
						}
						else if (rowIndex == listSize-1 && posSize == 2)
						{
							c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY/5+circleHeight/2)});
							d.add(new int[]{(mainPosX*3/4+positionWidth*3/2), (mainPosY*2/5+positionHeight+circleHeight/2)});
							
							DottedLine dottedLine = new DottedLine(getActivity(), c, d);
							mainLineLayout.addView(dottedLine);
							mainLayout.addView(itemPosition1);
							mainLayout.addView(itemPosition2);
							listLayout.add(itemPosition1);
							listLayout.add(itemPosition2);
							
							mapLinearLayout.addView(mapItemLayout);
						}
						else if (rowIndex == listSize-1 && posSize == 3)
						{
							c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY/5+circleHeight/2)});
							d.add(new int[]{(mainPosX*3/4+positionWidth*3/2), (mainPosY*2/5+positionHeight+circleHeight/2)});
							
							c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY*3/5+positionHeight*2+circleHeight/2)});
							d.add(new int[]{(mainPosX*3/4+positionWidth*3/2), (mainPosY*2/5+positionHeight+circleHeight/2)});
							
							DottedLine dottedLine = new DottedLine(getActivity(), c, d);
							mainLineLayout.addView(dottedLine);
							mainLayout.addView(itemPosition1);
							mainLayout.addView(itemPosition2);
							mainLayout.addView(itemPosition3);
							listLayout.add(itemPosition1);
							listLayout.add(itemPosition2);
							listLayout.add(itemPosition3);
							
							mapLinearLayout.addView(mapItemLayout);
						}
						else 
						{
							c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY/5+circleHeight/2)});
							d.add(new int[]{(mainPosX*3/4+positionWidth*3/2), (mainPosY*2/5+positionHeight+circleHeight/2)});
							
							c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY*3/5+positionHeight*2+circleHeight/2)});
							d.add(new int[]{(mainPosX*3/4+positionWidth*3/2), (mainPosY*2/5+positionHeight+circleHeight/2)});
							
							c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY*3/5+positionHeight*2+circleHeight/2)});
							d.add(new int[]{(mainPosX*3/4+positionWidth*3/2), (mainPosY*4/5+positionHeight*3+circleHeight/2)});
							
							DottedLine dottedLine = new DottedLine(getActivity(), c, d);
							mainLineLayout.addView(dottedLine);
							mainLayout.addView(itemPosition1);
							mainLayout.addView(itemPosition2);
							mainLayout.addView(itemPosition3);
							listLayout.add(itemPosition1);
							listLayout.add(itemPosition2);
							listLayout.add(itemPosition3);
							listLayout.add(itemPosition4);
							mainLayout.addView(itemPosition4);
							
							mapLinearLayout.addView(mapItemLayout);
						}
							
					}
					else
					{
						// 循环创建地图
						for (rowIndex = 1; rowIndex < listSize; rowIndex++) {
							// Each pass builds one page of picWidth by picHeight with up to four
							// markers.
							int mainPosX=0,mainPosY=0;
							mapItemLayout  = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.studymap_item_layout, null);   
							LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(picWidth, picHeight);
							mapItemLayout.setLayoutParams(lLayoutlayoutParams);
							mainLayout = (LinearLayout) mapItemLayout.findViewById(R.id.item_layout);
							mainLineLayout = (LinearLayout) mapItemLayout.findViewById(R.id.item_line_layout);
							if (mainPosY == 0)
							{
								// The space left after four marker heights and two marker widths
								// becomes margins: each marker gets a top margin of mainPosY/5,
								// and left markers a left margin of mainPosX/4. For example, with
								// picHeight 1379 and a marker 150 px high, mainPosY is 779 and
								// each gap is 155.
								mainPosY = picHeight-(positionHeight*4);
								mainPosX = (picWidth-(positionWidth*2));
							}
							List<int []> c = new ArrayList<int []>();     
							List<int []> d = new ArrayList<int []>();
							
							// All four markers are built for every page, but only as many as the
							// page needs are attached; markers 1 and 3 sit on the left and 2 and 4
							// on the right, offset by mainPosX*3/4+positionWidth.
							itemPosition1  =(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.studymap_item_position_layout, null);   
							LinearLayout.LayoutParams lLayoutlayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							lLayoutlayoutParams1.setMargins(mainPosX/4, mainPosY/5, 0, 0);   
							itemPosition1.setLayoutParams(lLayoutlayoutParams1);
							
							itemPosition2  =(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.studymap_item_position_layout, null);   
							LinearLayout.LayoutParams lLayoutlayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							lLayoutlayoutParams2.setMargins(mainPosX*3/4+positionWidth, mainPosY/5, 0, 0);
							itemPosition2.setLayoutParams(lLayoutlayoutParams2);
							
							itemPosition3  =(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.studymap_item_position_layout, null);   
							LinearLayout.LayoutParams lLayoutlayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							lLayoutlayoutParams3.setMargins(mainPosX/4, mainPosY/5, 0, 0);   
							itemPosition3.setLayoutParams(lLayoutlayoutParams3);
							
							itemPosition4  =(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.studymap_item_position_layout, null);   
							LinearLayout.LayoutParams lLayoutlayoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							lLayoutlayoutParams4.setMargins(mainPosX*3/4+positionWidth, mainPosY/5, 0, 0);
							itemPosition4.setLayoutParams(lLayoutlayoutParams4);
							
							// The last page holds posSize-(rowIndex-1)*4 markers. For 6 positions
							// the last page is rowIndex 2 with 6-4 = 2, so the %4==2 case runs. A
							// remainder of 0 means a full last page, which falls through to the
							// four-marker case.
							if (rowIndex == listSize-1 && (posSize-((rowIndex-1)*4))%4 == 1)
							{
								// 不是第一张图时，画入口连线
								if (rowIndex != 1)
								{
									// Pages after the first get a line from marker 1's image
									// center up to the top edge at mid-width, meeting the exit
									// line the previous page draws to its bottom edge.
									c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY/5+circleHeight/2)});
									d.add(new int[]{(picWidth/2), (0)});
								}
								
								DottedLine dottedLine = new DottedLine(getActivity(), c, d);
								mainLineLayout.addView(dottedLine);
								mainLayout.addView(itemPosition1);
								listLayout.add(itemPosition1);
								
								mapLinearLayout.addView(mapItemLayout);
							}
							else if (rowIndex == listSize-1 && (posSize-((rowIndex-1)*4))%4 == 2)
							{
								if (rowIndex != 1)
								{
									c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY/5+circleHeight/2)});
									d.add(new int[]{(picWidth/2), (0)});
								}
								
								// Each segment is added as a start point in c and its end point at
								// the same index in d. Points are marker image centers taken from
								// the margins: marker k's top is k*mainPosY/5 plus (k-1) marker
								// heights, so marker 2's center y is
								// mainPosY*2/5+positionHeight+circleHeight/2.
								c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY/5+circleHeight/2)});
								d.add(new int[]{(mainPosX*3/4+positionWidth*3/2), (mainPosY*2/5+positionHeight+circleHeight/2)});
								
								DottedLine dottedLine = new DottedLine(getActivity(), c, d);
								mainLineLayout.addView(dottedLine);
								mainLayout.addView(itemPosition1);
								mainLayout.addView(itemPosition2);
								listLayout.add(itemPosition1);
								listLayout.add(itemPosition2);
								
								mapLinearLayout.addView(mapItemLayout);
							}
							else if (rowIndex == listSize-1 && (posSize-((rowIndex-1)*4))%4 == 3)
							{
								if (rowIndex != 1)
								{
									c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY/5+circleHeight/2)});
									d.add(new int[]{(picWidth/2), (0)});
								}
								
								c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY/5+circleHeight/2)});
								d.add(new int[]{(mainPosX*3/4+positionWidth*3/2), (mainPosY*2/5+positionHeight+circleHeight/2)});
								
								c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY*3/5+positionHeight*2+circleHeight/2)});
								d.add(new int[]{(mainPosX*3/4+positionWidth*3/2), (mainPosY*2/5+positionHeight+circleHeight/2)});
								
								DottedLine dottedLine = new DottedLine(getActivity(), c, d);
								mainLineLayout.addView(dottedLine);
								mainLayout.addView(itemPosition1);
								mainLayout.addView(itemPosition2);
								mainLayout.addView(itemPosition3);
								listLayout.add(itemPosition1);
								listLayout.add(itemPosition2);
								listLayout.add(itemPosition3);
								
								mapLinearLayout.addView(mapItemLayout);
							}
							else 
							{
								if (rowIndex != 1)
								{
									c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY/5+circleHeight/2)});
									d.add(new int[]{(mainPosX/2+positionWidth), (0)});
								}
								
								c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY/5+circleHeight/2)});
								d.add(new int[]{(mainPosX*3/4+positionWidth*3/2), (mainPosY*2/5+positionHeight+circleHeight/2)});
								
								// The second segment runs from marker 3 back up to marker 2, the
								// third from marker 3 down to marker 4.
								c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY*3/5+positionHeight*2+circleHeight/2)});
								d.add(new int[]{(mainPosX*3/4+positionWidth*3/2), (mainPosY*2/5+positionHeight+circleHeight/2)});
								
								c.add(new int[]{(mainPosX/4+positionWidth/2),(mainPosY*3/5+positionHeight*2+circleHeight/2)});
								d.add(new int[]{(mainPosX*3/4+positionWidth*3/2), (mainPosY*4/5+positionHeight*3+circleHeight/2)});
								
								// 如果不是最后一张图，则连线到下一张图
								if (rowIndex != listSize-1)
								{
									// Only the last page can be partial, so every page that
									// reaches this exit line is full and the line starts at marker
									// 4's center.
									c.add(new int[]{(mainPosX*3/4+positionWidth*3/2),(mainPosY*4/5+positionHeight*3+circleHeight/2)});
									// The bottom-edge x, mainPosX/2+positionWidth, equals
									// picWidth/2 up to rounding: 680/2+200 = 540 for picWidth 1080
									// and positionWidth 200. This lines it up with the next page's
									// entry line.
									d.add(new int[]{(mainPosX/2+positionWidth), (picHeight)});
								}
								
								DottedLine dottedLine = new DottedLine(getActivity(), c, d);
								mainLineLayout.addView(dottedLine);
								mainLayout.addView(itemPosition1);
								mainLayout.addView(itemPosition2);
								mainLayout.addView(itemPosition3);
								// Markers are appended page by page in 1 to 4 order, so across
								// pages listLayout index i matches posList index i.
								listLayout.add(itemPosition1);
								listLayout.add(itemPosition2);
								listLayout.add(itemPosition3);
								listLayout.add(itemPosition4);
								mainLayout.addView(itemPosition4);
								
								mapLinearLayout.addView(mapItemLayout);
							}
						}
					}
					
					// After one success message following onCreateView, this equals
					// posList.size(), because pages hold four markers except the last, which holds
					// the remainder.
					int layoutSize = listLayout.size();					
					// 添加位置点名称
					for (int i=0; i<layoutSize; i++)
					{
						LinearLayout ll = listLayout.get(i);
						TextView positionName = (TextView) ll.findViewById(R.id.item_position_tv);
						// The size check keeps labelling from reading past posList if listLayout
						// holds more markers than there are positions.
						if (posList.size()>i)
							positionName.setText(posList.get(i).Name);
						
						if (posList.size()>i && posList.get(i).IsCurrent)
						{
							// 当前通过位置
							int dip20 = dip2px(getActivity(), 15);
							// The current marker's image becomes a 15 by 20 dp drawable, 45 by 60
							// px at density 3.0. Its name label is hidden and item_posi_tv shows
							// the completion text instead.
							int dip25 = dip2px(getActivity(), 20);
							LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(dip20, dip25);
							
							listLayout.get(i).findViewById(R.id.item_position_iv).setBackgroundResource(R.drawable.zjdh_heard);
							listLayout.get(i).findViewById(R.id.item_position_iv).setLayoutParams(lLayoutlayoutParams);
							listLayout.get(i).findViewById(R.id.item_position_tv).setVisibility(View.GONE);
							
							TextView currcomplete = (TextView) listLayout.get(i).findViewById(R.id.item_posi_tv);
							// The cast drops any fraction of StudySchedule, so 66.7 shows as 66%.
							currcomplete.setText(getString(R.string.current_postion_complete)+((int)posList.get(i).StudySchedule)+"%");
						}
					}
					
					// 获取各位置点在屏幕上的坐标
					for (LinearLayout view : listLayout) {
						int startPos[] = new int[2];	
						view.getLocationOnScreen(startPos);
						int height = startPos[0];
						int width = startPos[1];		
					}
					
					// 添加点击功能
					for (clickIndex=0; clickIndex<layoutSize; clickIndex++)
					{
						// clickIndex is a field that keeps changing as the loop runs, so each
						// listener captures its own final copy of the index.
						final int position = clickIndex;
						// 进入具体页面事件
						listLayout.get(clickIndex).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// posList is read from the field when the tap happens, not when
								// the listener is created.
								if (position < layoutSize)
								{
									Position item = posList.get(position);
									Intent intent = new Intent(getActivity(), PositionDetailActivity.class);
									// The detail screen receives the position's ID and name under
									// the extra keys positionID and PositionName.
									intent.putExtra("positionID", item.ID);
									intent.putExtra("PositionName", item.Name);
									getActivity().startActivity(intent);
								}
							}
						});
					}
				}

				break;
			}
			default:
				break;
			}
			
		}
	};
	
	public void sendRequest()
	{
		// sendRequest returns right after start(); the pages are built later, in mhandler's
		// success case.
		final GetMyPositionsRequest info = new GetMyPositionsRequest(mhandler);		
    	info.start();
    	
	}
	
}

/*
 * Shows images full-screen. The "urls" string list and the starting "index" come from the intent.
 * Each URL is rewritten, then every image gets its own zoomable page, loaded by the shared image
 * loader with a default drawable for empty or failed loads. closeview takes a View, so it can
 * serve as a click handler that finishes the screen.
 */
package com.dradador.module.askbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradador.elearning.zte.R;
import com.dradador.module.askbar.adapter.ImgPreviewPagerAdapter;
import com.dradador.module.pic.ClipZoomImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览类
 */
public class ImgPreviewActivity extends Activity {

    private List<String> imgUrls;

    private ViewPager imgViewPager;

    private ImgPreviewPagerAdapter imgAdapter;

    private int imgIndex;

    private ImageLoader mLoader;

    private List<String> urls;

    private DisplayImageOptions imgOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_imgpreview_layout);
        imgViewPager = (ViewPager) findViewById(R.id.ask_imgpreview);
        imgAdapter = new ImgPreviewPagerAdapter();
        Intent intent = getIntent();
        imgUrls = intent.getStringArrayListExtra("urls");
        // With no index given, the pager opens on the first image.
        imgIndex = intent.getIntExtra("index", 0);

        urls = new ArrayList<String>();
        for (int i = 0; i < imgUrls.size(); i++) {
            // 去掉地址中的T
            urls.add(imgUrls.get(i).replace("T", ""));
        }

        mLoader = ImageLoader.getInstance();
        imgOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(com.dradador.R.drawable.ic_item_default)
                .showImageOnFail(com.dradador.R.drawable.ic_item_default)
                .build();
        initViewPager();
    }

    private void initViewPager() {
        // All pages are inflated up front, one per URL, so every image starts loading as soon as
        // the screen opens.
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < urls.size(); i++) {

            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.ask_imgpreview_item, null);
            ClipZoomImageView itemView = (ClipZoomImageView) layout.findViewById(R.id.ask_imgpreview_item);
            mLoader.displayImage(urls.get(i), itemView, imgOption);
            views.add(layout);
        }
        imgAdapter.setmViews(views);
        imgViewPager.setAdapter(imgAdapter);
        // The current item is set after setAdapter, so the pager already has pages to move to.
        imgViewPager.setCurrentItem(imgIndex);
    }

    public void closeview(View v) {
        this.finish();
    }

}

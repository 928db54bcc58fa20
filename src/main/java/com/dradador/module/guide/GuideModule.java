/*
 * Reads organisation settings from a bundled config.xml when the module starts, stores them
 * through the preference module, and then serves the stored org code, ID and name and a welcome
 * image. init must run first, because it sets the asset manager that both initConfigAsset and
 * getWelcomeBitmap use. After init, isReset tells callers whether the bundled config was missing,
 * incomplete, or one of two fixed org codes. The exam URL is kept only in memory and is set from
 * outside.
 */
package com.dradador.module.guide;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import com.dradador.common.ImageModule;
import com.dradador.common.PrefModule;
import com.dradador.common.util.StringUtils;
import com.dradador.module.ContextModule;
import com.dradador.module.Global;
import com.dradador.module.Module;
import com.dradador.module.guide.domain.Guide;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class GuideModule implements Module{

	private AssetManager assetManager;
	
	private PrefModule prefModule = ContextModule.getPrefModule();
	
	private ImageModule imageModule = ContextModule.getImageModule();
	
	/**
	 * Stays false until initConfigAsset runs, and it is never changed after that.
	 */
	private boolean isReset = false;


	@Override
	public void init() {
		assetManager = ContextModule.getContext().getAssets();
		initConfigAsset();
	}
	@Override
	public void destroy() {
		
	}

	public String getGuideSuffix() {
		return Global.getProperty("GUIDE_SUFFIX", ".guide.example");
	}
	
	/**
	 * True only when the stored org code and org ID are both non-empty; clearMobileConfig makes it
	 * false. WelcomeActivity checks this to decide whether to show the guide screen.
	 */
	public boolean isConfiged() {
		return StringUtils.isNotEmpty(getOrgCode()) && StringUtils.isNotEmpty(getOrgID());
	}
	
	public boolean isReset() {
		return isReset;
	}
	
	public String getOrgCode() {
		return prefModule.getOrgCode();
	}
	
	public String getOrgID() {
		return prefModule.getOrgID();
	}
	
	public String getOrgName() {
		return prefModule.getOrgName();
	}
	
	public void setWelcomeImgUrl(String welcomeImgUrl) {
		prefModule.setWelcomeImgUrlNotEmpty(welcomeImgUrl);
	}
	
	public void setOrgName(String orgName){
		prefModule.setOrgNameNotEmpty(orgName);
	}
	
	/**
	 * Pull-parses config.xml. A Config tag creates the Guide, and each OrgCode, OrgID or OrgName
	 * tag steps one event forward to read its text. For example, <OrgCode>abc</OrgCode> gives
	 * START_TAG, then next() returns TEXT "abc".
	 */
	private void initConfigAsset() {
		Guide guide = null;
		InputStream is = null;
		
		try {
			is = assetManager.open("config.xml");
			if (is != null) {
				XmlPullParser xmlParser =  Xml.newPullParser();
				xmlParser.setInput(is, "UTF-8");
				int evtType=xmlParser.getEventType();
				while(evtType!=XmlPullParser.END_DOCUMENT){
					switch(evtType){
					case XmlPullParser.START_DOCUMENT:
						
						break;
					case XmlPullParser.START_TAG:
						if(xmlParser.getName().equals("Config")){
							guide = new Guide();
						} else if (xmlParser.getName().equals("OrgCode")) {
							// This step consumes the text event, so the loop's own next() moves on
							// to the closing tag.
							evtType = xmlParser.next(); 
							guide.OrgCode = xmlParser.getText() ;
						} else if (xmlParser.getName().equals("OrgID")) {
							evtType = xmlParser.next(); 
							guide.OrgID = xmlParser.getText() ;
						} else if(xmlParser.getName().equals("OrgName")){
							evtType = xmlParser.next(); 
							guide.OrgName = xmlParser.getText() ;
						}
						break;
					case XmlPullParser.END_TAG:
						
						break;
					}
					evtType=xmlParser.next();
				}
			}
		} catch (Exception e) {
			// assets文件无配置文件
		} finally {
			// Closes the stream on every path, including when parsing threw partway through.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		
		// There are three outcomes. If nothing usable was found, preferences are left as they are
		// and isReset is set. If the code is "hz" or "huiz", the config is saved but isReset is
		// still set. Any other complete config is saved and isReset is cleared.
		if (guide == null || StringUtils.isEmpty(guide.OrgCode) || StringUtils.isEmpty(guide.OrgID)) {
			// assets配置文件无配置
			isReset = true;
		} else if ("hz".equals(guide.OrgCode) || "huiz".equals(guide.OrgCode)) {
			// assets配置文件配置为默认配置
			isReset = true;
			saveMobileConfig(guide);
		} else {
			isReset = false;
			saveMobileConfig(guide);
		}
	}
	
	/**
	 * Tries the image for the stored welcome URL first, then the bundled welcome.png. It returns
	 * null if both fail, and WelcomeActivity then shows the app name instead.
	 */
	public Bitmap getWelcomeBitmap() {
		Bitmap bm = imageModule.getBitmap(prefModule.getWelcomeImgUrl());
		if (bm == null) {
			try {
				InputStream is = assetManager.open("welcome.png");
				if (is != null) {
					bm = BitmapFactory.decodeStream(is);
					is.close();
				}
			} catch (IOException e) {
			}
		}
		return bm;
	}

	public void saveMobileConfig(Guide guide) {
		prefModule.setGuide(guide.OrgID, guide.OrgCode, guide.OrgName);
	}
	
	public void clearMobileConfig() {
		// Writing empty strings makes isConfiged return false on the next check.
		prefModule.setGuide("", "", "");
	}
	
	private String examUrl;
	public String getExamUrl() {
		return examUrl;
	}
	
	public void setExamUrl(String examUrl) {
		this.examUrl = examUrl;
	}
}

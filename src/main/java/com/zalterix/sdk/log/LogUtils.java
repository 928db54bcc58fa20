/*
 * Builds log-server requests for three kinds of logs: general entries, error reports and
 * page-access records. init stores the server domain and the user identity. Each send checks that
 * domain is set, builds the URL domain + logapi/v1/log?type=N from the LogTypeEnum value, sets a
 * Source header and hands everything to uplogServer. The error and page-access methods reuse one
 * shared logEntity, overwriting its fields on each call and clearing the fields the other kind
 * sets. The general logInfoUp overloads instead send a caller-supplied or fresh entity stamped
 * with the identity fields.
 */
package com.zalterix.sdk.log;

import android.content.Context;

import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.logger.Log;

import java.util.HashMap;

/**
 * 日志服务器对接类
 */

public class LogUtils extends LogUtilsBase {

    public void init(String domain, String source, String orgid, String orgname, String userid,String username, String useragent){
        // The setting elearning.server replaces the log host (scheme://host:port), keeping the path.
        String server = System.getProperty("elearning.server");
        // server is used as a regex replacement string, so a $ or backslash in it acts as a group
        // reference or escape. A domain without an http or https prefix, a null domain or an unset
        // property leaves domain as given. domain should end with a slash, because sends append
        // logapi/v1/log directly.
        this.domain = server == null || domain == null ? domain : domain.replaceFirst("^https?://[^/]+", server);
        this.source = source;
        this.orgid = orgid;
        this.orgname = orgname;
        this.userid = userid;
        this.username = username;
        this.useragent = useragent;

        // Stamps the identity on the shared entity that the error and page-access methods send.
        logEntity.source = source;
        logEntity.orgid = orgid;
        logEntity.orgname = orgname;
        logEntity.userid = userid;
        logEntity.username = username;
        logEntity.useragent = useragent;
    }


    public void logInfoUp(LogTypeEnum logType, String method, String target, String subtarget, String description, String referstr1){
        // A fresh entity per call keeps these fields out of the shared logEntity; the context
        // passed on is null.
        LogEntity entity = new LogEntity();
        entity.method = method;
        entity.target = target;
        entity.subtarget = subtarget;
        entity.description = description;
        entity.referstr1 = referstr1;
        logInfoUp(null, logType, entity);
    }

    public void logInfoUp(LogTypeEnum logType, LogEntity logEntity) {
        logInfoUp(null, logType, logEntity);
    }

    public void logInfoUp(Context mContext, LogTypeEnum logType, LogEntity logEntity) {
        logInfoUp(mContext, logType, logEntity, null);
    }

    public void logInfoUp(Context mContext, LogTypeEnum logType, LogEntity logEntity, TextHttpResponseHandler textOKHttpResponseHandler){
        // Type defaults to 3 when logType is null, while the page-access methods default to 2.
        int type = 3;
        if(logType != null){
            type = logType.value;
        }
        // Nothing is sent before init sets domain, or when the entity is null.
        if(domain == null || logEntity == null){
            return;
        }
        // Overwrites the caller's entity, so the identity always comes from init rather than from
        // the caller.
        logEntity.source = source;
        logEntity.orgid = orgid;
        logEntity.orgname = orgname;
        logEntity.userid = userid;
        logEntity.username = username;
        logEntity.useragent = useragent;
        // A domain ending in a slash and type 3 give a URL ending in logapi/v1/log?type=3.
        String logServerBaseUrl =  domain + "logapi/v1/log?type="+type;
        HashMap<String, String> headMap = new HashMap<String, String>();
        headMap.put("Source", ""+source);
        uplogServer(mContext, logServerBaseUrl, type, headMap, logEntity, textOKHttpResponseHandler);
    }




    /**
     * The overloads without a handler supply one that only logs the status and body on success.
     */
    public void logInfoUp(final String errorMessage ,final  String errorMessageDetails,final String referstr1, LogTypeEnum logType){
        logInfoUp(null,errorMessage,errorMessageDetails,referstr1, logType,  new TextHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, HttpInfo httpInfo, final String object , String errorMsg) {
                super.onSuccess(statusCode, httpInfo, object, errorMsg);
                Log.i("TAG", "logInfoUp: statusCode:responseString---: "+ statusCode +" : "+object);
            }
            @Override
            public void onFailure(int statusCode, HttpInfo httpInfo, String body,  Throwable error) {
                super.onFailure(statusCode, httpInfo, body, error);

            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public void logInfoUp(Context mContext, final String errorMessage ,final  String errorMessageDetails,final String referstr1, LogTypeEnum logType){
        logInfoUp(mContext, errorMessage, errorMessageDetails, referstr1, logType, new TextHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, HttpInfo httpInfo, final String object, String errorMsg) {
                super.onSuccess(statusCode, httpInfo, object, errorMsg);
                Log.i("TAG", "logInfoUp: statusCode:responseString---: "+ statusCode +" : "+object);
            }
            @Override
            public void onFailure(int statusCode, HttpInfo httpInfo, String body,  Throwable error) {
                super.onFailure(statusCode, httpInfo, body, error);

            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    /**
     * 错误信息日志接口
     * @param mContext
     * @param errorMessage
     * @param errorMessageDetails
     * @param referstr1
     * @param logType
     * @param textHttpResponseHandler
     */
    public void logInfoUp(Context mContext,final String errorMessage ,final  String errorMessageDetails,final String referstr1, LogTypeEnum logType, TextHttpResponseHandler textHttpResponseHandler){
        int type = 3;
        if(logType != null){
            type = logType.value;
        }
        // Unlike the entity overloads, this one does not check logEntity, so a null logEntity is
        // still passed on to uplogServer.
        if(domain == null){
            return;
        }
        String logServerBaseUrl =  domain + "logapi/v1/log?type="+type;
        HashMap<String, String> headMap = new HashMap<String, String>();
        headMap.put("Source",""+source);
        // Writes into the shared logEntity, not a new one. The page-access calls clear these
        // error fields before sending logEntity.
        if(logEntity != null){
            // logtitle and method are left as the last page-access call set them, so they go out
            // with the error report.
            logEntity.errorMessage = errorMessage;
            logEntity.errorMessageDetails = errorMessageDetails;
            logEntity.referstr1 = referstr1;
            logEntity.description = null;
            logEntity.logcontent = null;
        }
        uplogServer(mContext,logServerBaseUrl, type, headMap, logEntity, textHttpResponseHandler );
    }


    /**
     * 页面访问日志接口
     * @param logtitle
     * @param method
     * @param referstr1
     * @param logType
     */
    public void logActivityInfoUp(final String logtitle,final  String method, final String referstr1, LogTypeEnum logType){
        logActivityInfoUp(logtitle,method,referstr1,logType, new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, HttpInfo httpInfo, String body,  Throwable error){
                super.onFailure(statusCode, httpInfo, body, error);
            }
            @Override
            public void onSuccess(int statusCode, HttpInfo httpInfo, final String object, String errorMsg) {
                super.onSuccess(statusCode, httpInfo, object, errorMsg);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 页面访问日志接口
     * @param logtitle
     * @param method
     * @param referstr1
     * @param logType
     * @param textHttpResponseHandler
     */
    public void logActivityInfoUp(final String logtitle,final  String method, final String referstr1, LogTypeEnum logType, TextHttpResponseHandler textHttpResponseHandler){
        // Type 2 is the default for page access.
        int type = 2;
        if(logType != null){
            type = logType.value;
        }
        if(domain == null){
            return;
        }
        String logServerBaseUrl =  domain + "logapi/v1/log?type="+type;
        HashMap<String, String> headMap = new HashMap<String, String>();
        headMap.put("Source",""+source);
        // Clears description and logcontent so that values set by the seven-argument overload do
        // not carry over.
        if(logEntity != null){
            logEntity.logtitle = logtitle;
            logEntity.method = method;
            logEntity.referstr1 = referstr1;
            logEntity.errorMessage = null;
            logEntity.errorMessageDetails = null;
            logEntity.description = null;
            logEntity.logcontent = null;
        }
        // Always passes a null context to uplogServer.
        uplogServer(null, logServerBaseUrl, type, headMap, logEntity, textHttpResponseHandler );
    }

    /**
     * 页面访问日志接口
     * @param logtitle
     * @param method
     * @param logcontent
     * @param description
     * @param referstr1
     * @param logType
     * @param textHttpResponseHandler
     */
    public void logActivityInfoUp(final String logtitle,final  String method, String logcontent, String description,final String referstr1, LogTypeEnum logType, TextHttpResponseHandler textHttpResponseHandler){
        // ActivityLifeCycle calls this overload, passing the activity name as logcontent.
        int type = 2;
        if(logType != null){
            type = logType.value;
        }
        if(domain == null){
            return;
        }
        String logServerBaseUrl =  domain + "logapi/v1/log?type="+type;
        HashMap<String, String> headMap = new HashMap<String, String>();
        headMap.put("Source",""+source);
        // description and logcontent set here stay on the shared logEntity until the shorter
        // overloads clear them.
        if(logEntity != null){
            // The error fields are cleared so that an earlier error report does not travel with
            // this access record.
            logEntity.logtitle = logtitle;
            logEntity.method = method;
            logEntity.description = description;
            logEntity.logcontent = logcontent;
            logEntity.referstr1 = referstr1;
            logEntity.errorMessage = null;
            logEntity.errorMessageDetails = null;
        }
        uplogServer(null, logServerBaseUrl, type, headMap, logEntity, textHttpResponseHandler );
    }

}

/*
 * Queues log posts in a static list and sends them to the log server in batches, or posts each one
 * at once when batching is off in LogUtils. addLogEntity appends an entry and flushes the queue
 * once it reaches countUpServer entries or batchTime seconds have passed since the last flush;
 * upIgnorCase flushes at once regardless. The inFlight set stops an entry from being posted twice
 * while its request is pending. An entry leaves the queue only on an HTTP 200 success, so other
 * outcomes leave it for the next flush.
 */
package com.zalterix.sdk.log;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.NetWorkUtils;
import com.zalterix.sdk.log.bean.LogUpWait;
import com.zalterix.sdk.logger.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogUploadService extends Service {

    /**
     * CopyOnWriteArrayList lets the flush loops iterate a snapshot while response callbacks remove
     * entries from the list.
     */
    static List<LogUpWait> listConcurrent = new CopyOnWriteArrayList<LogUpWait>();
    /**
     * Entries whose post has been sent and has not finished yet.
     */
    private static final Set<LogUpWait> inFlight = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<LogUpWait, Boolean>()));
    /**
     * Time of the last count- or time-triggered flush, in millis. Starting at 0 makes the first
     * batched add see a huge gap and flush at once. upIgnorCase does not update it.
     */
    static long currentTime = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces the static queue with an empty list, so entries added before the service is
        // created are no longer in it.
        listConcurrent = new CopyOnWriteArrayList<LogUpWait>();
        Log.e("LogUploadService","LogUploadService-1111--onCreate");
    }

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound.
        return null;
    }

    /**
     * 调用Service 记录Log 信息
     * @param mContext
     * @param logServerBaseUrl
     * @param source
     * @param logStr
     */
    public static void addLogEntity(final Context mContext,final String logServerBaseUrl, final String source, String logStr){
        if(LogUtils.getInstance().isbatchUpServer){
            final LogUpWait logUpWait = new LogUpWait(logServerBaseUrl,source,logStr);
            listConcurrent.add(logUpWait);
            // With countUpServer 10 and batchTime 30, the 10th queued entry triggers a flush, and
            // so does a 3rd entry arriving 31000ms after the last flush.
            long chazhi = System.currentTimeMillis() - currentTime;
            if( listConcurrent.size()>=LogUtils.getInstance().countUpServer || chazhi> LogUtils.getInstance().batchTime*1000){
               currentTime = System.currentTimeMillis();
               // Every pending entry is posted, except ones still awaiting a response from an
               // earlier flush.
               for (final LogUpWait logUpWait1:listConcurrent){
                   // inFlight compares by identity, so only this exact entry is skipped while its
                   // earlier post is pending; an entry with equal content is still sent.
                   if (!inFlight.add(logUpWait1)){
                       continue;
                   }
                   HashMap<String, String> headMap = new HashMap<String, String>();
                   headMap.put("Source", ""+logUpWait1.getSource());
                   NetWorkUtils.getInstance().post(mContext,logUpWait1.getUrl(), headMap, logUpWait1.getLogEitity(), new TextHttpResponseHandler(){
                       @Override
                       public void onFinish() {
                           super.onFinish();
                           // Removing the entry from inFlight when the request finishes lets a
                           // later flush post it again if it is still queued.
                           inFlight.remove(logUpWait1);
                       }
                       @Override
                       public void onSuccess(int statusCode, HttpInfo info, final String object, String errorMsg) {
                           super.onSuccess(statusCode, info, object, errorMsg);
                           // Only a 200 status removes the entry; any other status leaves it
                           // queued.
                           if (statusCode==200){
                               listConcurrent.remove(logUpWait1);
                           }
                           Log.e("TAG","-onSuccess-listConcurrent.size-: "+listConcurrent.size());
                       }
                       @Override
                       public void onStart() {
                           super.onStart();
                       }
                   });
               }
            }
        }else{
            // Without batching, each log is posted once, with no queue and no retry.
            HashMap<String, String> headMap = new HashMap<String, String>();
            headMap.put("Source",""+source);
            NetWorkUtils.getInstance().post(mContext, logServerBaseUrl, headMap, logStr, new TextHttpResponseHandler(){
                @Override
                public void onFinish() {
                    super.onFinish();
                }
                @Override
                public void onSuccess(int statusCode, HttpInfo info, final String object, String errorMsg) {
                    super.onSuccess(statusCode, info, object, errorMsg);
                    Log.e("TAG","-onSuccess--: "+object);
                }
                @Override
                public void onStart() {
                    super.onStart();
                }
            });
        }
    }
    /**
     * 立即上传log  不管数量够不够哦
     * @param mContext
     */
    public static void upIgnorCase(Context mContext){
           // Does nothing when batching is off, because addLogEntity then never queues anything.
           if(LogUtils.getInstance().isbatchUpServer){
               for (final LogUpWait logUpWait:listConcurrent){
                   // Same in-flight guard as the batched flush in addLogEntity.
                   if (!inFlight.add(logUpWait)){
                       continue;
                   }
                   HashMap<String, String> headMap = new HashMap<String, String>();
                   headMap.put("Source", ""+logUpWait.getSource());
                   NetWorkUtils.getInstance().post(mContext, logUpWait.getUrl(), headMap, logUpWait.getLogEitity(), new TextHttpResponseHandler(){
                       @Override
                       public void onFinish() {
                           super.onFinish();
                           inFlight.remove(logUpWait);
                       }
                       @Override
                       public void onSuccess(int statusCode, HttpInfo info, final String object, String errorMsg) {
                           super.onSuccess(statusCode, info, object, errorMsg);
                           if (statusCode==200){
                               listConcurrent.remove(logUpWait);
                           }
                           Log.e("TAG","-onSuccess-listConcurrent.size-: "+listConcurrent.size());
                       }
                       @Override
                       public void onStart() {
                           super.onStart();
                       }
                   });
               }
           }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("LogUploadService","----LogUploadService--2222-\u00aconUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        Log.e("LogUploadService","----LogUploadService--2222-\u00acunbindService");
    }

    @Override
    public void onDestroy() {
        // Clears the static queue, dropping any unsent entries.
        listConcurrent.clear();
        Log.e("LogUploadService","----LogUploadService--2222-\u00aconDestroy");
        super.onDestroy();
    }
}

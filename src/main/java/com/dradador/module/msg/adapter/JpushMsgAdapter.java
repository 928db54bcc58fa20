/*
 * Fills one list row per MessageBean with an unread marker, the creation time and a title chosen
 * for the current UI language. getView reuses the passed row view when there is one and inflates
 * newsfeed_list_item only otherwise. It then rewrites every field, so no value from a previous
 * item survives. A title may hold two languages split by "&" or "|". The half that matches
 * CommonUtil.isEnglish() is shown, and the whole title is kept when that half is empty.
 */
package com.dradador.module.msg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.common.ImageModule;
import com.dradador.elearning.zte.R;
import com.dradador.module.Framework;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.msg.bean.MessageBean;
import com.dradador.module.util.CommonUtil;

import java.text.SimpleDateFormat;

@SuppressLint("HandlerLeak")
public class JpushMsgAdapter extends AbsAdapter<MessageBean> {

    // 图片模块
    ImageModule imageModule = Framework.getModule(ImageModule.class);
    public JpushMsgAdapter(Context context) {
        super(context, null);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MessageBean msgItem = mList.get(position);
        if (view == null) {
            view = mInflater.inflate(R.layout.newsfeed_list_item, null);
        }

        ImageView mImageView = ViewHolder.get(view, com.dradador.R.id.image_head);
        TextView mTextViewNumber = ViewHolder.get(view, com.dradador.R.id.text_number);
        TextView mTextViewTitle = ViewHolder.get(view, com.dradador.R.id.text_title);
        TextView mTextViewTime = ViewHolder.get(view, com.dradador.R.id.text_time);
        // Hidden first and shown only for unread items, because a recycled row may still show the
        // marker of the item it held before.
        mTextViewNumber.setVisibility(View.GONE);
        if (!msgItem.isReaded()) {
            mTextViewNumber.setVisibility(View.VISIBLE);
        }

        String title = msgItem.getTitle();

        // Formats createDate with a 24-hour clock, for example 2020-03-05 14:07:09.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(msgItem.getCreateDate());
        mTextViewTime.setText(dateString);

        // 标题格式: 中文标题 & 英文标题 (或以 | 分隔)
        String cTitle=null;
        String fTitle=null;
        if(title.contains("&")) {
            cTitle=title.substring(0,title.indexOf("&"));
            fTitle=title.substring(title.indexOf("&")+1,title.length());
        }

        // Checked after "&", so "|" wins when both appear: "A&B|C" first splits into A and B|C,
        // then into A&B and C.
        if(title.contains("|")){
            cTitle = title.substring(0,title.indexOf("|") );
            fTitle = title.substring(title.indexOf("|")+1,title.length() );
        }

        // This replacement is itself overwritten below when the title also has a non-empty English
        // half.
        if(title.contains("学习计划") && CommonUtil.isEnglish())
        {
            title="Study plan";
        }

        if (CommonUtil.isEnglish() && !TextUtils.isEmpty(fTitle)){
            title=fTitle;

        }
        else if (!CommonUtil.isEnglish() && !TextUtils.isEmpty(cTitle)){
            title=cTitle;
        }

        mTextViewTitle.setText(title);

        return view;
    }

}

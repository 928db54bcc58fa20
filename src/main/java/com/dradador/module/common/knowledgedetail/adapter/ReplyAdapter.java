/*
 * Turns a list of reply records into ListView rows, inflating the reply row layout once per
 * recycled view and filling it with the author and text plus the time string. The list is stored
 * by reference, not copied, so changes the caller makes show after notifyDataSetChanged.
 */
package com.dradador.module.common.knowledgedetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.publishcomment.domain.Replyinfo;

import java.util.List;

/**
 * Replies of one comment: "name: text" and the reply time.
 */
public class ReplyAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Replyinfo> list;

    public ReplyAdapter(Context context, List<Replyinfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing on size().
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.reply_list_item, parent, false);
        }
        Replyinfo item = list.get(position);
        TextView content = ViewHolder.get(convertView, R.id.reply_content);
        TextView time = ViewHolder.get(convertView, R.id.reply_time);
        // Name and content are joined by a full-width colon; a null name or content prints as the
        // text "null".
        content.setText(item.CnName + "：" + item.ReplyContent);
        time.setText(item.ReplyTimeStr);
        return convertView;
    }
}

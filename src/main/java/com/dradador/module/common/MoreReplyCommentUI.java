/*
 * Fetches one page of comments with the ID, type and index extras, then in the handler picks the
 * comment at position % 10 on that page and shows its text with a ReplyAdapter over its replies.
 */
package com.dradador.module.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.elearning.zte.R;
import com.dradador.module.base.BaseSearchCondition;
import com.dradador.module.common.knowledgedetail.adapter.ReplyAdapter;
import com.dradador.module.common.knowledgedetail.request.GetCommmentsRequest;
import com.dradador.module.common.publishcomment.domain.CommentInfo;
import com.dradador.module.main.BaseActivity;

import java.util.List;

/**
 * Every reply of one comment. Extras: ID (course), type, index (the comment's page) and position
 * (the comment's row in the list; position % 10 on its page).
 */
public class MoreReplyCommentUI extends BaseActivity {

    private TextView comment;
    private ListView listView;
    private int position;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 10 carries the comment list; it is dropped once the screen is
            // finishing, so closed views are not touched.
            if (msg.what != 10 || isFinishing()) {
                return;
            }
            @SuppressWarnings("unchecked")
            List<CommentInfo> infos = (List<CommentInfo>) msg.obj;
            // A page holds up to 10 rows, the default SearchCount, so position 23 on page 3 is row
            // 3.
            int row = position % 10;
            // An empty answer, a row past the page's end or a comment without replies shows the
            // no-reply text and leaves the list empty.
            if (infos == null || row >= infos.size() || infos.get(row).replyinfos == null) {
                comment.setText(R.string.no_reply);
                return;
            }
            CommentInfo info = infos.get(row);
            comment.setText(info.UserCName + "：" + info.Content);
            listView.setAdapter(new ReplyAdapter(MoreReplyCommentUI.this, info.replyinfos));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_reply_layout);
        setTitle(R.string.reply);
        comment = (TextView) findViewById(R.id.more_reply_comment);
        listView = (ListView) findViewById(R.id.more_reply_list);
        position = getIntent().getIntExtra("position", 0);
        String id = getIntent().getStringExtra("ID");
        int type = getIntent().getIntExtra("type", 0);
        // Without extras the first page, type 0 and row 0 are used.
        int index = getIntent().getIntExtra("index", 1);
        new GetCommmentsRequest(URLUtil.URL_GETCOMMENTS, handler,
                new BaseSearchCondition(id, type, index).toString()).start();
    }
}

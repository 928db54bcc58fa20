/*
 * Binds CommentInfo rows into comment_list_item views: avatar, name, text, time, a score bar, and
 * at most three replies in a nested list that takes no touches. The more-replies link starts
 * MoreReplyCommentUI and the comment icon starts ReplyActivity. Both pass the row position, the ID
 * and type read at tap time from KnowledgeCommentFragment's static fields, and a page index
 * derived from the position. Row views live in instance fields that each getView call reassigns.
 * Two helpers stand apart: one sizes a ListView to fit all its rows, the other reformats
 * timestamps.
 */
package com.dradador.module.common.knowledgedetail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradador.android.widget.CircleImageView;
import com.dradador.elearning.zte.R;
import com.dradador.module.base.AbsAdapter;
import com.dradador.module.base.ViewHolder;
import com.dradador.module.common.MoreReplyCommentUI;
import com.dradador.module.common.knowledgedetail.KnowledgeCommentFragment;
import com.dradador.module.common.publishcomment.ReplyActivity;
import com.dradador.module.common.publishcomment.domain.CommentInfo;
import com.dradador.module.common.publishcomment.domain.Replyinfo;
import com.dradador.module.home.NoScrollListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends AbsAdapter<CommentInfo> {

    public static List<Replyinfo> list;
    /**
     * Child views of the row being bound; every getView call overwrites them, so between calls
     * they point at the last row bound, not at any fixed position.
     */
    CircleImageView videoImage;
    TextView userName;
    TextView commentTime;
    TextView commentContent;
    NoScrollListView listView;
    LinearLayout layout;
    RatingBar rating;
    TextView tvMore;
    ImageView imgComment;
    /**
     * Written only inside the click handlers, just before each Intent is built.
     */
    private String ID;
    private int type;
    private int index;
    private  Context context;
    /**
     * Keeps the context for building reply adapters and Intents; the handler goes only to
     * AbsAdapter.
     */
    public CommentsAdapter(Context context,Handler handler,String ID,int type,int index) {
        super(context, handler);
        this.context = context;
    }

    public void updateView(int indexItem, ListView gridView) {

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentInfo info = mList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.comment_list_item, null);
        }

        videoImage = (CircleImageView) ViewHolder.get(convertView, R.id.comment_head_img);
        userName = (TextView) ViewHolder.get(convertView, R.id.comment_name);
        commentContent = (TextView) ViewHolder.get(convertView, R.id.comment_content);
        commentTime = (TextView) ViewHolder.get(convertView, R.id.comment_content_time);
        rating = (RatingBar) ViewHolder.get(convertView, R.id.comment_ratingBar);
        layout = (LinearLayout) ViewHolder.get(convertView, R.id.ll_relpy);
        listView = (NoScrollListView) ViewHolder.get(convertView, R.id.reply_listview);
        tvMore = (TextView) ViewHolder.get(convertView, R.id.tv_morereply);
        imgComment = (ImageView) ViewHolder.get(convertView, R.id.img_comment);
        Log.i("zte111111",info.replyinfos.toString());
        // Both branches set the reply area's visibility; a recycled row would otherwise keep
        // showing the previous comment's replies.
        if (!info.replyinfos.isEmpty()) {
            layout.setVisibility(View.VISIBLE);

            ReplyAdapter adapter = null;
            // With 5 replies, indices 0 to 2 are copied into a new list and the more link appears;
            // with exactly 3, the original list is used and the link is hidden.
            if (info.replyinfos.size() <= 3) {
                adapter = new ReplyAdapter(context, info.replyinfos);
                tvMore.setVisibility(View.GONE);
            } else {
                tvMore.setVisibility(View.VISIBLE);
                List<Replyinfo> replyinfos = new ArrayList<Replyinfo>();
                for (int j = 0; j < 3; j++) {
                    replyinfos.add(info.replyinfos.get(j));
                }
                adapter = new ReplyAdapter(context, replyinfos);
            }
            // Unfocusable and disabled, so the nested list does not take focus or presses from the
            // outer row.
            listView.setFocusable(false);
            listView.setClickable(false);
            listView.setPressed(false);
            listView.setEnabled(false);
            listView.setAdapter(adapter);

        } else {
            layout.setVisibility(View.GONE);
        }

        // Replaces the inherited mOptions on every bind, so an empty or failing photo URL shows
        // the default head image.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(com.dradador.R.drawable.ic_head_default)
                .showImageOnFail(com.dradador.R.drawable.ic_head_default).build();

        if (videoImage != null) {
            ImageLoader.getInstance().displayImage(info.UserPhotoUrl, videoImage, mOptions);
        }
        if (userName != null) {
            userName.setText(info.UserCName);
        }
        if (commentContent != null) {
            commentContent.setText(info.Content);
        }
        if (rating != null) {
            // The bar shows the score divided by 3; a score of 15 shows 5 stars.
            rating.setRating(info.CommentScore / 3);
        }
        if (commentTime != null) {
            commentTime.setText(info.CommentTime);
        }
        // A zero score hides the bar instead of showing empty stars.
        if (0 == info.CommentScore) {
            rating.setVisibility(View.GONE);
        } else {
            rating.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind so a recycled view captures this row's position
        // and comment, not those of its earlier row.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from static fields at tap time, so the values are whatever
                // KnowledgeCommentFragment holds then, not when the row was bound.
                ID = KnowledgeCommentFragment.MasterID;
                type = KnowledgeCommentFragment.type;
                // One-based block of ten: positions 0 to 9 give 1, position 23 gives 3.
                index = (position / 10) + 1;
                Intent intent = new Intent(context, MoreReplyCommentUI.class);
                intent.putExtra("position", position);
                intent.putExtra("ID", ID);
                intent.putExtra("type", type);
                intent.putExtra("index", index);
                context.startActivity(intent);
            }
        });
        // Carries the same extras as the more-replies link plus this comment's own ID.
        imgComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ID = KnowledgeCommentFragment.MasterID;
                type = KnowledgeCommentFragment.type;
                index = (position / 10) + 1;
                Intent intent = new Intent(context, ReplyActivity.class);
                intent.putExtra("commentID", info.ID);
                intent.putExtra("position", position);
                intent.putExtra("ID", ID);
                intent.putExtra("type", type);
                intent.putExtra("index", index);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Sets a ListView's height to the sum of its rows and dividers so every row is laid out at
     * once. With no adapter it returns unchanged; with zero items the divider term is multiplied
     * by -1, leaving a height of minus one divider.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A 0 MeasureSpec is UNSPECIFIED with size 0, so each item reports its natural height
            // with no width limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 =
        // 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss timestamp into month.day hours:minutes, dropping year and
     * seconds; text that fails to parse returns the placeholder 01.01 00:00.
     */
    @SuppressLint("SimpleDateFormat")
	public static String formatTime(String time) {
		// New formatters on each call, since SimpleDateFormat holds mutable state and is not
		// thread-safe.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = "01.01 00:00";
		try {
			str = df.format(sim.parse(time));
			// The output pattern has one hyphen, between month and day, so only that separator
			// becomes a dot.
			str = str.replace("-", ".");
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return str;
	}

}

/*
 * Shows a list of GiftModel items as RecyclerView rows. Each row has the gift image, sized for a
 * 60dp square, and a point label that uses plural forms. The adapter keeps the caller's list
 * rather than a copy, and it reads the context both when it inflates and when it binds rows.
 */
package com.zalterix.sdk.live.chat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.controller.CommonUtil;
import com.zalterix.sdk.live.chat.model.GiftModel;
import com.zalterix.sdk.live.chat.util.GiftUtil;
import com.zalterix.sdk.live.lib.utils.ImageLoaderUtil;

import java.util.List;

public class GiftItemAdapter extends RecyclerView.Adapter<GiftItemAdapter.ViewHolder> {

    private Context context;
    private List<GiftModel> list;

    /**
     * Finds the image and point views once, when the row is created, so binding does not search
     * for them again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView giftImageView;
        TextView  giftPointView;

        public ViewHolder(View itemView) {
            super(itemView);
            giftImageView = itemView.findViewById(R.id.gift_image_view);
            giftPointView = itemView.findViewById(R.id.point_view);
        }
    }

    public GiftItemAdapter(Context context, List<GiftModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only the context is released. After this call onCreateViewHolder and onBindViewHolder cannot
     * run, because both read the context.
     */
    public void clear() {
        context = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gift_item, parent, false);

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GiftModel item = list.get(position);

        // Asks for an image URL sized to 60dp converted to pixels in both directions, which
        // matches the square slot in the row.
        String url = GiftUtil.getRealPicUrl(item.getImgUrl(), CommonUtil.dip2px(context, 60), CommonUtil.dip2px(context, 60));
        ImageLoaderUtil.displayImage(holder.giftImageView, url,R.mipmap.icon_gift_item_default);

        // The point value picks the plural form and also fills the format, so 1 and 5 can produce
        // different wording.
        String pointStr = context.getResources().getQuantityString(R.plurals.gift_board_point,
                item.getPoint(), item.getPoint());
        holder.giftPointView.setText(pointStr);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so the list must not be null.
        return list.size();
    }

}

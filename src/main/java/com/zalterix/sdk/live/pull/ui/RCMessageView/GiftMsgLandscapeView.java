/*
 * Renders an incoming gift chat message in the landscape layout as a timestamp plus one styled
 * line: a white notification prefix, a red sentence naming sender, unit and gift, and a small gift
 * image. setContent builds the text spans first and hands them to loadGiftResource, which fetches
 * the image asynchronously and appends either the fetched bitmap or the bundled default icon
 * before setting the text. The view's tag holds the tag of the message being shown. It is set
 * before the load starts, compared in both load callbacks to drop results meant for an earlier
 * message, and cleared whenever the default icon is used.
 */
package com.zalterix.sdk.live.pull.ui.RCMessageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalterix.sdk.live.chat.controller.CommonUtil;
import com.zalterix.sdk.live.chat.model.GiftModel;
import com.zalterix.sdk.live.chat.ui.message.BaseMsgView;
import com.zalterix.sdk.live.chat.ui.message.GiftMessage;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.chat.util.GiftUtil;
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.SpecialImageUnit;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;
import com.zalterix.sdk.live.pull.R;
import com.zalterix.sdk.live.pull.utils.DateTimeUtils;
import com.zalterix.sdk.logger.Log;

import io.rong.imlib.model.Message;

/**
 * 横屏礼物消息
 */
public class GiftMsgLandscapeView extends BaseMsgView {


    private static final String TAG = GiftMsgLandscapeView.class.getSimpleName();

    private TextView tvTime;

    private TextView contentView;


    public GiftMsgLandscapeView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_gift_landscape_view, this);
        tvTime = view.findViewById(R.id.tv_landscape_info_time);
        contentView = view.findViewById(R.id.tv_landscape_info);
    }

    /**
     * Updates the timestamp on every call. The text is rebuilt and the image load restarted only
     * when the message tag differs from the tag stored on this view, so binding the same gift
     * message again keeps the line already shown.
     */
    @Override
    public void setContent(Message rcMessage) {
        GiftMessage message = (GiftMessage) rcMessage.getContent();
        String messageTag = message.getTag();

        String currentTag = (String) getTag();
        tvTime.setText(DateTimeUtils.timesToTime(rcMessage.getReceivedTime()));

        if (!messageTag.equals(currentTag)) {
            /*
            1、创建SpannableString
            2、加载礼物图片
            3、给SpannableString追加礼物图片，失败时使用默认图片
            4、并最终显示
             */
            SimplifySpanBuild simplifySpanBuild = buildSimplifySpanFromMsg(message);
            // The gift image is a 16 dp square, and the same pixel size is used for the cropped
            // URL request and for the image span.
            int d = CommonUtil.dip2px(getContext(), 16);
            String url = GiftUtil.getCropPicUrl(message.getContent().getImgUrl(), d, d);
            // Stored before the asynchronous load so its callbacks can tell whether this view
            // still shows this message when they run.
            setTag(messageTag);
            loadGiftResource(message, simplifySpanBuild, url, d, d);
        }
    }


    /**
     * The callbacks reuse the span builder passed in, so a current load appends one image unit to
     * the text built for this message before showing it.
     */
    private void loadGiftResource(final GiftMessage message, final SimplifySpanBuild simplifySpanBuild,
                                  String url, final int width, final int height) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(getContext()).asBitmap().apply(options).load(url).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The view may have been rebound to another message while the image was loading; a
                // stale result is dropped so it never overwrites the newer line.
                if (!message.getTag().equals(getTag())) {
                    return;
                }
                try {
                    // A recycled bitmap is not drawn; the default gift icon takes its place and
                    // the tag is cleared, so a later setContent for this message with a non-empty
                    // tag builds the line and loads the image again.
                    if (resource.isRecycled()) {
                        Log.e(TAG, "resource, has recycle");
                        SpecialImageUnit specialImageUnit = getDefaultGiftImage(width, height);
                        simplifySpanBuild.appendSpecialUnit(specialImageUnit);
                        contentView.setText(simplifySpanBuild.build());
                        setTag("");
                    } else {
                        SpecialImageUnit specialImageUnit = new SpecialImageUnit(resource, width, height);
                        specialImageUnit.setGravity(SpecialGravityEnum.CENTER);
                        simplifySpanBuild.appendSpecialUnit(specialImageUnit);
                        contentView.setText(simplifySpanBuild.build());
                        setTag(message.getTag());
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, e.getMessage());
                    SimplifySpanBuild tmpSimplifySpanBuild = buildDefaultGift(message, width, height);
                    contentView.setText(tmpSimplifySpanBuild.build());
                    setTag("");
                }
            }


            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                Log.e(TAG, "resource onLoadFailed");
                // Same stale-result check as in onResourceReady; for the current message the
                // default icon is shown and the tag cleared so a later bind retries.
                if (!message.getTag().equals(getTag())) {
                    return;
                }
                SpecialImageUnit specialImageUnit = getDefaultGiftImage(width, height);
                simplifySpanBuild.appendSpecialUnit(specialImageUnit);
                contentView.setText(simplifySpanBuild.build());
                setTag("");
            }
        });
    }

    /**
     * Builds the text part of the line: the notification prefix, then the formatted gift sentence
     * with a trailing space that separates it from the image appended later. The unit and the gift
     * name are each picked by language through GiftUtil, with a default unit as the fallback
     * value.
     */
    private SimplifySpanBuild buildSimplifySpanFromMsg(GiftMessage message) {
        String titleStr = getContext().getString(com.zalterix.sdk.live.chat.R.string.library_chat_notification);
        String userName = ChatUtils.getUserName(message.getUserInfo());
        GiftModel giftModel = message.getContent();

        String contentStr = String.format(getContext().getString(com.zalterix.sdk.live.chat.R.string.gift_msg_send_tip),
                userName,
                GiftUtil.getStringByLang(getContext(), giftModel.getUnitLanguage(),
                        GiftUtil.getDefaultUnit(getContext(), giftModel.getUnit())),
                GiftUtil.getStringByLang(getContext(), giftModel.getNameLanguage(), giftModel.getName()));

        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(getContext(), contentView);
        simplifySpanBuild.appendSpecialUnit(new SpecialTextUnit(titleStr).setTextSize(14)
                .setGravity(SpecialGravityEnum.CENTER)
                .setSpecialTextColor(ContextCompat.getColor(getContext(), com.zalterix.sdk.live.chat.R.color.white)));
        simplifySpanBuild
                .appendSpecialUnit(new SpecialTextUnit(contentStr + " ").setTextSize(14)
                        .setGravity(SpecialGravityEnum.CENTER)
                        .setSpecialTextColor(ContextCompat.getColor(getContext(), com.zalterix.sdk.live.chat.R.color.text_red)));
        return simplifySpanBuild;
    }


    /**
     * Builds a complete line ending in the default icon, used when handling the fetched bitmap
     * throws.
     */
    private SimplifySpanBuild buildDefaultGift(GiftMessage message, int width, int height) {
        SimplifySpanBuild simplifySpanBuild = buildSimplifySpanFromMsg(message);
        SpecialImageUnit specialImageUnit = getDefaultGiftImage(width, height);
        simplifySpanBuild.appendSpecialUnit(specialImageUnit);
        return simplifySpanBuild;
    }


    /**
     * Decodes the bundled default gift icon at the requested size, centered like a fetched image.
     */
    private SpecialImageUnit getDefaultGiftImage(int width, int height) {
        SpecialImageUnit specialImageUnit = new SpecialImageUnit(BitmapFactory.decodeResource(getResources(), com.zalterix.sdk.live.chat.R.mipmap.icon_gift_anim_default),
                width, height);
        specialImageUnit.setGravity(SpecialGravityEnum.CENTER);
        return specialImageUnit;
    }


}

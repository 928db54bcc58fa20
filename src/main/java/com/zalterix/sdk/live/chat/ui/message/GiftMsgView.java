/*
 * Renders a gift chat message on one line: a notification prefix, red "sent gift" text, and the
 * gift image, which Glide loads as a 20dp inline bitmap. The load is asynchronous and the view can
 * be rebound, so loadingTag keeps the last bound message, and callbacks for any other message are
 * dropped. The view's own tag records which message is fully shown. A successful image load sets
 * it to the message tag. A placeholder resets it, so a later bind of that message loads again.
 */
package com.zalterix.sdk.live.chat.ui.message;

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
import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.controller.CommonUtil;
import com.zalterix.sdk.live.chat.model.GiftModel;
import com.zalterix.sdk.live.chat.util.ChatUtils;
import com.zalterix.sdk.live.chat.util.GiftUtil;
import com.zalterix.sdk.live.lib.span.SimplifySpanBuild;
import com.zalterix.sdk.live.lib.span.other.SpecialGravityEnum;
import com.zalterix.sdk.live.lib.span.unit.SpecialImageUnit;
import com.zalterix.sdk.live.lib.span.unit.SpecialTextUnit;
import com.zalterix.sdk.logger.Log;

import io.rong.imlib.model.Message;

public class GiftMsgView extends BaseMsgView {
    private static final String TAG = GiftMsgView.class.getSimpleName();

    private TextView contentView;

    // Message tag of the latest bind. Image callbacks for any other message are ignored.
    private String loadingTag;

    public GiftMsgView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_gift_view, this);
        contentView = view.findViewById(R.id.content_view);
    }


    @Override
    public void setContent(Message rcMessage) {
        // The message tag must not be null, since equals is called on it.
        final GiftMessage message = (GiftMessage) rcMessage.getContent();
        String messageTag = message.getTag();
        // loadingTag is updated before the early return. This way a pending load for an earlier
        // message is ignored even when this message is already shown.
        loadingTag = messageTag;
        String viewTag = (String) getTag();
        if (messageTag.equals(viewTag)) {
            return;
        }

        // The text is built now and the image is appended in the callback, so both end up in a
        // single span.
        final SimplifySpanBuild simplifySpanTextBuild = buildSimplifySpanFromMsg(message);

        // 礼物图片绑定
        int specialImageWidth = CommonUtil.dip2px(getContext(), 20);
        int specialImageHeight = CommonUtil.dip2px(getContext(), 20);
        // The crop URL is sized to the same 20dp square that the inline image unit uses.
        String picUrl = GiftUtil.getCropPicUrl(message.getContent().getImgUrl(), specialImageWidth, specialImageHeight);
        loadGiftResource(message, simplifySpanTextBuild, picUrl, specialImageWidth, specialImageHeight);
    }

    private void loadGiftResource(final GiftMessage message, final SimplifySpanBuild simplifySpanBuild, String picUrl, final int specialImageWidth, final int specialImageHeight) {
        // Center-crops the image, keeps it in the memory cache and caches all versions on disk.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The target is a SimpleTarget, not a view, so binding a new message does not cancel an
        // older request. The loadingTag checks in the callbacks handle that case.
        Glide.with(getContext())
                .asBitmap()
                .apply(options)
                .load(picUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // For example, the view binds message A and is then rebound to B before
                        // A's bitmap arrives. loadingTag now holds B's tag, so A's result returns
                        // without touching the text.
                        if (!message.getTag().equals(loadingTag)) {
                            return;
                        }
                        try {
                            // A recycled bitmap cannot be drawn, so the default gift image is used
                            // instead.
                            if (resource.isRecycled()) {
                                Log.e(TAG, "resource, has recycle");
                                SpecialImageUnit imageUnit = getDefaultGiftImage(specialImageWidth, specialImageHeight);
                                simplifySpanBuild.appendSpecialUnit(imageUnit);
                                contentView.setText(simplifySpanBuild.build());

                                // Because the tag is reset, binding this message again retries the
                                // load.
                                GiftMsgView.this.setTag("");
                            } else {
                                SpecialImageUnit sideImage = new SpecialImageUnit(resource, specialImageWidth, specialImageHeight)
                                        .setGravity(SpecialGravityEnum.CENTER);
                                simplifySpanBuild.appendSpecialUnit(sideImage);
                                contentView.setText(simplifySpanBuild.build());

                                // Marks this message as fully rendered, so the next setContent for
                                // it returns early.
                                GiftMsgView.this.setTag(message.getTag());
                            }

                        } catch (RuntimeException e) {
                            Log.e(TAG, e.getMessage());

                            // A fresh builder is made because simplifySpanBuild may already hold a
                            // unit appended before the exception.
                            SimplifySpanBuild tmpSimplifySpanBuild = buildDefaultGift(message,
                                    specialImageWidth, specialImageHeight);
                            contentView.setText(tmpSimplifySpanBuild.build());

                            GiftMsgView.this.setTag("");
                        }

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // Failures for a message other than the last bound one are ignored, like
                        // successes.
                        if (!message.getTag().equals(loadingTag)) {
                            return;
                        }
                        Log.e(TAG, "resource onLoadFailed");

                        // Shows the default image and resets the tag, so a later bind of this
                        // message tries the load again.
                        SpecialImageUnit imageUnit = getDefaultGiftImage(specialImageWidth, specialImageHeight);
                        simplifySpanBuild.appendSpecialUnit(imageUnit);
                        contentView.setText(simplifySpanBuild.build());
                        GiftMsgView.this.setTag("");
                    }
                });
    }


    /**
     * 根据接口消息构建发送礼物的消息
     */
    private SimplifySpanBuild buildSimplifySpanFromMsg(GiftMessage message) {
        // 前缀文案
        String titleStr = getContext().getString(R.string.library_chat_notification);

        // 送礼描述
        GiftModel giftModel = message.getContent();
        String userName = ChatUtils.getUserName(message.getUserInfo());
        // The gift_msg_send_tip format takes the user name, the unit and the gift name, in that
        // order. The unit first goes through getDefaultUnit and then localisation; the name is
        // localised directly.
        String contentStr = String.format(getContext().getString(R.string.gift_msg_send_tip),
                userName,
                GiftUtil.getStringByLang(getContext(), giftModel.getUnitLanguage(),
                        GiftUtil.getDefaultUnit(getContext(), giftModel.getUnit())),
                GiftUtil.getStringByLang(getContext(), giftModel.getNameLanguage(), giftModel.getName()));

        // set text style
        final SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild(getContext(), contentView);

        SpecialTextUnit titleUnit = new SpecialTextUnit(titleStr)
                .setTextSize(14)
                .setGravity(SpecialGravityEnum.CENTER)
                .setSpecialTextColor(ContextCompat.getColor(getContext(), R.color.white));
        simplifySpanBuild.appendSpecialUnit(titleUnit);

        // The trailing space separates the text from the image that is appended later.
        SpecialTextUnit contentUnit = new SpecialTextUnit(contentStr + " ")
                .setTextSize(14)
                .setGravity(SpecialGravityEnum.CENTER)
                .setSpecialTextColor(ContextCompat.getColor(getContext(), R.color.text_red));
        simplifySpanBuild.appendSpecialUnit(contentUnit);
        return simplifySpanBuild;
    }


    /**
     * Rebuilds the full message text and ends it with the default image; used when the loaded
     * bitmap could not be shown.
     */
    private SimplifySpanBuild buildDefaultGift(GiftMessage message, int imageWidth, int imageHeight) {
        final SimplifySpanBuild simplifySpanBuild = buildSimplifySpanFromMsg(message);
        SpecialImageUnit imageUnit = getDefaultGiftImage(imageWidth, imageHeight);
        simplifySpanBuild.appendSpecialUnit(imageUnit);

        return simplifySpanBuild;
    }


    /**
     * 获取默认的礼物占位图
     */
    private SpecialImageUnit getDefaultGiftImage(int specialImageWidth, int specialImageHeight) {
        // Decodes the placeholder bitmap again on each call and shows it at the given size,
        // centred.
        SpecialImageUnit imageUnit = new SpecialImageUnit(
                BitmapFactory.decodeResource(getResources(), R.mipmap.icon_gift_anim_default),
                specialImageWidth, specialImageHeight)
                .setGravity(SpecialGravityEnum.CENTER);

        return imageUnit;
    }
}

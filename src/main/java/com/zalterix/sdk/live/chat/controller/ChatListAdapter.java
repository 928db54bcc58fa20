/*
 * Shows chat messages in a ListView, creating each row with the BaseMsgView subclass registered in
 * LiveKit for the message's content class. The registry is copied once in the constructor. Each
 * view class's position in viewTypes is its view type, and one more type at the end stands for
 * messages with no registered view. Rows are created by reflection, and recycled rows are reused
 * only when their class matches.
 */
package com.zalterix.sdk.live.chat.controller;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalterix.sdk.live.chat.LiveKit;
import com.zalterix.sdk.live.chat.ui.message.BaseMsgView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * 聊天列表：每行用为该消息类型注册的 BaseMsgView 显示
 * The row views are those registered with LiveKit when the adapter is made.
 */
public class ChatListAdapter extends BaseAdapter {
    private static final String TAG = ChatListAdapter.class.getSimpleName();
    /**
     * Messages are kept in the order they were added, and list positions index into this list.
     */
    private final List<Message> messageList = new ArrayList<>();
    private final Map<Class<? extends MessageContent>, Class<? extends BaseMsgView>> viewClasses;
    private final List<Class<? extends BaseMsgView>> viewTypes;

    public ChatListAdapter() {
        viewClasses = LiveKit.getRegisteredMessageViews();
        // A view class's index in this list is its view type. That is why getItemViewType and
        // getViewTypeCount both depend on it.
        viewTypes = new ArrayList<>(viewClasses.values());
    }

    public void addMessage(Message message) {
        messageList.add(message);
        notifyDataSetChanged();
    }

    public void addMessageList(List<Message> messages) {
        if (messages != null) {
            messageList.addAll(messages);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Message getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The extra type is for unregistered messages. With two registered views the types are 0
        // and 1, unregistered messages get 2, and the count is 3.
        return viewTypes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends BaseMsgView> viewClass = viewClassOf(getItem(position));
        return viewClass == null ? viewTypes.size() : viewTypes.indexOf(viewClass);
    }

    private Class<? extends BaseMsgView> viewClassOf(Message message) {
        MessageContent content = message.getContent();
        // The lookup uses the exact content class, so a subclass of a registered type gets no row
        // view.
        return content == null ? null : viewClasses.get(content.getClass());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = getItem(position);
        Class<? extends BaseMsgView> viewClass = viewClassOf(message);
        if (viewClass == null) {
            // A message type without a registered view shows nothing.
            return convertView != null && !(convertView instanceof BaseMsgView) ? convertView : new View(parent.getContext());
        }
        BaseMsgView view;
        // A recycled row is reused only if it is an instance of the needed view class. Otherwise a
        // new row is created.
        if (viewClass.isInstance(convertView)) {
            view = (BaseMsgView) convertView;
        } else {
            try {
                // Every registered view class needs a public constructor that takes a single
                // Context.
                view = viewClass.getConstructor(android.content.Context.class).newInstance(parent.getContext());
            } catch (Exception e) {
                Log.e(TAG, "cannot create " + viewClass.getName(), e);
                // If the row cannot be created, an empty placeholder View is returned so the list
                // still gets a row.
                return new View(parent.getContext());
            }
        }
        view.setContent(message);
        return view;
    }
}

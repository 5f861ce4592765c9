/*
 * Turns a tapped message, or a push notification's JSON, into a screen to open. Both entry points
 * lead into parseMessageType, which picks a target activity from the type and the id or URL and
 * reports whether it acted. When it did not act, notificationMessage falls back to MainActivity.
 * Every intent carries FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity is started
 * from a context that is not an activity.
 */
package com.ixdalio.rx.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdalio.rx.activity.MainActivity;
import com.ixdalio.rx.activity.TaoCourseInfoActivity;
import com.ixdalio.rx.activity.TopicInfoActivity;
import com.ixdalio.rx.activity.WebActivity;
import com.ixdalio.rx.network.message.MessageModel;
import com.ixdalio.rx.network.message.NotificationModel;
import com.ixdalio.rx.payment.Payment;
import com.ixdalio.rx.utils.UserManager;
import com.google.gson.Gson;

public class MessageDispatcher {
	/**
	 * plan_msg opens the detail screen directly. tip_msg and notification_msg route by source type
	 * and business id, and pass the model so the text type can open its detail. Other list types
	 * do nothing.
	 */
	static void messageListItemClick(Context context, String listType, MessageModel messageEntity) {
		switch (listType) {
			case "plan_msg":
				openMessageDetail(context, messageEntity);
				break;

			case "tip_msg":
			case "notification_msg":
				parseMessageType(context, messageEntity.getSourceType(), messageEntity.getBusinessId(), messageEntity);
				break;
		}
	}

	/**
	 * 通知信息 Json 数据结构:
	 * {
	 * "name":"成绩",
	 * "type":"topic_info",
	 * "id":"f87b609bc0625cabfbed613322d6e403"
	 * }
	 */
	public static void notificationMessage(final Context context, String messageContent) {
		if (TextUtils.isEmpty(messageContent)) {
			return;
		}
		Gson gson = new Gson();
		NotificationModel notification = gson.fromJson(messageContent, NotificationModel.class);
		if (notification != null) {
			String type = notification.getType();
			String id = notification.getId();
			if (!TextUtils.isEmpty(type)) {
				// The String "square" is never a MessageModel, so a text notification returns
				// false here and lands on MainActivity. So does an unknown type, or an empty id.
				if (!parseMessageType(context, type, id, "square")) {
					Intent starter = new Intent(context, MainActivity.class);
					starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(starter);
				}
			}
		}
	}

	/**
	 * @param context
	 * @param messageType 消息类型
	 * @param bodyContent 真实的消息内容
	 * @param appTitle    消息内容
	 * @return 是否已经进行动作
	 */
	private static boolean parseMessageType(final Context context, String messageType, String bodyContent, Object appTitle) {
		switch (messageType) {
			case "internal_url":
			case "external_url":
				if (!TextUtils.isEmpty(bodyContent)) {
					Uri uri = Uri.parse(bodyContent);
					Uri.Builder uriBuilder = uri.buildUpon();
					// login_name is added only when the URL already has a query without it:
					// "a?x=1" becomes "a?x=1&login_name=…", while a URL with no query at all stays
					// without it.
					if (uri.getQuery() != null && !uri.getQuery().contains("login_name")) {
						uriBuilder.appendQueryParameter("login_name", UserManager.INSTANCE.getLoginName(context));
					}
					if (uri.getScheme() == null) {
						uriBuilder.scheme("http");
					}
					Uri finalUri = uriBuilder.build();
					if (messageType.equals("external_url")) {
						Intent starter = new Intent(Intent.ACTION_VIEW).setData(finalUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(starter);
					} else {
						Intent starter = new Intent(context, WebActivity.class).putExtra("Url", finalUri.toString()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(starter);
					}
					return true;
				}
				break;

			case "course_info":
				if (!TextUtils.isEmpty(bodyContent)) {
					Intent starter = new Intent(context, TaoCourseInfoActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.putExtra("course_id", bodyContent);
					context.startActivity(starter);
					return true;

				}
				break;
			case "topic_info":
				if (!TextUtils.isEmpty(bodyContent)) {
					openTopic(context, bodyContent);
					return true;
				}
				break;

			case "order":
				if (UserManager.INSTANCE.isLogin(context)) {
					Payment.userOrder(context, UserManager.INSTANCE.getLoginName(context));
				}
				// Returns true even when nobody is logged in and nothing opens, so callers never
				// fall back for this type.
				return true;

			case "text":
				if (appTitle instanceof MessageModel) {
					MessageModel messageEntity = (MessageModel) appTitle;
					openMessageDetail(context, messageEntity);
					return true;
				}
				break;
		}
		return false;
	}

	private static void openMessageDetail(Context context, MessageModel messageEntity) {
		Intent starter = new Intent(context, MessageDetailActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("TITLE", messageEntity.getTitle())
				.putExtra("TIME", messageEntity.getCreateTime())
				.putExtra("CONTENT", messageEntity.getContent());
		context.startActivity(starter);
	}

	private static void openTopic(Context context, String topicIdAndOpenType) {
		Intent starter = new Intent(context, TopicInfoActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("topic_id", topicIdAndOpenType);
		context.startActivity(starter);
	}

}

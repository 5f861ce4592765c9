/*
 * Offers an empty toComment hook for subclasses to override.
 */
package com.ixdalio.rx.listener;

/**
 * 描述：评论点击监听
 */
public class ClickToCommentListener {
	public void toComment(String comment) {
	}
}

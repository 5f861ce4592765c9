/** Stand-in for the Umeng share SDK (com.umeng.socialize): a tap on the share board. */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    /** {@code media} is null for a button added with ShareAction.addButton. */
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media);
}

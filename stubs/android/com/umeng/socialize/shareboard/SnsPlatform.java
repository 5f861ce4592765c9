/** Stand-in for the Umeng share SDK (com.umeng.socialize): one button of the share board. */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    /** The keyword of the button: the platform's name, or the keyword given to ShareAction.addButton. */
    public String mKeyword;
    /** The label shown on the board. */
    public String mShowWord;

    public SnsPlatform(String keyword, String showWord) {
        mKeyword = keyword;
        mShowWord = showWord;
    }
}

/*
 * Holds the mutable filter and paging state for course list requests; ApiCourse.list and
 * moduleList read it through its getters. The StringDef annotations group the allowed filter, sort
 * and price constants for lint checks only, since the setters are not annotated and accept any
 * string. Most string fields start as "", and three of their setters turn null into "". The page
 * offset is a 1-based counter moved by firstPage, nextPage and prevPage and sent as a string.
 */
package com.ixdalio.rx.network.course;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RequestCourseListQueryParameter {

    //     常量
    public static final String FILTER_ALL = "";
    /**
     * 单品
     */
    public static final String FILTER_COURSE = "0";
    /**
     * 捆绑
     */
    public static final String FILTER_PACKAGE = "1";

    /**
     * SOURCE retention means the annotation exists only for lint and the compiler and is not
     * present at runtime.
     */
    @StringDef(value = {FILTER_ALL, FILTER_COURSE, FILTER_PACKAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterType {
    }

    public static final String SORT_ALL = "";
    /**
     * 最新
     */
    public static final String SORT_NEW = "new";
    /**
     * 热门
     */
    public static final String SORT_HOT = "hot";

    @StringDef(value = {SORT_ALL, SORT_NEW, SORT_HOT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType {
    }

    public static final String PRICE_ALL = "";
    /**
     * 收费
     */
    public static final String PRICE_CHARGE = "charge";
    /**
     * 免费
     */
    public static final String PRICE_FREE = "free";

    @StringDef(value = {PRICE_ALL, PRICE_CHARGE, PRICE_FREE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PriceType {
    }

    //  登录名
    private String loginName = "";
    //  分类ID
    private String categoryId = "";
    //  查询关键字
    private String word = "";
    //  是否为课程包
    private String isPackage = "";
    //    排序
    private String sort = "";

    private String price = "";
    //  分页偏移
    private int pageOffset = 1;
    /**
     * Unlike the other strings, from has no default and no null mapping. It stays null until set,
     * and Retrofit then leaves the from parameter out of the request.
     */
    private String from;

    public String getLoginName() {
        return loginName;
    }

    /**
     * Mapping null to "" keeps getLoginName non-null, so the request always carries the key.
     */
    public void setLoginName(String loginName) {
        if (loginName == null) {
            this.loginName = "";
        } else {
            this.loginName = loginName;
        }
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        if (categoryId == null) {
            this.categoryId = "";
        } else {
            this.categoryId = categoryId;
        }
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        if (word == null) {
            this.word = "";
        } else {
            this.word = word;
        }
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getIsPackage() {
        return isPackage;
    }

    /**
     * No null mapping here, unlike loginName, categoryId and word; a null value leads Retrofit to
     * omit ispackage.
     */
    public void setIsPackage(String isPackage) {
        this.isPackage = isPackage;

    }

    /**
     * Turns the counter into the string query value; for example, after firstPage and two nextPage
     * calls it returns "3".
     */
    public String getPageOffset() {
        return pageOffset + "";
    }

    public void firstPage() {
        pageOffset = 1;
    }

    public boolean isFirstPage() {
        return pageOffset == 1;
    }

    public void nextPage() {
        pageOffset += 1;
    }

    /**
     * Steps back after a page failed to load, so that the next load asks for it again; never below
     * the first page.
     */
    public void prevPage() {
        // The guard keeps the offset at 1 or above; calling this on the first page leaves it at 1.
        if (pageOffset > 1) {
            pageOffset -= 1;
        }
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

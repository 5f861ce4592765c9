/*
 * Response model for the user's order list. Each ListModel is one order: what identifies it,
 * whether and how it can still be paid, its total amount and the texts shown for it. It also holds
 * the goods it contains as ItemsModel rows, each with its own name, price and image.
 */
package com.ixdalio.rx.network.order;

import com.ixdalio.rx.network.BaseModel;

import java.util.List;

/** The user's orders. */
public class OrderListModel extends BaseModel {
    private List<ListModel> list;

    public List<ListModel> getList() {
        return list;
    }

    /**
     * An order: unPay while it waits for payment by one of payMethods ("zhifubao", "weixin",
     * "jihuoka"); planId names the plan a plan order activates (an activation card pays for it).
     */
    public static class ListModel {
        private String id;
        private String type;
        private String planId;
        private String platformId;
        /**
         * Stays null when unset, which callers must tell apart from an empty list.
         */
        private List<String> payMethods;
        /**
         * Defaults to false, so an order without this value reads as not waiting for payment.
         */
        private boolean unPay;
        /**
         * A double, so it reads as 0.0 when unset.
         */
        private double amount;
        private String no;
        private String createdAt;
        private String info;
        private String statusDescription;
        private List<ItemsModel> items;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getPlanId() {
            return planId;
        }

        public String getPlatformId() {
            return platformId;
        }

        public List<String> getPayMethods() {
            return payMethods;
        }

        public boolean isUnPay() {
            return unPay;
        }

        public double getAmount() {
            return amount;
        }

        public String getNo() {
            return no;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getInfo() {
            return info;
        }

        public String getStatusDescription() {
            return statusDescription;
        }

        public List<ItemsModel> getItems() {
            return items;
        }

        /**
         * One line of goods in the order; nothing here ties the item prices to the order's amount.
         */
        public static class ItemsModel {
            private String goodsName;
            private double price;
            private String imageUrl;

            public String getGoodsName() {
                return goodsName;
            }

            public double getPrice() {
                return price;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}

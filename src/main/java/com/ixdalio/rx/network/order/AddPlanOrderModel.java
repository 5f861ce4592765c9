/*
 * Response model for a newly made plan order. Its OrderModel adds a price to the order id,
 * platform id and order number that a course order carries.
 */
package com.ixdalio.rx.network.order;

import com.ixdalio.rx.network.BaseModel;

/** The order made for a plan or for a course of a plan. */
public class AddPlanOrderModel extends BaseModel {
    private OrderModel order;

    public OrderModel getOrder() {
        return order;
    }

    public static class OrderModel {
        private String orderId;
        /**
         * A double, so an unset price reads as 0.0, the same as a zero price.
         */
        private double price;
        private String platformId;
        private String orderNumber;

        public String getOrderId() {
            return orderId;
        }

        public double getPrice() {
            return price;
        }

        public String getPlatformId() {
            return platformId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }
    }
}

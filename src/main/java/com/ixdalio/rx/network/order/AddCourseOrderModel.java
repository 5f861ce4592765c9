/*
 * Response model for a newly made course order. Its order carries the order id, platform id and
 * order number as strings, and, unlike the plan order, no price.
 */
package com.ixdalio.rx.network.order;

import com.ixdalio.rx.network.BaseModel;

/** The order made for a course. */
public class AddCourseOrderModel extends BaseModel {
    private OrderModel order;

    public OrderModel getOrder() {
        return order;
    }

    public static class OrderModel {
        private String orderId;
        private String platformId;
        private String orderNumber;

        public String getOrderId() {
            return orderId;
        }

        public String getPlatformId() {
            return platformId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }
    }
}

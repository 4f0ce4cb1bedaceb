/*
 * A read-only holder for the order list reply. data holds one DataBean per entry, and the field
 * names match the JSON keys shown.
 */
package com.soltavex.yuyuequan.bean;

import java.util.List;

/**
 * 订单列表返回: {"error":0,"message":"...","data":[{"ids":["3"],"card":["..."]}]}, one exchange
 * code in card for each id in ids.
 */
public class PersonReponse {
    private String error;
    private String message;
    private List<DataBean> data;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * ids and card are parallel lists: card.get(i) is the exchange code for ids.get(i), so
         * both must have the same length.
         */
        private List<String> ids;
        private List<String> card;

        public List<String> getIds() {
            return ids;
        }

        public List<String> getCard() {
            return card;
        }
    }
}

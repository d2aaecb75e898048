package com.ixvavel.sixninexiu.bean;

import java.util.List;

// shop/vipList, guardList, carList, numberList: {"code", "message", "data": [{"id", "name", "price", "unit"}]}
public class ShopItemResult {
    private int code;
    private String message;
    private List<Item> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Item> getData() {
        return data;
    }

    /**
     * The id is parsed but has no getter here; only name, price and unit are read.
     */
    public static class Item {
        private int id;
        private String name;
        private long price;
        private String unit;

        public String getName() {
            return name;
        }

        /**
         * A long, so a total of several prices stays in range where an int would overflow past
         * 2147483647.
         */
        public long getPrice() {
            return price;
        }

        public String getUnit() {
            return unit;
        }
    }
}

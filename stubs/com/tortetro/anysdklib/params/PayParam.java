// Stand-in for the maker's SDK parameter class of this name, which no registry serves: it keeps
// the values it is given, and toString names them all.
package com.tortetro.anysdklib.params;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayParam {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();

    private PayParam set(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public PayParam orderNumber(String orderNumber) {
        return set("orderNumber", orderNumber);
    }

    public PayParam productId(String productId) {
        return set("productId", productId);
    }

    public PayParam amount(int amount) {
        return set("amount", amount);
    }

    public PayParam price(int price) {
        return set("price", price);
    }

    public PayParam productName(String productName) {
        return set("productName", productName);
    }

    public PayParam desc(String desc) {
        return set("desc", desc);
    }

    public PayParam userId(String userId) {
        return set("userId", userId);
    }

    public PayParam frontURL(String frontURL) {
        return set("frontURL", frontURL);
    }

    public PayParam backURL(String backURL) {
        return set("backURL", backURL);
    }

    public PayParam token(String token) {
        return set("token", token);
    }

    public PayParam channelOrder(String channelOrder) {
        return set("channelOrder", channelOrder);
    }

    public PayParam signature(String signature) {
        return set("signature", signature);
    }

    public PayParam extra(String extra) {
        return set("extra", extra);
    }

    public PayParam param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PayParam param(String key, long value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return values + " params=" + params;
    }
}

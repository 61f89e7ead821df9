// Stand-in for the maker's SDK parameter class of this name, which no registry serves: it keeps
// the values it is given, and toString names them all.
package com.tortetro.anysdklib.params;

import java.util.LinkedHashMap;
import java.util.Map;

public class CreateOrderParam {
    private String serverId;
    private String accountId;
    private String price;
    private String extra;
    private final Map<String, String> params = new LinkedHashMap<>();

    public CreateOrderParam serverId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String serverId() {
        return serverId;
    }

    public CreateOrderParam accountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public String accountId() {
        return accountId;
    }

    public CreateOrderParam price(String price) {
        this.price = price;
        return this;
    }

    public CreateOrderParam extra(String extra) {
        this.extra = extra;
        return this;
    }

    public CreateOrderParam param(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "{serverId=" + serverId + ", accountId=" + accountId + ", price=" + price
                + ", extra=" + extra + "} params=" + params;
    }
}

// Stand-in for the Net library (com.drake.net): one request's form parameters and converter.
// Java, so that Kotlin callers can write both `converter = x` and `setConverter(x)`.
package com.drake.net.request;

import com.drake.net.NetConfig;
import com.drake.net.convert.NetConverter;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRequest {
    private final Map<String, String> params = new LinkedHashMap<>();
    private NetConverter converter = NetConfig.INSTANCE.getConverter();

    /** A null value sends nothing; a name given twice keeps the later value. */
    public void param(String name, String value) {
        if (value != null) params.put(name, value);
    }

    public void param(String name, Number value) {
        if (value != null) params.put(name, value.toString());
    }

    public void param(String name, Boolean value) {
        if (value != null) params.put(name, value.toString());
    }

    public Map<String, String> getParams() {
        return params;
    }

    public NetConverter getConverter() {
        return converter;
    }

    public void setConverter(NetConverter converter) {
        this.converter = converter;
    }
}

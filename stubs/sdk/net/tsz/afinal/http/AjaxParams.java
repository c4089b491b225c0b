// Stand-in for afinal's AjaxParams (form parameters of FinalHttp).
package net.tsz.afinal.http;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class AjaxParams {
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public Set<Map.Entry<String, String>> entries() {
        return urlParams.entrySet();
    }
}

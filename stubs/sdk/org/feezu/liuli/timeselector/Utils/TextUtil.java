// Stand-in for TimeSelector's TextUtil (org.feezu.liuli timeselector library).
package org.feezu.liuli.timeselector.Utils;

public class TextUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}

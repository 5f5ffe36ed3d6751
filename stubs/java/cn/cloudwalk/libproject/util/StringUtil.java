// Stand-in for the face SDK library's cn.cloudwalk.libproject.util.StringUtil (only isEmpty, which the app calls).
package cn.cloudwalk.libproject.util;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

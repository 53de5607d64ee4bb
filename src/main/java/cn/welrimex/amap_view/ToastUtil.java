/*
 * Shows short toasts; showerror puts the search error code after a fixed failure message.
 */
package cn.welrimex.amap_view;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    public static void showerror(Context context, int rCode) {
        show(context, "搜索失败，错误码：" + rCode);
    }
}

package jacky.util;

import android.widget.Toast;

import com.ralledex.app.fushibao.FinanceApp;

/**
 * Short toasts through the application context.
 */
public class ToastUtil {
    public static void showMsg(String msg) {
        Toast.makeText(FinanceApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}

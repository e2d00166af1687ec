// Stand-in for the Cashfree SDK's CFPaymentService (billing). It takes no money: every payment
// answers unpaid (onFailure) on the main thread, unless a test's own call to setPaidForTest(true)
// has marked payments paid.
package com.gocashfree.cashfreesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class CFPaymentService {
    private static final CFPaymentService INSTANCE = new CFPaymentService();
    private static volatile boolean paidForTest;
    private String upiClient;

    private CFPaymentService() { }

    public static CFPaymentService getCFPaymentServiceInstance() { return INSTANCE; }

    /** Test hook: only a test calls this; true makes the following payments answer paid. */
    public static void setPaidForTest(boolean paid) { paidForTest = paid; }

    public void doPayment(Context context, Map<String, String> params, String token, CFClientInterface callback, String stage) {
        answer(params, callback, "CARD");
    }

    public void upiPayment(Context context, Map<String, String> params, String token, CFClientInterface callback, String stage) {
        answer(params, callback, upiClient == null ? "UPI" : "UPI " + upiClient);
    }

    /** The installed apps that can take a "upi://pay" link. */
    public Set<String> getUpiClients(Context context) {
        Set<String> packages = new LinkedHashSet<>();
        for (ResolveInfo r : context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
            packages.add(r.activityInfo.packageName);
        }
        return packages;
    }

    public void selectUpiClient(String packageName) { upiClient = packageName; }

    private void answer(Map<String, String> params, final CFClientInterface callback, String mode) {
        final boolean paid = paidForTest;
        final Map<String, String> result = new HashMap<>();
        result.put("orderId", params.get("orderId"));
        result.put("orderAmount", params.get("orderAmount"));
        result.put("paymentMode", mode);
        result.put("txStatus", paid ? "SUCCESS" : "FAILED");
        result.put("txMsg", paid ? "Marked paid by a test" : "No payment was taken");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (paid) callback.onSuccess(result);
                else callback.onFailure(result);
            }
        });
    }
}

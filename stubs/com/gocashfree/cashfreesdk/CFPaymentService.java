// Stand-in for the Cashfree SDK's CFPaymentService (billing). It posts the order to the token URL
// the app gives (its backend's checksum endpoint) and takes no money: every payment answers unpaid
// (onFailure) on the main thread, unless a test's own call to setPaidForTest(true) has marked
// payments paid; an order the backend refuses fails either way.
package com.gocashfree.cashfreesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
        answer(params, token, callback, "CARD");
    }

    public void upiPayment(Context context, Map<String, String> params, String token, CFClientInterface callback, String stage) {
        answer(params, token, callback, upiClient == null ? "UPI" : "UPI " + upiClient);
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

    private void answer(final Map<String, String> params, final String tokenUrl, final CFClientInterface callback, final String mode) {
        final boolean paidAsked = paidForTest;
        new Thread(new Runnable() {
            @Override public void run() {
                String refused = order(params, tokenUrl);
                final boolean paid = paidAsked && refused == null;
                final Map<String, String> result = new HashMap<>();
                result.put("orderId", params.get("orderId"));
                result.put("orderAmount", params.get("orderAmount"));
                result.put("paymentMode", mode);
                result.put("txStatus", paid ? "SUCCESS" : "FAILED");
                result.put("txMsg", refused != null ? refused : paid ? "Marked paid by a test" : "No payment was taken");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        if (paid) callback.onSuccess(result);
                        else callback.onFailure(result);
                    }
                });
            }
        }).start();
    }

    /** Posts the order form to the token URL; null when it answers 200, else why not. */
    private static String order(Map<String, String> params, String tokenUrl) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(tokenUrl).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = c.getResponseCode();
            c.disconnect();
            return code == 200 ? null : "Order token refused (" + code + ")";
        } catch (Exception e) {
            return "No order token: " + e;
        }
    }
}

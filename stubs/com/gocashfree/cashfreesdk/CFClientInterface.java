// Stand-in for the Cashfree SDK's CFClientInterface: the outcome of a payment.
package com.gocashfree.cashfreesdk;

import java.util.Map;

public interface CFClientInterface {
    void onSuccess(Map<String, String> result);

    void onFailure(Map<String, String> result);

    void onNavigateBack();
}

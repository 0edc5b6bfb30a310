package app.billing.iab.util;

/**
 * Stand-in for the in-app billing helper's result (the helper is not served by any registry):
 * a response code and a message.
 */
public class BillingResult {

    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_ALREADY_OWNED = 7;

    private final int response;
    private final String message;

    BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isAlreadyOwned() {
        return response == ITEM_ALREADY_OWNED;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}

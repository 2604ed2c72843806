/*
 * Plain stand-in for the account service the app signs in with (sign-in is not rebuilt; host side
 * only, for the start command and the tests under Robolectric, never in the app): the account of
 * type com.osp.app.signin lives in Robolectric's shadow AccountManager, and answer() plays the
 * service's activities the app starts by action (token request, add account, account settings).
 * The sign-in tokens it hands out are the ones the backend stand-in's snsLogin accepts
 * (StandInServers.signInTokens).
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class AccountStandIn {
    public static final String TYPE = "com.osp.app.signin";
    /** The e-mail of the account the add-account screen creates. */
    public static String email = "player@example.com";

    private AccountStandIn() {
    }

    /** Puts an account on the device, as signing in to the account service there would. */
    public static Account addAccount(String name) {
        Account account = new Account(name, TYPE);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        return account;
    }

    /**
     * Answers the next account activity the given activity started for result; accept=false is the
     * user backing out. Token request: RESULT_OK with access_token, user_id and auth_server_url for
     * the account held, else RESULT_CANCELED with error_message. Add account: adds an account for
     * {@link #email}. Account settings: accept removes the account (the user signs out there).
     * Returns the action answered, or null if the next started activity is not one of these.
     */
    public static String answer(Activity activity, boolean accept) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.peekNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        String action = String.valueOf(started.intent.getAction());
        Account[] accounts = AccountManager.get(activity).getAccountsByType(TYPE);
        Intent data = new Intent();
        int result = Activity.RESULT_CANCELED;
        switch (action) {
            case "com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN":
                if (!accept) {
                    data.putExtra("error_message", "user cancelled");
                } else if (accounts.length == 0) {
                    data.putExtra("error_message", "no account");
                } else if (TextUtils.isEmpty(started.intent.getStringExtra("client_id"))) {
                    data.putExtra("error_message", "client_id missing");
                } else {
                    String token = UUID.randomUUID().toString();
                    StandInServers.signInTokens.put(token, accounts[0].name);
                    data.putExtra("access_token", token);
                    data.putExtra("user_id", UUID.nameUUIDFromBytes(accounts[0].name.getBytes(StandardCharsets.UTF_8)).toString());
                    data.putExtra("auth_server_url", System.getProperty("pgl.backend.url"));
                    result = Activity.RESULT_OK;
                }
                break;
            case "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT":
                if (accept) {
                    addAccount(email);
                    result = Activity.RESULT_OK;
                }
                break;
            case "com.samsung.android.samsungaccount.action.OPEN_SASETTINGS":
            case "com.msc.action.samsungaccount.accountsetting":
                if (accept) {
                    for (Account account : accounts) {
                        AccountManager.get(activity).removeAccountExplicitly(account);
                    }
                }
                break;
            default:
                return null;
        }
        shadow.getNextStartedActivityForResult();
        shadow.receiveResult(started.intent, result, data);
        return action;
    }
}

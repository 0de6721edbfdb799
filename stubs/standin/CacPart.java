/*
 * Stand-in for the CAC app, another program on the printer that reads the user's IC card: `cac <email>` sends its
 * card result (EMAIL, RESULT) to the app's ICCardInfoReceiver; `cac-detach` sends what the printer sends when the
 * card is taken out (CacConstants.ACTION_CARD_DETACH) and the auth-state change with LOGIN_STATUS false.
 */
package standin;

import android.content.Intent;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.cac.CacConstants;

public final class CacPart {

    /** The action of the CAC app's card result, as the manifest declares it for ICCardInfoReceiver. */
    static final String CARD_INFO = "com.ricoh.cac.customauth.RESULT_CARD_INFO";

    private CacPart() {
    }

    static void install() {
        Console.command("cac", "<email> [fail]   (the CAC app read a card; fail: the card was not accepted)", args -> {
            if (args.length < 1) {
                return "usage: cac <email> [fail]";
            }
            boolean result = !(args.length > 1 && "fail".equals(args[1]));
            Intent i = new Intent(CARD_INFO);
            i.setPackage(Harness.PACKAGE);
            i.putExtra(CacConstants.EXTRA_KEY_EMAIL, args[0]);
            i.putExtra(CacConstants.EXTRA_KEY_RESULT, result);
            SdkService.send(i);
            return "card of " + args[0] + (result ? " accepted" : " refused") + " by the CAC app";
        });
        Console.command("cac-detach", "  (the card is taken out of the reader)", args -> {
            String user = SdkService.loggedInUser();
            SdkService.send(new Intent(CacConstants.ACTION_CARD_DETACH));
            Intent state = new Intent(CacConstants.ACTION_AUTH_STATE_CHANGE);
            state.putExtra("LOGIN_STATUS", false);
            SdkService.setLoggedInUser(null);
            SdkService.send(state, AuthPart.APP_EVENT_PERMISSION);
            return "card detached" + (user == null ? "" : ", " + user + " logged out");
        });
    }
}

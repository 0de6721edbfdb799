/*
 * Stand-in for the CAC app, another program on the printer that reads the user's IC card and, as the device's card
 * authentication, logs the card's user into the device: `cac <email>` logs in the server's user with that e-mail
 * (else the e-mail itself) and sends the card result (EMAIL, RESULT) to the app's ICCardInfoReceiver (`fail`: the
 * card is refused, nobody is logged in); `cac-detach` sends what the printer sends when the card is taken out
 * (CacConstants.ACTION_CARD_DETACH) and logs that user out of the device.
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
            if (result) {
                String user = args[0];
                for (AuthServer.User u : AuthServer.users().values()) {
                    if (u.email.equals(args[0])) {
                        user = u.name;
                    }
                }
                AuthPart.logIn(user);
            }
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
            if (user == null) {
                return "card detached, nobody was logged in";
            }
            AuthPart.logOut();
            return "card detached, " + user + " logged out";
        });
    }
}

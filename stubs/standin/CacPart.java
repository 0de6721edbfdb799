/*
 * Stand-in for the CAC app, another program on the printer that reads the user's IC card: `cac <email>` sends the
 * card result (EMAIL, RESULT) to the app's ICCardInfoReceiver and logs nobody in (`fail`: the card is refused);
 * `cac-login` is the CAC app's own sign-in with the accepted card, after its result: it logs the server's user with
 * the card's e-mail (else the e-mail itself) into the device, or nobody when no accepted card is in the reader;
 * `cac-detach` sends what the printer sends when the card is taken out (CacConstants.ACTION_CARD_DETACH) and logs
 * the logged-in user out of the device.
 */
package standin;

import android.content.Intent;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.cac.CacConstants;

public final class CacPart {

    /** The action of the CAC app's card result, as the manifest declares it for ICCardInfoReceiver. */
    static final String CARD_INFO = "com.ricoh.cac.customauth.RESULT_CARD_INFO";

    /** The e-mail of the accepted card in the reader, null when there is none. */
    private static String accepted;

    private CacPart() {
    }

    static void install() {
        Console.command("cac", "<email> [fail]   (the CAC app read a card; fail: the card was not accepted)", args -> {
            if (args.length < 1) {
                return "usage: cac <email> [fail]";
            }
            boolean result = !(args.length > 1 && "fail".equals(args[1]));
            accepted = result ? args[0] : null;
            Intent i = new Intent(CARD_INFO);
            i.setPackage(Harness.PACKAGE);
            i.putExtra(CacConstants.EXTRA_KEY_EMAIL, args[0]);
            i.putExtra(CacConstants.EXTRA_KEY_RESULT, result);
            SdkService.send(i);
            return "card of " + args[0] + (result ? " accepted" : " refused") + " by the CAC app";
        });
        Console.command("cac-login", "  (the CAC app signs in with the accepted card and logs its user in)", args -> {
            if (accepted == null) {
                return "no accepted card in the reader, nobody logged in";
            }
            String user = accepted;
            for (AuthServer.User u : AuthServer.users().values()) {
                if (u.email.equals(accepted)) {
                    user = u.name;
                }
            }
            AuthPart.logIn(user);
            return user + " logged in by the CAC app";
        });
        Console.command("cac-detach", "  (the card is taken out of the reader)", args -> {
            accepted = null;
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

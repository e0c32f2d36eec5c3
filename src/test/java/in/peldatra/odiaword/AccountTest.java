/*
 * Walks the sign-up and sign-in screens as a user would, through the AppTest helpers. Each test
 * types into the form and clicks, then checks the latest toast, the profile stored under
 * myusers/<uid> and which screen was started next. A successful sign-up leaves its account signed
 * in with FirebaseAuth. Tests that need the sign-in form therefore sign out first, and the last
 * test relies on that signed-in state to skip the form.
 */
package in.peldatra.odiaword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import java.util.Map;

public class AccountTest extends AppTest {

    @Test
    public void signUpWritesTheProfileAndOpensTheDashboard() {
        SignInActivity signIn = start(SignInActivity.class);
        // next fails unless the intent started from signIn targets SignUpActivity, then launches
        // that screen with it.
        click(signIn.findViewById(R.id.btnGoToSignUp));
        SignUpActivity signUp = next(signIn, SignUpActivity.class);
        // The email is padded with spaces and is expected back trimmed in the stored profile.
        submitSignUp(signUp, " asha@example.com ", "Asha", "9437000000", "secret1");

        // click idles the main looper, so the account already exists and is the current user here.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> profile = (Map<?, ?>) read("myusers/" + uid);
        assertEquals("Asha", profile.get("fullname"));
        assertEquals("asha@example.com", profile.get("email"));
        assertEquals("9437000000", profile.get("phone"));
        // The counters are stored as the string "0", so they are compared as strings.
        assertEquals("0", profile.get("flowers"));
        assertEquals("0", profile.get("totalflowers"));
        assertEquals("0", profile.get("writer"));
        next(signUp, NewDashBoardActivity.class);
    }

    @Test
    public void signUpRefusesInvalidValuesAndAUsedEmail() {
        SignUpActivity signUp = start(SignUpActivity.class);
        // A name of only spaces is rejected, and so is a 30-digit phone on the next attempt.
        submitSignUp(signUp, "asha@example.com", "   ", "9437000000", "secret1");
        assertEquals("Unable to Register! Invalid Values.", toast());
        submitSignUp(signUp, "asha@example.com", "Asha", "123456789012345678901234567890", "secret1");
        assertEquals("Unable to Register! Invalid Values.", toast());
        // started pops the next started intent; null shows that neither rejected attempt left the
        // screen.
        assertNull(started(signUp));

        signUp("asha@example.com", "Asha");
        // start drains the intents still pending, so the dashboard started by the first sign-up is
        // not taken for this screen's.
        signUp = start(SignUpActivity.class);
        submitSignUp(signUp, "asha@example.com", "Another Asha", "9437000001", "other12");
        // A well-formed but already used email gets past validation and fails in registration,
        // with a different toast.
        assertEquals("Unable to Register! Please try again Later.", toast());
        assertNull(started(signUp));
    }

    @Test
    public void signInChecksTheValuesThenThePassword() {
        signUp("ravi@example.com", "Ravi");
        // Signing out keeps SignInActivity on its form instead of forwarding to the dashboard.
        FirebaseAuth.getInstance().signOut();
        SignInActivity signIn = start(SignInActivity.class);

        click(signIn.findViewById(R.id.btnSignIn));
        assertEquals("Unable to Signin! Invalid Values", toast());
        // An over-long email fails the same value check as the empty fields did.
        type(signIn, R.id.editSignInEmailAddress, "ravi.kumar.mohapatra@example.com");
        type(signIn, R.id.editSignInPassword, "secret1");
        click(signIn.findViewById(R.id.btnSignIn));
        assertEquals("Unable to Signin! Invalid Values", toast());

        type(signIn, R.id.editSignInEmailAddress, "ravi@example.com");
        type(signIn, R.id.editSignInPassword, "wrong12");
        click(signIn.findViewById(R.id.btnSignIn));
        // Only a well-formed pair reaches the password check, which gives its own toast.
        assertEquals("Not successful", toast());
        assertNull(started(signIn));

        // spaces around the values, which sign-up trimmed too
        type(signIn, R.id.editSignInEmailAddress, " ravi@example.com ");
        type(signIn, R.id.editSignInPassword, " secret1 ");
        click(signIn.findViewById(R.id.btnSignIn));
        assertEquals("Task is successful", toast());
        next(signIn, NewDashBoardActivity.class);
    }

    @Test
    public void aSignedInUserGoesStraightToTheDashboard() {
        signUp("ravi@example.com", "Ravi");
        // The account made by signUp is still signed in, so the sign-in screen at once starts the
        // dashboard.
        next(start(SignInActivity.class), NewDashBoardActivity.class);
    }
}

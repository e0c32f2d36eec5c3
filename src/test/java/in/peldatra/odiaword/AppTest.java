package in.peldatra.odiaword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Runs the app as its host does, on the sample database of stubs/ (one fresh database and set of
 * accounts per test), and walks the screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void soundsPlay() {
        // Gives every data source 100 ms of media that is prepared at once, so the sounds the app
        // plays can load under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Lets the main thread run what is due, and draw. */
    static void idle() {
        // Moves the clock 50 ms; only work due within that time runs, so longer delays need more
        // calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Starts a screen; the screens started before it are forgotten. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // The started-screen queue is shared, so an intent left in it would be taken by the next
        // started() or next().
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // forget it
        }
        // setup() takes the screen through create, start, resume and visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** The screen that from started last, checked to be the expected one, started in turn. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = started(from);
        // Fails with a NullPointerException if from started nothing.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Started with that same intent, so its extras reach the new screen.
        return start(screen, intent);
    }

    static Intent started(Activity from) {
        // Each call takes one intent off the queue and returns null when none is left.
        return shadowOf(from).getNextStartedActivity();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Nothing is idled, so any work the screen posts waits for the next click() or idle().
     */
    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses a button of the dialog shown last. */
    static void answerDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The two AlertDialog classes share no type that has getButton, hence the branch.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        idle();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The row at position of a list on screen. */
    static View row(View screen, int list, int position) {
        RecyclerView recyclerView = screen.findViewById(list);
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the list scrolls
        // there first.
        recyclerView.scrollToPosition(position);
        idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(Activity activity, int list, int position) {
        return row(activity.getWindow().getDecorView(), list, position);
    }

    static String text(View screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    static String text(Activity activity, int view) {
        return text(activity.getWindow().getDecorView(), view);
    }

    /** Signs up through the sign-up screen and returns the new user's uid. */
    static String signUp(String email, String name) {
        // The fixed password is the one signIn(email) uses.
        submitSignUp(start(SignUpActivity.class), email, name, "9437000000", "secret1");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static void submitSignUp(SignUpActivity signUp, String email, String name, String phone, String password) {
        type(signUp, R.id.editTextSignUpEmail, email);
        type(signUp, R.id.editTextSignUpName, name);
        type(signUp, R.id.editTextSignUpPhone, phone);
        type(signUp, R.id.editTextSignUpPassword, password);
        click(signUp.findViewById(R.id.btnSignUp));
    }

    static void signIn(String email) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        idle();
    }

    /** The app's root node. */
    static DatabaseReference root() {
        // The paths the tests pass in are relative to this node.
        return FirebaseDatabase.getInstance().getReference().child("odiaword");
    }

    /** The value stored at path below the root, as the app would read it. */
    static Object read(String path) {
        // An array, so the listener can set it from inside the anonymous class.
        final Object[] value = new Object[1];
        root().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        // Null when nothing is stored at path, when the read is cancelled, or when no answer came
        // during the idle.
        return value[0];
    }
}

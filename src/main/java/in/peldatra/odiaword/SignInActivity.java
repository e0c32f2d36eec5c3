/*
 * Signs a user in with email and password through Firebase Authentication and opens the dashboard
 * on success. When a user is already signed in at creation, it goes straight to the dashboard
 * without wiring up the form, so the fields and buttons stay unset in that case. Otherwise the
 * sign-in button runs validation and shows a progress dialog, and the completion callback reports
 * the outcome and dismisses the dialog.
 */
package in.peldatra.odiaword;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class SignInActivity extends AppCompatActivity {
    private FirebaseAuth mAuth;
    private EditText emailSignin, passwordSignin;
    /**
     * Package-visible fields; user holds the account found at creation, or null when nobody is
     * signed in.
     */
    Button btnSignin;
    ProgressDialog pd;
    FirebaseUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            actionBar.hide();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        user= FirebaseAuth.getInstance().getCurrentUser();

        // This screen is never finished, so it stays on the back stack beneath the dashboard.
        if(user!=null){
            Toast.makeText(this, "Task is successful", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(SignInActivity.this, NewDashBoardActivity.class);
            startActivity(intent);
        }
        else {
            mAuth = FirebaseAuth.getInstance();
            emailSignin = findViewById(R.id.editSignInEmailAddress);
            passwordSignin = findViewById(R.id.editSignInPassword);
            btnSignin = findViewById(R.id.btnSignIn);

            btnSignin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignIn();

                }
            });
            // Sign-up opens on top of this screen, so going back from it returns here.
            findViewById(R.id.btnGoToSignUp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SignInActivity.this, SignUpActivity.class));
                }
            });
        }
    }

    private void SignIn() {

        // Nothing is sent when validation fails; the long toast is the only feedback.
        if (validateSignin()) {
            // A new dialog is made for each attempt and dismissed in the callback on both success
            // and failure.
            pd = new ProgressDialog(this);
            pd.setMessage("Signing In! Please Wait...");
            pd.show();

            // The fields are sent trimmed, as validation checks them and sign-up stored them.
            mAuth.signInWithEmailAndPassword(emailSignin.getText().toString().trim(), passwordSignin.getText().toString().trim())
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {

                            if (task.isSuccessful()) {
                                Toast.makeText(SignInActivity.this, "Task is successful", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(SignInActivity.this, NewDashBoardActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(SignInActivity.this, "Not successful", Toast.LENGTH_SHORT).show();
                            }
                            pd.dismiss();

                        }

                    });



        } else {
            Toast.makeText(this, "Unable to Signin! Invalid Values", Toast.LENGTH_LONG).show();
        }
    }

    private boolean validateSignin() {
        return emailSignin.getText().toString().trim().length() > 0 && emailSignin.getText().toString().trim().length() < 30
                && passwordSignin.getText().toString().trim().length() > 0 && passwordSignin.getText().toString().trim().length() < 30;
    }
}

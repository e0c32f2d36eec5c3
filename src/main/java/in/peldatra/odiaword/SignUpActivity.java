/*
 * Creates an account in two steps: Firebase Authentication first makes the email and password
 * login, then a profile map is merged into the database under myusers and the new uid. The button
 * handler calls signUp only after validateSignUp accepts all four fields. The dashboard opens only
 * once both the account and the profile write have succeeded; a failure in either step shows a
 * toast and leaves the user on this screen.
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
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class SignUpActivity extends AppCompatActivity {
    private FirebaseAuth mAuth;
    private Button btnsignup;
    private EditText edtemail, edtname, edtphone, edtpassword;
    private String database_root;
    /**
     * Progress dialog for the account step; signUp creates a new one on each attempt.
     */
    ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null)
            actionBar.hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mAuth = FirebaseAuth.getInstance();
        database_root=getString(R.string.dbMainScreen);
        edtemail = findViewById(R.id.editTextSignUpEmail);
        edtphone = findViewById(R.id.editTextSignUpPhone);
        edtname = findViewById(R.id.editTextSignUpName);
        edtpassword = findViewById(R.id.editTextSignUpPassword);
        btnsignup = findViewById(R.id.btnSignUp);

        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateSignUp()) {
                    Toast.makeText(SignUpActivity.this, "NewUser Creation Started. Pease Wait!", Toast.LENGTH_SHORT).show();
                    signUp();
                } else {
                    Toast.makeText(SignUpActivity.this, "Unable to Register! Invalid Values.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void signUp() {
        // The values are read once and made final, so the nested callbacks use exactly what was
        // submitted even if the fields change meanwhile.
        final String strEmail = edtemail.getText().toString().trim();
        final String strPassword = edtpassword.getText().toString().trim();
        final String strMobile = edtphone.getText().toString().trim();
        final String strFullname = edtname.getText().toString().trim();
        pd = new ProgressDialog(this);
        pd.setMessage("Creating User Please Wait!!!");
        pd.show();

        // A failed creation, for example an email that is already registered, falls to the else
        // branch below with a generic message.
        mAuth.createUserWithEmailAndPassword(strEmail, strPassword)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (task.isSuccessful()) {
                            // The counters start as the string "0" rather than a number, so
                            // readers of these fields get text.
                            String flowers = "0";
                            String totalflowers = "0";
                            String writer = "0";

                                Map<String, Object> userInfo = new HashMap<>();
                                userInfo.put("fullname", strFullname);
                                userInfo.put("email", strEmail);
                                userInfo.put("phone", strMobile);
                                userInfo.put("flowers", flowers);
                                userInfo.put("totalflowers", totalflowers);
                                userInfo.put("writer", writer);

                                // updateChildren sets only the keys in the map and leaves any
                                // other children of the user node untouched, such as the test
                                // list. The uid key is the same one
                                // ShowAllQuizPerformancesActivity reads.
                                FirebaseDatabase.getInstance().getReference().child(database_root).child("myusers").child(task.getResult().getUser().getUid()).updateChildren(userInfo)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                // This inner task is the database write; it shadows
                                                // the auth task of the outer callback.
                                                if (task.isSuccessful()) {
                                                    Toast.makeText(SignUpActivity.this, "Successfully Registered!", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(SignUpActivity.this, NewDashBoardActivity.class);
                                                    startActivity(intent);

                                                } else {
                                                    Toast.makeText(SignUpActivity.this, "Unable to Register! Please try again Later.", Toast.LENGTH_LONG).show();
                                                }
                                            }

                                        });



                        } else {
                            Toast.makeText(SignUpActivity.this, "Unable to Register! Please try again Later.", Toast.LENGTH_LONG).show();
                        }
                        // The dialog closes as soon as the account step finishes, before the
                        // profile write reports back, so the screen can sit without a dialog until
                        // the dashboard opens or the failure toast appears.
                        pd.dismiss();
                    }
                });

    }

    private boolean validateSignUp() {
        // Each of the four trimmed fields must hold 1 to 29 characters: a 10-digit phone passes
        // and a blank name fails. Only length is checked, so the email format and password
        // strength are left to the authentication service.
        return edtemail.getText().toString().trim().length() > 0 && edtemail.getText().toString().trim().length() < 30 &&
                edtname.getText().toString().trim().length() > 0 && edtname.getText().toString().trim().length() < 30 &&
                edtphone.getText().toString().trim().length() > 0 && edtphone.getText().toString().trim().length() < 30 &&
                edtpassword.getText().toString().trim().length() > 0 && edtpassword.getText().toString().trim().length() < 30;
    }

}

/*
 * Shows a result text that the caller passes under the "result" extra; with no extras the text
 * view keeps its layout text.
 */
package in.peldatra.odiaword;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ShowResultActivity extends AppCompatActivity {
    private TextView tvResult;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_result);
        extras=getIntent().getExtras();
        tvResult=findViewById(R.id.tvResult);
        if(extras!=null)
            tvResult.setText(extras.getString("result"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

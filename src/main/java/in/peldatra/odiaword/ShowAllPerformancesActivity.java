/*
 * Shows a screen that only inflates the activity_show_all_performances layout and adds no
 * behaviour of its own.
 */
package in.peldatra.odiaword;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ShowAllPerformancesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_performances);
    }
}

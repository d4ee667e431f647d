/*
 * Lets the user type an event name and opens HighScore_global_event for it. Preferences are set up
 * first so the stored game mode can pick landscape or portrait. The button passes the typed text
 * as the "eventname" extra and finishes this screen, so back from the event list skips it.
 */
package galrifen.mathtrainer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class HighScore_EventNameEntry extends Activity {

    EditText ed;
    Button b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_score__event_name_entry);

        loadSharedPreferences();
        // The stored game mode decides orientation: true forces landscape, false forces portrait.
        if (Preferences.GetGameMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        ed = (EditText) findViewById(R.id.playername_edit_eventname);
        b = (Button) findViewById(R.id.eventglobalstartbutton);

        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(HighScore_EventNameEntry.this, HighScore_global_event.class);
                // Whatever was typed, including an empty string, is passed on as the event name
                // without any check.
                String s = "" + ed.getText().toString();
                i.putExtra("eventname", s);
                startActivity(i);
                // Removed from the back stack once the event screen is started.
                finish();
            }
        });

    }

    private void loadSharedPreferences() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        Preferences.setUp(settings, editor);
    }

}

/*
 * Screen with two switches that start from stored flags and write each change straight back. Both
 * flags live in SpUtils file 'file_user_data' and default to true when unset. Turning the music
 * switch on or off also loops R.raw.main_bg or pauses SoundManager's background player right away.
 * The sound switch only stores its flag.
 */
package com.evmetix.legend.main.setting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

import app.town.helpers.SoundManager;
import app.town.helpers.SpUtils;

/**
 * Background music and sound effect switches, kept where the other screens read them.
 */
public class SettingsActivity extends AppBoxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Switch musicSwitch = findViewById(R.id.switch_music);
        Switch soundSwitch = findViewById(R.id.switch_sound);
        // Set before the listeners are attached, so loading the saved state neither writes it back
        // nor restarts the music.
        musicSwitch.setChecked(SpUtils.get("file_user_data", "key_music_bg_status", true));
        soundSwitch.setChecked(SpUtils.get("file_user_data", "key_sound_bg_status", true));

        musicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored on every change, so the next screen that reads the key sees the new value
                // even before playback reacts.
                SpUtils.put("file_user_data", "key_music_bg_status", isChecked);
                if (isChecked) {
                    SoundManager.getBgPlayer().playLoop(SettingsActivity.this, R.raw.main_bg);
                } else {
                    SoundManager.getBgPlayer().pause();
                }
            }
        });
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the flag is saved; no player is touched here.
                SpUtils.put("file_user_data", "key_sound_bg_status", isChecked);
            }
        });
    }
}

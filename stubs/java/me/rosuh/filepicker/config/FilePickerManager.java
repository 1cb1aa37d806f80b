// Stand-in for AndroidFilePicker (me.rosuh.filepicker), which no registry serves. FilePickerManager
// is a Kotlin object there, so the app reaches it through the static INSTANCE.
// from(activity)...forResult(code) opens the stand-in picker me.rosuh.filepicker.FilePickerActivity
// for a result; obtainData() gives the paths chosen there.
package me.rosuh.filepicker.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class FilePickerManager {
    public static final FilePickerManager INSTANCE = new FilePickerManager();
    public static final int REQUEST_CODE = 10401;

    private final List<String> chosen = new ArrayList<>();
    int themeId;

    public FilePickerConfig from(Activity activity) {
        return new FilePickerConfig(activity);
    }

    public List<String> obtainData() {
        return new ArrayList<>(chosen);
    }

    /** Called by the stand-in picker (not for app use). */
    public void saveData(List<String> paths) {
        chosen.clear();
        chosen.addAll(paths);
    }

    /** The theme set with FilePickerConfig.setTheme, 0 when none (not for app use). */
    public int getThemeId() {
        return themeId;
    }
}

// Stand-in for AndroidFilePicker (me.rosuh.filepicker), which no registry serves: the picker options
// the app sets. The stand-in picker always picks one file.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import java.util.Collections;

import me.rosuh.filepicker.FilePickerActivity;

public class FilePickerConfig {
    private final Activity activity;

    FilePickerConfig(Activity activity) {
        this.activity = activity;
    }

    public FilePickerConfig enableSingleChoice() {
        return this;
    }

    public FilePickerConfig setTheme(int themeId) {
        FilePickerManager.INSTANCE.themeId = themeId;
        return this;
    }

    public void forResult(int requestCode) {
        FilePickerManager.INSTANCE.saveData(Collections.emptyList());
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), requestCode);
    }
}

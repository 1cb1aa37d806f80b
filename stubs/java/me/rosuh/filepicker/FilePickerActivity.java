// Stand-in for AndroidFilePicker's picker screen (me.rosuh.filepicker), which no registry serves.
// It lists the files of the app's external files folder and of the public Download folder by
// name; tapping one keeps its path for FilePickerManager.obtainData() and returns RESULT_OK.
// Back returns RESULT_CANCELED.
package me.rosuh.filepicker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

public class FilePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (FilePickerManager.INSTANCE.getThemeId() != 0) {
            setTheme(FilePickerManager.INSTANCE.getThemeId());
        }
        super.onCreate(savedInstanceState);
        List<File> files = new ArrayList<>();
        for (File dir : new File[]{getExternalFilesDir(null),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}) {
            File[] list = dir == null ? null : dir.listFiles(File::isFile);
            if (list != null) {
                Collections.addAll(files, list);
            }
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            FilePickerManager.INSTANCE.saveData(Collections.singletonList(files.get(position).getAbsolutePath()));
            setResult(RESULT_OK);
            finish();
        });
        setContentView(listView);
    }
}

// Stand-in for the GalleryFinal library (not served by any registry): a dialog lists the pictures in the device's
// Pictures and DCIM folders, newest first, and hands on the ones picked. The camera is a device: it reports failure.
package cn.finalteam.galleryfinal;

import android.app.AlertDialog;
import android.os.Environment;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {
    private static CoreConfig coreConfig;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        callback.onHanlderFailure(requestCode, "no camera");
    }

    /**
     * The FunctionConfig is ignored here, so crop, edit and preview options never apply;
     * GalleryFinal honours them for a single pick too.
     */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        // Only the selection limit is read from the config here; GalleryFinal also applies the
        // config's other options.
        open(requestCode, config.maxSize, callback);
    }

    private static void open(final int requestCode, final int maxSize, final OnHanlderResultCallback callback) {
        final List<File> pictures = new ArrayList<File>();
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp)$")) {
                    pictures.add(file);
                }
            }
        }
        if (pictures.isEmpty()) {
            callback.onHanlderFailure(requestCode, "no pictures");
            return;
        }
        pictures.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        String[] names = new String[pictures.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = pictures.get(i).getName();
        }
        final boolean[] checked = new boolean[names.length];
        new AlertDialog.Builder(coreConfig.context)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> {
                    int count = 0;
                    for (boolean c : checked) {
                        count += c ? 1 : 0;
                    }
                    if (count > maxSize) {
                        checked[which] = false;
                        ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<PhotoInfo> result = new ArrayList<PhotoInfo>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            result.add(new PhotoInfo(pictures.get(i).getAbsolutePath()));
                        }
                    }
                    if (result.isEmpty()) {
                        callback.onHanlderFailure(requestCode, "nothing picked");
                    } else {
                        callback.onHanlderSuccess(requestCode, result);
                    }
                }).show();
    }
}

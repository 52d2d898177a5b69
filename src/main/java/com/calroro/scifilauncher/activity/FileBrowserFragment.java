package com.calroro.scifilauncher.activity;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.UriPermission;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.scifilauncher.adapter.FileListAdapter;
import com.calroro.scifilauncher.model.FileItem;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.CameraImageStore;
import com.themesmaster.scifi.ui.launcher.R;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * The launcher's file browser. "Home" lists the launcher's folders (Documents, Music, the
 * camera's pictures, the Recycle Bin, the internal storage and an SD card when one is present);
 * a folder opens into its listing and a file opens in a viewer. A long press starts selecting;
 * Delete moves the selection into the Recycle Bin, or deletes it for good inside the bin. On an
 * SD card a delete first needs the card's tree permission (request 21): pendingTask holds the
 * delete until MainActivity calls completeSDCardsTask.
 */
public class FileBrowserFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {
    /** The desktop Recycle Bin icon's package name, handed in as "path". */
    private static final String RECYCLE_BIN_PKG = "computer.recycle.bin";
    private static final String TASK_DELETE = "delete";
    /**
     * The request is started from the activity, so MainActivity gets this code back before it
     * calls completeSDCardsTask.
     */
    private static final int REQUEST_SD_CARD_TREE = 21;
    /** The FileProvider of the manifest, serving the shared storage and the SD card. */
    private static final String FILE_PROVIDER_AUTHORITY = "com.themesmaster.scifi.ui.launcher.files";

    /** Folders first, then by name ignoring case. */
    private static final Comparator<File> FOLDERS_FIRST = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };

    public FileListAdapter adapter;
    public TextView folderpath;
    /** The task waiting for the SD card's tree permission ("delete"), or "" when none waits. */
    public String pendingTask = "";

    /** The folder listed, or null at Home and in the camera's pictures. */
    private File currentDir;
    private boolean isCameraFolder = false;
    private File sdCardRoot;
    private Button selectAllBtn;
    private Button deleteBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up once, so a card inserted later appears only after the fragment is created
        // again.
        sdCardRoot = findSdCardRoot();
        // The fragment must be created with arguments; a missing "name" or "path" counts as "".
        String name = getArguments().getString("name", "");
        String path = getArguments().getString("path", "");
        // A desktop folder hands in its path; the desktop's Recycle Bin hands in its label and
        // package name; anything else ("Home" from the task bar) starts at Home.
        if (path.startsWith("/")) {
            // The folder is not checked here; a missing folder later lists empty, because
            // openDirectory handles a null listFiles.
            currentDir = new File(path);
        } else if (RECYCLE_BIN_PKG.equals(path) || getString(R.string.recycle_bin).equals(name)) {
            currentDir = AppUtils.getRecyceBin();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_browser, container, false);
        folderpath = view.findViewById(R.id.tv_folder_path);
        selectAllBtn = view.findViewById(R.id.btn_select_all);
        deleteBtn = view.findViewById(R.id.btn_delete_files);
        ListView listView = view.findViewById(R.id.lv_files);
        listView.setEmptyView(view.findViewById(R.id.tv_empty_folder));

        adapter = new FileListAdapter(getActivity(), new ArrayList<FileItem>());
        // MainActivity leaves selection mode on Back by changing the adapter, so the buttons
        // follow the adapter rather than this fragment's own clicks.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                int visibility = adapter.isSelectable ? View.VISIBLE : View.GONE;
                selectAllBtn.setVisibility(visibility);
                deleteBtn.setVisibility(visibility);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        selectAllBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        // This runs last because every listing goes through showItems, which needs the adapter and
        // its observer already in place.
        showCurrentLocation();
        return view;
    }

    /**
     * Lists the launcher's folders. The Camera entry is the only one without a File: it lists
     * the pictures CameraImageStore holds.
     */
    public void setHomeDirectory() {
        // Clearing both currentDir and the camera flag is what makes isHome() true.
        currentDir = null;
        isCameraFolder = false;
        folderpath.setText(R.string.home);
        ArrayList<FileItem> items = new ArrayList<>();
        items.add(folderItem(getString(R.string.file_documents), AppUtils.getDocumentsFolder(), R.drawable.dir_icon));
        items.add(folderItem(getString(R.string.file_music), AppUtils.getMusicFolder(), R.drawable.dir_icon));
        // Its null file is how onItemClick tells the Camera entry apart from the other Home
        // entries.
        items.add(new FileItem(getString(R.string.file_camera), null, R.drawable.file_camera_icon,
                getString(R.string.file_item_count, CameraImageStore.getInstance().getCameraImagesList().size())));
        // The fragment must be hosted by MainActivity, which decides whether the bin is shown
        // empty or filled.
        items.add(folderItem(getString(R.string.recycle_bin), AppUtils.getRecyceBin(),
                ((MainActivity) getActivity()).checkIfEmpty() ? R.drawable.recycle_bin : R.drawable.recycle_bin_filled));
        items.add(new FileItem(getString(R.string.file_internal_storage), Environment.getExternalStorageDirectory(),
                R.drawable.file_storage_icon, getString(R.string.file_storage_free,
                AppUtils.formatSize(AppUtils.getFreeInternalMemorySize()),
                AppUtils.formatSize(AppUtils.getTotalInternalMemorySize()))));
        if (sdCardRoot != null) {
            items.add(folderItem(getString(R.string.file_sd_card), sdCardRoot, R.drawable.file_sdcard_icon));
        }
        showItems(items);
    }

    /**
     * Goes up one level: a Home folder (or the camera's pictures) goes back to Home, any other
     * folder to its parent.
     */
    public void goToPreviousDirectory() {
        // A Home folder goes back to Home, not to its parent. For example, the Download folder of
        // the internal storage goes up to the storage root, and one more Back returns to Home.
        // getParentFile is null only at "/".
        if (currentDir == null || isHomeFolder(currentDir) || currentDir.getParentFile() == null) {
            setHomeDirectory();
        } else {
            openDirectory(currentDir.getParentFile());
        }
    }

    /**
     * Finishes the task that waited for the SD card's tree permission, once MainActivity has
     * taken it.
     */
    public void completeSDCardsTask() {
        // pendingTask is cleared whether or not the delete ran, so a later grant cannot repeat it.
        if (TASK_DELETE.equals(pendingTask)) {
            deleteSelection();
        }
        pendingTask = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem item = adapter.getItem(position);
        // In selection mode a tap toggles the row instead of opening it.
        if (adapter.isSelectable) {
            item.setIsSelected(!item.isSelected());
            adapter.notifyDataSetChanged();
        } else if (isHome() && item.file == null) {
            showCameraImages();
        } else if (isHome() || item.file.isDirectory()) {
            openDirectory(item.file);
        } else {
            openFile(item.file);
        }
    }

    /**
     * Starts selecting with the pressed row. Home's entries cannot be deleted, so Home never
     * selects.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (isHome()) {
            return false;
        }
        adapter.isSelectable = true;
        adapter.getItem(position).setIsSelected(true);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_all) {
            // Select All toggles: a second press clears every row.
            adapter.selectAll = !adapter.selectAll;
            for (FileItem item : adapter.files) {
                item.setIsSelected(adapter.selectAll);
            }
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.btn_delete_files) {
            // On an SD card, files can only be removed through the card's document tree, so the
            // delete waits for MainActivity's request 21 when no tree permission is held yet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isInside(currentDir, sdCardRoot)
                    && getSdCardTreeUri() == null) {
                // Set before the request, so completeSDCardsTask knows which task to finish once
                // the grant comes back.
                pendingTask = TASK_DELETE;
                Toast.makeText(getActivity(), R.string.sd_card_permission, Toast.LENGTH_LONG).show();
                // Started through the activity rather than the fragment, so MainActivity's
                // onActivityResult receives request code 21 unchanged.
                getActivity().startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SD_CARD_TREE);
            } else {
                deleteSelection();
            }
        }
    }

    private boolean isHome() {
        // The camera's pictures also have a null currentDir, so the flag is needed to tell them
        // apart from Home.
        return currentDir == null && !isCameraFolder;
    }

    private void showCurrentLocation() {
        if (isCameraFolder) {
            showCameraImages();
        } else if (currentDir == null) {
            setHomeDirectory();
        } else {
            openDirectory(currentDir);
        }
    }

    private void openDirectory(File dir) {
        currentDir = dir;
        isCameraFolder = false;
        folderpath.setText(dir.getAbsolutePath());
        ArrayList<FileItem> items = new ArrayList<>();
        File[] children = dir.listFiles();
        // listFiles gives null for a folder that is missing or cannot be read: it lists empty.
        if (children != null) {
            Arrays.sort(children, FOLDERS_FIRST);
            for (File child : children) {
                items.add(fileItem(child));
            }
        }
        showItems(items);
    }

    private void showCameraImages() {
        currentDir = null;
        isCameraFolder = true;
        folderpath.setText(R.string.file_camera);
        ArrayList<FileItem> items = new ArrayList<>();
        for (File image : CameraImageStore.getInstance().getCameraImagesList()) {
            items.add(fileItem(image));
        }
        showItems(items);
    }

    /**
     * Shows a new listing, which also leaves selection mode.
     */
    private void showItems(ArrayList<FileItem> items) {
        // Every new listing leaves selection mode. notifyDataSetChanged lets the observer hide the
        // Select All and Delete buttons.
        adapter.isSelectable = false;
        adapter.selectAll = false;
        adapter.files.clear();
        adapter.files.addAll(items);
        adapter.notifyDataSetChanged();
    }

    private FileItem folderItem(String name, File folder, int iconResId) {
        // An unreadable folder shows a count of 0.
        File[] children = folder.listFiles();
        return new FileItem(name, folder, iconResId,
                getString(R.string.file_item_count, children == null ? 0 : children.length));
    }

    private FileItem fileItem(File file) {
        if (file.isDirectory()) {
            return folderItem(file.getName(), file, R.drawable.dir_icon);
        }
        String mimeType = getMimeType(file);
        int icon = R.drawable.file_icon;
        if (mimeType != null && mimeType.startsWith("image/")) {
            icon = R.drawable.file_image_icon;
        } else if (mimeType != null && mimeType.startsWith("audio/")) {
            icon = R.drawable.file_audio_icon;
        }
        return new FileItem(file.getName(), file, icon, Formatter.formatFileSize(getActivity(), file.length()));
    }

    /**
     * The MIME type for the file's extension, or null when it has none or an unknown one.
     */
    private String getMimeType(File file) {
        String name = file.getName();
        // A name without a dot has no type. For example, "photo.JPG" looks up "jpg" and gets
        // "image/jpeg". Locale.US keeps lowercasing the same on every device language.
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    /**
     * Opens the file in a viewer for its MIME type, handing it over through the launcher's
     * FileProvider with read permission; an unknown type lets the user pick any viewer.
     */
    private void openFile(File file) {
        String mimeType = getMimeType(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content URI with a read grant lets the viewer open the file without needing its own
        // storage permission.
        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), FILE_PROVIDER_AUTHORITY, file),
                mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.file_no_viewer, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the selected rows: into the Recycle Bin, or for good when the bin itself is
     * listed. The desktop's bin icon follows the bin's new state.
     */
    private void deleteSelection() {
        MainActivity activity = (MainActivity) getActivity();
        File bin = AppUtils.getRecyceBin();
        // Decided once for the whole listing: either every selected row goes to the bin, or every
        // one is deleted for good.
        boolean inRecycleBin = isInside(currentDir, bin);
        for (FileItem item : adapter.files) {
            if (!item.isSelected()) {
                continue;
            }
            // Rows are handled one by one. A failure shows a toast and the loop goes on with the
            // rest.
            boolean done = inRecycleBin ? deleteForGood(activity, item.file) : moveToRecycleBin(activity, item.file, bin);
            if (!done) {
                Toast.makeText(activity, getString(R.string.file_delete_failed, item.name), Toast.LENGTH_SHORT).show();
            } else if (isCameraFolder) {
                // Only a successful delete is removed from the camera list, so the listing shown
                // again below still has the rows that failed.
                CameraImageStore.getInstance().getCameraImagesList().remove(item.file);
            }
        }
        // The bin's icon is updated once, after all rows are handled.
        activity.changeRecycleBinIcon();
        showCurrentLocation();
    }

    private boolean deleteForGood(MainActivity activity, File file) {
        if (file.isDirectory()) {
            activity.deleteDirectoryAndFile(file);
        } else {
            file.delete();
            AppUtils.scanFiles(activity, file);
        }
        // Success means the file is gone from disk, not what delete() returned.
        return !file.exists();
    }

    /**
     * Moves the file or folder into the bin under a name not yet taken there. A file on the SD
     * card is copied over and then removed through the card's document tree.
     */
    private boolean moveToRecycleBin(MainActivity activity, File file, File bin) {
        File target = getFreeTarget(bin, file.getName());
        boolean moved;
        // renameTo cannot move a file between volumes, so a file on the SD card is copied into the
        // bin and the original is then removed through the tree.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isInside(file, sdCardRoot)) {
            moved = copy(file, target);
            // If the original cannot be removed, the copy is deleted again so the item is not in
            // both places.
            if (moved && !deleteFromSdCard(file)) {
                deleteForGood(activity, target);
                moved = false;
            }
        } else {
            moved = file.renameTo(target);
        }
        if (moved) {
            // Both paths are scanned, so the media index drops the old location and adds the new
            // one.
            AppUtils.scanFiles(activity, file);
            AppUtils.scanFiles(activity, target);
        }
        return moved;
    }

    /**
     * bin/name, or "name (1).ext", "name (2).ext"… when a deleted item of that name is already
     * in the bin.
     */
    private File getFreeTarget(File bin, String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: ".nomedia" becomes ".nomedia (1)". For example,
        // "report.pdf" becomes "report (1).pdf", then "report (2).pdf".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File target = new File(bin, name);
        for (int i = 1; target.exists(); i++) {
            target = new File(bin, base + " (" + i + ")" + extension);
        }
        return target;
    }

    private boolean copy(File source, File target) {
        if (source.isDirectory()) {
            // mkdirs also returns false for a folder that already exists. Copying stops at the
            // first folder or file that fails.
            if (!target.mkdirs()) {
                return false;
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(child, new File(target, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        // Both streams are closed even when the copy fails.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            AppUtils.copyStream(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes a file or folder of the SD card through the granted tree: its document id is the
     * card's volume id and its path below the card's root.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean deleteFromSdCard(File file) {
        Uri treeUri = getSdCardTreeUri();
        String treeDocId = DocumentsContract.getTreeDocumentId(treeUri);
        // Only the volume prefix of the granted tree is kept. For example, tree id
        // "1A2B-3C4D:Pictures" gives "1A2B-3C4D:", and /storage/1A2B-3C4D/Music/a.mp3 becomes
        // document "1A2B-3C4D:Music/a.mp3".
        String volume = treeDocId.substring(0, treeDocId.indexOf(':') + 1);
        // The + 1 skips the slash after the card's root, so the file must lie below the root.
        String relativePath = file.getAbsolutePath().substring(sdCardRoot.getAbsolutePath().length() + 1);
        Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, volume + relativePath);
        try {
            return DocumentsContract.deleteDocument(getActivity().getContentResolver(), documentUri);
        } catch (FileNotFoundException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The persisted tree permission MainActivity took for the SD card (any writable tree but the
     * internal storage's "primary"), or null when none is held.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Uri getSdCardTreeUri() {
        for (UriPermission permission : getActivity().getContentResolver().getPersistedUriPermissions()) {
            Uri uri = permission.getUri();
            // Tree ids of the internal storage start with "primary"; the first writable grant for
            // any other volume is taken as the card's.
            if (permission.isWritePermission() && !DocumentsContract.getTreeDocumentId(uri).startsWith("primary")) {
                return uri;
            }
        }
        return null;
    }

    /**
     * The root of the first removable storage: the part of its app folder before /Android/data/.
     * Null when no SD card is mounted.
     */
    private File findSdCardRoot() {
        File[] dirs = getActivity().getExternalFilesDirs(null);
        // Index 0 is the primary shared storage, so the search starts at 1. A null entry is a
        // volume that is not mounted. For example, /storage/1A2B-3C4D/Android/data/<package>/files
        // gives /storage/1A2B-3C4D.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int end = path.indexOf("/Android/data/");
                if (end > 0) {
                    return new File(path.substring(0, end));
                }
            }
        }
        return null;
    }

    private boolean isHomeFolder(File dir) {
        String path = dir.getAbsolutePath();
        // Compared by absolute path, so two File objects for the same folder still match.
        return path.equals(AppUtils.getDocumentsFolder().getAbsolutePath())
                || path.equals(AppUtils.getMusicFolder().getAbsolutePath())
                || path.equals(AppUtils.getRecyceBin().getAbsolutePath())
                || path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())
                || (sdCardRoot != null && path.equals(sdCardRoot.getAbsolutePath()));
    }

    /**
     * True when file is folder or lies below it; false when either is null.
     */
    private boolean isInside(File file, File folder) {
        // The added slash keeps /storage/sd10 from counting as inside /storage/sd1.
        return file != null && folder != null
                && (file.getAbsolutePath() + "/").startsWith(folder.getAbsolutePath() + "/");
    }
}

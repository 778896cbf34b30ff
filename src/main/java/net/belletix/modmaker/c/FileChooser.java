/*
 * Shows a dialog that lists readable, non-hidden folders and files with one extension, starting at
 * external storage, and lets the user browse down and up until a file is picked. The constructor
 * builds and shows the dialog at once, so a listener can only be attached while it is already
 * showing. listDirectory replaces the ListView's adapter on each move and records currentDir,
 * which getChildFile uses to resolve the tapped name. A tapped file goes to the listener, if one
 * is set, and then closes the dialog.
 */
package net.belletix.modmaker.c;

import android.app.Activity;
import android.os.Environment;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import razvanmccrafter.modmakermcpe.R;

public final class FileChooser {

	private final Activity activity;
	private final AlertDialog.Builder dialogBuilder;
	private final ListView listView;
	private AlertDialog dialog;
	private File currentDir;
	private OnFileSelectedListener listener;
	private String extension;

	public FileChooser(Activity activity, String extension) {
		this.activity = activity;
		this.extension = extension;

		dialogBuilder = new AlertDialog.Builder(activity);

		listView = new ListView(activity);
		listView.setPadding((int) activity.getResources().getDimension(R.dimen.activity_margin), 0, (int) activity.getResources().getDimension(R.dimen.activity_margin), 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
				// The row text is either a file name or the go-up marker, which getChildFile maps
				// to the parent folder.
				String fileName = (String) listView.getItemAtPosition(index);
				File selectedFile = getChildFile(fileName);
				if (selectedFile.isDirectory()) {
					listDirectory(selectedFile);
				} else {
					if (listener != null)
						listener.onFileSelected(selectedFile);

					dialog.dismiss();
				}
			}
		});

		dialogBuilder.setView(listView);
		dialogBuilder.setNegativeButton(android.R.string.cancel, null);

		listDirectory(Environment.getExternalStorageDirectory());

		dialog = dialogBuilder.create();
		dialog.show();
	}

	private File getChildFile(String fileName) {
		if (fileName.equals("[GO UP]")) {
			return currentDir.getParentFile();
		} else {
			return new File(currentDir, fileName);
		}
	}

	private void listDirectory(File dir) {
		currentDir = dir;
		// currentDir is updated even when the folder does not exist, and in that case the list
		// keeps its previous entries.
		if (!dir.exists()) return;

		File[] dirFiles = dir.listFiles(
				new FileFilter() {
					@Override
					public boolean accept(File file) {
						return file.isDirectory() && file.canRead() && !file.getName().substring(0, 1).equals(".");
					}
				});

		File[] modFiles = dir.listFiles(
				new FileFilter() {
					@Override
					public boolean accept(File file) {
						String name = file.getName();

						boolean isFileVisible = !file.isDirectory() && file.canRead();
						boolean isNotHidden = !name.substring(0, 1).equals(".");
						// The extension is the text after the last dot, so "pack.zip" gives "zip";
						// a name with no dot is compared whole.
						boolean hasCorrectExtension = name.substring(name.lastIndexOf(".") + 1, name.length()).equals(extension);

						return isFileVisible && isNotHidden && hasCorrectExtension;
					}
				});

		// listFiles gives null when the folder cannot be read; it is then listed as empty.
		if (dirFiles == null) dirFiles = new File[0];
		if (modFiles == null) modFiles = new File[0];

		String[] modFileNames;

		int i = 0;
		// There is no go-up entry at the storage root or at a filesystem root, so browsing never
		// climbs above external storage.
		if (dir.getParentFile() == null || dir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
			modFileNames = new String[dirFiles.length + modFiles.length];
		} else {
			modFileNames = new String[dirFiles.length + modFiles.length + 1];
			modFileNames[i++] = "[GO UP]";
		}

		// Folders and files are sorted separately, so all folders come first, each group in File's
		// path order.
		Arrays.sort(dirFiles);
		Arrays.sort(modFiles);
		for (File file : dirFiles) {
			modFileNames[i++] = file.getName();
		}
		for (File file : modFiles) {
			modFileNames[i++] = file.getName();
		}

		dialogBuilder.setTitle(R.string.choose_a_mod);

		// Single-line rows keep long names from wrapping.
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, modFileNames) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				((TextView) view).setSingleLine(true);

				return view;
			}
		});
	}

	public void setOnFileSelectedListener(OnFileSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnFileSelectedListener {
		void onFileSelected(File file);
	}
}

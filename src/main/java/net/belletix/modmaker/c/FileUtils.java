package net.belletix.modmaker.c;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import razvanmccrafter.modmakermcpe.R;

/**
 * This class offers some utilites to use with text files.
 */
public final class FileUtils {

	public static final String modMakerDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ModMaker/";
	public static final String texturePacksDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ModMaker/" + "TexturePacks/";

	/**
	 * Every line, including the last, ends with "\n" in the result; the reader closes the stream
	 * it wraps.
	 */
	private static String readStream(InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder builder = new StringBuilder();
		while (true) {
			String line = reader.readLine();
			if (line == null) {
				break;
			} else {
				builder.append(line).append("\n");
			}
		}
		reader.close();
		return builder.toString();
	}

	/**
	 * Reads the content of a file into a string.
	 *
	 * @param fileName The full path of the file.
	 * @return The content of the file in a string.
	 * @throws IOException
	 */
	public static String readTextFile(String fileName) throws IOException {
		// The caller gets IOException on a missing file; the stream is closed even if reading fails.
		File file = new File(fileName);
		FileInputStream inputStream = new FileInputStream(file);
		try {
			return readStream(inputStream);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Deletes every file from a directory.
	 *
	 * @param dir The directory to empty.
	 */
	public static void deleteContents(File dir) {
		// Only deletes direct children; non-empty subfolders stay, because delete on them fails
		// silently.
		if (dir.isDirectory()) {
			String[] fileNames = dir.list();
			for (String fileName : fileNames) {
				new File(dir, fileName).delete();
			}
		}
	}

	/**
	 * Copies a file to a new location.
	 *
	 * @param sourceFile The file to copy.
	 * @param destFile   The new copied file.
	 * @throws IOException
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		in = new FileInputStream(sourceFile);
		try {
			out = new FileOutputStream(destFile);

			byte[] buffer = new byte[1024];

			int length;
			// Stops at the first read that returns 0 or -1; both streams are closed even if an
			// exception is thrown.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * <p>Writes an array of string to a file line by line.</p>
	 * <p>Adds a new line between consecutive strings.</p>
	 *
	 * @param outFile The file to save to.
	 * @param string  The array of strings.
	 * @return False when the file could not be written.
	 */
	public static boolean writeLines(File outFile, String[] string) {
		// Errors are logged, not thrown; the result tells callers if the write succeeded.
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(outFile);
		} catch (FileNotFoundException e) {
			Log.e("Error saving file", e.getMessage(), e);
		}

		try {
			for (int i = 0; i < string.length; i++) {
				if (fos != null) {
					// Uses the platform default charset.
					fos.write(string[i].getBytes());
				}
				// No newline after the last string, so {"a","b"} writes "a\nb".
				if (i < string.length - 1) {
					if (fos != null) {
						fos.write("\n".getBytes());
					}
				}
			}
		} catch (IOException e) {
			Log.e("IOException", e.getMessage(), e);
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e("IOException", e.getMessage(), e);
				}
			}
		}
		return fos != null;
	}

	/**
	 * Shows a toast when a rationale is due; otherwise a non-cancellable dialog asks before
	 * requesting with request code 1.
	 */
	public void requestStoragePermission(final Activity activity) {
		// Permission has not been granted and must be requested.
		if (ActivityCompat
				.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// Provide an additional rationale to the user if the permission was not granted
			// and the user would benefit from additional context for the use of the permission.
			// For example if the user has previously denied the permission.
			Toast.makeText(activity, R.string.external_storage_permission_required, Toast.LENGTH_LONG).show();

		} else {
			// Storage permission has not been granted yet. Request it directly.
			new AlertDialog.Builder(activity)
					.setTitle(R.string.permission_required)
					.setMessage(R.string.external_storage_permission_required)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Request the permission.
							ActivityCompat.requestPermissions(activity,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									1);
						}
					})
					.show();
		}
	}

	/**
	 * Returns true when the storage permission is granted.
	 */
	public boolean hasStoragePermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}
}

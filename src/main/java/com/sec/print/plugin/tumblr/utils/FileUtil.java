/*
 * File system helpers for the plugin: making a parent folder, deleting folders and files, writing
 * a bitmap, copying a file, and working with extensions. copyFileUsingChannel calls createFolder
 * before opening its output, and the media-scanner callbacks started by deleteFolderAndThumbnail
 * end in deleteFile. Failures are reported through boolean results or printed stack traces rather
 * than thrown.
 */
package com.sec.print.plugin.tumblr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.HashSet;
import java.util.UUID;

public class FileUtil {

	// 목적지 파일이 생성될 경로를 확보해주는 함수
	public static boolean createFolder(String strFilePath) {

		// The argument is a file path, not a folder path; only its parent is created, so
		// "/x/y/a.png" ensures "/x/y" exists. The path must have a parent component.
		File pathFile = new File(strFilePath).getParentFile();

		return pathFile.exists() || pathFile.mkdirs();
	}

	public static void deleteFolderAndThumbnail(Context context, String folderPathToBeDeleted) {
		File targetFolder = new File(folderPathToBeDeleted);
		// Only files directly inside the folder are handled; subfolders and the folder itself are
		// left in place.
		if(targetFolder.exists()) {
			File[] childFile = targetFolder.listFiles();
			if(childFile != null) {
				final int length = childFile.length;
				if(length > 0) {
					for(int i = 0; i < length; i++) {
						if(childFile[i].isFile()) {
							// The scan runs asynchronously, so each file is removed from the media
							// store and from disk in the callback, after this method has returned.
							MediaScannerConnection.scanFile(context, new String[] { childFile[i].getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
								@Override
								public void onScanCompleted(final String path, final Uri uri) {
									// The uri is null when the scanner could not index the file.
									if(uri != null) {
										context.getContentResolver().delete(uri, null, null);
									}
									deleteFile(path);
								}
							});
						}
					}
				}
			}
		}
	}

	public static void deleteFolder(String folderPathToBeDeleted) {
		File targetFolder = new File(folderPathToBeDeleted);
		if(targetFolder.exists()) {
			deleteFolder(targetFolder);
		}
	}

	public static void deleteFolder(File targetFolder) {
		File[] childFile = targetFolder.listFiles();
		if(childFile != null) {
			final int length = childFile.length;
			if(length > 0) {
				for(int i = 0; i < length; i++) {
					if(childFile[i].isFile()) {
						childFile[i].delete();
					} else {
						// Depth-first recursion empties each subfolder before it is deleted,
						// because File.delete fails on a non-empty directory.
						deleteFolder(childFile[i]);
					}
				}
			}
			// Reached only when listFiles returned an array, so a plain file or an unreadable
			// folder passed in is not deleted.
			targetFolder.delete();
		}
	}

	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if(file.isFile()) {
			file.delete();
		}
	}

	public static boolean saveFileForBitmap(String filePath, Bitmap bitmap) {
		boolean resultOK = false;
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(filePath);
			// Always PNG whatever the extension of filePath; the quality value 100 is ignored for
			// PNG.
			resultOK = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch ( final Exception e ) { 
			e.printStackTrace();
			resultOK = false;
		} finally {
			if ( fos != null ) {
				try {
					fos.close();
				} catch ( final Exception e ) {
					e.printStackTrace();
				}
			}
		}

		return resultOK;
	}	

	public static boolean copyFileUsingChannel(String pathSource, String pathDest) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel fcin = null;
		FileChannel fcout = null;
		boolean succeeded = true;

		if (pathSource == null || pathDest == null)	{
			return false;
		}

		try	{
			fis = new FileInputStream(pathSource);
			createFolder(pathDest);
			// createFolder runs first so the parent directory exists before FileOutputStream opens
			// the destination, which is truncated if already present.
			fos = new FileOutputStream(pathDest);     

			fcin = fis.getChannel();
			fcout = fos.getChannel();
			// Copies the full source size from position 0 in one transfer call; succeeded stays
			// true unless an exception is thrown.
			fcin.transferTo(0, fcin.size(), fcout);

		} catch ( final FileNotFoundException e ) {
			e.printStackTrace();
			succeeded = false;

		} catch ( final Exception e ) {
			e.printStackTrace();
			succeeded = false;

		} finally {
			// Channels close before their streams and output before input; each close has its own
			// try so one failure does not skip the rest.
			if ( fcout != null ) {
				try {
					fcout.close();
				} catch ( final Exception e ) {
					e.printStackTrace();
				}
			}

			if ( fcin != null ) {
				try {
					fcin.close();
				} catch ( final Exception e ) {
					e.printStackTrace();
				}
			}

			if ( fos != null ) {
				try {
					fos.close();
				} catch ( final Exception e ) {
					e.printStackTrace();
				}
			}

			if ( fis != null ) {
				try {
					fis.close();
				} catch ( final Exception e ) {
					e.printStackTrace();
				}
			}
		}

		return succeeded;
	}

	public static String getUniqueTempFileName() {
		return UUID.randomUUID().toString();
	}



	// Builds every upper/lower case spelling of the given extension
	public static final HashSet<String> getFileExtensionCombinations(String strExtention) {
		HashSet<String> fileListSet = new HashSet<String>();
		String strCombination = "";

		// A null or empty argument skips the loop and returns an empty set. For "jp": after 'j'
		// the set is {j, J}; after 'p' it becomes {jp, Jp, jP, JP}. Non-letters such as digits add
		// only one variant, since their lower and upper forms match.
		for ( int i = 0; strExtention != null && i < strExtention.length(); i++ ) {
			final char cLetter = strExtention.charAt(i);
			final char cLower = Character.toLowerCase(cLetter);
			final char cUpper = Character.toUpperCase(cLetter);

			if ( fileListSet.size() > 0 ){
				// The next set is built from a snapshot so the loop never adds to the set it is
				// iterating.
				final HashSet<String> tmpListSet = new HashSet<String>(fileListSet);
				fileListSet = new HashSet<String>();

				for ( final String strElement : tmpListSet ) {
					strCombination = strElement.concat(String.valueOf(cLower));
					fileListSet.add(strCombination);
				}
				
				for ( final String strElement : tmpListSet ) {
					strCombination = strElement.concat(String.valueOf(cUpper));
					fileListSet.add(strCombination);
				}
			} else {
				fileListSet.add(String.valueOf(cLower));
				fileListSet.add(String.valueOf(cUpper));
			}
		}

		return fileListSet;
	}
	
	public static final String getFileExtension(String filePath) {
		// lastIndexOf returns -1 when there is no dot, so nPosi becomes 0 and the method returns
		// "". A path ending in "." or with a dot only in a folder name returns "" as well.
		// "a/b.c.pdf" returns "pdf". Case is kept.
		int nPosi = filePath.lastIndexOf(".") + 1;

		if ( nPosi <= 0 || nPosi <= filePath.lastIndexOf("/") )
			return "";

		return filePath.substring(nPosi);
	}
}

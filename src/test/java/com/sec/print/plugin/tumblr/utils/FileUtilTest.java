/*
 * Checks the FileUtil helpers on real files in a temporary folder: copying into missing folders,
 * deleting files and trees, deleting a folder's files through the media scanner, saving bitmaps
 * and reading extensions. Robolectric's media scanner shadow records the scanned paths; one test
 * swaps in UnindexedScanner, whose callback reports each file as not indexed.
 */
package com.sec.print.plugin.tumblr.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

/** File helpers. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes text to a path under the temporary folder, creating its parent folders first.
	 */
	private File file(String path, String text) throws Exception {
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	@Test
	public void copyMakesTheFolder() throws Exception {
		File source = file("a.txt", "hello");
		File dest = new File(tmp.getRoot(), "new/dir/b.txt");
		// The destination's folders do not exist yet, so the copy must create them.
		assertTrue(FileUtil.copyFileUsingChannel(source.getPath(), dest.getPath()));
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(dest.toPath()));
		// A missing source and a null source both return false rather than throwing.
		assertFalse(FileUtil.copyFileUsingChannel(new File(tmp.getRoot(), "missing").getPath(), dest.getPath()));
		assertFalse(FileUtil.copyFileUsingChannel(null, dest.getPath()));
	}

	@Test
	public void deletesFilesAndFolderTrees() throws Exception {
		File single = file("single.txt", "x");
		FileUtil.deleteFile(single.getPath());
		assertFalse(single.exists());
		file("tree/a.txt", "a");
		file("tree/sub/b.txt", "b");
		// The tree holds a subfolder with a file, so deleteFolder must remove nested content too.
		FileUtil.deleteFolder(new File(tmp.getRoot(), "tree").getPath());
		assertFalse(new File(tmp.getRoot(), "tree").exists());
	}

	@Test
	public void deleteFolderAndThumbnailScansOnlyPlainFiles() throws Exception {
		File a = file("shots/a.png", "a");
		File b = file("shots/b.png", "b");
		file("shots/sub/c.png", "c");
		FileUtil.deleteFolderAndThumbnail(RuntimeEnvironment.getApplication(), new File(tmp.getRoot(), "shots").getPath());
		// Only a and b reach the scanner; c in the subfolder is never scanned.
		assertEquals(new HashSet<String>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())), ShadowMediaScannerConnection.getSavedPaths());
	}

	@Test
	@Config(shadows = UnindexedScanner.class)
	public void deleteFolderAndThumbnailRemovesFilesTheScannerCannotIndex() throws Exception {
		File a = file("shots/a.png", "a");
		File c = file("shots/sub/c.png", "c");
		FileUtil.deleteFolderAndThumbnail(RuntimeEnvironment.getApplication(), new File(tmp.getRoot(), "shots").getPath());
		// Although the scanner gives a null uri, a is still deleted; c in the subfolder stays.
		assertFalse(a.exists());
		assertTrue(c.exists());
		// Android's resolver throws on a null uri; Robolectric's only records the call.
		assertEquals(0, shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getDeletedUris().size());
	}

	/** A media scanner that indexes nothing: it calls back with a null uri, as Android does then. */
	@Implements(MediaScannerConnection.class)
	public static class UnindexedScanner {
		/**
		 * Replaces the static scanFile, calling back at once for every path with a null uri.
		 */
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
			for (String path : paths) {
				callback.onScanCompleted(path, null);
			}
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savesBitmapAsPng() throws Exception {
		// The .jpg name is deliberate: the saved content is PNG whatever the name says.
		File png = new File(tmp.getRoot(), "shot.jpg");
		assertTrue(FileUtil.saveFileForBitmap(png.getPath(), Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		BitmapFactory.decodeFile(png.getPath(), options);
		assertEquals("image/png", options.outMimeType);
		// A path whose folder does not exist makes the save return false.
		assertFalse(FileUtil.saveFileForBitmap(new File(tmp.getRoot(), "no/dir.png").getPath(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void namesAndExtensions() {
		// The extension is taken after the last dot; no dot or a trailing dot both give an empty
		// string.
		assertEquals("pdf", FileUtil.getFileExtension("a/b.c.pdf"));
		assertEquals("", FileUtil.getFileExtension("noext"));
		assertEquals("", FileUtil.getFileExtension("dot."));
		// Each letter can be either case, so n letters give 2 to the n combinations: 4 for jp and
		// 8 for pdf.
		assertEquals(new HashSet<String>(Arrays.asList("jp", "jP", "Jp", "JP")), FileUtil.getFileExtensionCombinations("jp"));
		assertEquals(8, FileUtil.getFileExtensionCombinations("pdf").size());
		assertTrue(FileUtil.getFileExtensionCombinations(null).isEmpty());
		// Two calls in a row give different names.
		assertNotEquals(FileUtil.getUniqueTempFileName(), FileUtil.getUniqueTempFileName());
	}
}

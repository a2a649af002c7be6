/*
 * Static values shared by the utility classes: log switches, theme and color resource ids, temp
 * folder paths under external storage, file extension strings, intent extra keys and their values,
 * and a factory for an NFC intent filter. The path constants are computed once, when the class is
 * first loaded.
 */
package com.sec.print.plugin.tumblr.utils;

import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Environment;

import com.sec.print.plugin.tumblr.R;

public class Constants {
	public static final boolean	   DEBUG					   = false;
	public static final int 	   LOGLEVEL					   = 0;
	/**
	 * With DEBUG false and LOGLEVEL 0 this evaluates to false; it becomes true only when DEBUG is
	 * true or LOGLEVEL rises above 3.
	 */
	public static final boolean    WARN						   = DEBUG || LOGLEVEL > 3;

	public static final int BASIC_THEME = R.style.Widget_MyTheme_BasicActivity;

	/**
	 * Not final, so unlike the other resource ids it can be reassigned at run time, and every
	 * reader then sees the new value.
	 */
	public static int DEFAULT_ACTION_BAR_COLOR = R.color.actionbar_color;

	/**
	 * Read from Environment once at class load, so a storage location that changes later is not
	 * picked up by any of the paths below.
	 */
	public static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String TEMP_FOLDER_PATH = SDCARD_ROOT_PATH + "/SamsungMobilePrint/Temp/";
	public static final String MAIL_TEMP_FILE_PATH = SDCARD_ROOT_PATH + "/SamsungMobilePrint/Temp/Mail/";
	/**
	 * Differs from TUMPLR_TEMP_FILE_PATH only by the trailing slash; file names can be appended
	 * straight onto the PATH form.
	 */
	public static final String TUMPLR_TEMP_FILE_FOLDER = SDCARD_ROOT_PATH + "/SamsungMobilePrint/Temp/Tumblr";
	public static final String TUMPLR_TEMP_FILE_PATH = SDCARD_ROOT_PATH + "/SamsungMobilePrint/Temp/Tumblr/";

	public static final int NAVIGATION_DRAWER									= 12;

	public static final String FILE_UP_TO = "up_to";

	public static final String FILE_EXTENTION_PDF = "pdf";
	public static final String FILE_EXTENTION_FOLDER = "folder";

	public static final String FILE_EXTENTION_EVERNOTE	= "evernote";
	
	public static final String FILE_EXTENTION_PNG		= "png";
	public static final String FILE_EXTENTION_JPEG		= "jpeg";
	public static final String FILE_EXTENTION_JPG		= "jpg";
	public static final String FILE_EXTENTION_GIF		= "gif";
	public static final String FILE_EXTENTION_BMP 		= "bmp";

	public static final String FILE_EXTENTION_HWP		= "hwp";
	public static final String FILE_EXTENTION_TXT		= "txt";
	public static final String FILE_EXTENTION_XPS		= "xps";
	public static final String FILE_EXTENTION_DOC		= "doc";
	public static final String FILE_EXTENTION_DOCX		= "docx";
	public static final String FILE_EXTENTION_PPT		= "ppt";
	public static final String FILE_EXTENTION_PPTX		= "pptx";
	public static final String FILE_EXTENTION_XLS		= "xls";
	public static final String FILE_EXTENTION_XLSX		= "xlsx";

	public static final String DATA_PHOTO_CONTENTS 			= "photo_contents";
	public static final String DATA_IMAGE_FILES_PATH 		= "image_files_path";
	public static final String DATA_PDF_FILE_PATH 			= "pdf_file_path";
	/**
	 * SendResult uses this key for the ArrayList of string paths it hands to the parent app's
	 * preview component.
	 */
	public static final String DATA_PREVIEW_FILE_PATH 		= "preview_file_path";

	public static final int LIMIT_IMAGE_COUNT = 50;

	public static final int EMPTY_PIXELS_SEARCH_COUNT		= 300;

	public static final int FILTER_IMAGE 					= 1;		
	public static final int FILTER_DOCUMENT 				= 2;

	public static final String INTENT_CALLER_TYPE 				= "caller_type";
	public static final String INTENT_CALLER_TYPE_ALBUMPRINT 	= "album_print";
	public static final String INTENT_CALLER_TYPE_DOC 			= "doc_print";
	public static final String INTENT_CONTENTS_NAME 			= "print_contents_name";
	public static final String INTENT_NAVIGATION_DRAWER 		= "navigation_drawer";
	public static final String INTENT_OPTION_TYPE 				= "print_options_type";

	public static final String VALUE_OPTION_TYPE_PHOTO_PRINT 			= "PHOTO_PRINT";
	public static final String VALUE_OPTION_TYPE_DOCUMENT_PRINT 		= "DOCUMENT_PRINT";



	public static IntentFilter getNFCFilter() {
		// Returns a new filter on each call, matching only ACTION_TAG_DISCOVERED with no data or
		// category constraints.
		return new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
	}
}

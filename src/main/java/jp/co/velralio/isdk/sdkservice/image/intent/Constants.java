/*
 * Holds the action strings and extra keys for requests to ImageService and their results. The
 * actions form four REQUEST/RESULT pairs, for function start, area detection, extraction and
 * function end. Each is built as jp.co.velralio.isdk.sdkservice.image plus the step name, with no
 * class segment. The extras are one flat list of bare keys, not grouped by pair.
 */
package jp.co.velralio.isdk.sdkservice.image.intent;

/**
 * Constants to communication with ImageService.
 */
public class Constants {

// Action

	public static final String ACTION_IMAGE_EXTRACTION_FUNCTION_START_REQUEST =
			"jp.co.velralio.isdk.sdkservice.image.IMAGE_EXTRACTION_FUNCTION_START_REQUEST";
	/**
	 * Each RESULT action differs from its REQUEST only in its last word, so code that checks only
	 * the part before that word matches both.
	 */
	public static final String ACTION_IMAGE_EXTRACTION_FUNCTION_START_RESULT =
			"jp.co.velralio.isdk.sdkservice.image.IMAGE_EXTRACTION_FUNCTION_START_RESULT";
	public static final String ACTION_IMAGE_EXTRACTION_AREA_DETECTION_REQUEST =
			"jp.co.velralio.isdk.sdkservice.image.IMAGE_EXTRACTION_AREA_DETECTION_REQUEST";
	public static final String ACTION_IMAGE_EXTRACTION_AREA_DETECTION_RESULT =
			"jp.co.velralio.isdk.sdkservice.image.IMAGE_EXTRACTION_AREA_DETECTION_RESULT";
	public static final String ACTION_IMAGE_EXTRACTION_REQUEST
			= "jp.co.velralio.isdk.sdkservice.image.IMAGE_EXTRACTION_REQUEST";
	public static final String ACTION_IMAGE_EXTRACTION_RESULT
			= "jp.co.velralio.isdk.sdkservice.image.IMAGE_EXTRACTION_RESULT";
	public static final String ACTION_IMAGE_EXTRACTION_FUNCTION_END_REQUEST
			= "jp.co.velralio.isdk.sdkservice.image.IMAGE_EXTRACTION_FUNCTION_END_REQUEST";
	public static final String ACTION_IMAGE_EXTRACTION_FUNCTION_END_RESULT
			= "jp.co.velralio.isdk.sdkservice.image.IMAGE_EXTRACTION_FUNCTION_END_RESULT";

// Extra

	public static final String EXTRA_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String EXTRA_ID = "ID";
	/**
	 * Has the same text, RESULT, as EXTRA_RESULT in the fax and print constants.
	 */
	public static final String EXTRA_RESULT = "RESULT";
	public static final String EXTRA_FINISHED_FLAG = "FINISHED_FLAG";
	public static final String EXTRA_FOLDER_PATH = "FOLDER_PATH";
	public static final String EXTRA_DETECT_AREA = "DETECT_AREA";
	public static final String EXTRA_EXTRACTION_TARGET_AREA = "EXTRACTION_TARGET_AREA";
	public static final String EXTRA_FILE_PATH = "FILE_PATH";
	public static final String EXTRA_STORAGE_TYPE = "STORAGE_TYPE";
	public static final String EXTRA_ASPECT_RANGE = "ASPECT_RANGE";
	public static final String EXTRA_MARGIN = "MARGIN";
	public static final String EXTRA_LENGTH_RANGE = "LENGTH_RANGE";
	public static final String EXTRA_BINARIZATION_THRESHOLD = "BINARIZATION_THRESHOLD";
	public static final String EXTRA_DETAIL = "DETAIL";
	public static final String EXTRA_JPEG_QUALITY = "JPEG_QUALITY";
	public static final String EXTRA_LONG_SIDE = "LONG_SIDE";
	public static final String EXTRA_SHORT_SIDE = "SHORT_SIDE";
	/**
	 * As with every key in this class, the text is the constant's name without EXTRA_, so the key
	 * can be read straight from the name.
	 */
	public static final String EXTRA_SIZE_SPECIFICATION_MODE = "SIZE_SPECIFICATION_MODE";
}

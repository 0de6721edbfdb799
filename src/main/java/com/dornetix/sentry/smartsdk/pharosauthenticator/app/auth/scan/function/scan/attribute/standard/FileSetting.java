package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.standard;

import com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.scan.function.scan.attribute.ScanRequestAttribute;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The file that the printer makes of the scanned pages.
 */
public class FileSetting implements ScanRequestAttribute {

    /**
     * The file format. TIFF_JPEG gives a JPEG (color) or TIFF (monochrome) file per page.
     */
    public enum FileFormat {
        PDF("pdf"),
        TIFF_JPEG("tiff_jpeg");

        private final String value;

        FileFormat(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * @param wireValues values as the printer's web API names them
         * @return the constants for the known values, in their order
         */
        public static List<FileFormat> getSupportedValue(List<String> wireValues) {
            List<FileFormat> list = new ArrayList<FileFormat>();
            for (String v : wireValues) {
                for (FileFormat f : values()) {
                    if (f.value.equals(v)) {
                        list.add(f);
                    }
                }
            }
            return list;
        }
    }

    private FileFormat fileFormat = FileFormat.PDF;
    private Boolean multiPageFormat;
    private String fileName;
    private boolean fileNameTimeStamp;

    public void setFileFormat(FileFormat fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setMultiPageFormat(Boolean multiPageFormat) {
        this.multiPageFormat = multiPageFormat;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileNameTimeStamp(boolean fileNameTimeStamp) {
        this.fileNameTimeStamp = fileNameTimeStamp;
    }

    @Override
    public String getCategory() {
        return "fileSetting";
    }

    /**
     * @return the settings that are set, by their web API names
     */
    @Override
    public Map<String, Object> getValue() {
        Map<String, Object> value = new LinkedHashMap<String, Object>();
        value.put("fileFormat", fileFormat.getValue());
        if (multiPageFormat != null) {
            value.put("multiPageFormat", multiPageFormat);
        }
        if (fileName != null) {
            value.put("fileName", fileName);
        }
        value.put("fileNameTimeStamp", fileNameTimeStamp);
        return value;
    }
}

package com.dornetix.sentry.smartsdk.pharosauthenticator.app.auth.print.function.print;

/**
 * A file to print: a web file that the printer fetches from its URI with the proxy's credentials.
 */
public class PrintFile {

    /**
     * Page description languages; the value is the name the printer web API and the server's
     * job list use (lower case).
     */
    public enum PDL {
        PDF("pdf"),
        PS("ps"),
        PCL("pcl"),
        PCLXL("pclxl"),
        RPCS("rpcs"),
        TIFF("tiff"),
        JPEG("jpeg"),
        XPS("xps");

        private final String value;

        PDL(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * @param value a PDL name, in any case
         * @return the PDL of that name, or null when there is none
         */
        public static PDL fromValue(String value) {
            for (PDL pdl : values()) {
                if (pdl.value.equalsIgnoreCase(value)) {
                    return pdl;
                }
            }
            return null;
        }
    }

    private final PDL pdl;
    private final String uri;
    private final PrintProxy proxy;

    public PrintFile(PDL pdl, String uri, PrintProxy proxy) {
        this.pdl = pdl;
        this.uri = uri;
        this.proxy = proxy;
    }

    public PDL getPDL() {
        return pdl;
    }

    public String getUri() {
        return uri;
    }

    public PrintProxy getProxy() {
        return proxy;
    }
}

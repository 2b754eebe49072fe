/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

/** A qualification the server refuses to parse. */
public class QualificationParsingException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public QualificationParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}

package io.peltafen.fase.core.reporter.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.message.Message;
import org.apache.logging.log4j.message.ReusableMessageFactory;

/**
 * Basic reporter util methods
 */
public class ReporterUtil {

    private ReporterUtil() {
        // hidden constructor for utility class
    }

    private static final Logger LOG = LogManager.getLogger();

    public static String truncateText(String message) {
        // Defaults to 80 characters.
        return truncateText(message, 80);
    }

    public static String truncateText(String message, int maxLength) {
        try {
            // Line breaks are removed before measuring, so they never count toward the length. For
            // example, 100 remaining characters with maxLength 80 give the first 80 plus "...
            // [+20]". The result can therefore be longer than maxLength.
            String messageTruncated = message.replaceAll("\\n", "").replaceAll("\\r", "");
            int textLength = messageTruncated.length();
            if (textLength > maxLength) {
                messageTruncated = messageTruncated.substring(0, maxLength) + "... [+" + (textLength - maxLength) + "]";
            }
            return messageTruncated;
        } catch (Exception e) {
            LOG.warn("Unable to truncate some text...");
            return message;
        }
    }

    /**
     * Builds the message for the reporter.
     *
     * @param messageString The message to report
     * @param objects       Optional objects used as parameters in the message
     * @return The message with arguments substituted in final string
     */
    public static String buildMessage(String messageString, Object... objects) {
        // A null template yields null, not the text "null".
        if (messageString == null) {
            return null;
        }
        // Uses log4j parameter substitution: each {} is replaced by the next object in order. For
        // example, "a={}" with 5 gives "a=5".
        Message message = ReusableMessageFactory.INSTANCE.newMessage(messageString, objects);
        return message.getFormattedMessage();
    }

}

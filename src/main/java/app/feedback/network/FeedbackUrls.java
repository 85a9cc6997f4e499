/*
 * Builds the feedback endpoint from the base address once, when the class is initialized.
 */
package app.feedback.network;

public class FeedbackUrls {
    private static String BASE_URL = "https://api.feedback.example/";
    public static String FEEDBACK_READ_URL = BASE_URL + "users/feedback_read.php";
}

// Stand-in for the Baidu speech demo's RecogResult (recog.RecogResult), written from
// MyMessageStatusRecogListener, which receives it with each result and error: what one
// recognition produced (the candidate texts) or why it failed (error codes and description).
package recog;

public class RecogResult {

    /** The recognised texts, best first; empty on an error. */
    public final String[] resultsRecognition;
    /** 0 when recognition succeeded. */
    public final int error;
    public final int subError;
    public final String desc;

    public RecogResult(String[] resultsRecognition, int error, int subError, String desc) {
        this.resultsRecognition = resultsRecognition;
        this.error = error;
        this.subError = subError;
        this.desc = desc;
    }
}

// Stand-in for the Baidu speech demo's RecogResult (recog.RecogResult), written from
// MyMessageStatusRecogListener, which receives it with each result and error and hands it on to
// its base class without reading it: what one recognition produced. The texts and error codes
// reach the listener as the callbacks' own arguments, so this stand-in carries nothing more.
package recog;

public class RecogResult {

    public RecogResult() {
    }
}

// Stand-in for the emulator detector library (emulator.detector): the callback handed to a check.
package emulator.detector;

public interface DetectCallback {
}

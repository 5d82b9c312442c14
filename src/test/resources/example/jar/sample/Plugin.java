package sample;

import java.util.ArrayList;
import java.util.List;

/** The class of the plug-in jar that the server stand-in serves: compiled and packed by the run. */
public class Plugin {
    public static final List<Object[]> calls = new ArrayList<>();

    String ver() {
        return "1";
    }

    void onSplashShow(Object[] args) {
        calls.add(args);
        System.out.println("[plug-in jar] onSplashShow with the ad's context " + args[0]);
    }
}

package testutil;

/**
 * Prints the progress of the checks.
 */
public class Util {

    /**
     * Prints which check starts.
     */
    public static void log(String className, String testName) {
        System.out.println("Running " + className + "." + testName);
    }

    /**
     * Prints whether the check passed, and returns 'success' unchanged.
     */
    public static boolean result(boolean success) {
        System.out.println(success ? "Passed" : "Failed");
        return success;
    }
}

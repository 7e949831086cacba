package cif.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the processes that the program started, under their titles.
 */
public class ProcessManager {

    private static final ProcessManager instance = new ProcessManager();

    private final Map<String, Process> processes = new LinkedHashMap<String, Process>();

    public static ProcessManager getDefault() {
        return instance;
    }

    public synchronized void addProcess(String title, Process process) {
        // A second process under the same title replaces the first and keeps its place in the
        // order.
        processes.put(title, process);
    }
}

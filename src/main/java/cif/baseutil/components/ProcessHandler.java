/*
 * Runs an external command on a background thread and writes its activity to a JConsole: bundle
 * notes in blue, standard output in black, standard error in red. The process field doubles as the
 * busy flag: each start returns early while it is non-null, a worker sets it after exec and clears
 * it when its own process ends, and stopProcess destroys and clears it. Each start also stores a
 * replay of itself in lastStart, which the no-argument startProcess and restartProcess run again.
 * Each new process is passed to ProcessManager.addProcess with the current title.
 */
package cif.baseutil.components;

import cif.base.ProcessManager;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

public class ProcessHandler {
    
    /**
     * Printed in the start notes and passed to ProcessManager.addProcess; empty until
     * setProcessTitle is called.
     */
    private String processTitle;
    private Process process = null;
    /**
     * Set true by each start before its worker thread begins.
     */
    boolean isInProcess = false;
    private JConsole jConsole = null;
    /**
     * Replays the latest start with the same command, environment and folder; null until a start
     * has passed the busy check.
     */
    private Runnable lastStart = null;

    public ProcessHandler(JConsole jConsole) {
        this.processTitle = "";
        this.jConsole = jConsole;
    }
    

    public void startProcess(String command) {
        startProcess(command, null, null);
    }

    public void startProcess(String[] cmdarray) {
        startProcess(cmdarray, null, null);
    }
    
    public void startProcess(String command, String[] envp) {
        startProcess(command, envp, null);
    }
    
    
    /**
     * A null envp inherits the current environment and a null dir uses the current working
     * directory, as with Runtime.exec.
     */
    public void startProcess(final String[] cmdarray, 
            final String[] envp, final File dir) {

        // The guard sees only what a worker has already stored, because the field is set on the
        // worker thread after exec.
        if (process != null) {
            //The process is already running!
            return;
        }

        isInProcess = true;
        // Stored before the thread starts, so a later restart replays this call even if exec
        // fails.
        lastStart = () -> startProcess(cmdarray, envp, dir);
        
        Thread processThread = new Thread(){
            @Override
            public void run(){
                Process process = null; // this worker's own; after a restart the field holds the new one
                try {
                    //Build a quoted command line for display
                    StringBuilder stringBuilder = new StringBuilder();
                    // Wraps each element in double quotes with single spaces between, e.g. ls and
                    // -l give "ls" "-l"; an empty array gives an empty string.
                    int length = cmdarray.length;
                    int i = 0;
                    for(String s :cmdarray){
                        if (i++ < length - 1) {
                            stringBuilder.append("\"").append(s).append("\"").append(" ");
                        } else {
                            stringBuilder.append("\"").append(s).append("\"");
                        }
                    }

                    printNote(java.util.ResourceBundle.getBundle("cif/baseutil/components/Bundle").getString("ProcessHandler.startProcess.runMsg1") + "\n");
                    printNote(java.util.ResourceBundle.getBundle("cif/baseutil/components/Bundle").getString("ProcessHandler.startProcess.runMsg2") + "\"" + stringBuilder.toString() + "\"\n");
                    printNote(java.util.ResourceBundle.getBundle("cif/baseutil/components/Bundle").getString("ProcessHandler.startProcess.runMsg3") + getProcessTitle() + "\n");

                    // Stores the process in both the local and the shared field, so this worker
                    // can later tell whether the field still holds its own process.
                    process = ProcessHandler.this.process = Runtime.getRuntime().exec(cmdarray, envp, dir);
                    ProcessManager.getDefault().addProcess(processTitle, process);
                    
                    //Get the input Stream of the process
                    final BufferedReader pin = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    //Get the output stream of the process
                    process.getOutputStream();
                    final BufferedReader perr=new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    
                    // Standard error is drained on its own thread while this thread reads standard
                    // output, so neither pipe fills up and stalls the child.
                    Thread errReadThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                String line;
                                while ((line = perr.readLine()) != null){
                                    printError(line + "\n");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    errReadThread.start();
                    
                    String line = null;
                    // Blocks until the child closes its standard output, normally when it exits.
                    while ((line = pin.readLine()) != null) {
                        printOutput(line + "\n");
                    }
                    // On a non-zero exit this thread also reads perr, the reader the error thread
                    // uses, so remaining lines go to whichever thread reads them first.
                    int exitValue = process.waitFor();
                    if (exitValue != 0) {
                        while ((line = perr.readLine()) != null) {
                            printError(line + "\n");
                        }
                    
                        printNote(java.util.ResourceBundle.getBundle("cif/baseutil/components/Bundle").getString("ProcessHandler.startProcess.exitMsg1") + exitValue + "\n");
                    } else {
                        printNote(java.util.ResourceBundle.getBundle("cif/baseutil/components/Bundle").getString("ProcessHandler.startProcess.exitMsg2") + "\n");
                    }
                    
                    // The process has already ended, so this waitFor returns at once.
                    process.waitFor();
                    process.destroy();
                    // A stop or restart may have put another process here; that one keeps the
                    // field and its busy guard.
                    if (ProcessHandler.this.process == process) ProcessHandler.this.process = null;
                    isInProcess = false;
                    
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    // On any failure, including an exec error, the handler tries to destroy the
                    // process unless a restart has replaced it; isInProcess stays true on this path.
                    if (ProcessHandler.this.process == process) stopProcess();
                }
            }
        };  
            
        processThread.start();
    }

    /**
     * Runtime.exec splits the command on whitespace without honouring quotes, so an argument
     * containing spaces needs the array overload.
     */
    public void startProcess(final String command, 
        final String[] envp, final File dir) {

        if (process != null) {
            //The process is already running!
            return;
        }

        isInProcess = true;
        lastStart = () -> startProcess(command, envp, dir);
        
        Thread processThread = new Thread(){
            @Override
            public void run(){   

                Process process = null; // this worker's own; after a restart the field holds the new one
                try {
                    printNote(java.util.ResourceBundle.getBundle("cif/baseutil/components/Bundle").getString("ProcessHandler.startProcess.runMsg1") + "\n");
                    // The command is shown as one quoted string, unlike the array form, which
                    // quotes each element.
                    printNote(java.util.ResourceBundle.getBundle("cif/baseutil/components/Bundle").getString("ProcessHandler.startProcess.runMsg2") + "\"" + command + "\"\n");
                    printNote(java.util.ResourceBundle.getBundle("cif/baseutil/components/Bundle").getString("ProcessHandler.startProcess.runMsg3") + getProcessTitle() + "\n");

                    process = ProcessHandler.this.process = Runtime.getRuntime().exec(command, envp, dir);
                    ProcessManager.getDefault().addProcess(processTitle, process);
                    
                    //Get the input Stream of the process
                    final BufferedReader pin = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    //Get the output stream of the process
                    process.getOutputStream();

                    final BufferedReader perr=new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    
                    Thread errReadThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                String line;
                                while ((line = perr.readLine()) != null) {
                                    printError(line + "\n");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    errReadThread.start();
                    
                    String line = null;
                    while ((line = pin.readLine()) != null) {
                        printOutput(line + "\n");
                    }
                    // Cleared here, before the exit value is known, whereas the array form clears
                    // it only after the exit notes.
                    isInProcess = false;
                    int exitValue = process.waitFor();
                    if (exitValue != 0) {
                        while ((line = perr.readLine()) != null) {
                            printError(line + "\n");
                        }
                    
                        printNote(java.util.ResourceBundle.getBundle("cif/baseutil/components/Bundle").getString("ProcessHandler.startProcess.exitMsg1") + exitValue + "\n");
                    } else {
                        printNote(java.util.ResourceBundle.getBundle("cif/baseutil/components/Bundle").getString("ProcessHandler.startProcess.exitMsg2") + "\n");
                    }
                    
                    process.waitFor();
                    process.destroy();
                    if (ProcessHandler.this.process == process) ProcessHandler.this.process = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    
                    // Here isInProcess is already false if the failure came after standard output
                    // closed.
                    if (ProcessHandler.this.process == process) stopProcess();
                }
            }
        };  
            
        processThread.start();
    }

    /**
     * Starts again the command that was last started, with its environment and folder.
     */
    public void startProcess() {
        // Does nothing before the first start; otherwise the replay goes through the same busy
        // guard and starts nothing while the field still holds a process.
        if (lastStart != null) {
            lastStart.run();
        }
    }

    /**
     * 终止cmd命令创建的子进程
     */
    public void stopProcess() {
        // Clearing process allows a new start; the old worker thread may still be running, but it
        // leaves the field to the process that a new start puts there.
        if (process != null) {
            // If anything in this block throws, the field keeps its process and later starts keep
            // returning early.
            try {
                printNote(java.util.ResourceBundle.getBundle("cif/baseutil/components/Bundle").getString("ProcessHandler.stopProcess.message1") + "\n");
                
                process.destroy();
                printNote(java.util.ResourceBundle.getBundle("cif/baseutil/components/Bundle").getString("ProcessHandler.stopProcess.message2") + "\n");
                process = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void printError(String message) {
        jConsole.print(message, Color.red);
    }
    
    private void printNote(String note){
        jConsole.print(note, Color.blue);
    }
    
    private void printOutput(String output){
        jConsole.print(output, Color.black);
    }
    
    /**
     * Stopping first clears the field so the replayed start passes its busy guard; the old worker
     * then ends without clearing the new process from the field.
     */
    public void restartProcess() {
        stopProcess();
        startProcess();
    }
    
    public String getProcessTitle() {
        return this.processTitle;
    }     

    public void setProcessTitle(String processTitle) {
        this.processTitle = processTitle;
    }
    
    public JConsole getJConsole(){
        return this.jConsole;
    }
    
    /**
     * Non-null from exec until the owning worker finishes or stopProcess runs.
     */
    public Process getProcess(){
        return this.process;
    }
    

    /**
     * A non-null value makes both start overloads return early and is what stopProcess destroys;
     * null lets the next start run.
     */
    public void setProcess(Process process) {
        this.process = process;  
    }

}

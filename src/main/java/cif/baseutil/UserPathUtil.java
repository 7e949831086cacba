/*
 * Remembers one path per caller ID in userPath.dat under the user home directory, stored as
 * alternating ID and path lines. Saving writes the new pair first, copies every other stored pair
 * into a .tmp file, and then swaps that file in for the original. Reading returns the path after
 * the first line whose trimmed text equals the ID, or null.
 */
package cif.baseutil;

import cif.base.Global;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class UserPathUtil {

    private String filePath = null;
    private String userID = "";

    /**
     * IDs are joined with dots, so ("tool", "dir") gives "tool.dir"; calling with no arguments
     * gives an empty ID.
     */
    public UserPathUtil(String... userIDs) {
        filePath = Global.getUserHomePath() + File.separator + "userPath.dat";
        for (int i = 0; i < userIDs.length; i++) {
            userID = userID + userIDs[i];
            if (i < userIDs.length - 1) {
                userID = userID + ".";
            }
        }
    }

    //保存用户选择的路径
    public void savePathToFile(String userSelectedPath) {
        if (userSelectedPath == null || userSelectedPath.trim().isEmpty()) {
            return;
        }
        BufferedReader bufferedReader = null;
        String wPath = filePath + ".tmp";
        File rFile = new File(filePath);
        // If the file is missing or unreadable, the rewritten file holds only the new pair.
        if (rFile.canRead()) {
            try {
                bufferedReader = new BufferedReader(new FileReader(rFile));
            } catch (IOException ex) {
            }
        }
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(new File(wPath)));
        } catch (IOException ex1) {
        }
        // If the temp file cannot be opened, nothing is saved and the stored file is left as it
        // was.
        if (bufferedWriter == null) {
            return;
        }
        try {
            bufferedWriter.write(userID + "\n");
            bufferedWriter.write(userSelectedPath + "\n");
            if (bufferedReader != null) {
                String storedId = bufferedReader.readLine();
                String path = bufferedReader.readLine();
                // Copying stops at the first missing or blank ID line, so any pairs after it are
                // dropped.
                while (storedId != null && !storedId.trim().isEmpty()) {
                    if (!userID.equals(storedId)) {
                        bufferedWriter.write(storedId + "\n");
                        bufferedWriter.write(path + "\n");
                    }
                    storedId = bufferedReader.readLine();
                    path = bufferedReader.readLine();
                }
                bufferedReader.close();
            }
            bufferedWriter.close();
        } catch (IOException ex) {
        }
        File wFile = new File(wPath);
        // Deleting first frees the name for the temp file to take over.
        rFile.delete();
        wFile.renameTo(rFile);
    }

    //读取用户保存的路径
    public String readPathFromFile() {
        String userPath = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(new File(filePath)));
            String storedId = bufferedReader.readLine();
            String path = null;
            while (storedId != null) {
                path = bufferedReader.readLine();
                // Only the ID is trimmed; the returned path is the line as stored, or null if the
                // file ends right after the ID.
                if (userID.equals(storedId.trim())) {
                    userPath = path;
                    break;
                }
                storedId = bufferedReader.readLine();
            }
            bufferedReader.close();
            return userPath;
        } catch (IOException ex) {
        }
        return userPath;
    }
}

/*
 * Keeps a registry of versioned upgrade steps in a static set ordered by version. upgrade applies,
 * in ascending order, every registered step whose version is above the start version, and each
 * step's returned InputSource becomes the input of the next. The migrate methods move the
 * timemachine and database folders aside to a version-tagged backup name. migrateTimemachineFolder
 * also sets the shared static flags, willRun and the old timemachine, for later code to read.
 */
package managed_data;

import fad.timemachine.INTimeMachine;
import fad.util.io.Files;
import fad.xml.db.IDADatabase;

import fusion.lang.Strings;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.xml.sax.InputSource;

public abstract class ManagedUpgrade implements Comparable<ManagedUpgrade> {
    /**
     * Ordered by compareTo, which compares versions only, so adding a second upgrade with an
     * existing version leaves the first one in place and drops the new one.
     */
    private static SortedSet<ManagedUpgrade> upgrades = new TreeSet<ManagedUpgrade>();
    private static INTimeMachine oldTimemachine;
    
    public static INTimeMachine getOldTimemachine() {
        return oldTimemachine;
    }
    public static void setOldTimemachine(INTimeMachine oldTimemachine) {
        ManagedUpgrade.oldTimemachine = oldTimemachine;
    }
    
    /**
     * Set to true here only by migrateTimemachineFolder.
     */
    public static Boolean willRun = false;

    public static void setWillRun(Boolean willRun) {
        ManagedUpgrade.willRun = willRun;
    }

    public static boolean willRun() {
        return willRun;
    }

    private final int version;

    public int getVersion() {
        return version;
    }

    public ManagedUpgrade(int version) {
        this.version = version;
    }
    
    /**
     * Highest registered version, or 1 when no upgrade is registered.
     */
    public static int getLastVersion() {
        return upgrades.size() > 0 ? upgrades.last().getVersion() : 1;
    }

    /**
     * Returns the transformed source, which is passed on to the next step.
     */
    protected abstract InputSource upgradeImpl(String url, InputSource is);
    
    /**
     * A read-only view of the live set, so later addUpgrade calls show up through it.
     */
    public static final SortedSet<ManagedUpgrade> getUpgrades() {
        return Collections.unmodifiableSortedSet(upgrades);
    }
    public static final void addUpgrade(ManagedUpgrade u) {
        upgrades.add(u);
    }
    /**
     * Finds the first step above startVersion and runs its tail set. With steps 2, 3 and 5 and
     * startVersion 3, only step 5 runs; with startVersion 1 all three run; if no step is above
     * startVersion, is is returned unchanged.
     */
    public static InputSource upgrade(String url, InputSource is, int startVersion) {
        SortedSet<ManagedUpgrade> sts = null;
        for (Iterator<ManagedUpgrade> it = upgrades.iterator(); it.hasNext();) {
            ManagedUpgrade mu = it.next();
            
            if (mu.getVersion() > startVersion) {
                sts = upgrades.tailSet(mu);
                break;
            }
        }
        if (sts != null) {
            for (ManagedUpgrade u : sts) {
                is = u.upgradeImpl(url, is);
            }
        }
        return is;
    }
    @Override
    public int compareTo(ManagedUpgrade o) {
        if (getVersion() < o.getVersion()) {
            return -1;
        }
        if (getVersion() > o.getVersion()) {
            return 1;
        }
        return 0;
    }

    /**
     * Does nothing unless timemachine/xml exists and lists files. Otherwise it renames the whole
     * timemachine folder to a backup, recreates an empty one, and copies back every subdirectory
     * except xml, so the xml history stays only in the backup that the old timemachine then points
     * at.
     */
    public static final void migrateTimemachineFolder(IDADatabase database, File rootPath, int oldVersion) throws IOException {
        File timeMachinePath = new File(rootPath, "timemachine");
        File xmlPath = new File(timeMachinePath, "xml");
        Collection<File> files = null;
        if (xmlPath.exists()) {
            files = Files.listFiles(xmlPath);
        }
                
        if (files == null || files.size() == 0) {
            return;
        }
        
        File backTimeMachinePath = joinVersion(timeMachinePath, oldVersion);
        // If the rename fails, an IOException is thrown before anything else is changed.
        if (!timeMachinePath.renameTo(backTimeMachinePath)) {
            throw new IOException("Could not rename " + timeMachinePath + " to " + backTimeMachinePath);
        }
        
        Files.mkdirs(timeMachinePath.getAbsolutePath());
        
        File[] timemachineDirs = backTimeMachinePath.listFiles((File pathname) -> {
            File f = new File(pathname.getAbsolutePath());
            return f.isDirectory() && !f.getName().equals("xml");
        });
        for (File directory : timemachineDirs) {
            Files.copyDirectory(directory, new File(timeMachinePath, directory.getName()));
        }
        
        ManagedUpgrade.setWillRun(true);
        ManagedUpgrade.setOldTimemachine(new INTimeMachine(rootPath.getAbsolutePath(), backTimeMachinePath.getName()));
    }
    /**
     * Only renames the database folder to a version-tagged backup name when it exists; its
     * contents are not copied back.
     */
    public static final void migrateDBFolder(IDADatabase database, File rootPath, int oldVersion) throws IOException {
        File dbPath = new File(rootPath, "2.2");
        if (! dbPath.exists()) {
            return;
        }
        
        File backdbPath = joinVersion(dbPath, oldVersion);
        if (!dbPath.renameTo(backdbPath)) {
            throw new IOException("Could not rename " + dbPath + " to " + backdbPath);
        }
    }

    /**
     * The first candidate has no counter suffix. If it exists, the loop retries with counter 1, 2
     * and so on, joined by Strings.join, until it finds a name that does not exist, so an earlier
     * backup is never overwritten.
     */
    private static final File joinVersion(File path, int oldVersion) {
        int versionCounter = 0;
        File backdbPath;
        do {
            backdbPath = new File(
                    Strings.join(path.getAbsolutePath(), '-', String.valueOf(oldVersion), versionCounter > 0 ? Strings.join('-', versionCounter) : ""));
            versionCounter++;
        } while (backdbPath.exists());
        return backdbPath;
    }
}

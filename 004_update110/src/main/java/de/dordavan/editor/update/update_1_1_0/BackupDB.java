package de.dordavan.editor.update.update_1_1_0;

import java.io.File;
import java.io.IOException;

import org.pelvilin.backup.Backup;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.xmldb.DatabaseImpl;
import org.xml.sax.SAXException;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.XMLDBException;

public class BackupDB {
	
	/**
	 * create a backup of the database using the eXist backup class
	 * and delete all files in the data directory
	 * @param path runtime path
	 */
	public BackupDB(String path){
		if(!runBackup(path)){
			return;
		}
		
		//delete data folder completely and create new empty folder
		File data = new File(path+System.getProperty("file.separator")+"data");
		deleteDatabaseFiles(data);
		// Leaves an empty data folder for the next database start.
		data.mkdirs();
	}
	
	/**
	 * creates backup of database using the eXist backup class
	 * @param path runtime path
	 * @return whether the backup was made
	 */
	private boolean runBackup(String path) {
		try {
			// open database connection
			
			startDatabase(path+System.getProperty("file.separator")+"conf.xml");
			
			Backup backup = new Backup("admin", "", new File(path).getAbsolutePath());
			backup.backup(false, null);
			return true;
		} catch (XMLDBException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			// Stops the embedded database so its files are closed before the constructor deletes
			// the data folder.
			BrokerPool.stopAll(true);
		}
		return false;
	}

	/**
	 * start database
	 * @param dbConf path to configuration file
	 * @throws XMLDBException
	 */
	private void startDatabase(String dbConf)  throws XMLDBException{
		Database database = new DatabaseImpl();
		
		database.setProperty("create-database", "true");
		database.setProperty("configuration", dbConf);
		
		DatabaseManager.registerDatabase(database);
		// Fetching the root collection makes the registered database actually start; the
		// collection itself is not used.
		DatabaseManager.getCollection("xmldb:exist:///db", "admin", "");
	}

	/**
	 * recursively delete the given file or directory
	 */
	private void deleteDatabaseFiles(File file){
		if(file.isDirectory()){
			for(File f:file.listFiles()){
				deleteDatabaseFiles(f);
			}
		}
		// Children are removed first because File.delete does not remove a non-empty directory.
		file.delete();
	}
}
